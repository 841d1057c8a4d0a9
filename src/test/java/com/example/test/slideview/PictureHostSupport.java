/*
 * Shared set-up for the Robolectric tests: start runs the picture host and routes the JVM's plain
 * HTTP traffic to it, and stop undoes that along with the app's Volley queue and Glide.
 * useExternalStorage, install and waitFor prepare storage, a share target and main-looper waiting.
 * Call start before any screen fetches and stop in @After, because the proxy properties are global
 * to the JVM and would leak into later tests.
 */
package com.example.test.slideview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.example.test.slideview.app.AppController;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;

import picturehost.PictureHost;

/** Runs the picture host's stand-in for a test and waits for the app's background work. */
public final class PictureHostSupport {

    /**
     * The FileProvider authority that the tests expect on the URIs of shared files.
     */
    public static final String AUTHORITY = "stickydevelopers.com.lovechatimagesnew.provider";

    private PictureHostSupport() {
    }

    /** Serves folder and points the JVM's proxy setting at it, as the README's start does. */
    public static HttpServer start(Path folder) throws IOException {
        // Port 0 lets the system pick a free port; the port actually bound is read back from the
        // server's address.
        HttpServer host = PictureHost.start(0, folder);
        // With the proxy set, requests to any http host name reach this server, so the app's
        // absolute image addresses are served locally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.getAddress().getPort()));
        return host;
    }

    public static void stop(HttpServer host) {
        // Read by reflection because the field is private; it is null when no request was ever
        // queued, since AppController creates it lazily.
        RequestQueue queue = ReflectionHelpers.getField(AppController.getInstance(), "mRequestQueue");
        if (queue != null) {
            queue.stop();
        }
        Glide.tearDown();
        // A null host is allowed for tests that already stopped the server themselves.
        if (host != null) {
            host.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Gives FileProvider one external storage root with the Downloads folder that a phone has. */
    public static void useExternalStorage() {
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR",
                Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    /** Makes an activity of packageName accept image sends, as an installed app's would. */
    public static void install(String packageName) {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked after each idle pass and before the deadline test, so a
        // condition met on the last pass still passes; the 10 ms sleep gives background threads
        // time to post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
