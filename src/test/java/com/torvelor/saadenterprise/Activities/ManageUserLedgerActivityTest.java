/*
 * Checks the client's ledger screen against the seeded client described in the class comment. The
 * setup signs the client in, taps the ledger item in the home drawer, and starts the screen the
 * drawer asked for, so every test begins on a live ledger. The tests check the entry list's size
 * and its newest row, the month view's groups and per-month totals (recomputed by servicesIn), and
 * the toolbar's back arrow.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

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

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Ayesha (seed): 3 bottles at Rs.60 every 7 days at 10:15, the last 7 days ago, 15 in all, every month paid. */
@RunWith(RobolectricTestRunner.class)
public class ManageUserLedgerActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private ManageUserLedgerActivity screen;

    @Before
    public void openFromTheClientsDrawer() {
        Ui.signIn(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS, WaterDrawerUserActivity.class);
        WaterDrawerUserActivity home = Ui.start(WaterDrawerUserActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_ledger, 0);
        // Robolectric only records the intent the drawer item starts. The test checks that
        // intent's target and then starts the ledger itself, so screen is the activity the drawer
        // would have opened.
        assertEquals(ManageUserLedgerActivity.class.getName(), Ui.nextStarted(home));
        screen = Ui.start(ManageUserLedgerActivity.class);
    }

    /**
     * Reads a TextView under any root, so the same helper serves list rows and the views built by
     * the month adapter.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts how many of the 15 seeded services fall in the given month, where service x lies 7·x
     * days before today, for x = 1..15. For example, if today is the 20th, x=1 lands on the 13th
     * and x=2 on the 6th, so this month gets n=2.
     */
    private static int servicesIn(YearMonth month) {
        int n = 0;
        for (int x = 1; x <= 15; x++) {
            // The 7L keeps the product a long for minusDays. Comparing by YearMonth ignores the
            // day of the month.
            if (YearMonth.from(LocalDate.now().minusDays(7L * x)).equals(month)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void listsTheClientsServicesEntryByEntryNewestFirst() {
        RecyclerView entries = screen.findViewById(R.id.rclrvw_ledger);
        assertEquals(View.VISIBLE, entries.getVisibility());
        // There is one adapter item per seeded service, 15 in all.
        assertEquals(15, entries.getAdapter().getItemCount());

        // Child 0 is the newest entry: the last seeded service, a week ago.
        View newest = entries.getChildAt(0);
        LocalDate day = LocalDate.now().minusDays(7);
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd MMMM, yyyy", Locale.ENGLISH)), text(newest, R.id.txtvw_date));
        assertEquals("10 : 15", text(newest, R.id.txtvw_time));
        assertEquals("3", text(newest, R.id.txtvw_debit));
        // The amount is bottles times rate: 3 × 60 = 180.
        assertEquals("180", text(newest, R.id.txtvw_amount));
        assertEquals("paid", text(newest, R.id.txtvw_stat));
    }

    @Test
    public void groupsTheServicesByMonthFromTheFirstToThisMonth() {
        screen.findViewById(R.id.btn_months).performClick();
        ExpandableListView months = screen.findViewById(R.id.expndbllst_services);
        assertEquals(View.VISIBLE, months.getVisibility());
        // The months button swaps views, and the entry list must become GONE, not merely covered.
        assertEquals(View.GONE, screen.findViewById(R.id.rclrvw_ledger).getVisibility());

        // The 15th service is 105 days back, and its month is the oldest group.
        YearMonth first = YearMonth.from(LocalDate.now().minusDays(7L * 15));
        ExpandableListAdapter adapter = months.getExpandableListAdapter();
        // Groups span both ends. For example, 105 days before the 20th of June is the 7th of
        // March, which is 3 months apart, +1 = 4 groups.
        int groups = (int) first.until(YearMonth.now(), java.time.temporal.ChronoUnit.MONTHS) + 1;
        assertEquals(groups, adapter.getGroupCount());

        // Adapter views need a parent to inflate against, and a detached FrameLayout serves.
        FrameLayout parent = new FrameLayout(screen);
        for (int g = 0; g < groups; g++) {
            // Group 0 is the current month and g counts back, so groups run newest first.
            YearMonth month = YearMonth.now().minusMonths(g);
            int n = servicesIn(month);
            View header = adapter.getGroupView(g, false, null, parent);
            assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM, yyyy", Locale.ENGLISH)), text(header, R.id.textView54));
            // Per service the totals are 3 bottles and Rs.180, so a month with no service must
            // read "0 bottles" and "Rs.0/-".
            assertEquals(3 * n + " bottles", text(header, R.id.textView54a));
            assertEquals("Rs." + 180 * n + "/-", text(header, R.id.textView54b));
            View table = adapter.getChildView(g, 0, true, null, parent);
            // The month's table has one child more than its service count. With n = 0 the no-data
            // text shows instead.
            assertEquals(1 + n, ((TableLayout) table.findViewById(R.id.tbllt_serv)).getChildCount());
            assertEquals(n == 0 ? View.VISIBLE : View.GONE, table.findViewById(R.id.txtvw_nodata).getVisibility());
        }
    }

    @Test
    public void backArrowReturnsToTheClientsHome() {
        // Back from the ledger starts the client's home and finishes the ledger, so it is not left
        // under the home screen.
        DashActivityTest.backArrow(screen.findViewById(R.id.toolbar)).performClick();
        assertEquals(WaterDrawerUserActivity.class.getName(), Ui.nextStarted(screen));
        assertTrue(screen.isFinishing());
    }
}
