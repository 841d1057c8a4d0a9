/*
 * Exercises the offline sticker set reached from the home screen's first category button: the grid
 * of 88 drawables, the share popup, and the tap and long-press touch helpers of both gallery
 * adapters. No picture host runs, since the offline set loads drawables; Glide is torn down after
 * each test so its threads and caches do not carry over.
 */
package com.example.test.slideview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.test.slideview.PictureHostSupport;
import com.example.test.slideview.activity.Mainstickeractivity;
import com.example.test.slideview.activity.TopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import emoicons.com.slides.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

    private Mainstickeractivity screen;
    private RecyclerView grid;

    /** The Teddy button opens the offline set, as a person would from the home screen. */
    @Before
    public void openTeddy() {
        TopActivity home = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The intent the button started is reused to build the screen, so the test uses the same
        // extras a person's tap would send.
        home.findViewById(R.id.btn_cat1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("offline", opened.getStringExtra("category"));
        screen = Robolectric.buildActivity(Mainstickeractivity.class, opened).setup().get();
        grid = screen.findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private View item(int position) {
        // Waits for the row to be laid out, since off-screen rows have no view holder.
        PictureHostSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Title, 88 thumbnails from teddy0..teddy87, and the FAB back to the top. */
    @Test
    public void teddySetShowsItsDrawables() {
        assertEquals("Teddy", screen.getSupportActionBar().getTitle().toString());
        assertEquals(88, grid.getAdapter().getItemCount());
        ImageView thumbnail = item(0).findViewById(R.id.thumbnail);
        PictureHostSupport.waitFor(() -> thumbnail.getDrawable() != null);

        // Scrolling to the last row, 87, moves row 0 off screen so that the FAB's scroll back to
        // the top can be seen.
        grid.scrollToPosition(87);
        item(87);
        screen.findViewById(R.id.fab1).performClick();
        // At most 200 frames of 16 ms, about 3.2 s, for the smooth scroll to bring row 0 back.
        for (int i = 0; i < 200 && grid.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertNotNull(grid.findViewHolderForAdapterPosition(0));
    }

    /** The popup hides download and heart, shares through the media store, and closes. */
    @Test
    public void popupSharesTheSticker() {
        // Only this package accepts image sends, so one share button finds an app while another
        // reports its app missing.
        PictureHostSupport.install("com.whatsapp");
        item(3).findViewById(R.id.thumbnail).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.btndownload).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.favorite_button).getVisibility());

        popup.findViewById(R.id.btnwhatsapp).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The authority "media" marks a MediaStore content URI, so the sticker is shared through
        // the media store rather than FileProvider.
        assertEquals("media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        popup.findViewById(R.id.btnmessenger).performClick();
        // No installed activity of that button's package accepts the send, so a toast replaces the
        // start.
        assertEquals("Messenger is not Installed", ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.btnmore).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("media", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        popup.findViewById(R.id.btnclose).performClick();
        assertFalse(popup.isShowing());
    }

    /** Both adapters' touch helpers turn a tap into onClick and a long press into onLongClick. */
    @Test
    public void touchListenersReportTapAndLongPress() {
        List<String> calls = new ArrayList<>();
        grid.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(screen, grid,
                new GalleryAdapter.ClickListener() {
                    // Each listener records its adapter and the position, so the order of calls
                    // shows which helper fired for which gesture.
                    public void onClick(View view, int position) { calls.add("click " + position); }
                    public void onLongClick(View view, int position) { calls.add("long " + position); }
                }));
        grid.addOnItemTouchListener(new GalleryOnlineAdapter.RecyclerTouchListener(screen, grid,
                new GalleryOnlineAdapter.ClickListener() {
                    public void onClick(View view, int position) { calls.add("online click " + position); }
                    public void onLongClick(View view, int position) { calls.add("online long " + position); }
                }));
        View second = item(1);
        // Centre of row 1 in grid coordinates, since getLeft and getTop are relative to the grid.
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;

        // A down followed at once by an up is a tap.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding the press for one second of looper time passes the long-press timeout before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, x, y);

        // Both helpers see every event in the order they were added, and the quick tap gives no
        // long press.
        assertEquals(List.of("click 1", "online click 1", "long 1", "online long 1"), calls);
    }

    private void touch(int action, float x, float y) {
        // Each event takes the current uptime, which idleFor advances, so the gap between the
        // second down and its up is the idled second.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
