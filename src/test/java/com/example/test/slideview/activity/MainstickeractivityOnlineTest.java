/*
 * Checks the online path of Mainstickeractivity: the screen fetches a JSON list through the
 * picture host, takes the entry whose type matches its category extra and fills the grid with
 * addresses built from it, showing a dialog until done. A fetch error or an incomplete entry is
 * logged under the activity's tag and leaves the grid empty. tearDown stops whichever host the
 * test last assigned.
 */
package com.example.test.slideview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.test.slideview.PictureHostSupport;
import com.example.test.slideview.model.Image;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import emoicons.com.slides.R;
import picturehost.PictureHost;

@RunWith(RobolectricTestRunner.class)
public class MainstickeractivityOnlineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer host;

    @After
    public void tearDown() {
        PictureHostSupport.stop(host);
    }

    static Mainstickeractivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mainstickeractivity.class)
                .putExtra("category", category);
        return Robolectric.buildActivity(Mainstickeractivity.class, intent).setup().get();
    }

    static RecyclerView.Adapter<?> grid(Mainstickeractivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The stickers entry of the JSON list gives the grid its addresses. */
    @Test
    public void stickersFetchFillsGridFromJsonEntry() throws Exception {
        host = PictureHostSupport.start(PictureHost.FILES);
        Mainstickeractivity screen = open("stickers");
        // The fetch's result is delivered on the main looper, so waitFor pumps it until all four
        // addresses are in.
        PictureHostSupport.waitFor(() -> grid(screen).getItemCount() == 4);

        assertEquals("Stickers", screen.getSupportActionBar().getTitle().toString());
        // The private list is read by reflection to see the built addresses, which are numbered
        // from 1 rather than 0.
        List<Image> images = ReflectionHelpers.getField(screen, "images");
        for (int i = 0; i < 4; i++) {
            assertEquals("http://www.photo.example/images/stickers/sticker" + (i + 1) + ".png",
                    images.get(i).getSmall());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Online fetch errors: no server, or an entry without "ext": logged, dialog hidden, grid empty. */
    @Test
    public void serverDownOrIncompleteEntryLeavesGridEmpty() throws Exception {
        // Starting and then stopping the server leaves the proxy properties pointing at a closed
        // port, so the fetch fails to connect.
        host = PictureHostSupport.start(PictureHost.FILES);
        host.stop(0);
        host = null;
        Mainstickeractivity down = open("stickers");
        PictureHostSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid(down).getItemCount());
        assertTrue(logged("Error: "));

        File json = new File(folder.getRoot(), "json/data/items.json");
        json.getParentFile().mkdirs();
        // This entry has type, name and count but no ext key, which the screen reports as a
        // parsing error.
        Files.write(json.toPath(), ("[{\"type\":\"stickers\",\"name\":\"http://www.photo.example/images/stickers/sticker\","
                + "\"count\":4}]").getBytes("UTF-8"));
        // Assigned to host so that tearDown stops this second server.
        host = PictureHostSupport.start(folder.getRoot().toPath());
        Mainstickeractivity incomplete = open("stickers");
        PictureHostSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid(incomplete).getItemCount());
        assertTrue(logged("Json parsing error"));
    }

    private static boolean logged(String start) {
        // Matches by message prefix among the log lines tagged with the activity's simple name.
        return ShadowLog.getLogsForTag("Mainstickeractivity").stream().anyMatch(l -> l.msg.startsWith(start));
    }
}
