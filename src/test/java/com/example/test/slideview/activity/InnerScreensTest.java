/*
 * Opens the inner screens directly and checks the privacy text, the favourites menu item and
 * closing by Back or Up. Every screen gets the same extras, with the offline category that the
 * home screen's Teddy button also sends, so no picture host is started.
 */
package com.example.test.slideview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import emoicons.com.slides.R;

@RunWith(RobolectricTestRunner.class)
public class InnerScreensTest {

    private static <T extends AppCompatActivity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("category", "offline").putExtra("stickername", "hug").putExtra("count", 44);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The privacy screen fills its eleven paragraphs. */
    @Test
    public void privacyShowsElevenParagraphs() {
        PrivacyActivity privacy = open(PrivacyActivity.class);
        int[] paragraphs = {R.id.privacy2, R.id.privacy4, R.id.privacy6, R.id.privacy8, R.id.privacy10,
                R.id.privacy14, R.id.privacy16, R.id.privacy18, R.id.privacy20, R.id.privacy22, R.id.privacy24};
        for (int id : paragraphs) {
            assertFalse(((TextView) privacy.findViewById(id)).getText().toString().isEmpty());
        }
    }

    /** Favourites from the sticker and privacy screens opens FavActivity. */
    @Test
    public void favouritesFromInnerScreens() {
        for (Activity screen : new Activity[]{open(Mainstickeractivity.class), open(PrivacyActivity.class)}) {
            // clickMenuItem returns true only when the screen handled the item; the started intent
            // must then target FavActivity.
            assertTrue(shadowOf(screen).clickMenuItem(R.id.action_name));
            assertEquals(FavActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** With no interstitial loaded, Back and Up close each inner screen. */
    @Test
    public void backAndUpCloseInnerScreens() {
        Class<?>[] screens = {Mainstickeractivity.class, FavActivity.class, PrivacyActivity.class};
        for (Class<?> type : screens) {
            // A fresh instance is built for Up, because the one closed by Back is already
            // finishing.
            AppCompatActivity back = open(type.asSubclass(AppCompatActivity.class));
            back.onBackPressed();
            assertTrue(back.isFinishing());
            AppCompatActivity up = open(type.asSubclass(AppCompatActivity.class));
            assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
            assertTrue(up.isFinishing());
        }
    }
}
