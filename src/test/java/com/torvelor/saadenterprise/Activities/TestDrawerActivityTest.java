/*
 * Starts the test drawer screen without a backend rule and checks its fixed content. With the
 * drawer open, the badge on the camera item reads 3, and pressing send loads an attendance report
 * page into the web view.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestDrawerActivityTest {

    @Test
    public void drawerShowsBadgeThreeAndSendLoadsTheAttendanceReport() {
        TestDrawerActivity screen = Ui.start(TestDrawerActivity.class);

        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Opening without animation makes isDrawerOpen true at once, with no wait.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = screen.findViewById(R.id.nav_view);
        TextView badge = nav.getMenu().findItem(R.id.nav_camera).getActionView().findViewById(R.id.txtvw_counter);
        assertEquals("3", badge.getText().toString());

        screen.findViewById(R.id.btn_send).performClick();
        // The page is read from Robolectric's record of the last loadDataWithBaseURL call, so
        // content loaded any other way would not be seen here.
        String page = shadowOf((WebView) screen.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data;
        // The page must carry the report heading and at least one student row.
        assertTrue(page.contains("<h4>Attendance Report</h4>"));
        assertTrue(page.contains("Student W"));
    }
}
