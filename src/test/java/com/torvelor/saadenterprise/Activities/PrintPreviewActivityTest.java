/*
 * Checks the print preview reached from a client's record. The record's print menu item must start
 * PrintPreviewActivity, and each test starts that intent itself, sometimes after changing an
 * extra. The preview lists billing months in a spinner and renders the chosen month into a
 * WebView, whose last loaded HTML the tests search. Printing hands the page to PrintManager, where
 * the PrintManagerSpy shadow records the job name. Client list and record helpers come from
 * ClientsRecordActivityTest.
 */
package com.torvelor.saadenterprise.Activities;

import static com.torvelor.saadenterprise.Activities.ClientsRecordActivityTest.clients;
import static com.torvelor.saadenterprise.Activities.ClientsRecordActivityTest.details;
import static com.torvelor.saadenterprise.Activities.ClientsRecordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * The shadow replaces PrintManager for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PrintPreviewActivityTest.PrintManagerSpy.class)
public class PrintPreviewActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Keeps what the screen hands to Android's PrintManager (no print service runs here). */
    @Implements(PrintManager.class)
    public static class PrintManagerSpy {
        /**
         * The field is static, so noPrintYet clears it before each test; null then means no job
         * reached PrintManager.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            // The screen receives null instead of a job from print.
            return null;
        }
    }

    @Before
    public void noPrintYet() {
        PrintManagerSpy.jobName = null;
    }

    /** Taps the record's print item; the record must start the preview. */
    private static Intent printItem(ClientsRecordActivity rec) {
        // The menu tap only records the started intent. Its target is checked before the caller
        // starts it.
        shadowOf(rec).clickMenuItem(R.id.action_print);
        Intent intent = shadowOf(rec).getNextStartedActivity();
        assertEquals(PrintPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String page(PrintPreviewActivity preview) {
        // Settling first lets the page for the current selection be loaded. The shadow keeps the
        // HTML last passed to loadDataWithBaseURL.
        Ui.settle();
        return shadowOf((WebView) preview.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data;
    }

    private static String monthItem(YearMonth m) {
        // The label is the full English month name, "-", then the year, all upper-cased.
        return (m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "-" + m.getYear()).toUpperCase(Locale.ENGLISH);
    }

    @Test
    public void monthPageHoldsThatMonthsServicesAndPaymentsAndPrints() throws Exception {
        // The returned service date must not appear on this month's page.
        LocalDateTime yearAgo = ClientsRecordActivityTest.serviceOfBilalAYearAgo();
        ClientsRecordActivity rec = details(clients(), "Bilal Ahmed");
        // The unpaid text is read before leaving the record, because the page must repeat it
        // verbatim.
        String unpaid = text(rec, R.id.txtvw_unpaidamount);
        PrintPreviewActivity preview = Ui.start(PrintPreviewActivity.class, printItem(rec));

        // months from Bilal's start (110 days ago) up to and including this month, newest first
        Spinner months = preview.findViewById(R.id.spnnr_months);
        YearMonth now = YearMonth.now(), start = YearMonth.from(LocalDate.now().minusDays(110));
        // Both ends are counted. For example, 110 days before the 20th of June is the 2nd of
        // March, so March to June is 3 + 1 = 4 items.
        assertEquals(start.until(now, ChronoUnit.MONTHS) + 1, months.getCount());
        assertEquals(monthItem(now), months.getItemAtPosition(0));
        // The newest month comes first and the start month last.
        assertEquals(monthItem(start), months.getItemAtPosition(months.getCount() - 1));

        // this month's page: his name and status, not the service of the same month a year ago
        String page = page(preview);
        assertTrue(page.contains("Customer Name: BILAL AHMED"));
        assertTrue(page.contains("<h4>" + unpaid + "</h4>"));
        // The page prints dates as dd-MM-yyyy. That date's absence shows the page matches year as
        // well as month.
        assertFalse(page.contains(yearAgo.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));

        // last month's page lists his 300 paid from the wallet for that month
        months.setSelection(1);
        YearMonth last = now.minusMonths(1);
        page = page(preview);
        // Last month shows as its short name, " - ", then the year between tags.
        assertTrue(page.contains(">" + last.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " - " + last.getYear() + "<"));
        assertTrue(page.contains(">Rs.300/-<"));

        preview.findViewById(R.id.btn_print).performClick();
        assertEquals("Printing...", ShadowToast.getTextOfLatestToast());
        // Printing shows a toast and passes this job name to PrintManager.
        assertEquals("Saad Enterprise Document", PrintManagerSpy.jobName);
    }

    @Test
    public void withoutStartDateTheOnlyMonthSaysSo() {
        Intent intent = printItem(details(clients(), "Bilal Ahmed"));
        Context app = RuntimeEnvironment.getApplication();
        // With the start date extra set to the err_404 string, the spinner holds only one
        // placeholder item.
        intent.putExtra(app.getString(R.string.TAG_USERS_DTCRT), app.getString(R.string.err_404));
        Spinner months = Ui.start(PrintPreviewActivity.class, intent).findViewById(R.id.spnnr_months);
        assertEquals(1, months.getCount());
        assertEquals("No Start Date Found", months.getSelectedItem());
    }

    @Test
    public void nothingToPrintForAClientWithoutServicesOrPayments() {
        ManageClientsActivity clients = clients();
        clients.findViewById(R.id.fab_add_client).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.edtxt_name, R.id.edtxt_email, R.id.edtxt_phone, R.id.edtxt_rate, R.id.edtxt_address,
                R.id.edtxt_lat, R.id.edtxt_long, R.id.edtxt_bottlecount, R.id.edtxt_interval};
        String[] values = {"Zara Ali", "zara@example.com", "03041234567", "50", "House 1", "24.9", "67.1", "2", "7"};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        // Saves a fourth client through the add form.
        form.findViewById(R.id.btn_save).performClick();
        LinearLayout cards = clients.findViewById(R.id.lnlt_clients);
        // Four cards means the save finished and the list reloaded.
        Ui.waitUntil(() -> cards.getChildCount() == 4);

        ClientsRecordActivity rec = details(clients, "Zara Ali");
        assertEquals(View.VISIBLE, rec.findViewById(R.id.txtvw_error_serv).getVisibility());
        // Both record error texts show, confirming the new client has no services and no payments.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.txtvw_error_pay).getVisibility());

        PrintPreviewActivity preview = Ui.start(PrintPreviewActivity.class, printItem(rec));
        // The spinner selects the current month, and the page area shows its error text.
        assertEquals(monthItem(YearMonth.now()), ((Spinner) preview.findViewById(R.id.spnnr_months)).getSelectedItem());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.txtvw_error).getVisibility());
        preview.findViewById(R.id.btn_print).performClick();
        Ui.settle();
        assertTrue(Ui.findText(preview.getWindow().getDecorView(), "Nothing to Print!") != null);
        // Printing with nothing to show puts up a message instead, and PrintManager never receives
        // a job.
        assertNull(PrintManagerSpy.jobName);
    }

}
