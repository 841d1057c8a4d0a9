/*
 * Drives the favourites screen against the picture host serving PictureHost.FILES: each test seeds
 * the favourites table through FavoriteDbHelper, opens FavActivity and checks the grid, the empty
 * state and the popup's share and remove buttons. setUp must give FileProvider its storage root
 * before the screen shares anything, and tearDown stops the host, the Volley queue and Glide, so
 * no thread or proxy setting reaches the next test.
 */
package com.example.test.slideview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.test.slideview.PictureHostSupport;
import com.example.test.slideview.data.FavoriteDbHelper;
import com.example.test.slideview.model.Movie;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import emoicons.com.slides.R;
import picturehost.PictureHost;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    /**
     * Paths relative to the host's images folder; open stores the first n of them as poster paths,
     * and the share check resolves them under images/ to compare bytes.
     */
    private static final String[] SERVED = {"stickers/sticker1.png", "stickers/sticker2.png",
            "stickers/sticker3.png", "stickers/sticker4.png", "emoji/emoji1.png", "emoji/emoji2.png",
            "emoji/emoji3.png", "emoji/emoji4.png", "wallpapers/wallpaper1.jpg", "wallpapers/wallpaper2.jpg",
            "wallpapers/wallpaper3.jpg", "gif/gif1.gif", "gif/gif2.gif", "gif/gif3.gif"};
    private HttpServer host;

    @Before
    public void setUp() throws Exception {
        PictureHostSupport.useExternalStorage();
        host = PictureHostSupport.start(PictureHost.FILES);
    }

    @After
    public void tearDown() {
        PictureHostSupport.stop(host);
    }

    /** Saves favourites as the online popup does, then opens the favourites screen. */
    private RecyclerView open(int saved) {
        FavoriteDbHelper favourites = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < saved; i++) {
            Movie favourite = new Movie();
            favourite.setPosterPath(SERVED[i]);
            favourites.addFavorite(favourite);
        }
        FavActivity screen = Robolectric.buildActivity(FavActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Waits until the adapter holds every saved row and, when there are any, row 0 is laid
        // out; with none saved there is no row to wait for.
        PictureHostSupport.waitFor(() -> grid.getAdapter().getItemCount() == saved
                && (saved == 0 || grid.findViewHolderForAdapterPosition(0) != null));
        return grid;
    }

    private static View thumbnail(RecyclerView grid, int position) {
        // The row must already be laid out, since findViewHolderForAdapterPosition gives null for
        // rows off screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** Saved favourites fill the grid with images from the picture host; the FAB goes back up. */
    @Test
    public void favouritesFillGrid() {
        RecyclerView grid = open(SERVED.length);
        ImageView first = (ImageView) thumbnail(grid, 0);
        PictureHostSupport.waitFor(() -> first.getDrawable() != null);

        // Scrolling to the last of the 14 rows pushes row 0 off screen, so its return after the
        // FAB click shows the grid scrolled back up.
        grid.scrollToPosition(SERVED.length - 1);
        PictureHostSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) == null);
        ((View) grid.getParent()).findViewById(R.id.fab1).performClick();
        // Up to 200 frames of 16 ms, about 3.2 s of looper time, for the smooth scroll, stopping
        // once row 0 is back.
        for (int i = 0; i < 200 && grid.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertNotNull(grid.findViewHolderForAdapterPosition(0));
    }

    /** With no favourites the list hides and the description shows. */
    @Test
    public void noFavouritesShowsDescription() {
        RecyclerView grid = open(0);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, ((View) grid.getParent()).findViewById(R.id.description).getVisibility());
    }

    /** The popup shows the heart set, shares the downloaded image, and the heart removes it; reopening keeps the grid's list; a failed download shares nothing. */
    @Test
    public void favouritePopupSharesAndRemoves() throws Exception {
        // Registers an app that accepts image sends, so the popup's share button has an activity
        // to start.
        PictureHostSupport.install("com.instagram.android");
        RecyclerView grid = open(2);
        thumbnail(grid, 1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        MaterialFavoriteButton heart = popup.findViewById(R.id.favorite_button);
        assertTrue(heart.isFavorite());

        popup.findViewById(R.id.btninstagram).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PictureHostSupport.AUTHORITY, stream.getAuthority());
        try (InputStream in = grid.getContext().getContentResolver().openInputStream(stream)) {
            // The shared file holds the same bytes as the served image for SERVED[1], so the
            // download copied it whole.
            assertArrayEquals(Files.readAllBytes(PictureHost.FILES.resolve("images/" + SERVED[1])), in.readAllBytes());
        }

        heart.performClick();
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isFavorite());
        // Only the row for the opened image is gone; the one for SERVED[0] remains.
        assertEquals(1, new FavoriteDbHelper(grid.getContext()).getAllFavorite().size());
        assertEquals(SERVED[0], new FavoriteDbHelper(grid.getContext()).getAllFavorite().get(0).getPosterPath());

        thumbnail(grid, 0).performClick();
        // AsyncTask.execute runs tasks one at a time in order by default, so get returning means
        // the background work the popup queued earlier has finished.
        FutureTask<Void> afterPopupRead = new FutureTask<>(() -> null);
        AsyncTask.execute(afterPopupRead);
        afterPopupRead.get();
        // The grid still holds two items although the table now holds one, so opening the popup
        // does not reload the grid's list.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Stopping the server while the proxy settings stay makes the next download fail; host is
        // cleared so tearDown skips it.
        host.stop(0);
        host = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.btninstagram).performClick();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
