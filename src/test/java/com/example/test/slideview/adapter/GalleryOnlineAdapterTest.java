/*
 * Robolectric tests that open Mainstickeractivity on one category and wait for its grid to fill
 * from a local picture host. Each test then taps the first thumbnail and works the popup dialog's
 * buttons: download, share, More and the favourite heart. Every test gets its own host, started in
 * setUp and stopped in tearDown, and setUp turns on external storage before any activity is built.
 * tapFirst must run before anything reads screen. Saved or shared bytes are compared with the same
 * file read straight from PictureHost.FILES.
 */
package com.example.test.slideview.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.example.test.slideview.PictureHostSupport;
import com.example.test.slideview.activity.Mainstickeractivity;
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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import emoicons.com.slides.R;
import picturehost.PictureHost;

@RunWith(RobolectricTestRunner.class)
public class GalleryOnlineAdapterTest {

    /**
     * A test that stops the server itself sets this to null, so tearDown then gets null and not a
     * server that is already stopped.
     */
    private HttpServer host;
    /**
     * Set only by tapFirst, so a test must call tapFirst before it uses this field.
     */
    private Mainstickeractivity screen;

    @Before
    public void setUp() throws Exception {
        PictureHostSupport.useExternalStorage();
        // The host serves PictureHost.FILES, the folder that served() reads, so the bytes the app
        // fetched can be checked against the same files.
        host = PictureHostSupport.start(PictureHost.FILES);
    }

    @After
    public void tearDown() {
        PictureHostSupport.stop(host);
    }

    /** Opens the category and taps its first thumbnail, as a person would. */
    private Dialog tapFirst(String category, int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mainstickeractivity.class)
                .putExtra("category", category);
        screen = Robolectric.buildActivity(Mainstickeractivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The wait needs the full count (4 for stickers and 3 for gif in these tests) and a
        // laid-out first view holder. Stopping at a non-empty adapter could tap before the list is
        // complete, and the holder is null until layout, so the click below would throw without
        // this wait.
        PictureHostSupport.waitFor(() -> grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        // Gives the dialog shown most recently. The assertion proves that the tap opened a popup
        // and that it is still showing.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * The path is relative to the host's folder, for example "images/stickers/sticker1.png".
     */
    private static byte[] served(String path) throws Exception {
        return Files.readAllBytes(PictureHost.FILES.resolve(path));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // With no broadcasts, get(-1) throws IndexOutOfBoundsException, so call this only after
        // something has been broadcast.
        return sent.get(sent.size() - 1);
    }

    /** Download into the app's folder, share to an installed app, toast for a missing one, More; a failed download sends nothing. */
    @Test
    public void popupDownloadsAndShares() throws Exception {
        // Only this package is installed, so the WhatsApp share starts an activity and the
        // Facebook button falls through to its not-installed toast.
        PictureHostSupport.install("com.whatsapp");
        Dialog popup = tapFirst("stickers", 4);
        String appName = screen.getString(R.string.app_name);

        popup.findViewById(R.id.btndownload).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), appName).listFiles();
        // Exactly one file must appear in the folder named after the app, which is the download of
        // the first sticker.
        assertEquals(1, saved.length);
        assertArrayEquals(served("images/stickers/sticker1.png"), Files.readAllBytes(saved[0].toPath()));
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", lastBroadcast().getAction());
        assertEquals(Uri.fromFile(saved[0]), lastBroadcast().getData());
        assertEquals("Downloaded to Folder :-" + appName, ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.btnwhatsapp).performClick();
        // Each call removes the intent it returns, so a later call sees only activities started
        // after this one.
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared stream back through the content resolver shows that the send intent
        // carries the downloaded image itself.
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(served("images/stickers/sticker1.png"), in.readAllBytes());
        }

        popup.findViewById(R.id.btnfacebook).performClick();
        assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.btnmore).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));

        // With the server stopped, every later fetch fails; the field is cleared for the reason
        // given on host.
        host.stop(0);
        host = null;
        // The broadcast count is taken before the failed download, so an unchanged count proves
        // that no media-scan broadcast was sent.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        popup.findViewById(R.id.btndownload).performClick();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        popup.findViewById(R.id.btnwhatsapp).performClick();
        popup.findViewById(R.id.btnmore).performClick();
        // The earlier intents have already been removed, so null means that neither the WhatsApp
        // share nor More started anything after the failed download.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A gif is saved to Downloads and the scan names its file. */
    @Test
    public void gifDownloadGoesToDownloads() throws Exception {
        Dialog popup = tapFirst("gif", 3);

        popup.findViewById(R.id.btndownload).performClick();
        // The filter keeps only .gif names, so any other files in Downloads do not change the
        // count.
        File[] gifs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.endsWith(".gif"));
        assertEquals(1, gifs.length);
        assertArrayEquals(served("images/gif/gif1.gif"), Files.readAllBytes(gifs[0].toPath()));
        assertEquals(Uri.fromFile(gifs[0]), lastBroadcast().getData());
    }

    /** The heart stores the address less its host prefix, a reopened popup shows it, a second tap removes it. */
    @Test
    public void heartAddsAndRemovesFavourite() {
        Dialog popup = tapFirst("stickers", 4);
        // The helper is built on the same activity, so it reads the database that the popup's
        // heart writes to.
        FavoriteDbHelper favourites = new FavoriteDbHelper(screen);

        ((MaterialFavoriteButton) popup.findViewById(R.id.favorite_button)).performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        List<Movie> rows = favourites.getAllFavorite();
        assertEquals(1, rows.size());
        assertEquals("stickers/sticker1.png", rows.get(0).getPosterPath());

        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Tapping the same thumbnail again opens a new popup, which getLatestDialog returns next.
        // Its heart must show the stored row as a favourite.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        MaterialFavoriteButton heart = ShadowDialog.getLatestDialog().findViewById(R.id.favorite_button);
        assertTrue(heart.isFavorite());
        heart.performClick();
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isFavorite());
        assertTrue(favourites.getAllFavorite().isEmpty());
    }
}
