/*
 * Checks the client's home screen against the seeded backend: the drawer header, the
 * announcements, the dialog shown for one of them, the message shown when the server is down, and
 * the drawer's ledger, profile and logout items. Before each test the client signs in and the
 * screen is started, so every test begins with a started screen held in home.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WaterDrawerUserActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Tests that need a new screen replace this with a fresh start.
     */
    private WaterDrawerUserActivity home;

    @Before
    public void signInAsClient() {
        Ui.signIn(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS, WaterDrawerUserActivity.class);
        home = Ui.start(WaterDrawerUserActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheClientAndTheAnnouncementsOfHerAdmin() {
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header must show the signed-in client's name and email.
        assertEquals("Ayesha Khan", text(header, R.id.txtvw_name));
        assertEquals("ayesha@example.com", text(header, R.id.txtvw_email));

        RecyclerView list = home.findViewById(R.id.rclrvw_ann);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.txtvw_error).getVisibility());
        // Three announcements are expected, with the newest at position 0.
        assertEquals(3, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        assertEquals("Empty Bottles", text(newest, R.id.txtvw_title));
        // The list shows the body wrapped in double quotes, while the dialog opened by tapping the
        // row shows it without them.
        assertEquals("\"Please keep your empty bottles outside the door before the delivery time.\"", text(newest, R.id.txtvw_body));

        newest.findViewById(R.id.lnlt_parent).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please keep your empty bottles outside the door before the delivery time.",
                text(dialog.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void showsTheNoAnnouncementsMessageWhenTheyCannotBeFetched() {
        backend.server.stop();
        // The server stopped after the screen from @Before had started, so a second screen is
        // started to fetch with no server.
        home = Ui.start(WaterDrawerUserActivity.class);
        // Waits until the failed fetch shows the error text; the list must then be GONE.
        Ui.waitUntil(() -> home.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals("No announcements.", text(home.getWindow().getDecorView(), R.id.txtvw_error));
        assertEquals(View.GONE, home.findViewById(R.id.rclrvw_ann).getVisibility());
    }

    @Test
    public void drawerOpensServicesAndProfileAndLogsOut() {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_ledger, 0);
        // Menu actions are fired directly by id, without opening the drawer.
        assertEquals(ManageUserLedgerActivity.class.getName(), Ui.nextStarted(home));

        // A new screen is started for each item, so each check reads the activity started by that
        // item alone.
        home = Ui.start(WaterDrawerUserActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives "WaterDrawerUserActivity" in "activityname", naming the
        // screen it was opened from.
        assertEquals("WaterDrawerUserActivity", profile.getStringExtra("activityname"));

        home = Ui.start(WaterDrawerUserActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(home));
        // Logout must finish the home screen and remove the user id from the session preferences
        // named by the spref_sess string.
        assertTrue(home.isFinishing());
        assertNull(home.getSharedPreferences(home.getString(R.string.spref_sess), Context.MODE_PRIVATE)
                .getString(home.getString(R.string.TAG_USERS_ID), null));
    }
}
