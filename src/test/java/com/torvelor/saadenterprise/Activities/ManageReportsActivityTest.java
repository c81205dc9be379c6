/*
 * Robolectric tests of the admin reports screen, which renders HTML reports into a WebView from a
 * month spinner, a client spinner and a specific-user switch. Setup signs the admin in, opens the
 * screen and waits for this month's overall page. page() strips styles and tags from the last
 * loaded HTML and polls until the given marks appear and the WebView is visible. Expected figures
 * come from seeded(), which recomputes the services the seed data gives clients 2, 3 and 4
 * relative to today, and rs(), which formats rupee columns as the page shows them. PrintSpy stands
 * in for PrintManager.print so the print button's job name and page size can be checked.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ManageReportsActivityTest.PrintSpy.class)
public class ManageReportsActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private static final YearMonth NOW = YearMonth.now(), PREV = NOW.minusMonths(1);
    private ManageReportsActivity screen;

    @Before
    public void adminOpensReports() {
        // the real Spinner tells its listener once per pick; Robolectric's by default tells it twice
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // PrintSpy's fields are static and outlive a test, so they are cleared before each one.
        PrintSpy.job = null;
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        screen = Ui.start(ManageReportsActivity.class);
        // label() joins month and year with a hyphen while the page shows a space, hence the
        // replace; waiting for "Total:" means the table has arrived.
        page(label(NOW).replace('-', ' '), "Total:");
    }

    @After
    public void spinnersAsBefore() {
        // Clearing the property gives later test classes Robolectric's default spinner behaviour
        // again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void monthsRunFromTheAdminsStartToThisMonthNewestFirstAndClientsAreListed() {
        List<String> months = new ArrayList<>();
        // Expected months run newest first from this month down to, and including, the month that
        // holds the date 200 days before today.
        for (YearMonth m = NOW; !m.isBefore(YearMonth.from(LocalDate.now().minusDays(200))); m = m.minusMonths(1)) {
            months.add(label(m));
        }
        assertEquals(months, items(R.id.spnnr_months));
        assertEquals(Arrays.asList("Ayesha Khan", "Bilal Ahmed", "Hina Raza"), items(R.id.spnnr_user));
        assertTrue(page("Total:").contains("Monthly Overall Report"));
    }

    @Test
    public void overallReportGivesEachClientsMonthTheTotalsAndTheOverallDue() {
        // Position 1 is the previous month, because the list is newest first.
        pick(R.id.spnnr_months, 1);
        String page = page(label(PREV).replace('-', ' '));
        // Each array is {bottles, rupees} for one client in PREV: 2 is Ayesha, 3 is Bilal, 4 is
        // Hina.
        int[] a = seeded(2, PREV, false), b = seeded(3, PREV, false), h = seeded(4, PREV, false);
        // Bilal paid 300 that month, so his due is his amount less 300. Hina's payable column uses
        // through=true, adding up every one of her months up to PREV.
        int bDue = b[1] - 300, hPayable = seeded(4, PREV, true)[1];
        // Each row is serial, name, bottles, then five rupee columns; the last column is 200 only
        // for Bilal.
        assertTrue(page, page.contains(" 1 Ayesha Khan " + a[0] + rs(a[1], a[1], 0, 0, 0)));
        assertTrue(page, page.contains(" 2 Bilal Ahmed " + b[0] + rs(b[1], 300, bDue, bDue, 200)));
        assertTrue(page, page.contains(" 3 Hina Raza " + h[0] + rs(h[1], 0, h[1], hPayable, 0)));
        // The Total row sums each column over the three clients.
        assertTrue(page, page.contains(" Total: " + (a[0] + b[0] + h[0]) + rs(a[1] + b[1] + h[1], a[1] + 300,
                bDue + h[1], bDue + hPayable, 200)));
        // The overall due adds Bilal's remaining PREV due, his whole current month, and Hina's
        // amounts through this month; nothing is added for Ayesha.
        int overall = bDue + seeded(3, NOW, false)[1] + seeded(4, NOW, true)[1];
        assertTrue(page, page.contains("Overall Due Amount: Rs." + overall + "/-"));
    }

    @Test
    public void aMonthPickedBeforeTheLastOneIsAnsweredShowsOnlyItsOwnTotals() {
        String now = page(label(NOW).replace('-', ' '), " Total: ");
        Spinner months = screen.findViewById(R.id.spnnr_months);
        // Calling the listener directly sends both requests before either answer is let in, so a
        // late PREV answer must not replace the page for the later pick, position 0.
        months.getOnItemSelectedListener().onItemSelected(months, null, 1, 1);
        months.getOnItemSelectedListener().onItemSelected(months, null, 0, 0);
        // Both answers are let in and handled before the page is compared with the one taken
        // before the picks.
        Ui.waitForAnswers();
        Ui.settle();
        assertEquals(now, page(label(NOW).replace('-', ' ')));
    }

    @Test
    public void overallReportOfAnEmptyMonthAndWithTheServerDown() {
        Spinner months = screen.findViewById(R.id.spnnr_months);
        // The last position is the oldest month, where no services are seeded.
        pick(R.id.spnnr_months, months.getCount() - 1);
        String page = page(label(YearMonth.from(LocalDate.now().minusDays(200))).replace('-', ' '));
        // Bilal's row still shows his Rs.200 column even with no data for the month.
        assertTrue(page, page.contains(" 2 Bilal Ahmed No Data Available Rs.200/- "));
        assertTrue(page, page.contains(" Total: 0" + rs(0, 0, 0, 0, 200)));

        // With the server stopped, the next pick fails: the toast appears and the WebView is
        // hidden.
        backend.server.stop();
        pick(R.id.spnnr_months, 0);
        Ui.waitUntil(() -> "Something Wrong while loading reports".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.webview1).getVisibility());
    }

    @Test
    public void anErrorStatusFailsTheReport() throws Exception {
        // The error status is set before the pick, so the previous month's report fails.
        backend.answerErrors();
        pick(R.id.spnnr_months, 1);
        Ui.waitUntil(() -> "Something Wrong while loading reports".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.webview1).getVisibility());
    }

    @Test
    public void clientReportShowsThatMonthsServicesAndPaymentsAndTheCurrentStatus() {
        specUser();
        pick(R.id.spnnr_months, 1);
        String page = page("Customer Name: AYESHA KHAN", label(PREV).replace('-', ' '));
        int n = 0;
        String last = null;
        // Ayesha gets a 3-bottle service every 7 days for k=1..15, so each one costs Rs.180 (3 ×
        // 60). Dates fall as k grows, so the first match is the latest date in PREV, and that
        // becomes the payment date.
        for (int k = 1; k <= 15; k++) {
            LocalDate d = LocalDate.now().minusDays(7 * k);
            if (YearMonth.from(d).equals(PREV)) {
                last = last == null ? d.toString() : last;
                // Services in PREV are numbered in the same order; for example, four of them give
                // rows 1 to 4 and a payment of Rs.720.
                assertTrue(page, page.contains(" " + ++n + " " + d + " 3 Rs.180/- "));
            }
        }
        // The billing month is shown as the short US month name, " - ", and the year.
        String month = PREV.getMonth().getDisplayName(TextStyle.SHORT, Locale.US) + " - " + PREV.getYear();
        assertTrue(page, page.contains("Payments SN# Date Billing Month Amount Type 1 " + last + " " + month
                + " Rs." + (180 * n) + "/- cash "));
        // This cell uses "/=" rather than "/-"; both the unpaid amount and the wallet are expected
        // to be zero.
        assertTrue(page, page.contains("Unpaid Amount Wallet Rs.0/= Rs.0/= "));
    }

    @Test
    public void clientReportLeavesOutOtherYearsAndSetsTheWalletAgainstTheUnpaid() throws Exception {
        LocalDate lastYear = PREV.minusYears(1).atDay(5);
        // This adds an "unpaid" ledger row on day 5 of the same month one year earlier; the PREV
        // report must leave it out even though the month matches.
        RetrofitApiClient.getClient().create(RetrofitApiInterface.class).ins_ledger("2", "1", "3", "3",
                lastYear + " 10:0", "unpaid", "read").execute();
        specUser();
        pick(R.id.spnnr_months, 1);
        String page = page("Customer Name: AYESHA KHAN", label(PREV).replace('-', ' '));
        assertFalse(page, page.contains(lastYear.toString()));

        // User position 1 is Bilal Ahmed.
        pick(R.id.spnnr_user, 1);
        page = page("Customer Name: BILAL AHMED", label(PREV).replace('-', ' '));
        // Bilal's due is PREV's amount less 300 plus this month's amount. The page shows that due
        // less his 200, with the wallet at 0; for example, a due of 1000 shows "Rs.800/-".
        int due = seeded(3, PREV, false)[1] - 300 + seeded(3, NOW, false)[1];
        assertTrue(page, page.contains("Unpaid Amount Wallet Rs." + (due - 200) + "/- Rs.0/- "));

        pick(R.id.spnnr_user, 2);
        // Hina with the oldest month gives a report with no services and no payments.
        pick(R.id.spnnr_months, ((Spinner) screen.findViewById(R.id.spnnr_months)).getCount() - 1);
        page = page("Customer Name: HINA RAZA", label(YearMonth.from(LocalDate.now().minusDays(200))).replace('-', ' '));
        assertTrue(page, page.contains("No Services to show") && page.contains("No Payment to show"));
    }

    @Test
    public void fabPrintsThePageOnceStoragePermissionIsGranted() {
        // Without the storage permission, the first click only asks for it and no print job is
        // made.
        screen.findViewById(R.id.fab).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(PrintSpy.job);

        // Once the permission is granted, the second click prints an A4 job under the document
        // name and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.fab).performClick();
        assertEquals("Saad Enterprise Document", PrintSpy.job);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, PrintSpy.size);
        assertEquals("Printing...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShowsTheAdminAndUnreadRequestsAndDashboardGoesHome() {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        assertEquals("Saad Rehman", ((TextView) nav.getHeaderView(0).findViewById(R.id.txtvw_name)).getText().toString());
        // The counter in the requests item's action view shows the admin's unread requests, 3 in
        // the seed data.
        assertEquals("3", ((TextView) nav.getMenu().findItem(R.id.nav_request).getActionView()
                .findViewById(R.id.txtvw_counter)).getText().toString());
        tapDrawer("Dashboard");
        assertEquals(WaterDrawerActivity.class.getName(), Ui.nextStarted(screen));
    }

    @Test
    public void toolbarHomeOpensTheDashboard() {
        // The toolbar home item opens DashActivity and finishes the reports screen.
        shadowOf(screen).clickMenuItem(R.id.action_home);
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheStartScreen() {
        tapDrawer("Logout");
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(screen));
        assertTrue(screen.isFinishing());
        // Logging out leaves the session preferences empty.
        assertTrue(screen.getSharedPreferences(screen.getString(R.string.spref_sess), Context.MODE_PRIVATE).getAll().isEmpty());
    }

    // ---- helpers

    /** Bottles and amount of a seeded client's services in a month (or up to its end), after seed.sql's pattern. */
    private static int[] seeded(int client, YearMonth month, boolean through) {
        // r[0] adds up bottles and r[1] adds up rupees.
        int[] r = new int[2];
        // Clients 2, 3 and 4 have 15, 32 and 19 seeded services.
        for (int k = 1; k <= (client == 2 ? 15 : client == 3 ? 32 : 19); k++) {
            // Client 2 has a service every 7 days from 7 days ago, client 3 every 3 days from 3
            // days ago, and client 4 every 5 days from 2 days ago.
            YearMonth m = YearMonth.from(LocalDate.now().minusDays(client == 2 ? 7 * k : client == 3 ? 3 * k : 2 + 5 * (k - 1)));
            // Client 3 takes 3 bottles on every fourth service and 2 otherwise; for example, k=4
            // is 12 days ago with 3 bottles, or Rs.165.
            int bottles = client == 2 ? 3 : client == 3 ? (k % 4 == 0 ? 3 : 2) : 4;
            // && binds tighter than ||, so earlier months count only when through is set.
            if (m.equals(month) || through && m.isBefore(month)) {
                r[0] += bottles;
                // Bottle prices are 60, 55 and 70 rupees for clients 2, 3 and 4.
                r[1] += bottles * (client == 2 ? 60 : client == 3 ? 55 : 70);
            }
        }
        return r;
    }

    private static String rs(int... amounts) {
        StringBuilder s = new StringBuilder();
        // Each amount becomes " Rs.N/-" and a space is added at the end, so rs(5, 0) gives "
        // Rs.5/- Rs.0/- ".
        for (int a : amounts) s.append(" Rs.").append(a).append("/-");
        return s.append(' ').toString();
    }

    private static String label(YearMonth m) {
        // The month name is written in US English and upper-cased, then a hyphen and the year,
        // matching the month spinner's items.
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.US).toUpperCase(Locale.US) + "-" + m.getYear();
    }

    private List<String> items(int spinner) {
        Spinner s = screen.findViewById(spinner);
        List<String> out = new ArrayList<>();
        // Items are compared through their toString text.
        for (int i = 0; i < s.getCount(); i++) out.add(s.getItemAtPosition(i).toString());
        return out;
    }

    /**
     * The switch first asks for the unset user "0" (which hides the page), then the user spinner,
     * laid out once shown, picks the first client: wait for that client's page. The first answer
     * is let in before that layout, so that the two answers come in the order they were asked.
     */
    private void specUser() {
        screen.findViewById(R.id.radbtn_specuser).performClick();
        Ui.waitForAnswers();
        page("Customer Name: AYESHA KHAN", label(NOW).replace('-', ' '));
    }

    private void pick(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        Ui.settle();
    }

    /** Waits until the report page holds every mark, and gives its text without tags. */
    private String page(String... marks) {
        WebView web = screen.findViewById(R.id.webview1);
        // A one-element array lets the polling lambda hand its last text back.
        String[] text = {""};
        Ui.waitUntil(() -> {
            // Before any page has loaded, this is null; the empty text keeps the wait polling.
            ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
            // Styles are dropped first so CSS never matches a mark. Tags become spaces and
            // whitespace runs are collapsed, which is why the expected strings have single spaces
            // between cells.
            text[0] = d == null ? "" : d.data.replaceAll("(?s)<style.*?</style>", "")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
            for (String m : marks) if (!text[0].contains(m)) return false;
            // A failed load hides the WebView while its old data stays, so visibility must be
            // checked as well.
            return web.getVisibility() == View.VISIBLE;
        });
        return text[0];
    }

    private void tapDrawer(String item) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Ui.settle();
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text matches is taken; its parent is the item view that handles the
        // click.
        screen.findViewById(R.id.nav_view).findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** PrintManager has no print service on the JVM: this one takes the job as the service would. */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * Tests read these after a click; setup resets job to null.
         */
        static String job;
        static PrintAttributes.MediaSize size;
        @RealObject
        PrintManager real;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            size = attributes.getMediaSize();
            // The returned PrintJob is built through reflection from an empty PrintJobInfo and the
            // real manager.
            return ReflectionHelpers.callConstructor(PrintJob.class,
                    ClassParameter.from(PrintJobInfo.class, ReflectionHelpers.callConstructor(PrintJobInfo.class)),
                    ClassParameter.from(PrintManager.class, real));
        }

        @Implementation
        protected PrintJobInfo getPrintJobInfo(PrintJobId id) {
            // Any job-info lookup gets null here and never reaches a print service.
            return null;
        }
    }
}
