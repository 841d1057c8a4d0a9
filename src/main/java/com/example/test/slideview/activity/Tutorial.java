/*
 * Shows the tutorial layout in its own theme with the action bar's home button on, closes itself
 * when home is pressed and leaves every other menu item to the base class.
 */
package com.example.test.slideview.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import emoicons.com.slides.R;

/**
 * A few lines on how to use the app, opened from the drawer's Slideshow entry.
 */
public class Tutorial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the theme is in place when the window
        // and the layout are built.
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
