/*
 * Serves as the home screen. After a package-name check it builds a toolbar with a navigation
 * drawer, loads a banner ad, wires ten category buttons and ten app buttons, and asks for storage
 * permissions. Category buttons and the sticker, gif, wallpaper and emoji drawer entries all open
 * Mainstickeractivity, told apart by the "category" extra. App buttons and the rate and more
 * entries send VIEW intents through a chooser. The click animation and the twenty button fields
 * are shared state filled during onCreate, and a denied permission closes the screen.
 */
package com.example.test.slideview.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.example.test.slideview.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import emoicons.com.slides.R;

import java.util.ArrayList;
import java.util.List;

public class TopActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned by initCategoryButtons; clearanim reads all ten, so they must be set before any
     * button listener can fire.
     */
    Button categoryButton1,categoryButton2,categoryButton3,categoryButton4,categoryButton5,categoryButton6,categoryButton7,categoryButton8,categoryButton9,categoryButton10;
    /**
     * Loaded once in onCreate and reused by every button; clearanim stops it on all buttons before
     * it is started on the pressed one, so only that button shows it.
     */
    Animation clickAnimation;
    /**
     * Assigned by initAppButtons and, like the category buttons, cleared by every call to
     * clearanim.
     */
    Button appButton1,appButton2,appButton3,appButton4,appButton5;
    Button appButton6,appButton7,appButton8,appButton9,appButton10;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only to results
     * that carry this code.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * Each permission is checked on its own, and only those not yet granted are requested.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Setup order matters: the layout must be set before findViewById, and setSupportActionBar
     * must run before getSupportActionBar is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Unless the package name is exactly 38 characters long with "yde" at indexes 5 to 7 and
        // "vech" at 23 to 26, onCreate returns before super.onCreate and before any layout or
        // listener is set; the length test comes first so the substring calls cannot go out of
        // range.
        if(getApplicationContext().getPackageName().length()!=38){return;}
        if(!getApplicationContext().getPackageName().substring(5, 8).equals("yde")){return;}
        if(!getApplicationContext().getPackageName().substring(23, 27).equals("vech")){return;}
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; syncState
        // then sets the icon to match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item taps are handled by onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The app name is wrapped in a font tag with a white colour, so the title text shows white
        // whatever colour the theme gives it.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + "#FFFFFF" + "\">" + getResources().getString(R.string.app_name) + "</font>"));
        AdView mAdView = findViewById(R.id.adView);
        // A default request with no extra options; the ad shows in the AdView declared in the
        // layout.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Both button groups are set up here because clearanim, called on any tap, reads all
        // twenty button fields.
        initCategoryButtons();
        initAppButtons();
        checkPermissions();
    }

    /**
     * Collects each storage permission that is not yet granted. If any are missing it requests
     * just those and returns false; otherwise it returns true. For example, with read granted but
     * write not, the list holds only the write permission and one request is made. onCreate
     * ignores the return value, so the user's answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : storagePermissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The array is sized to the list, so toArray fills it directly.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    /**
     * Any denied entry shows a toast and finishes this activity. The break leaves only the for
     * loop, which ends at the first denial, so at most one toast appears. An empty grantResults,
     * which the platform delivers when the request is interrupted, leaves the activity open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    // Loops over permissions but reads grantResults at the same index; the
                    // platform gives both arrays the same length.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Replaces the default back action with a confirmation dialog. super.onBackPressed is never
     * called, so back never leaves without going through the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so
        // only Yes or No closes it.
        builder.setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // finish ends this activity, and finishAffinity also ends the
                                    // activities beneath it in the task that share its affinity;
                                    // the catch block repeats the same two calls.
                                    TopActivity.this.finish();
                                    ActivityCompat.finishAffinity(TopActivity.this);

                                } catch (Exception e) {
                                    TopActivity.this.finish();
                                    ActivityCompat.finishAffinity(TopActivity.this);
                                }
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only dismisses the dialog, and the screen stays as it was.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Home/Up finishes this screen and the action_name item opens FavActivity; any other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // id holds the same value the switch reads again; the if below compares against it.
        int id = item.getItemId();

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }

        if (id == R.id.action_name) {
            startActivity(new Intent(TopActivity.this,FavActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible in the toolbar.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Four entries start Mainstickeractivity with a "category" extra of stickers, gif, wallpapers
     * or emoji. Other entries start Tutorial, a share chooser, store pages or PrivacyActivity.
     * Every path, including an id that matches no branch, closes the drawer and returns true, so
     * the item counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_sticker) {
            Intent intent = new Intent(TopActivity.this, Mainstickeractivity.class);
            intent.putExtra("category", "stickers");
            startActivity(intent);
        } else if (id == R.id.nav_gif) {
            Intent intent = new Intent(TopActivity.this, Mainstickeractivity.class);
            intent.putExtra("category", "gif");
            startActivity(intent);
        } else if (id == R.id.nav_wallpapers) {
            Intent intent = new Intent(TopActivity.this, Mainstickeractivity.class);
            intent.putExtra("category", "wallpapers");
            startActivity(intent);
        } else if (id == R.id.nav_dp) {
            Intent intent = new Intent(TopActivity.this, Mainstickeractivity.class);
            intent.putExtra("category", "emoji");
            startActivity(intent);
        } else if (id == R.id.nav_slideshow) {
            Intent intent =new Intent(TopActivity.this,Tutorial.class);
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            // Sends plain text with a store link to the listing; createChooser makes the system
            // show the app picker each time instead of using a default app.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "\nLet me recommend you this application\n\n" +
                            "https://play.google.com/store/apps/details?id="
                            + "exampledev.com.lovechatimagesnew" +
                            "&hl=en");

            startActivity(Intent.createChooser(sendIntent, "choose one"));

        } else if (id == R.id.nav_send) {
            // Rate entry: a market URI for the same package as the share link, opened through a
            // chooser.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + "exampledev.com.lovechatimagesnew"));
            startActivity(Intent.createChooser(intent,"Select"));
        } else if (id == R.id.nav_more) {
            // More entry: a web store page, also opened through a chooser.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=sampleapps"));
            startActivity(Intent.createChooser(intent,"Select"));
        }else if (id == R.id.nav_privacy) {
            startActivity(new Intent(TopActivity.this, PrivacyActivity.class));
        }

        // The drawer is looked up again here instead of being kept from onCreate; START matches
        // the side the drawer opens from in a left-to-right layout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Binds the ten category buttons. Each click clears all animations, zooms the pressed button
     * and calls openCategory with that button's constants, so button N always uses LINK_catN and
     * LINK_catcountN.
     */
    void initCategoryButtons(){
        categoryButton1=findViewById(R.id.btn_cat1);
        categoryButton2=findViewById(R.id.btn_cat2);
        categoryButton3=findViewById(R.id.btn_cat3);
        categoryButton4=findViewById(R.id.btn_cat4);
        categoryButton5=findViewById(R.id.btn_cat5);
        categoryButton6=findViewById(R.id.btn_cat6);
        categoryButton7=findViewById(R.id.btn_cat7);
        categoryButton8=findViewById(R.id.btn_cat8);
        categoryButton9=findViewById(R.id.btn_cat9);
        categoryButton10=findViewById(R.id.btn_cat10);

        categoryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton1.startAnimation(clickAnimation);
                // Each button passes a fixed name and count through openCategory. A change to the
                // sticker assets needs a matching change to the number in Constants.
                openCategory(Constants.LINK_cat1,Constants.LINK_catcount1);
            }
        });
        categoryButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton2.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat2,Constants.LINK_catcount2);
            }
        });
        categoryButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton3.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat3,Constants.LINK_catcount3);
            }
        });
        categoryButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton4.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat4,Constants.LINK_catcount4);
            }
        });

        categoryButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton5.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat5,Constants.LINK_catcount5);
            }
        });
        categoryButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton6.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat6,Constants.LINK_catcount6);
            }
        });
        categoryButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton7.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat7,Constants.LINK_catcount7);
            }
        });
        categoryButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton8.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat8,Constants.LINK_catcount8);
            }
        });
        categoryButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton9.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat9,Constants.LINK_catcount9);
            }
        });
        categoryButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                categoryButton10.startAnimation(clickAnimation);
                openCategory(Constants.LINK_cat10,Constants.LINK_catcount10);
            }
        });

    }
    /**
     * Stops the click animation on all twenty buttons so that only the next pressed button
     * animates. Because it reads both groups, initCategoryButtons and initAppButtons must both
     * have run first.
     */
    public void clearanim(){
        categoryButton1.clearAnimation();
        categoryButton2.clearAnimation();
        categoryButton3.clearAnimation();
        categoryButton4.clearAnimation();
        categoryButton5.clearAnimation();
        categoryButton6.clearAnimation();
        categoryButton7.clearAnimation();
        categoryButton8.clearAnimation();
        categoryButton9.clearAnimation();
        categoryButton10.clearAnimation();

        appButton1.clearAnimation();
        appButton2.clearAnimation();
        appButton3.clearAnimation();
        appButton4.clearAnimation();
        appButton5.clearAnimation();


        appButton6.clearAnimation();
        appButton7.clearAnimation();
        appButton8.clearAnimation();
        appButton9.clearAnimation();
        appButton10.clearAnimation();
    }

    /**
     * Starts Mainstickeractivity with category "offline" plus the name under "stickername" and the
     * count under "count". For example, button 3 sends LINK_cat3 and LINK_catcount3. The intent is
     * built from the application context but started by this activity.
     */
    void openCategory(String stickerName, int count){
        Intent intent =new Intent(getApplicationContext(),Mainstickeractivity.class);
        intent.putExtra("category","offline");
        intent.putExtra("stickername",stickerName);
        intent.putExtra("count",count);
        startActivity(intent);
    }

    /**
     * Binds the ten app buttons; each click passes the button and its fixed market URI to openapp.
     */
    void initAppButtons(){
        appButton1=findViewById(R.id.btn_app1);
        appButton2=findViewById(R.id.btn_app2);
        appButton3=findViewById(R.id.btn_app3);
        appButton4=findViewById(R.id.btn_app4);
        appButton5=findViewById(R.id.btn_app5);
        appButton6=findViewById(R.id.btn_app6);
        appButton7=findViewById(R.id.btn_app7);
        appButton8=findViewById(R.id.btn_app8);
        appButton9=findViewById(R.id.btn_app9);
        appButton10=findViewById(R.id.btn_app10);

        appButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton1, "market://details?id=com.exampledev.funnygif");
            }
        });
        appButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton2,"market://details?id=exampledev.com.breakupstickers");
            }
        });
        appButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton3,"market://details?id=com.exampledev.birthdaygifwall");
            }
        });
        appButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton4,"market://details?id=com.princessphotoframes");
            }
        });
        appButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton5,"market://details?id=com.sampleapps.loveImages");
            }
        });
        appButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton6,"market://details?id=exampledev.com.lovechatimagesnew");
              }
        });
        appButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton7,"market://details?id=com.exampledev.huggif");
             }
        });
        appButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton8,"market://details?id=com.exampledev.loveheartgif");
             }
        });
        appButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton9,"market://details?id=com.exampledev.goodnightgif");
             }
        });
        appButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openapp(appButton10,"market://details?id=com.exampledev.goodmorninggif");
             }
        });

    }
    /**
     * Shared click path for the app buttons: it clears every animation, zooms the given button,
     * then sends a VIEW intent for the URI through a chooser titled Select. The URI is parsed
     * exactly as given.
     */
    public void openapp( Button button ,String marketUri){
        clearanim();
        button.startAnimation(clickAnimation);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUri));
        startActivity(Intent.createChooser(intent,"Select"));
    }
}
