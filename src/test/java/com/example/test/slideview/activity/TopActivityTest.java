package com.example.test.slideview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import emoicons.com.slides.R;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /** J1: the launcher starts the home screen, which passes its package-name check and sets up. */
    @Test
    public void launcherOpensHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TopActivity.class.getName(), launch.getComponent().getClassName());

        TopActivity home = Robolectric.buildActivity(TopActivity.class, launch).setup().get();

        assertEquals(context.getString(R.string.app_name), home.getSupportActionBar().getTitle().toString());
        assertNotNull(home.findViewById(R.id.nav_view));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        int[] buttons = {R.id.btn_cat1, R.id.btn_cat10, R.id.btn_app1, R.id.btn_app10};
        for (int id : buttons) {
            assertNotNull(((Button) home.findViewById(id)).getText());
        }
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(TopActivity.MULTIPLE_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }
}
