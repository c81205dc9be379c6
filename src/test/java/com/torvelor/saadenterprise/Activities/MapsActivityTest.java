/*
 * Drives the admin's map screen end to end against the test backend. openMap signs in and launches
 * the map; pick chooses a client in the search box; card taps the info window over that client's
 * marker to get the client's card dialog; tapInCard opens the service or payment dialog from it.
 * Marker colours, card fields and dialog figures are read back after each action.
 * tapAndWaitForReload holds until the screen replaces markermap, which is how a saved service or
 * payment reaches the map. Some tests change backend data through api() directly, to remove
 * clients or to act as another phone would.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;

/**
 * A fixed screen size and native graphics give the map a real size, so projected marker points and
 * touch coordinates line up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MapsActivity map;

    /**
     * Uses the same Retrofit interface the app uses, to change backend data outside the screen.
     */
    private static RetrofitApiInterface api() {
        return RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
    }

    /** Signs the admin in and opens the map as the drawer does, in a focused window (the search's drop-down needs it). */
    private void openMap() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        launchMap();
    }

    private void launchMap() {
        // setup() takes the activity through create, start and resume. The following wait ends
        // only once the clients have loaded and markermap has been built.
        map = Robolectric.buildActivity(MapsActivity.class).setup().windowFocusChanged(true).get();
        Ui.waitUntil(() -> map.markermap != null);
    }

    /** Each marker's title and whether it is red. */
    private Map<String, Boolean> markers() {
        Map<String, Boolean> red = new HashMap<>();
        // The result is keyed by title, so two markers with the same title would collapse into one
        // entry. A marker counts as red only when its icon's resource id is ic_marker_red.
        for (Marker m : map.markermap.keySet()) red.put(m.getTitle(), m.getIcon().getResourceId() == R.drawable.ic_marker_red);
        return red;
    }

    private Marker marker(String title) {
        // A missing title fails the test instead of returning null.
        for (Marker m : map.markermap.keySet()) if (m.getTitle().equals(title)) return m;
        throw new AssertionError("no marker " + title);
    }

    private GoogleMap googleMap() {
        // The array lets the lambda store the map. It is read right after getMapAsync, so this
        // relies on the callback having run by then.
        GoogleMap[] g = {null};
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> g[0] = m);
        return g[0];
    }

    /** Types into the search box and taps the first suggestion of its drop-down. */
    private void pick(String typed) throws Exception {
        AutoCompleteTextView search = map.findViewById(R.id.autoCompleteTextView1);
        search.requestFocus();
        search.setText(typed);
        // Filtering finishes asynchronously, so the drop-down shows only after results arrive.
        Ui.waitUntil(search::isPopupShowing);
        // mPopup is a private field of AutoCompleteTextView, so reflection reaches the
        // ListPopupWindow and its list.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(search)).getListView();
        // Rows must be laid out before one can be clicked.
        Ui.waitUntil(() -> list.getChildCount() > 0);
        // Passing row 0's view, position and id fires the screen's item-click listener as a tap on
        // the first suggestion would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Settling lets the camera move and the info window show before the caller looks.
        Ui.settle();
    }

    /** Picks the client in the search and taps the info window above its marker: the client's card. */
    private Dialog card(String typed, String name) throws Exception {
        pick(typed);
        // pick has already centred the marker, so its projected point is taken after the camera
        // move.
        Point p = googleMap().getProjection().toScreenLocation(marker(name).getPosition());
        View surface = map.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        // A down/up pair 50 ms apart, a fixed distance above the marker's point, registers as a
        // tap on the info window instead of the marker.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 46, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 46, 0));
        // The card is whichever dialog Robolectric saw shown last.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog tapInCard(Dialog card, int button) {
        card.findViewById(button).performClick();
        Ui.settle();
        // If the button opened no dialog, this returns the previous latest one, such as the card
        // itself.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static int rupees(Dialog d, int id) {
        // Every non-digit is stripped, so "Rs.3960/-" gives 3960; a minus sign would be dropped
        // too.
        return Integer.parseInt(text(d, id).replaceAll("\\D", ""));
    }

    private static CharSequence error(Dialog d, int id) {
        return ((EditText) d.findViewById(id)).getError();
    }

    /** Taps a dialog's button and waits for the map's reload after it. */
    private void tapAndWaitForReload(Dialog d, int button) {
        // The wait compares references, so it ends only when the screen assigns a new marker map,
        // not when the old one changes.
        Object before = map.markermap;
        d.findViewById(button).performClick();
        Ui.waitUntil(() -> map.markermap != before);
    }

    private static String day(LocalDate d) {
        String month = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arr_months_short)[d.getMonthValue() - 1];
        // The day is padded to two digits with the app's short month name, so the 5th of month 3
        // becomes "05 " + the third short name + ", " + the year.
        return String.format("%02d %s, %d", d.getDayOfMonth(), month, d.getYear());
    }

    private static String lastMonthInSpinner() {
        // The label is the full month name, " - ", then the year. YearMonth carries the year back
        // when this month is the first.
        YearMonth m = YearMonth.now().minusMonths(1);
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arr_months)[m.getMonthValue() - 1] + " - " + m.getYear();
    }

    /** Opens Bilal's payment dialog with his last billing month chosen; returns it once its bill shows. */
    private Dialog bilalsPaymentForLastMonth() throws Exception {
        Dialog pay = tapInCard(card("Bil", "Bilal Ahmed"), R.id.imgbtn_payment);
        Spinner months = pay.findViewById(R.id.spnnr_mnth);
        // More than one item means the billing months have loaded.
        Ui.waitUntil(() -> months.getCount() > 1);
        // The last entry is taken, which the cash test confirms is last month.
        months.setSelection(months.getCount() - 1);
        // The month's paid amount showing Rs.300/- means that month's bill has loaded.
        Ui.waitUntil(() -> text(pay, R.id.txtvw_paidamount2).equals("Rs.300/-"));
        return pay;
    }

    @Test
    public void mapShowsTheClientsRedWhileTheyOweAndTheirNamesInTheSearch() {
        openMap();
        Map<String, Boolean> red = new HashMap<>();
        red.put("Ayesha Khan", false);
        red.put("Bilal Ahmed", true);
        red.put("Hina Raza", true);
        // Only the client whose months are all paid has a plain marker.
        assertEquals(red, markers());
        ListAdapter names = ((AutoCompleteTextView) map.findViewById(R.id.autoCompleteTextView1)).getAdapter();
        assertEquals(3, names.getCount());
        // The search adapter holds all three client names.
        assertEquals("Ayesha Khan", names.getItem(0));
    }

    @Test
    public void withoutClientsTheMapSaysNoUserFound() throws Exception {
        // Deletes the three seeded clients by id before the map opens, so its load finds no one.
        for (String id : new String[]{"2", "3", "4"}) api().dlt_client("1", id).execute();
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // Ui.start is used instead of launchMap, whose wait on markermap is not needed here; only
        // the toast is checked.
        Ui.start(MapsActivity.class);
        assertEquals("No User Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorStatusSaysTheClientsCouldNotBeFetched() throws Exception {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // Error statuses start after sign-in, so the sign-in succeeds and the clients fetch fails.
        // The loader must then be hidden.
        backend.answerErrors();
        MapsActivity failed = Ui.start(MapsActivity.class);
        Ui.waitUntil(() -> "User Fetch Failure".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.imgvw_loader).getVisibility());
    }

    @Test
    public void pickingANameShowsItsInfoWindowAndBringsItToTheMiddle() throws Exception {
        openMap();
        pick("Hin");
        assertTrue(marker("Hina Raza").isInfoWindowShown());
        assertFalse(marker("Bilal Ahmed").isInfoWindowShown());
        Point p = googleMap().getProjection().toScreenLocation(marker("Hina Raza").getPosition());
        View surface = map.findViewById(R.id.map);
        // Centring is checked to within 1 px across and a wider 100 px down.
        assertEquals(surface.getWidth() / 2, p.x, 1);
        assertEquals(surface.getHeight() / 2, p.y, 100);
    }

    @Test
    public void theInfoWindowOpensTheClientsCard() throws Exception {
        openMap();
        Dialog card = card("Hin", "Hina Raza");
        assertEquals("Hina Raza", text(card, R.id.txtvw_name));
        assertEquals("03031234567", text(card, R.id.txtvw_phone));
        assertEquals("Plot 22, Main Boulevard", text(card, R.id.txtvw_addr));
        assertEquals("4", text(card, R.id.txtvw_bottles));
        assertEquals("Rs.5320/-", text(card, R.id.txtvw_due));
        assertEquals(day(LocalDate.now().minusDays(2)) + " at 16:45:00", text(card, R.id.txtvw_prevserv2));
        assertEquals(day(LocalDate.now().plusDays(3)), text(card, R.id.txtvw_nextserv2));
    }

    @Test
    public void aServiceIsSavedAndTheMapFollows() throws Exception {
        openMap();
        Dialog service = tapInCard(card("Aye", "Ayesha Khan"), R.id.imgbtn_service);
        assertEquals("Saad Rehman", text(service, R.id.txtvw_from2));
        assertEquals("Ayesha Khan", text(service, R.id.txtvw_for2));
        // The debit field starts at the client's usual 3 bottles.
        assertEquals("3", text(service, R.id.edtxt_bttl_debit));
        // One tap of minus leaves 2 bottles, so at Rs.60 each the saved service makes the client
        // owe 2 × 60 = 120 and turns the marker red.
        service.findViewById(R.id.btn_sub).performClick();
        tapAndWaitForReload(service, R.id.btn_go);
        assertTrue(ShadowToast.showedToast("Service created successfully"));
        assertFalse(service.isShowing());
        assertTrue(markers().get("Ayesha Khan"));
        Dialog card = card("Aye", "Ayesha Khan");
        assertEquals("Rs.120/-", text(card, R.id.txtvw_due));
        assertTrue(text(card, R.id.txtvw_prevserv2).startsWith(day(LocalDate.now())));
    }

    @Test
    public void bottlesStayBetweenOneAndTheAdminsCapAndMustBeGiven() throws Exception {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // an admin who may deliver up to 130 bottles at once (above the Integer cache)
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The cap is written between sign-in and launch, so the screen starts with 130 in the
        // session.
        app.getSharedPreferences(app.getString(R.string.spref_sess), 0).edit()
                .putString(app.getString(R.string.TAG_USERS_BOTTLECOUNT), "130").commit();
        launchMap();
        Dialog service = tapInCard(card("Aye", "Ayesha Khan"), R.id.imgbtn_service);
        type(service, R.id.edtxt_bttl_debit, "129");
        service.findViewById(R.id.btn_add).performClick();
        // From 129, the first plus gives 130 and the second is refused at the cap.
        service.findViewById(R.id.btn_add).performClick();
        assertEquals("130", text(service, R.id.edtxt_bttl_debit));
        type(service, R.id.edtxt_bttl_debit, "2");
        service.findViewById(R.id.btn_sub).performClick();
        // From 2, the first minus gives 1 and the second is refused at 1.
        service.findViewById(R.id.btn_sub).performClick();
        assertEquals("1", text(service, R.id.edtxt_bttl_debit));
        for (String bad : new String[]{"", "0"}) {
            type(service, R.id.edtxt_bttl_debit, bad);
            service.findViewById(R.id.btn_go).performClick();
            Ui.settle();
            // Empty and zero are rejected with a field error, and the dialog stays open.
            assertEquals("*incorrect value", error(service, R.id.edtxt_bttl_debit).toString());
            assertTrue(service.isShowing());
        }
        // Nothing was saved, so the marker keeps its plain colour.
        assertFalse(markers().get("Ayesha Khan"));
    }

    @Test
    public void cashPaysTheChosenBillingMonth() throws Exception {
        openMap();
        Dialog pay = bilalsPaymentForLastMonth();
        assertEquals("72", text(pay, R.id.txtvw_bottle_overall));
        assertEquals("Rs.3960/-", text(pay, R.id.txtvw_amount_overall));
        int due = rupees(pay, R.id.txtvw_totaldue2);
        // Paid overall must equal the overall amount less the total due, whatever the due is.
        assertEquals(3960 - due, rupees(pay, R.id.txtvw_paid_overall));
        assertEquals("Rs.200/-", text(pay, R.id.txtvw_walletamount));
        assertEquals(lastMonthInSpinner(), ((Spinner) pay.findViewById(R.id.spnnr_mnth)).getSelectedItem());
        int bill = rupees(pay, R.id.txtvw_billamount2);
        // The month's due is its bill less the Rs.300 already paid for it.
        assertEquals("Rs." + (bill - 300) + "/-", text(pay, R.id.txtvw_dueamount2));
        for (String bad : new String[]{"", "0"}) {
            type(pay, R.id.edtxt_amount, bad);
            pay.findViewById(R.id.btn_go).performClick();
            // These checks happen on the tap itself, without a server call, so no settle is
            // needed.
            assertEquals("*invalid value", error(pay, R.id.edtxt_amount).toString());
        }
        // Pays exactly the month's remaining due.
        type(pay, R.id.edtxt_amount, String.valueOf(bill - 300));
        tapAndWaitForReload(pay, R.id.btn_go);
        assertTrue(ShadowToast.showedToast("Payment Completed"));
        // The client's total due falls by that payment: due − (bill − 300).
        assertEquals("Rs." + (due - bill + 300) + "/-", text(card("Bil", "Bilal Ahmed"), R.id.txtvw_due));
    }

    @Test
    public void aFailedMonthLoadLeavesNoMonthOfTheClientBefore() throws Exception {
        openMap();
        // Choosing a month for this client sets the screen's slctdbillmnth, and dismissing without
        // paying leaves it set.
        bilalsPaymentForLastMonth().dismiss();
        Dialog card = card("Hin", "Hina Raza");
        backend.answerErrors();
        Dialog pay = tapInCard(card, R.id.imgbtn_payment);
        Ui.waitUntil(() -> "No Billing Month found.....".equals(((Spinner) pay.findViewById(R.id.spnnr_mnth)).getSelectedItem()));
        Ui.settle();
        // Once the second client's month load fails and the spinner shows its placeholder,
        // slctdbillmnth must be "0" rather than the first client's month.
        assertEquals("0", map.slctdbillmnth);
    }

    @Test
    public void walletPaysTheSmallerOfDueAndWallet() throws Exception {
        openMap();
        Dialog pay = bilalsPaymentForLastMonth();
        int due = rupees(pay, R.id.txtvw_totaldue2);
        pay.findViewById(R.id.radbtn_paymode_wallet).performClick();
        // Wallet mode fills in the smaller of the month's due and the wallet, here the wallet's
        // 200, and locks the field.
        assertEquals("200", text(pay, R.id.edtxt_amount));
        assertFalse(pay.findViewById(R.id.edtxt_amount).isEnabled());
        tapAndWaitForReload(pay, R.id.btn_go);
        assertTrue(ShadowToast.showedToast("Payment of Rs.200 completed from wallet"));
        Dialog again = tapInCard(card("Bil", "Bilal Ahmed"), R.id.imgbtn_payment);
        assertEquals("Rs.0/-", text(again, R.id.txtvw_walletamount));
        // Reopening the dialog shows the wallet emptied and the total due down by 200.
        assertEquals("Rs." + (due - 200) + "/-", text(again, R.id.txtvw_totaldue2));
    }

    @Test
    public void walletPaymentShowsTheServersRefusal() throws Exception {
        openMap();
        Dialog pay = bilalsPaymentForLastMonth();
        pay.findViewById(R.id.radbtn_paymode_wallet).performClick();
        // YearMonth.toString gives the yyyy-MM form, which the payment calls take as the month.
        String month = YearMonth.now().minusMonths(1).toString();
        // meanwhile, on another phone, 100 of the wallet pays the same month
        api().ins_payment_bywallet("3", "100", month).execute();
        pay.findViewById(R.id.btn_go).performClick();
        // The dialog still offers the 200 it read earlier, but only 100 is left, so the server
        // refuses.
        Ui.waitUntil(() -> "Amount is larger than Wallet amount.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isShowing());
        // ... and then the month is paid off in cash
        int bill = rupees(pay, R.id.txtvw_billamount2);
        // Paying bill − 400 in cash settles the month: 300 earlier + 100 from the wallet + (bill −
        // 400) = bill.
        api().ins_payment("3", String.valueOf(bill - 400), month).execute();
        pay.findViewById(R.id.btn_go).performClick();
        // The same wallet payment is now refused because the month is balanced, and the dialog
        // stays open each time.
        Ui.waitUntil(() -> "This Month's Bill is already balanced!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isShowing());
    }

    @Test
    public void withoutABillingMonthTheAmountGoesToTheWallet() throws Exception {
        // Adds a fourth client with no services or payments, so the card has neither a previous
        // nor a next service.
        api().ins_client("Zara Ali", "zara@example.com", "03041234567", "50", "House 1", "67.2", "24.7", "1",
                "2026-1-1 9:0", "2", "4").execute();
        openMap();
        Dialog card = card("Zar", "Zara Ali");
        assertEquals("no service recieved.", text(card, R.id.txtvw_prevserv2));
        assertEquals("no scheduled service.", text(card, R.id.txtvw_nextserv2));
        Dialog pay = tapInCard(card, R.id.imgbtn_payment);
        assertEquals("No Billing Month found.....", ((Spinner) pay.findViewById(R.id.spnnr_mnth)).getSelectedItem());
        Dialog details = tapInCard(pay, R.id.imgbtn_info);
        // Bill details for a client without billing months shows its error text. The positive
        // button closes it before the payment dialog is used again.
        Ui.waitUntil(() -> details.findViewById(R.id.txtvw_error_bill).getVisibility() == View.VISIBLE);
        ((AlertDialog) details).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(pay, R.id.edtxt_amount, "500");
        pay.findViewById(R.id.btn_go).performClick();
        Ui.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no billing month, Go asks before crediting the amount to the wallet.
        assertEquals("No billing month found of this user. Add amount into the wallet?", text(ask, android.R.id.message));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> !ask.isShowing());
        // The toast text is matched exactly as the screen spells it.
        assertEquals("walllet updated successfully", ShadowToast.getTextOfLatestToast());
        // The card dialog is reused: reopening payment shows the credited Rs.500.
        assertEquals("Rs.500/-", text(tapInCard(card, R.id.imgbtn_payment), R.id.txtvw_walletamount));
    }

    @Test
    public void billDetailsListEachBillingMonthsServiceAndPaidAmounts() throws Exception {
        openMap();
        Dialog details = tapInCard(bilalsPaymentForLastMonth(), R.id.imgbtn_info);
        RecyclerView rows = details.findViewById(R.id.rclrvw_def);
        YearMonth m = YearMonth.now().minusMonths(1);
        // Bilal's services go back 96 days
        int months = (int) YearMonth.from(LocalDate.now().minusDays(96)).until(m, java.time.temporal.ChronoUnit.MONTHS) + 1;
        // There is one row per month from the earliest service to last month, both included. For
        // example, 96 days before the 10th of June is the 6th of March; last month is May, so
        // March to May is 2 + 1 = 3 rows.
        Ui.waitUntil(() -> rows.getChildCount() == months);
        View last = rows.getChildAt(months - 1);
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arr_months)[m.getMonthValue() - 1];
        // The last row is last month, titled with the month name and year on two lines,
        // upper-cased.
        assertEquals((name + "\n" + m.getYear()).toUpperCase(), ((TextView) last.findViewById(R.id.txtvw_title)).getText().toString());
        assertEquals("Rs.300/-", ((TextView) last.findViewById(R.id.txtvw_paid_amount)).getText().toString());
        int bill = Integer.parseInt(((TextView) last.findViewById(R.id.txtvw_serv_amount)).getText().toString().replaceAll("\\D", ""));
        // Each row's due is its service amount less its paid amount: bill − 300.
        assertEquals("Rs." + (bill - 300) + "/-", ((TextView) last.findViewById(R.id.txtvw_due_amount)).getText().toString());
    }

    @Test
    public void detailsOpensTheClientsRecord() throws Exception {
        openMap();
        card("Bil", "Bilal Ahmed").findViewById(R.id.imgbtn_details).performClick();
        // The details button only records an intent, which is then started with its extras intact.
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(ClientsRecordActivity.class.getName(), next.getComponent().getClassName());
        ClientsRecordActivity record = Ui.start(ClientsRecordActivity.class, next);
        // The address, with its apostrophe and commas, must reach the record screen unchanged.
        assertEquals("Flat 5, Saima Heights, Block '13-D, Gulistan-e-Jauhar, Karachi",
                ((TextView) record.findViewById(R.id.txtvw_addr)).getText().toString());
    }
}
