/*
 * Tests the admin's client management screen, opened the way the admin's drawer opens it. Cards
 * are read back in screen order through names() and looked up by name through card(). Adding and
 * editing use one AlertDialog form, which fill() types into by field position. Each change waits
 * for its toast and then for the reloaded card list, and the add test also reads the mail the
 * backend recorded for the new client.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageClientsActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set anew by openFromTheAdminDrawer before each test.
     */
    private ManageClientsActivity screen;

    @Before
    public void openFromTheAdminDrawer() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // The drawer menu item is fired through the menu as a tap would fire it, which checks that
        // it leads to this screen before the screen is started directly.
        WaterDrawerActivity home = Ui.start(WaterDrawerActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_clients, 0);
        assertEquals(ManageClientsActivity.class.getName(), Ui.nextStarted(home));
        screen = Ui.start(ManageClientsActivity.class);
    }

    /**
     * Names are read from the card container in screen order, so list comparisons also check the
     * order.
     */
    private List<String> names() {
        LinearLayout cards = screen.findViewById(R.id.lnlt_clients);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.add(((TextView) cards.getChildAt(i).findViewById(R.id.txtvw_name)).getText().toString());
        }
        return names;
    }

    private View card(String name) {
        LinearLayout cards = screen.findViewById(R.id.lnlt_clients);
        // indexOf gives -1 for a missing name, and getChildAt(-1) returns null, so callers would
        // get a null view.
        return cards.getChildAt(names().indexOf(name));
    }

    private void awaitToast(String text) {
        // Waits until this exact text is the latest toast.
        Ui.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills the form's fields in their order: name, email, phone, rate, address, lat, long, bottles, interval. */
    private static void fill(AlertDialog form, String... values) {
        int[] ids = {R.id.edtxt_name, R.id.edtxt_email, R.id.edtxt_phone, R.id.edtxt_rate, R.id.edtxt_address,
                R.id.edtxt_lat, R.id.edtxt_long, R.id.edtxt_bottlecount, R.id.edtxt_interval};
        // Only the first values.length fields are set, and later fields keep their text, so a
        // shorter call changes just the leading fields.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    @Test
    public void listsTheAdminsClientsAndDetailsOpensTheirRecord() {
        // The admin's three clients appear in this order.
        assertEquals(List.of("Ayesha Khan", "Bilal Ahmed", "Hina Raza"), names());
        View bilal = card("Bilal Ahmed");
        assertEquals("03021234567", ((TextView) bilal.findViewById(R.id.txtvw_phone)).getText().toString());
        // On the admin's card the service button is hidden and the edit button is shown.
        assertEquals(View.GONE, bilal.findViewById(R.id.imgbtn_service).getVisibility());
        assertEquals(View.VISIBLE, bilal.findViewById(R.id.imgbtn_edit).getVisibility());

        bilal.findViewById(R.id.imgbtn_details).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClientsRecordActivity.class.getName(), next.getComponent().getClassName());
        // The details intent carries the client as ContentValues under "vals", keyed by the same
        // string resources the screen uses.
        ContentValues vals = next.getParcelableExtra("vals");
        assertEquals("3", vals.getAsString(screen.getString(R.string.TAG_USERS_ID)));
        assertEquals("Gulistan-e-Jauhar", vals.getAsString(screen.getString(R.string.TAG_AREAS_NAME)));
    }

    @Test
    public void addsAClientWhoseNewPasswordIsMailed() throws Exception {
        screen.findViewById(R.id.fab_add_client).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // All nine fields are filled, in form order.
        fill(form, "Zara Ali", "zara@example.com", "03041234567", "65", "House 9, Street 2", "24.9", "67.1", "2", "4");
        form.findViewById(R.id.btn_save).performClick();
        awaitToast("Client added successfully");
        // The reload is awaited separately from the toast, because the new card may appear after
        // the toast.
        Ui.waitUntil(() -> names().size() == 4);
        assertFalse(form.isShowing());
        assertEquals(List.of("Ayesha Khan", "Bilal Ahmed", "Hina Raza", "Zara Ali"), names());
        // The first recorded mail line starts with the phone, a tab, the email and a tab.
        assertTrue(backend.outboxLines().get(0).startsWith("03041234567\tzara@example.com\t"));
    }

    @Test
    public void formRefusesAnEmptyFieldAndATakenPhone() throws Exception {
        screen.findViewById(R.id.fab_add_client).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the rate is left empty, and the error is set on the rate field.
        fill(form, "Zara Ali", "zara@example.com", "03041234567", "", "House 9", "24.9", "67.1", "2", "4");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.err_nullval), ((EditText) form.findViewById(R.id.edtxt_rate)).getError().toString());

        // Four values overwrite name through rate and keep the rest, and the phone is now an
        // existing client's phone.
        fill(form, "Zara Ali", "zara@example.com", TestBackend.CLIENT_PHONE, "65");
        form.findViewById(R.id.btn_save).performClick();
        awaitToast("phone already registered");
        // The taken phone is refused: the form stays open, no card is added and no mail is
        // recorded.
        assertTrue(form.isShowing());
        assertEquals(3, names().size());
        assertTrue(backend.outboxLines().isEmpty());
    }

    @Test
    public void editsAClientThroughTheFilledForm() {
        card("Hina Raza").findViewById(R.id.imgbtn_edit).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit form opens filled with the client's stored values, the latitude included as its
        // stored text.
        assertEquals("03031234567", ((EditText) form.findViewById(R.id.edtxt_phone)).getText().toString());
        assertEquals("70", ((EditText) form.findViewById(R.id.edtxt_rate)).getText().toString());
        assertEquals("4", ((EditText) form.findViewById(R.id.edtxt_bottlecount)).getText().toString());
        assertEquals("5", ((EditText) form.findViewById(R.id.edtxt_interval)).getText().toString());
        assertEquals("24.8056", ((EditText) form.findViewById(R.id.edtxt_lat)).getText().toString());
        // Only the name changes; every other field keeps its stored value.
        fill(form, "Hina Raza Khan");
        form.findViewById(R.id.btn_save).performClick();
        awaitToast("Client updated successfully");
        Ui.waitUntil(() -> names().contains("Hina Raza Khan"));
        // The edit replaces the card rather than adding one.
        assertEquals(3, names().size());
    }

    @Test
    public void deletesAClientOnlyAfterConfirming() {
        card("Bilal Ahmed").findViewById(R.id.imgbtn_dlt).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete the client Bilal Ahmed?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling keeps all three clients.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        assertEquals(3, names().size());

        card("Bilal Ahmed").findViewById(R.id.imgbtn_dlt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Client deleted successfully");
        // Confirming removes Bilal Ahmed and leaves the other two in their order.
        Ui.waitUntil(() -> names().size() == 2);
        assertEquals(List.of("Ayesha Khan", "Hina Raza"), names());
    }
}
