/*
 * Shows a three-column image grid for the category named by the caller's "category" extra. For
 * "offline", the list is built locally from the "stickername" and "count" extras and shown through
 * GalleryAdapter. The four online categories use GalleryOnlineAdapter and fetchImages, which
 * requests the JSON array at Constants.LINK_APP through the AppController Volley queue. It then
 * takes the entry whose type matches and turns its name, count and ext into numbered file names.
 * The images list is shared by reference with whichever adapter is set, so it is filled in place
 * and followed by notifyDataSetChanged. Back and home run backpress, which shows a loaded
 * interstitial before finishing.
 */
package com.example.test.slideview.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.test.slideview.Constants;
import com.example.test.slideview.adapter.GalleryAdapter;
import com.example.test.slideview.adapter.GalleryOnlineAdapter;
import com.example.test.slideview.app.AppController;
import com.example.test.slideview.model.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import emoicons.com.slides.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mainstickeractivity extends AppCompatActivity
{

    private String TAG = Mainstickeractivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private ArrayList<Image> images;
    private RecyclerView recyclerView;
    private GalleryAdapter mAdapter;
    private GalleryOnlineAdapter onlineAdapter;
    /**
     * Every online category reads this same JSON array and picks its entry by the "type" field.
     */
    private static final String endpoint = Constants.LINK_APP;
    private int selectedPosition;
    Animation zoomInAnimation;
    /**
     * ext, count and name are written inside the response callback and read by the file-name loop
     * that follows. They keep their values between responses, and count starts at 0 on a new
     * activity.
     */
    String ext="";
    int count=0;
    String name="";
    private String pictureUrl="";
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridmain);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        recyclerView = findViewById(R.id.recycler_view);
        pDialog = new ProgressDialog(this);
        images = new ArrayList<>();

        // Callers must supply a "category" string extra, because equals is called on it below.
        String category = getIntent().getExtras().getString("category");

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();

        FloatingActionButton fab = findViewById(R.id.fab1);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);

            }
        });
        // A category other than the five handled here leaves the online adapter attached to an
        // empty list, with no fetch and the default title.
        if (category.equals("offline")) {
            // Populate the sticker images
            String stickername = getIntent().getExtras().getString("stickername");
            // A missing "count" extra defaults to 0, which gives an empty grid.
            int stickerCount = getIntent().getIntExtra("count", 0);
            for (int i = 0; i < stickerCount; i++) {
                Image image = new Image();
                // Every entry carries the same stickername, so the items differ only by their
                // position in the list.
                image.setSmall(stickername);
                images.add(image);
            }
            mAdapter = new GalleryAdapter(this, images);
            recyclerView.setAdapter(mAdapter);

            // Upper-cases the first letter, e.g. "teddy" becomes "Teddy". An empty stickername
            // would make substring(0, 1) throw.
            String title = stickername.substring(0, 1).toUpperCase() + stickername.substring(1);
            final ActionBar ab = getSupportActionBar();
            ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + title + "</font>"));
        } else {

            // Fetch online sticker images

            onlineAdapter = new GalleryOnlineAdapter(this, images);
            recyclerView.setAdapter(onlineAdapter);
            // Each branch sets its title and passes the same lowercase string that fetchImages
            // compares against each entry's "type".
            if (category.equals("stickers")) {
                final ActionBar ab = getSupportActionBar();
                ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Stickers</font>"));
                fetchImages("stickers");
            } else if (category.equals("gif")) {
                final ActionBar ab = getSupportActionBar();
                ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">GIF</font>"));
                fetchImages("gif");
            } else if (category.equals("wallpapers")) {
                final ActionBar ab = getSupportActionBar();
                ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Wallpapers</font>"));
                fetchImages("wallpapers");
            } else if (category.equals("emoji")) {
                final ActionBar ab = getSupportActionBar();
                ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Emoji</font>"));
                fetchImages("emoji");
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The favourites menu item opens FavActivity on top of this activity.
            case R.id.action_name:
                startActivity(new Intent(Mainstickeractivity.this, FavActivity.class));
                return true;
            case android.R.id.home:
                backpress();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        backpress();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Fetches images by making HTTP request
     *
     * @param category - type of the entry to read from the json end point
     */
    private void fetchImages(final String category) {
        // The dialog is dismissed in both the success and error listeners, so it never stays up
        // after the request ends.
        pDialog.setMessage("Downloading Images...");
        pDialog.show();

        // The request is asynchronous. Volley delivers both listeners on the main thread, so
        // images and the adapter are only touched there.
        JsonArrayRequest req = new JsonArrayRequest(endpoint,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        pDialog.dismiss();

                        // Clearing first makes a repeated response replace the list instead of
                        // appending to it.
                        images.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject object = response.getJSONObject(i);


                                // Entries of other types are skipped. If several entries match,
                                // the last one wins because each overwrites ext, count and name. A
                                // malformed entry is logged and skipped without stopping the loop.
                                if (category.equals(object.getString("type"))) {

                                    ext = object.getString("ext");
                                    count = object.getInt("count");
                                    name = object.getString("name");
                                }

                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }


                        // File names are numbered from 1 up to count inclusive, e.g. name "a",
                        // count 3 and ext "png" give a1.png, a2.png and a3.png. If no entry
                        // matched, count keeps its earlier value, 0 on a fresh activity, and the
                        // grid stays empty.
                        for (int i = 1; i <= count; i++) {
                            try {
                                String fileName = name + i + "." + ext;

                                Image image = new Image();
                                image.setSmall(fileName);

                                // adding image to list
                                images.add(image);
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // A single notify after the whole list is rebuilt refreshes the grid once.
                        onlineAdapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid stays as it was, empty on a first load, and nothing retries
                // the request.
                Log.e(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Same exit flow as the other activities: if an ad is loaded it is shown and onAdClosed
     * finishes; otherwise the activity finishes at once. Either way another ad load is started.
     */
    private void backpress() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

                finish();
            }

        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
        requestNewInterstitial();
    }

}
