/*
 * Robolectric tests of the admin's activity log screen, run against the TestBackend rule's seeded
 * server. Each test signs the admin in through Ui, starts ManageLogActivity and waits until the
 * RecyclerView has an adapter, then checks either the rows or the error text. row() reads a
 * laid-out row as "message @ date" with the time cut off, and daysAgo() builds the expected date
 * in the same form. The first test posts an announcement from another screen and refreshes the log
 * to see it become the newest line. The other tests make the backend answer with errors, stop it,
 * or skip signing in, and expect the error text in place of the list.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManageLogActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private static RecyclerView list(ManageLogActivity screen) {
        return screen.findViewById(R.id.rclrvw_log);
    }

    /** Row i as "message @ date", the date without its time. */
    private static String row(ManageLogActivity screen, int i) {
        // Settling first lets the RecyclerView lay out rows for its current data, since getChildAt
        // only reaches rows that are laid out.
        Ui.settle();
        View row = list(screen).getChildAt(i);
        // The regex drops a trailing " AT hh:mm", so "dd MM yyyy AT hh:mm" compares as "dd MM
        // yyyy" whatever hour the entry was made.
        return ((TextView) row.findViewById(R.id.txtvw_logmsg)).getText() + " @ "
                + ((TextView) row.findViewById(R.id.txtvw_dtcrt)).getText().toString().replaceAll(" AT \\d\\d:\\d\\d$", "");
    }

    private static String daysAgo(int days) {
        // The pattern matches the date part of a row, so a seeded entry from yesterday compares
        // equal to daysAgo(1).
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd MM yyyy"));
    }

    @Test
    public void listsTheLogNewestFirstWithTheAdminsChanges() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageLogActivity screen = Ui.start(ManageLogActivity.class);
        Ui.waitUntil(() -> list(screen).getAdapter() != null);
        // The count is kept so the later wait can tell that the refreshed list grew by exactly one
        // line.
        int lines = list(screen).getAdapter().getItemCount();
        assertEquals("Payment of Rs.300 from wallet received from Bilal Ahmed @ " + daysAgo(1), row(screen, 0));
        assertEquals("Service recorded for Hina Raza: 4 bottles, Rs.280 @ " + daysAgo(2), row(screen, 1));

        // Posting an announcement through its compose dialog is the admin change that is expected
        // to add a log line.
        AnnouncementActivity ann = Ui.start(AnnouncementActivity.class);
        ann.findViewById(R.id.fab_add_ann).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.edtxt_title)).setText("Water Test");
        ((EditText) compose.findViewById(R.id.edtxt_body)).setText("Lab results are in.");
        compose.findViewById(R.id.btn_post).performClick();
        // The dialog closing is taken as the post having been answered.
        Ui.waitUntil(() -> !compose.isShowing());

        // The open log screen does not reload by itself, so the refresh menu item is sent to fetch
        // the new line.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == lines + 1);
        assertEquals("Announcement posted: Water Test @ " + daysAgo(0), row(screen, 0));
        String shown = ((TextView) list(screen).getChildAt(0).findViewById(R.id.txtvw_dtcrt)).getText().toString();
        // The full text keeps the time, and it must read "dd MM yyyy AT hh:mm".
        assertTrue(shown.matches("\\d\\d \\d\\d \\d{4} AT \\d\\d:\\d\\d"));
    }

    @Test
    public void anErrorStatusShowsTheErrorText() throws Exception {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageLogActivity screen = Ui.start(ManageLogActivity.class);
        Ui.waitUntil(() -> list(screen).getAdapter() != null);
        // From here the backend answers with an error status, so the reload below must end on the
        // error text.
        backend.answerErrors();
        screen.refereshdata();
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void aRefusedOrFailedLoadShowsTheErrorText() {
        // No sign-in has happened yet, so there is no session, and the error text is already
        // visible without any wait.
        ManageLogActivity noSession = Ui.start(ManageLogActivity.class);
        assertEquals(View.VISIBLE, noSession.findViewById(R.id.txtvw_error).getVisibility());

        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageLogActivity screen = Ui.start(ManageLogActivity.class);
        Ui.waitUntil(() -> list(screen).getAdapter() != null);
        // Stopping the server makes the reload fail at the network level instead of getting an
        // answer.
        backend.server.stop();
        screen.refereshdata();
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
    }
}
