/*
 * Exercises the admin's feedback list: loading the surveys with their total, showing one survey's
 * answers in a dialog, asking before a delete, and showing error text when a load is refused or
 * fails. open() signs in as the admin and waits for the list's adapter, and names() settles the
 * looper before reading the laid-out rows in screen order. The error tests switch the backend to
 * error answers or stop its server after the first load, and the total from that load stays on
 * screen.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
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
 * A fixed 360 by 640 dp screen sets how many rows the RecyclerView lays out, and so what names()
 * can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackViewActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private static FeedbackViewActivity open() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        FeedbackViewActivity screen = Ui.start(FeedbackViewActivity.class);
        // Returns once the list has an adapter, which the tests take as the first load having
        // arrived.
        Ui.waitUntil(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static RecyclerView list(FeedbackViewActivity screen) {
        return screen.findViewById(R.id.rclrvw_fb);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only rows the RecyclerView has laid out are its children, so this lists the visible names,
     * which is enough for the two surveys here.
     */
    private static List<String> names(FeedbackViewActivity screen) {
        Ui.settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            out.add(text(list(screen).getChildAt(i), R.id.txtvw_name));
        }
        return out;
    }

    @Test
    public void listsTheSurveysWithTheirTotal() {
        FeedbackViewActivity screen = open();

        assertEquals("Total Feedbacks: 2", text(screen.getWindow().getDecorView(), R.id.txtvw_count));
        assertEquals(List.of("Hina Raza", "Ayesha Khan"), names(screen));
        View first = list(screen).getChildAt(0);
        // The date reads as two digits, a capitalised month name, a comma and a four-digit year;
        // the time reads as two digits, " : " and two digits.
        assertTrue(text(first, R.id.txtvw_dts).matches("\\d\\d [A-Z][a-z]+, \\d{4}"));
        assertTrue(text(first, R.id.txtvw_tms).matches("\\d\\d : \\d\\d"));
    }

    @Test
    public void tapShowsThatSurveysQuestionsAndAnswers() {
        FeedbackViewActivity screen = open();
        // Tapping the second row's card opens a dialog, and idling the main looper lets it show.
        list(screen).getChildAt(1).findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The answers come from the dialog's own list; settling lays out its rows, three for this
        // survey.
        RecyclerView details = ShadowDialog.getLatestDialog().findViewById(R.id.rclrvw_fbdet);
        Ui.settle();
        assertEquals(3, details.getChildCount());
        assertEquals("Q# 1. How satisfied are you with the water quality?", text(details.getChildAt(0), R.id.txtvw_question));
        assertEquals("Very satisfied", text(details.getChildAt(0), R.id.txtvw_ans));
        assertEquals("Mostly on time", text(details.getChildAt(1), R.id.txtvw_ans));
    }

    @Test
    public void deleteAsksFirstThenDeletesAndReloads() {
        FeedbackViewActivity screen = open();
        list(screen).getChildAt(0).findViewById(R.id.imgbtn_dlt).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read after idling, once the dialog has laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure to delete this feedback from Hina Raza", text(ask.getWindow().getDecorView(), android.R.id.message));
        // Cancelling deletes nothing, and both names stay in their order.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        assertEquals(List.of("Hina Raza", "Ayesha Khan"), names(screen));

        list(screen).getChildAt(0).findViewById(R.id.imgbtn_dlt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on the adapter's item count, so it passes only when the reloaded data holds
        // one survey.
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals("feedback deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Total Feedbacks: 1", text(screen.getWindow().getDecorView(), R.id.txtvw_count));
        assertEquals(List.of("Ayesha Khan"), names(screen));
    }

    @Test
    public void anErrorStatusFailsTheDeleteAndTheLoad() throws Exception {
        FeedbackViewActivity screen = open();
        // Errors start after the first load, so the rows exist and only the delete and the reload
        // below fail.
        backend.answerErrors();
        list(screen).getChildAt(0).findViewById(R.id.imgbtn_dlt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected toast text is quoted exactly as the screen writes it.
        Ui.waitUntil(() -> "error in deleting feedbac".equals(ShadowToast.getTextOfLatestToast()));

        // The test calls getFeedbacks directly to reload; the failed reload shows the error text
        // and keeps the total from the last good load.
        screen.getFeedbacks();
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals("Total Feedbacks: 2", text(screen.getWindow().getDecorView(), R.id.txtvw_count));
    }

    @Test
    public void aRefusedOrFailedLoadShowsTheErrorText() {
        // Started without a session, the load is refused: the total reads 0, the error text shows
        // and a toast appears.
        FeedbackViewActivity noSession = Ui.start(FeedbackViewActivity.class);
        assertEquals("Total Feedbacks: 0", text(noSession.getWindow().getDecorView(), R.id.txtvw_count));
        assertEquals(View.VISIBLE, noSession.findViewById(R.id.txtvw_error).getVisibility());
        assertEquals("No feedbacks foud", ShadowToast.getTextOfLatestToast());

        FeedbackViewActivity screen = open();
        // Stopping the server makes the reload fail at the network level instead of with an error
        // status, and the screen shows the same result.
        backend.server.stop();
        screen.getFeedbacks();
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals("Total Feedbacks: 2", text(screen.getWindow().getDecorView(), R.id.txtvw_count));
    }
}
