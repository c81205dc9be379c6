/*
 * Drives the admin's client record screen under Robolectric, against the backend that the
 * TestBackend rule provides. Each test signs in as the admin through clients() and opens Bilal
 * Ahmed's record through details(), which replays the intent that the card's Details button built.
 * The tests then read the month-grouped service list, the payments table and the money figures.
 * The first test seeds a service dated a year back through the API, so the list must reach back
 * that far. The delete tests expand or long-press a month, confirm a dialog, wait for the toast
 * and settle the looper before reading the reloaded views.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * Every test runs on a 360 by 640 dp xhdpi screen, and the child indexes read from laid-out lists
 * below depend on which rows fit on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClientsRecordActivityTest {

    /**
     * The error test calls answerErrors() on this rule only after the record has loaded, so only
     * the later calls meet the error status.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** The admin's clients screen, after signing in through the login screen. */
    static ManageClientsActivity clients() {
        // Signing in must come first, because the clients screen lists the signed-in admin's
        // clients; the admin's home is expected to be WaterDrawerActivity.
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageClientsActivity clients = Ui.start(ManageClientsActivity.class);
        LinearLayout cards = clients.findViewById(R.id.lnlt_clients);
        // The cards arrive asynchronously, so the screen is returned only once at least one card
        // exists.
        Ui.waitUntil(() -> cards.getChildCount() > 0);
        return clients;
    }

    /** Taps Details on the client's card and starts the record with the intent the card built. */
    static ClientsRecordActivity details(ManageClientsActivity clients, String name) {
        LinearLayout cards = clients.findViewById(R.id.lnlt_clients);
        // The loop does not stop at the first match, so every card with that name is clicked; if
        // none matches, nothing is clicked and getNextStartedActivity below returns null.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (text(cards.getChildAt(i), R.id.txtvw_name).equals(name)) {
                cards.getChildAt(i).findViewById(R.id.imgbtn_details).performClick();
            }
        }
        // Under Robolectric the click only records the intent, so the record screen is started
        // from that same intent and gets the extras the card put in.
        Intent intent = shadowOf(clients).getNextStartedActivity();
        assertEquals(ClientsRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Ui.start(ClientsRecordActivity.class, intent);
    }

    /** Records a service of Bilal (id 3) a year ago: no screen back-dates a service. */
    static LocalDateTime serviceOfBilalAYearAgo() throws Exception {
        LocalDateTime t = LocalDateTime.now().minusYears(1);
        // The date parts are not zero-padded (a month of 3 gives "-3-"), and the time is the
        // literal "10:0".
        String when = t.getYear() + "-" + t.getMonthValue() + "-" + t.getDayOfMonth() + " 10:0";
        // execute() makes the call synchronous, and any success value other than "1" fails the
        // test before a screen opens.
        assertEquals("1", RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                .ins_ledger("3", "1", "2", "2", when, "unpaid", "unread").execute().body().getSuccess());
        return t;
    }

    /**
     * The search root may be an Activity or a View, and the id must name a TextView; a missing id
     * gives a null view and a NullPointerException.
     */
    static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Only the digits are kept, so "Rs.1250/=" gives 1250 and "2 bottles" gives 2; a minus sign is
     * dropped along with the rest, and text with no digits throws NumberFormatException.
     */
    private static int rupees(String s) {
        return Integer.parseInt(s.replaceAll("[^0-9]", ""));
    }

    /**
     * The adapter builds a fresh, collapsed group view with no view to recycle, so it shows group
     * g's data whether or not that row is on screen.
     */
    private static View group(ExpandableListView list, int g) {
        return list.getExpandableListAdapter().getGroupView(g, false, null, list);
    }

    @Test
    public void recordGroupsServicesByMonthAndShowsPaymentsAndFigures() throws Exception {
        LocalDateTime yearAgo = serviceOfBilalAYearAgo();
        ClientsRecordActivity rec = details(clients(), "Bilal Ahmed");
        assertEquals("03021234567", text(rec, R.id.txtvw_phone));
        assertTrue(text(rec, R.id.txtvw_addr).endsWith("13-D, Gulistan-e-Jauhar, Karachi"));

        // one group per month, newest first, from the first service to this month, empty ones too
        ExpandableListView list = rec.findViewById(R.id.expndbllst_services);
        // until counts whole months: a service exactly one year back gives 12, and the extra 1
        // counts this month, so 13 groups are expected, empty months included.
        YearMonth now = YearMonth.now(), first = YearMonth.from(yearAgo);
        int groups = list.getExpandableListAdapter().getGroupCount();
        assertEquals(first.until(now, ChronoUnit.MONTHS) + 1, groups);
        assertEquals(monthLabel(now), text(group(list, 0), R.id.textView54));
        assertEquals(monthLabel(first), text(group(list, groups - 1), R.id.textView54));
        // The oldest group holds only the seeded two bottles, and the month after it is an empty
        // month that the record still lists.
        assertEquals("2 bottles", text(group(list, groups - 1), R.id.textView54a));
        assertEquals("0 bottles", text(group(list, groups - 2), R.id.textView54a));

        // payments, newest first: last month's 300 from the wallet, the months before in cash
        TableLayout pay = rec.findViewById(R.id.tbllt_pay);
        int paid = 0;
        // Row 0 is skipped as the table heading; each later amount is summed, and only row 1, the
        // newest payment, must carry the wallet icon.
        for (int i = 1; i < pay.getChildCount(); i++) {
            paid += rupees(text(pay.getChildAt(i), R.id.txtvw_4));
            // getCreatedFromResId gives the drawable resource the icon came from, so the check
            // compares resource ids.
            int icon = shadowOf(((ImageView) pay.getChildAt(i).findViewById(R.id.imgvw_mode)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 1 ? R.drawable.ic_wallet : R.drawable.ic_cash, icon);
        }
        YearMonth last = now.minusMonths(1);
        // Payment rows name their month with the short English month name, " - " and the year.
        assertEquals(last.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " - " + last.getYear(),
                text(pay.getChildAt(1), R.id.txtvw_2));

        // unpaid: all services less all payments; payable: before this month, less payments and wallet 200
        int all = 0;
        // Sums the amounts of every month group, from the first service to this month.
        for (int g = 0; g < groups; g++) all += rupees(text(group(list, g), R.id.textView54b));
        int thisMonth = rupees(text(group(list, 0), R.id.textView54b));
        // Unpaid ends in "/=" and payable ends in "/-". For example, services of 1000 with 200
        // this month and 300 paid give unpaid Rs.700/= and payable 1000-200-300-200, so Rs.300/-.
        assertEquals("Rs." + (all - paid) + "/=", text(rec, R.id.txtvw_unpaidamount));
        assertEquals("Rs." + (all - thisMonth - paid - 200) + "/-", text(rec, R.id.txtvw_payableamount));
        assertEquals("Rs.0/-", text(rec, R.id.txtvw_savings));
    }

    /**
     * Builds the full English month name, a comma and the year, the form the group headers use.
     */
    private static String monthLabel(YearMonth m) {
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + m.getYear();
    }

    @Test
    public void anErrorStatusShowsTheErrorViewsAndFailsEachDelete() throws Exception {
        ManageClientsActivity clients = clients();
        ClientsRecordActivity rec = details(clients, "Bilal Ahmed");
        ExpandableListView list = rec.findViewById(R.id.expndbllst_services);
        // With group 1 expanded, its child row sits at list index 2, after the two group rows;
        // settling lets the list lay that row out.
        list.expandGroup(1);
        Ui.settle();
        // Errors start only now, after the load, so the delete buttons already exist and only the
        // deletes and the reload below meet the error status.
        backend.answerErrors();
        ((TableLayout) list.getChildAt(2).findViewById(R.id.tbllt_serv)).getChildAt(1).findViewById(R.id.imgbtn_dlt).performClick();
        // The service confirmation is a platform AlertDialog, found through ShadowAlertDialog; the
        // payment confirmation below is an AppCompat dialog, found through ShadowDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> "error in deleting service. try again".equals(ShadowToast.getTextOfLatestToast()));

        rec.findViewById(R.id.btn_payment).performClick();
        ((TableLayout) rec.findViewById(R.id.tbllt_pay)).getChildAt(1).findViewById(R.id.imgbtn_dlt).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> "Error in deleting payment".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the record again while errors are on makes its loads fail, so the service error
        // text shows and the payment table is hidden.
        ClientsRecordActivity failed = details(clients, "Bilal Ahmed");
        Ui.waitUntil(() -> failed.findViewById(R.id.txtvw_error_serv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.tbllt_pay).getVisibility());
    }

    @Test
    public void deleteOneServiceAsksFirstAndReloads() {
        ClientsRecordActivity rec = details(clients(), "Bilal Ahmed");
        ExpandableListView list = rec.findViewById(R.id.expndbllst_services);
        // The group's bottle count is read before the delete, so the expected total is derived
        // from live data and not fixed.
        int bottles = rupees(text(group(list, 1), R.id.textView54a));
        list.expandGroup(1);
        Ui.settle();
        // Row 1 of the expanded month's table is its first service, because row 0 is the heading;
        // its third cell holds a plain bottle count.
        View row = ((TableLayout) list.getChildAt(2).findViewById(R.id.tbllt_serv)).getChildAt(1);
        int rowBottles = Integer.parseInt(text(row, R.id.txtvw_3));
        row.findViewById(R.id.imgbtn_dlt).performClick();

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Service", shadowOf(ask).getTitle().toString());
        assertTrue(shadowOf(ask).getMessage().toString().contains("Client name: Bilal Ahmed"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> "service deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        Ui.settle();
        // After the reload the month has lost exactly that row's bottles: 6 bottles less a row of
        // 2 reads "4 bottles".
        assertEquals((bottles - rowBottles) + " bottles", text(group(list, 1), R.id.textView54a));
    }

    @Test
    public void longPressOnAMonthDeletesItsServicesAfterAsking() {
        ClientsRecordActivity rec = details(clients(), "Bilal Ahmed");
        ExpandableListView list = rec.findViewById(R.id.expndbllst_services);
        int groups = list.getExpandableListAdapter().getGroupCount();
        // With no group expanded, list child 1 is group 1, last month.
        View month = list.getChildAt(1);
        // The touch lands at the centre of that row, in the list's own coordinates.
        float x = month.getLeft() + month.getWidth() / 2f, y = month.getTop() + month.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press while the main looper advances two seconds lets the list's long-press
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The gesture ends with a cancel, not an up, so no click on the group follows the long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));

        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        YearMonth last = YearMonth.now().minusMonths(1);
        // The message gives the month number without padding, then the year.
        assertEquals("Are you sure to delete the service for the month of " + last.getMonthValue() + "-" + last.getYear(),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> "services deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        Ui.settle();
        // The month is emptied, not removed: the group count stays the same and the group shows 0
        // bottles and Rs.0/-.
        assertEquals(groups, list.getExpandableListAdapter().getGroupCount());
        assertEquals("0 bottles", text(group(list, 1), R.id.textView54a));
        assertEquals("Rs.0/-", text(group(list, 1), R.id.textView54b));
    }

    @Test
    public void deletePaymentAsksFirstAndReloadsTableAndFigures() {
        ClientsRecordActivity rec = details(clients(), "Bilal Ahmed");
        rec.findViewById(R.id.btn_payment).performClick();
        TableLayout pay = rec.findViewById(R.id.tbllt_pay);
        // The table holds a heading row plus three payments.
        assertEquals(4, pay.getChildCount());
        int unpaid = rupees(text(rec, R.id.txtvw_unpaidamount));
        View row = pay.getChildAt(1);
        row.findViewById(R.id.imgbtn_dlt).performClick();

        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The message quotes the 300 payment in row 1 and that row's date cell.
        assertEquals("Are you sure to delete the payment entry of Rs.300/- on " + text(row, R.id.txtvw_3) + " from client Bilal Ahmed",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> "Payment Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting row 1 leaves the heading and two payments, and unpaid grows by the 300 that no
        // longer counts as paid.
        Ui.waitUntil(() -> pay.getChildCount() == 3);
        assertEquals("Rs." + (unpaid + 300) + "/=", text(rec, R.id.txtvw_unpaidamount));
    }
}
