/*
 * Shows the saved favourites in a three-column grid, with banner and interstitial ads around them.
 * onCreate builds the ads and views, then initViews gives MoviesAdapter an empty list and hands
 * off to getAllFavorite. That method reads FavoriteDbHelper on a background thread and copies the
 * results into the same list on the main thread. When nothing is saved, the grid is hidden and a
 * description text is shown instead. Back and the home button both go through backpress, which
 * shows a loaded interstitial and finishes either at once or when the ad closes.
 */
package com.example.test.slideview.activity;

import android.os.AsyncTask;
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
import android.widget.TextView;

import com.example.test.slideview.adapter.MoviesAdapter;
import com.example.test.slideview.data.FavoriteDbHelper;
import com.example.test.slideview.model.Image;
import com.example.test.slideview.model.Movie;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import emoicons.com.slides.R;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends AppCompatActivity {

    private ArrayList<Image> images;
    /**
     * The adapter shares this list by reference. getAllFavorite changes it in place and then
     * notifies, so it must not be replaced with a new list after initViews.
     */
    private List<Movie> movieList;
    private RecyclerView recyclerView;
    private MoviesAdapter adapter;
    private FavoriteDbHelper favoriteDbHelper;

    /**
     * Created in onCreate before the first requestNewInterstitial. backpress and
     * requestNewInterstitial both assume it is non-null.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView so the layout is inflated
        // with this theme.
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridmain);

        // The interstitial must be created and given its unit id before requestNewInterstitial
        // calls loadAd on it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final ActionBar ab = getSupportActionBar();
        ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Favorites</font>"));

        recyclerView = findViewById(R.id.recycler_view);
        images = new ArrayList<>();
        FloatingActionButton fab = findViewById(R.id.fab1);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recyclerView.smoothScrollToPosition(0);

            }
        });

        // Any exception from setting up the list or database helper is only logged, leaving the
        // activity open with an empty grid.
        try {
            initViews();
        } catch (Exception e) {
            Log.e("FavActivity", "Json parsing error: " + e.getMessage());
        }
    }

    private void initViews() {
        movieList = new ArrayList<>();
        adapter = new MoviesAdapter(this, movieList);
        // Three columns per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The helper is created after the adapter, so onPostExecute always has an adapter to
        // notify.
        favoriteDbHelper = new FavoriteDbHelper(this);
        getAllFavorite();
    }

    private void getAllFavorite() {
        // Results go into a separate list on the worker thread and reach movieList only in
        // onPostExecute. This way the adapter's data changes only on the main thread.
        final List<Movie> saved = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // If the query throws, addAll never runs, saved stays empty, and the
                    // empty-state branch below is taken.
                    saved.addAll(favoriteDbHelper.getAllFavorite());
                } catch (Exception e) {
                    Log.e("FavActivity", "Json parsing error: " + e.getMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Clearing first means a repeated load replaces entries instead of duplicating
                // them.
                movieList.clear();
                movieList.addAll(saved);
                adapter.notifyDataSetChanged();
                // An empty result hides the grid and shows the description view. The reverse
                // switch is never made here, because this runs once per onCreate.
                if (movieList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    final TextView des = findViewById(R.id.description);
                    des.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.top, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        backpress();
    }

    private void backpress() {
        // The listener is set again on every back press. When the ad closes, it starts loading the
        // next ad and then finishes the activity.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

                finish();
            }

        });
        // If no ad has loaded yet, the activity closes at once, so leaving never waits on the
        // network.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
        // A new load is requested right after show or finish. If the ad was shown, onAdClosed
        // requests one more time.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's home button behaves exactly like back, including the chance of an ad.
        if (id == android.R.id.home) {
            backpress();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
