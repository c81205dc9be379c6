/*
 * Drives the app's messaging service directly and checks what each screen does with the result.
 * Each test calls the service's message or token callback, then inspects the last shown dialog,
 * the request badge, the notification area and the activity that the dialog's positive button
 * starts. A screen in front shows a dialog for each push. A paused screen and the login screen
 * leave the last dialog unchanged.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.torvelor.saadenterprise.Firebase.FirebaseNottService;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Push notices: the messaging service's broadcast, the screens' dialogs and where View leads. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticesTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Does Firebase Cloud Messaging's part: hands the app's messaging service a message. */
    private static void push(String title, String body) {
        // A new service is built and created for each push, so every message passes through
        // onCreate before onMessageReceived.
        Robolectric.buildService(FirebaseNottService.class).create().get()
                .onMessageReceived(new RemoteMessage(title, body));
        Ui.settle();
    }

    /** The notice dialog now showing, checked for the pushed title and message. */
    private static AlertDialog notice(String title, String body) {
        // Only the most recently shown dialog is checked, so a push that raises no dialog leaves
        // an older one here. The failure message is the title, so a failing case names itself.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(title, d != null && d.isShowing());
        // Both texts must appear somewhere in the dialog's view tree, so a dialog that shows only
        // the title fails.
        assertTrue(title, Ui.findText(d.getWindow().getDecorView(), title) != null && Ui.findText(d.getWindow().getDecorView(), body) != null);
        // The cast throws ClassCastException if the latest dialog is not an AppCompat AlertDialog.
        return (AlertDialog) d;
    }

    @Test
    public void noticeOnAdminHomeRaisesTheRequestBadgeAndViewOpensRequests() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest must route the Firebase messaging action to this service. The query is
        // limited to the app's own package, and only the first match is compared.
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(FirebaseNottService.class.getName(), declared.get(0).serviceInfo.name);
        List<String> tokens = new ArrayList<>();
        // Records the action of every local broadcast under "registrationComplete", so the later
        // equality check also catches a second broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getAction());
            }
        }, new IntentFilter("registrationComplete"));
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        WaterDrawerActivity home = Ui.start(WaterDrawerActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        TextView badge = nav.getMenu().findItem(R.id.nav_request).getActionView().findViewById(R.id.txtvw_counter);
        // Waits for the seeded unread count of 3 before pushing, so the later "4" shows the push
        // added exactly one.
        Ui.waitUntil(() -> "3".contentEquals(badge.getText()));

        // A new token must send exactly one registration broadcast and show no dialog.
        Robolectric.buildService(FirebaseNottService.class).create().get().onNewToken("token-2");
        Ui.settle();
        assertEquals(List.of("registrationComplete"), tokens);
        assertNull(ShadowDialog.getLatestDialog());

        push("New Request", "Hina Raza asks for 2 bottles");
        AlertDialog d = notice("New Request", "Hina Raza asks for 2 bottles");
        // The badge is read right after the push with no wait, so the increment must already be
        // applied.
        assertEquals("4", badge.getText().toString());
        // Tapping View on a "New Request" notice from admin home must start the requests screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ManageRequestActivity.class.getName(), Ui.nextStarted(home));
    }

    @Test
    public void screensShowNoticesOnlyInFrontClearTheNotificationAreaAndViewOpensTheTitledScreen() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row holds a screen, the pushed title, and the screen that View must open; null
        // means View only closes the dialog. The title picks the destination: "New Request" leads
        // to requests, and delivery and payment titles lead to the ledger. The lowercase "payment
        // received" on the profile screen still reaches the ledger.
        Object[][] cases = {
                {DashActivity.class, "Service Delivered", ManageUserLedgerActivity.class},
                {ElectActivity.class, "Payment Received", ManageUserLedgerActivity.class},
                {FireActivity.class, "New Request", ManageRequestActivity.class},
                {HouseholdActivity.class, "Service Delivered", ManageUserLedgerActivity.class},
                {ProfileActivity.class, "payment received", ManageUserLedgerActivity.class},
                {ProfileActivity.class, "Rate Revision", null},
                {AnnouncementActivity.class, "Rate Revision", null}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) c[0];
            String title = (String) c[1];
            // A notification with id 7 is posted before each screen starts, so a count of zero
            // after setup shows that starting the screen clears the notification area.
            nm.notify(7, new Notification.Builder(app, "default").setContentTitle(title).build());
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("activityname", "WaterDrawerActivity")).setup();
            Ui.settle();
            assertEquals(screen.getSimpleName(), 0, shadowOf(nm).size());

            push(title, "notice for " + screen.getSimpleName());
            AlertDialog d = notice(title, "notice for " + screen.getSimpleName());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (c[2] != null) {
                assertEquals(((Class<?>) c[2]).getName(), Ui.nextStarted(ctl.get()));
            } else {
                // For rows with no destination, no started activity is checked; the dialog only
                // has to be gone after the click.
                Ui.settle();
                assertFalse(d.isShowing());
            }

            // While the screen is paused, a push must not show a dialog, so the latest dialog
            // stays the one just clicked.
            ctl.pause();
            push(title, "while away");
            assertSame(d, ShadowDialog.getLatestDialog());
            ctl.resume();
            push(title, "back again");
            // After resume, the next push must raise a new dialog distinct from the earlier one.
            assertNotSame(d, notice(title, "back again"));
            // Each screen is torn down before the next row is tried.
            ctl.pause().stop().destroy();
        }

        // The login screen must ignore a push entirely: no new dialog appears and the screen stays
        // open.
        LoginActivity login = Ui.start(LoginActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        push("New Request", "while logging in");
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }
}
