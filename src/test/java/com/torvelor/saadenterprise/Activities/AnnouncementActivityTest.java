/*
 * Robolectric tests that drive AnnouncementActivity against the TestBackend rule. Each test signs
 * in as the admin, opens the screen and waits for the first load, then acts through clicks on
 * cards, the add button and the dialogs those open. The checks read the visible rows, dialog
 * fields, counters and toasts. One test then signs in as the client and checks that
 * WaterDrawerUserActivity lists the new announcement. The last two tests make the backend answer
 * with error statuses or stop it, and expect the error text in place of the list.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed phone-sized screen at xhdpi gives the list a known height, so the rows the tests read
 * are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnnouncementActivityTest {

    /**
     * A rule instance is created for each test; tests use it to switch the backend to error
     * answers or to stop its server.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * An adapter set on the list means the first load has come back, so the cards can be read.
     */
    private static AnnouncementActivity open() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        AnnouncementActivity screen = Ui.start(AnnouncementActivity.class);
        Ui.waitUntil(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static RecyclerView list(android.app.Activity screen) {
        return screen.findViewById(R.id.rclrvw_ann);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The cards' visible titles, in order; "-" for a hidden one. */
    private static List<String> titles(android.app.Activity screen) {
        Ui.settle();
        List<String> out = new ArrayList<>();
        // Counts laid-out child views, not adapter items; the checks rely on all cards fitting on
        // the screen.
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            View title = list(screen).getChildAt(i).findViewById(R.id.txtvw_title);
            out.add(title.getVisibility() == View.VISIBLE ? ((TextView) title).getText().toString() : "-");
        }
        return out;
    }

    /**
     * Idling the main looper runs the work the click posted before the test goes on.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the compose dialog so the caller can read its field errors and counters after the
     * post.
     */
    private static Dialog post(AnnouncementActivity screen, String title, String body) {
        screen.findViewById(R.id.fab_add_ann).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.edtxt_title)).setText(title);
        ((EditText) compose.findViewById(R.id.edtxt_body)).setText(body);
        compose.findViewById(R.id.btn_post).performClick();
        return compose;
    }

    @Test
    public void listsTheAdminsAnnouncements() {
        AnnouncementActivity screen = open();

        // Three seeded announcements in list order; the first card shows serial "1" and its body
        // wrapped in quotes.
        assertEquals(List.of("Empty Bottles", "Holiday Schedule", "Rate Revision"), titles(screen));
        View first = list(screen).getChildAt(0);
        assertEquals("1", text(first, R.id.txtvw_snum));
        assertEquals("\"Please keep your empty bottles outside the door before the delivery time.\"", text(first, R.id.txtvw_body));
        // Two day-month-year dates joined by " - ".
        assertTrue(text(first, R.id.txtvw_dtcrt).matches("\\d\\d \\d\\d \\d{4} - \\d\\d \\d\\d \\d{4}"));
    }

    @Test
    public void newAnnouncementIsPostedAndTheClientSeesIt() {
        AnnouncementActivity screen = open();
        // An empty body blocks the post: the field gets the err_nullval error and the dialog stays
        // open with its counters.
        Dialog compose = post(screen, "Water Test", "");
        EditText body = compose.findViewById(R.id.edtxt_body);
        // "Water Test" has 10 characters; the title counter is not zero-padded.
        assertEquals("10/49", text(compose.getWindow().getDecorView(), R.id.txtvw_titlecount));
        assertEquals(screen.getString(R.string.err_nullval), body.getError().toString());

        body.setText("Lab results are in.");
        // "Lab results are in." has 19 characters; the body counter is padded to three digits,
        // giving "019".
        assertEquals("019/499", text(compose.getWindow().getDecorView(), R.id.txtvw_bodycount));
        compose.findViewById(R.id.btn_post).performClick();
        // Three seeded items plus the new one; the new one is listed first.
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == 4);
        assertFalse(compose.isShowing());
        assertEquals("Announcement Posted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Water Test", titles(screen).get(0));

        // Signing in as the client and opening the client home shows the new announcement ahead of
        // the three seeded ones.
        Ui.signIn(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS, WaterDrawerUserActivity.class);
        WaterDrawerUserActivity home = Ui.start(WaterDrawerUserActivity.class);
        assertEquals(List.of("Water Test", "Empty Bottles", "Holiday Schedule", "Rate Revision"), titles(home));
        assertEquals("\"Lab results are in.\"", text(list(home).getChildAt(0), R.id.txtvw_body));
    }

    @Test
    public void tapShowsItAndDuplicateOpensAFilledNewOne() {
        AnnouncementActivity screen = open();
        // Tapping the second card opens an alert with the title and the body without quotes.
        list(screen).getChildAt(1).findViewById(R.id.lnlt_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Holiday Schedule", text(shown, R.id.alertTitle));
        String body = "Deliveries will be closed on the coming public holiday and resume the next day.";
        assertEquals(body, text(shown, android.R.id.message));

        // The negative button opens a compose dialog prefilled from the shown card: "Holiday
        // Schedule" is 16 characters and its body 79, giving "16/49" and "079/499".
        press(DialogInterface.BUTTON_NEGATIVE);
        View copy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Holiday Schedule", text(copy, R.id.edtxt_title));
        assertEquals(body, text(copy, R.id.edtxt_body));
        assertEquals("16/49", text(copy, R.id.txtvw_titlecount));
        assertEquals("079/499", text(copy, R.id.txtvw_bodycount));
    }

    @Test
    public void editSaysNoChangesOrUpdates() {
        AnnouncementActivity screen = open();
        list(screen).getChildAt(0).findViewById(R.id.imgbtn_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Posting the edit dialog untouched gives the err_nochanges toast; an emptied body then
        // gives err_nullval on the field.
        edit.findViewById(R.id.btn_post).performClick();
        assertEquals(screen.getString(R.string.err_nochanges), ShadowToast.getTextOfLatestToast());

        EditText body = edit.findViewById(R.id.edtxt_body);
        body.setText("");
        edit.findViewById(R.id.btn_post).performClick();
        assertEquals(screen.getString(R.string.err_nullval), body.getError().toString());

        body.setText("Keep empty bottles outside.");
        edit.findViewById(R.id.btn_post).performClick();
        Ui.waitUntil(() -> !edit.isShowing());
        // Lets the list rebind after the update, so the first card shows the new body.
        Ui.settle();
        assertEquals("Announcement Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("\"Keep empty bottles outside.\"", text(list(screen).getChildAt(0), R.id.txtvw_body));
    }

    @Test
    public void longPressDeletesAfterAsking() {
        AnnouncementActivity screen = open();
        // An empty title is accepted; the card hides its title view, which titles() reports as
        // "-".
        post(screen, "", "Untitled note.");
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == 4);
        assertEquals(List.of("-", "Empty Bottles", "Holiday Schedule", "Rate Revision"), titles(screen));

        list(screen).getChildAt(0).findViewById(R.id.lnlt_parent).performLongClick();
        assertEquals("Delete Announcement?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        // The negative button cancels; all four cards remain.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, titles(screen).size());

        list(screen).getChildAt(0).findViewById(R.id.lnlt_parent).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == 3);
        assertEquals("Announcement Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Empty Bottles", "Holiday Schedule", "Rate Revision"), titles(screen));
    }

    @Test
    public void toolbarHomeOpensTheDashboard() {
        AnnouncementActivity screen = open();
        // The toolbar's home item opens DashActivity and finishes this screen.
        shadowOf(screen).clickMenuItem(R.id.action_home);
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anErrorStatusFailsTheDeleteAndTheLoad() throws Exception {
        AnnouncementActivity screen = open();
        // From here the backend answers with HTTP error statuses; the client's interceptor turns
        // these into failures, so the delete shows its error toast and the refresh shows the error
        // text with the list hidden.
        backend.answerErrors();
        list(screen).getChildAt(0).findViewById(R.id.lnlt_parent).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Ui.waitUntil(() -> "Error in Deleting Announcement.".equals(ShadowToast.getTextOfLatestToast()));

        // The refresh is triggered by calling onOptionsItemSelected directly with a fake menu
        // item.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_refresh));
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorText() {
        AnnouncementActivity screen = open();
        // With the server stopped the refresh cannot connect, and the screen shows the error text
        // in place of the list.
        backend.server.stop();
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_refresh));
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
    }
}
