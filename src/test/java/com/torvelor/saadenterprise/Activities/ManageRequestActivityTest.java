/*
 * Robolectric tests of the admin's request list, where each card shows a client's name and bottle
 * count and unread cards have the base_grey background. open() starts the screen and waits until
 * every adapter item has a laid-out card. cards() flattens the cards into "name|bottles|shaded"
 * strings so whole lists can be compared, and badge() reads the unread counter on the drawer home
 * screen. Tests cover completing requests, marking all read on leaving, menu refresh and home, and
 * failure through error answers, a stopped server or no session. completeAndReloadFail holds the
 * failure checks two tests share.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManageRequestActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The colour is resolved once from the app's resources and compared with each card's default
     * background colour.
     */
    private static final int GREY = RuntimeEnvironment.getApplication().getColor(R.color.base_grey);

    private static ManageRequestActivity open() {
        ManageRequestActivity screen = Ui.start(ManageRequestActivity.class);
        RecyclerView list = screen.findViewById(R.id.rclrvw_req);
        // Waiting until the child count equals the item count means cards() sees every request,
        // not just an adapter that has been set.
        Ui.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return screen;
    }

    private static RecyclerView list(ManageRequestActivity screen) {
        return screen.findViewById(R.id.rclrvw_req);
    }

    /** Each card as "name|bottles|shaded". */
    private static List<String> cards(ManageRequestActivity screen) {
        Ui.settle();
        RecyclerView list = list(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            out.add(((TextView) card.findViewById(R.id.txtvw_uname)).getText() + "|"
                    + ((TextView) card.findViewById(R.id.txtvw_bottles)).getText() + "|"
                    + (((CardView) card).getCardBackgroundColor().getDefaultColor() == GREY));
        }
        return out;
    }

    private static TextView badge(WaterDrawerActivity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The counter is a TextView inside the requests menu item's action view.
        return ((LinearLayout) nav.getMenu().findItem(R.id.nav_request).getActionView()).findViewById(R.id.txtvw_counter);
    }

    @Test
    public void listsTheAdminsRequestsWithUnreadOnesShaded() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageRequestActivity screen = open();

        // Three requests are unread and shaded, which matches the badge's 3; the fourth is already
        // read.
        assertEquals(List.of("Hina Raza|2|true", "Bilal Ahmed|3|true", "Ayesha Khan|1|true", "Bilal Ahmed|2|false"), cards(screen));
        String date = ((TextView) list(screen).getChildAt(0).findViewById(R.id.txtvw_date)).getText().toString();
        // The date reads as day, full month name, comma and year, then a new line with "at hh :
        // mm".
        assertTrue(date, date.matches("\\d\\d [A-Z][a-z]+, \\d{4}\nat \\d\\d : \\d\\d"));
        assertEquals(View.GONE, screen.findViewById(R.id.txtvw_error).getVisibility());
    }

    @Test
    public void completeMarksOneRequestAndDropsItFromTheList() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageRequestActivity screen = open();

        list(screen).getChildAt(0).findViewById(R.id.btn_complete).performClick();
        // Completing a request drops it from the list, so the count goes from 4 to 3.
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == 3);

        assertEquals("status changed.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bilal Ahmed|3|true", "Ayesha Khan|1|true", "Bilal Ahmed|2|false"), cards(screen));
        // A freshly opened screen also lists 3, so the completion was kept by the backend.
        assertEquals(3, list(open()).getAdapter().getItemCount());

        list(screen).getChildAt(0).findViewById(R.id.btn_complete).performClick();
        Ui.waitForAnswers();
        // No settle runs after the answer, so the children are still laid out as before and index
        // 2 is still the "Bilal Ahmed|2" card; completing it leaves only Ayesha's request.
        list(screen).getChildAt(2).findViewById(R.id.btn_complete).performClick();
        Ui.waitUntil(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals(List.of("Ayesha Khan|1|true"), cards(screen));
    }

    @Test
    public void leavingMarksAllReadSoTheHomeBadgeShowsNone() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // Before the request screen is visited, the home badge shows 3.
        TextView before = badge(Ui.start(WaterDrawerActivity.class));
        assertEquals("3", before.getText().toString());
        assertEquals(View.VISIBLE, before.getVisibility());

        ManageRequestActivity screen = open();
        // Going back starts WaterDrawerActivity; after that the badge is invisible and every card
        // opens unshaded.
        screen.onBackPressed();
        assertEquals(WaterDrawerActivity.class.getName(), Ui.nextStarted(screen));
        Ui.settle();

        assertEquals(View.INVISIBLE, badge(Ui.start(WaterDrawerActivity.class)).getVisibility());
        assertEquals(List.of("Hina Raza|2|false", "Bilal Ahmed|3|false", "Ayesha Khan|1|false", "Bilal Ahmed|2|false"), cards(open()));
    }

    @Test
    public void menuRefreshReloadsAndHomeOpensTheDashboard() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageRequestActivity screen = open();
        // A second screen, left through the home item, marks the requests read on the backend. The
        // first screen still shows its old shaded card until the refresh item reloads it.
        ManageRequestActivity other = open();
        other.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        assertEquals(DashActivity.class.getName(), Ui.nextStarted(other));
        Ui.settle();

        assertEquals("Hina Raza|2|true", cards(screen).get(0));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals("Hina Raza|2|false", cards(screen).get(0));
    }

    /** Completing the first request says it failed and keeps it; a reload shows the error text. */
    private static void completeAndReloadFail(ManageRequestActivity screen) {
        list(screen).getChildAt(0).findViewById(R.id.btn_complete).performClick();
        Ui.waitUntil(() -> "Error in updating status".equals(ShadowToast.getTextOfLatestToast()));
        // The failed completion keeps all 4 requests.
        assertEquals(4, list(screen).getAdapter().getItemCount());

        screen.refreshdata();
        Ui.waitUntil(() -> screen.findViewById(R.id.txtvw_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void anErrorStatusShowsTheErrorTextOrAToast() throws Exception {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageRequestActivity screen = open();
        // Error answers make both the completion and the reload fail.
        backend.answerErrors();
        completeAndReloadFail(screen);

        // Leaving still starts the home screen when the backend errors; the waits let the failed
        // call finish before the test ends.
        screen.onBackPressed();
        assertEquals(WaterDrawerActivity.class.getName(), Ui.nextStarted(screen));
        Ui.waitForAnswers();
        Ui.settle();
    }

    @Test
    public void failuresShowTheErrorTextOrAToast() {
        // Without a session, the error text is shown and the list hidden straight away.
        ManageRequestActivity noSession = Ui.start(ManageRequestActivity.class);
        assertEquals(View.VISIBLE, noSession.findViewById(R.id.txtvw_error).getVisibility());
        assertEquals(View.GONE, list(noSession).getVisibility());

        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        ManageRequestActivity screen = open();
        // A stopped server must give the same toast and error text as error answers.
        backend.server.stop();
        completeAndReloadFail(screen);
    }
}
