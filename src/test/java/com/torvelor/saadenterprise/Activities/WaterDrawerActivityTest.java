/*
 * Checks the admin home screen against the seeded backend: request badge, customer count, bottle
 * figures, today's schedule and date, then drawer, toolbar, Back and logout behaviour. Helpers
 * sign in as the admin, start the screen and wait until its three figure panels are visible, so
 * assertions run on loaded data. Failure cases point the API client at an unreachable address,
 * make the backend answer with errors, or drop the active network. They then check that the
 * figures hide and that logout keeps or clears the session. All tests run under one fixed screen
 * configuration.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Admin home: overview figures, drawer navigation, toolbar home, Back and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WaterDrawerActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static WaterDrawerActivity home() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        WaterDrawerActivity home = Ui.start(WaterDrawerActivity.class);
        // The wait ends only when the badge is either not visible or has some text, and the
        // bottle, customer and schedule panels are all visible. A hidden badge counts as loaded,
        // which lets the quiet-day test reuse this helper.
        View badge = badge(home);
        Ui.waitUntil(() -> (badge.getVisibility() != View.VISIBLE || ((TextView) badge).length() > 0)
                && home.findViewById(R.id.lnlt_bottle).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.lnlt_custmr).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.lnlt_schdl).getVisibility() == View.VISIBLE);
        return home;
    }

    private static TextView badge(Activity a) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        // The counter sits in the action view of the Requests menu item, not in the item's title.
        return nav.getMenu().findItem(R.id.nav_request).getActionView().findViewById(R.id.txtvw_counter);
    }

    /** Opens the drawer and taps the item with this title, as a finger would. */
    private static void tapDrawerItem(Activity a, String title) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The click goes to the parent of the title text, the row the title sits in, not to the
        // TextView itself.
        Ui.settle();
        ((View) Ui.findText(a.findViewById(R.id.nav_view), title).getParent()).performClick();
    }

    /** Bottles of the seeded services in this month up to yesterday (seed.sql: Ayesha, Bilal, Hina). */
    private static int seededBottlesThisMonth() {
        // Each of the three seeded series is walked back from today by its own step and count, and
        // an entry counts only if it falls in the current month. Example with today the 10th: the
        // weekly series hits the 3rd (3 bottles). The three-day series hits the 7th, 4th and 1st
        // at 2 each (6). The five-day series starting two days back hits the 8th and 3rd at 4 each
        // (8). The total is 17.
        LocalDate today = LocalDate.now();
        int sum = 0;
        for (int x = 1; x <= 40; x++) {
            // Weekly series: 15 entries of 3 bottles each.
            if (x <= 15 && today.minusDays(7L * x).getMonth() == today.getMonth()) sum += 3;
            // Every third day, 32 entries; every fourth entry carries 3 bottles and the others
            // carry 2.
            if (x <= 32 && today.minusDays(3L * x).getMonth() == today.getMonth()) sum += x % 4 == 0 ? 3 : 2;
            // Every fifth day starting two days ago: 19 entries of 4 bottles.
            if (x <= 19 && today.minusDays(2 + 5L * (x - 1)).getMonth() == today.getMonth()) sum += 4;
        }
        return sum;
    }

    private static List<String> scheduleRows(Activity a) {
        TableLayout t = a.findViewById(R.id.tbllt_schedule);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < t.getChildCount(); i++) {
            TableRow r = (TableRow) t.getChildAt(i);
            // Each row is flattened to its first three cells joined by " | ", the header row
            // included, so the whole table compares as one list.
            rows.add(((TextView) r.getChildAt(0)).getText() + " | " + ((TextView) r.getChildAt(1)).getText()
                    + " | " + ((TextView) r.getChildAt(2)).getText());
        }
        return rows;
    }

    @Test
    public void overviewShowsUnreadRequestsTodaysScheduleCustomersAndBottles() {
        WaterDrawerActivity home = home();

        assertEquals("3", badge(home).getText().toString());
        assertEquals("3", text(home, R.id.txtvw_cstmrs));
        // Today's count is 0 before anything is delivered; the second figure is the month total
        // computed above.
        assertEquals("0 / " + seededBottlesThisMonth(), text(home, R.id.txtvw_bottles));
        assertEquals(List.of("NAME | CONTACT | BOTTLES", "Ayesha Khan | 03011234567 | 3", "Bilal Ahmed | 03021234567 | 2"),
                scheduleRows(home));
        assertEquals(View.GONE, home.findViewById(R.id.txtvw_error_schdl).getVisibility());
        LocalDate today = LocalDate.now();
        // The date is built from day, month name and year. The month name comes from the
        // arr_months resource at index month minus one, so March uses index 2.
        assertEquals(today.getDayOfMonth() + " " + home.getResources().getStringArray(R.array.arr_months)
                [today.getMonthValue() - 1] + ", " + today.getYear(), text(home, R.id.txtvw_date));
    }

    @Test
    public void aQuietDayHidesTheBadgeSaysNoDeliveriesAndCountsTodaysServices() throws Exception {
        // Calls go straight to the API through the app's own Retrofit client before the screen
        // starts, so the screen loads the changed data.
        RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        LocalDate d = LocalDate.now();
        // A timestamp in the current day, built without zero padding, marks both new ledger rows
        // as today's.
        String now = d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth() + " 0:5";
        // Each insert must report success "1". Together the two rows add 5 bottles, which shows up
        // as today's 5 and as 5 more in the month total.
        assertEquals("1", api.ins_ledger("2", "1", "2", "2", now, "unpaid", "unread").execute().body().getSuccess());
        assertEquals("1", api.ins_ledger("3", "1", "3", "3", now, "unpaid", "unread").execute().body().getSuccess());
        // After this update for admin "1", the badge is expected invisible rather than showing 0.
        assertEquals("1", api.upd_requests_stat_byadminid("1").execute().body().getSuccess());

        WaterDrawerActivity home = home();

        assertEquals(View.INVISIBLE, badge(home).getVisibility());
        // With today's ledger rows present, the schedule table is gone and the no-deliveries
        // message takes its place.
        assertEquals(View.GONE, home.findViewById(R.id.tbllt_schedule).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtvw_error_schdl).getVisibility());
        assertEquals("5 / " + (seededBottlesThisMonth() + 5), text(home, R.id.txtvw_bottles));
    }

    /** Waits for the overview's loaders to stop, and checks that its three figures are hidden. */
    private static void assertFiguresHidden(WaterDrawerActivity home) {
        // All three loaders turning INVISIBLE marks loading as finished. Only then does GONE on
        // the panels mean hidden rather than not yet shown.
        Ui.waitUntil(() -> home.findViewById(R.id.imgvw_loader_schedule).getVisibility() == View.INVISIBLE
                && home.findViewById(R.id.imgvw_loader_cust).getVisibility() == View.INVISIBLE
                && home.findViewById(R.id.imgvw_loader_bottle).getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.lnlt_schdl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lnlt_custmr).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lnlt_bottle).getVisibility());
    }

    @Test
    public void overviewHidesItsFiguresWhenTheServerCannotBeReached() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // Port 1 on loopback is set as the API base URL after sign-in, so sign-in has already
        // succeeded while the screen's own requests fail to connect.
        System.setProperty(RetrofitApiClient.KEY_BASE_URL, "http://127.0.0.1:1/");

        WaterDrawerActivity home = Ui.start(WaterDrawerActivity.class);

        assertFiguresHidden(home);
    }

    @Test
    public void anErrorStatusHidesTheFiguresAndFailsTheLogout() throws Exception {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // From here on, every backend answer is an error status. The figures hide, and logout
        // shows the error text and leaves user id "1" in the session.
        backend.answerErrors();
        WaterDrawerActivity home = Ui.start(WaterDrawerActivity.class);
        assertFiguresHidden(home);

        tapDrawerItem(home, "Logout");
        Ui.waitUntil(() -> Ui.findText(home.getWindow().getDecorView(), "oops! Something went wrong....") != null);
        assertEquals("1", Ui.session(R.string.TAG_USERS_ID));
    }

    @Test
    public void drawerOpensEachAdminScreenToolbarHomeAndBackOpenTheDashboard() {
        WaterDrawerActivity home = home();
        // Pairs of drawer title and the simple name of the activity it must start.
        String[][] items = {{"Requests", "ManageRequestActivity"}, {"Announcements", "AnnouncementActivity"},
                {"Feedback", "FeedbackViewActivity"}, {"Clients", "ManageClientsActivity"},
                {"Clients Map", "MapsActivity"}, {"Activity Log", "ManageLogActivity"},
                {"Reports", "ManageReportsActivity"}, {"Profile", "ProfileActivity"}};
        for (String[] item : items) {
            tapDrawerItem(home, item[0]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass checks
            // only the activity started by its own tap.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(item[0], "com.torvelor.saadenterprise.Activities." + item[1], next.getComponent().getClassName());
        }

        // A fresh home screen is used for the toolbar check; its home action must open the
        // dashboard.
        WaterDrawerActivity again = Ui.start(WaterDrawerActivity.class);
        shadowOf(again).clickMenuItem(R.id.action_home);
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(again));

        WaterDrawerActivity third = Ui.start(WaterDrawerActivity.class);
        DrawerLayout drawer = third.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first Back with the drawer open only closes the drawer and starts nothing. The
        // second Back, with the drawer closed, opens the dashboard.
        third.onBackPressed();
        Ui.waitUntil(() -> {
            drawer.computeScroll(); // the closing slide runs only as the drawer is drawn
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertNull(shadowOf(third).getNextStartedActivity());
        third.onBackPressed();
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(third));
    }

    @Test
    public void logoutClearsTheSessionAndTheWaterTileThenLeadsToLogin() {
        WaterDrawerActivity home = home();

        tapDrawerItem(home, "Logout");

        // Logout with the server reachable clears the session user id and leads to the dashboard.
        // The dashboard's water tile then goes to login, since no one is signed in.
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(home));
        assertNull(Ui.session(R.string.TAG_USERS_ID));
        DashActivity dash = Ui.start(DashActivity.class);
        dash.findViewById(R.id.imgvw_water).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(dash));
    }

    @Test
    public void logoutFromEveryOtherAdminScreenClearsTheSessionAndOpensTheDashboard() {
        Class<?>[] screens = {ManageRequestActivity.class, AnnouncementActivity.class, FeedbackViewActivity.class,
                ManageClientsActivity.class, ManageLogActivity.class, ManageReportsActivity.class};
        for (Class<?> screen : screens) {
            // Sign-in is repeated for each screen because the previous pass's logout cleared the
            // session.
            Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
            Activity a = Ui.start(screen.asSubclass(Activity.class));
            tapDrawerItem(a, "Logout");
            assertEquals(screen.getSimpleName(), DashActivity.class.getName(), Ui.nextStarted(a));
            assertNull(screen.getSimpleName(), Ui.session(R.string.TAG_USERS_ID));
        }
    }

    @Test
    public void logoutKeepsTheSessionWhenTheServerFailsAndClearsItLocallyOffline() {
        WaterDrawerActivity home = home();
        // The unreachable URL is set after the home has loaded, so only the logout call fails:
        // error text is shown, nothing is started and the session is kept.
        System.setProperty(RetrofitApiClient.KEY_BASE_URL, "http://127.0.0.1:1/");

        tapDrawerItem(home, "Logout");
        Ui.waitUntil(() -> Ui.findText(home.getWindow().getDecorView(), "oops! Something went wrong....") != null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("1", Ui.session(R.string.TAG_USERS_ID));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, logout must clear the session without the server and open the
        // dashboard.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapDrawerItem(home, "Logout");
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(home));
        assertNull(Ui.session(R.string.TAG_USERS_ID));
    }
}
