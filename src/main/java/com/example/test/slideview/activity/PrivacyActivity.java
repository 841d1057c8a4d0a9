/*
 * Displays a fixed privacy-policy text spread over eleven TextViews, with the same exit
 * interstitial and favourites menu as the grid screens, but no banner ad. onCreate applies the
 * theme before super.onCreate, creates the interstitial and starts loading it, then fills each
 * view with a hard-coded string. The options menu either opens FavActivity or sends home to
 * backpress. The back key also goes to backpress, which shows the ad if it has loaded and
 * otherwise finishes straight away.
 */
package com.example.test.slideview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import emoicons.com.slides.R;

public class PrivacyActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and reused for every back press and reload.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and the inflated layout use
        // it.
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // Shows the home icon; taps on it arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Loading starts right away so an ad has the whole visit to become ready before the user
        // leaves.
        requestNewInterstitial();


        // Only these eleven ids are filled in code; any other text on the screen comes from the
        // activity_privacy layout itself.
        TextView priv2 = findViewById(R.id.privacy2);
        TextView priv4 = findViewById(R.id.privacy4);
        TextView priv6 = findViewById(R.id.privacy6);
        TextView priv8 = findViewById(R.id.privacy8);
        TextView priv10 = findViewById(R.id.privacy10);
        TextView priv14 = findViewById(R.id.privacy14);
        TextView priv16 = findViewById(R.id.privacy16);
        TextView priv18 = findViewById(R.id.privacy18);
        TextView priv20 = findViewById(R.id.privacy20);
        TextView priv22 = findViewById(R.id.privacy22);
        TextView priv24 = findViewById(R.id.privacy24);

        // The policy wording is written as literal strings, not resources, so changing it means
        // editing this class and rebuilding. It is also not picked up by translated resource
        // folders.
        priv2.setText("We are the sole owners of the information collected on this site. We only have access to/collect information that you voluntarily give us via direct contact from you. We will not sell this information to anyone.Unless you ask us not to, we may contact you via email in the future to tell you about specials, new products or services, or changes to this privacy policy. The app is for daily and normal use by individuals, any commercial use of the app is strictly prohibited.\n\nDeveloper is not responsible for any kind of problems/loss faced to user. The app does not contain any viruses.\n\nThere is No any code or script has been written that can harm your phone,or device your are using. The app does not make any call.\n\nDeveloper is not responsible at all for any kind of damage or anything loss.\n\nThe app is for fun only, there is no intention to harm anyone any kindof physically and mentally.");
        priv4.setText("You may opt out of any future contacts from us at any time, contacting us on by email at contact@mail.example By contacting us via contact@mail.example you can also: see what data we have about you if any, change/correct any data we have about you, have us delete any data we have about you, express any concern you have about our use of your data.");
        priv6.setText("We take every possible precaution to protect personal information from misuse, loss or unauthorized access, however, we cannot pledge that personal information will not be vulnerable to unauthorized access. Therefore, we have put various safeguards to secure customer\u2019s personal information.");
        priv8.setText("We may collect non-personal information, such as data that does not allow direct association with any specific individual. Non-personal data is collected, used, transferred, and disclosed for a number of purposes. These purposes include the use of cookies and other technologies that give us a better understanding of our users' needs. We use information collected from cookies to improve users' experience and the overall quality of our services.");
        priv10.setText("No personal information will be collected when you are using this app. When you use our email support services, we collect your correspondence in order to build up a public knowledge base, which will be available to all users of the site. Your correspondence will most likely not be used verbatim, but paraphrased in an FAQ format. We use the information collected through this app product: (I) to communicate with you; (II) to process your requests and transactions; (III) to improve the app; (IV) to customize the services and/or products we provide to you; (V) to assist with our product and service development; (VI) to perform marketing analysis; and (VII) for other purposes related to our business");
        priv14.setText("Our App Service does not store any other third part service passwords. Your account information is not disclosed to this app and you are free to cancel any of your social networking website connections with this app at any time.");
        priv16.setText("We regularly review our own compliance with our Privacy Policy. If you submit a formal written complaint, we will contact you and try our best to resolve the issue.");
        priv18.setText("Our Privacy Policy may change occasionally. We will not reduce your rights under this Privacy Policy without providing explicit, advance notice. We will post any privacy policy changes on this page and, in the event of significant changes, we will provide a more prominent notice (such as an email notification).");
        priv20.setText("Camera for Android asks for permissions to use READ_PHONE_STATE and READ_EXTERNAL_STORAGE feature provided by mobile device is used to is to share picture with friends, picture are safe by bringing social account to send to friends. Camera for Android asks for CAMERA permissions is for using the camera to take photoes and record videos. Camera for Android use the RECORD_AUDIO permissions is to record audio when recording videos.");
        priv22.setText("If you have any questions regarding privacy while using the Apps, please contact us via email at contact@mail.example");
        priv24.setText("Our Privacy, Policy may change from time to time and all updates will be posted on this page.If you feel that we are not abiding by this privacy policy, you should contact us immediately via email : contact@mail.example.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // This screen inflates the same menu resource as Mainstickeractivity, so it handles
            // the favourites item too.
            case R.id.action_name:
                startActivity(new Intent(PrivacyActivity.this, FavActivity.class));
                return true;
            // The home button runs the same exit path as the back key.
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
        // Back is sent through backpress so leaving this screen always gives the interstitial a
        // chance to show first.
        backpress();
    }


    private void backpress() {
        // Setting the listener on each call replaces the one from any earlier press, so a single
        // onAdClosed handler reloads and finishes.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

                finish();
            }

        });
        // When no ad is ready, finish runs immediately instead of waiting for a load.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
        // Runs right after show or finish. When the ad was shown, onAdClosed requests once more
        // after it closes.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Builds a fresh request each time with the same test-device entry and loads it into the
        // single InterstitialAd field.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }


}
