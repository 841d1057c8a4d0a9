/*
 * Exercises the home screen TopActivity: launch and permission request, the permission answer, the
 * app buttons, every navigation drawer entry, the favourites and Up items, and the exit prompt on
 * Back. JUnit builds a new test instance per method, so each test gets its own freshly set-up
 * home. Started activities are read from the shadow's queue one at a time, so tests clear or drain
 * it to be sure that a given start came from the action under test.
 */
package com.example.test.slideview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.example.test.slideview.PictureHostSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import emoicons.com.slides.R;
import picturehost.PictureHost;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /**
     * Built while the test instance is constructed, so setup has run before each test method.
     */
    private final TopActivity home = Robolectric.buildActivity(TopActivity.class).setup().get();

    /** The launcher starts the home screen, which passes its package-name check and sets up. */
    @Test
    public void launcherOpensHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the check covers which activity the app
        // really opens first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TopActivity.class.getName(), launch.getComponent().getClassName());

        // Built with the launcher intent itself, so setup runs as it would after a real launch.
        TopActivity launched = Robolectric.buildActivity(TopActivity.class, launch).setup().get();

        assertEquals(context.getString(R.string.app_name), launched.getSupportActionBar().getTitle().toString());
        assertNotNull(launched.findViewById(R.id.nav_view));
        DrawerLayout drawer = launched.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        int[] buttons = {R.id.btn_cat1, R.id.btn_cat10, R.id.btn_app1, R.id.btn_app10};
        for (int id : buttons) {
            assertNotNull(((Button) launched.findViewById(id)).getText());
        }
        // The permission request is made during setup; its code and the two storage permissions
        // must match, in this order.
        PermissionsRequest request = shadowOf(launched).getLastRequestedPermission();
        assertEquals(TopActivity.MULTIPLE_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    /** A denial toasts and closes home; a grant or an empty answer leaves it open. */
    @Test
    public void permissionAnswer() {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // An empty result array, as Android sends when the request is interrupted, must not finish
        // home, and neither must a grant.
        home.onRequestPermissionsResult(TopActivity.MULTIPLE_PERMISSIONS, asked, new int[0]);
        home.onRequestPermissionsResult(TopActivity.MULTIPLE_PERMISSIONS, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(home.isFinishing());

        home.onRequestPermissionsResult(TopActivity.MULTIPLE_PERMISSIONS, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    /** An app button zooms and opens its store page through a "Select" chooser, once. */
    @Test
    public void appButtonOpensStorePage() {
        // Drops activities started during setup, so the next one read is the button's.
        shadowOf(home).clearNextStartedActivities();
        Button app = home.findViewById(R.id.btn_app3);
        app.performClick();
        assertNotNull(app.getAnimation());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Nothing else was started, so the click opens the chooser exactly once.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Select", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.exampledev.birthdaygifwall", view.getDataString());
    }

    private Intent select(int id) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens without animation so the menu action runs on an open drawer at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Closing animates; each pass advances the looper one 16 ms frame and calls computeScroll
        // so the drawer's drag helper moves, for at most 100 frames.
        for (int i = 0; i < 100 && drawer.isDrawerVisible(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        // Null if the entry started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Each online entry opens the sticker screen with the category that it names, and its title. */
    @Test
    public void onlineEntriesOpenTheirCategories() throws Exception {
        int[] entries = {R.id.nav_sticker, R.id.nav_gif, R.id.nav_wallpapers, R.id.nav_dp};
        String[] categories = {"stickers", "gif", "wallpapers", "emoji"};
        String[] titles = {"Stickers", "GIF", "Wallpapers", "Emoji"};
        // Each built sticker screen starts a fetch, so the host runs for the whole loop and is
        // stopped in finally even when an assertion fails.
        HttpServer host = PictureHostSupport.start(PictureHost.FILES);
        try {
            // The three arrays are read at the same index: entry, category extra and title.
            for (int i = 0; i < entries.length; i++) {
                // select returns the intent the entry started, which then builds the screen it
                // names.
                Intent opened = select(entries[i]);
                assertEquals(categories[i], opened.getStringExtra("category"));
                Mainstickeractivity screen = Robolectric.buildActivity(Mainstickeractivity.class, opened).setup().get();
                assertEquals(titles[i], screen.getSupportActionBar().getTitle().toString());
            }
        } finally {
            PictureHostSupport.stop(host);
        }
    }

    /** Slideshow opens the tutorial, and Up closes it. */
    @Test
    public void slideshowOpensTutorial() {
        Intent opened = select(R.id.nav_slideshow);
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, opened).setup().get();
        assertTrue(shadowOf(tutorial).clickMenuItem(android.R.id.home));
        assertTrue(tutorial.isFinishing());
    }

    /** Share, Rate, More and Privacy start what they offer. */
    @Test
    public void shareRateMoreAndPrivacy() {
        // Cleared because select reads only the next queued start.
        shadowOf(home).clearNextStartedActivities();
        // The share entry starts a chooser whose wrapped intent sends plain text.
        Intent share = select(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this application"));

        Intent rate = select(R.id.nav_send);
        // After select took the chooser the queue must be empty, so the entry started exactly one
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Select", rate.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("market://details?id=exampledev.com.lovechatimagesnew",
                ((Intent) rate.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        Intent more = select(R.id.nav_more);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("https://play.google.com/store/apps/developer?id=sampleapps",
                ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Privacy starts its activity directly, not through a chooser.
        assertEquals(PrivacyActivity.class.getName(), select(R.id.nav_privacy).getComponent().getClassName());
    }

    /** The Favourites item opens FavActivity; Up closes home. */
    @Test
    public void favouritesItemAndUp() {
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_name));
        assertEquals(FavActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
        assertTrue(home.isFinishing());
    }

    /** Back asks before leaving; No keeps home, Yes closes it. */
    @Test
    public void backAsksBeforeExit() {
        home.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.app_name),
                ((TextView) prompt.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Do you want to exit?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A dialog button's dismissal is posted to the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
