/*
 * Checks the launcher screen: that the package's launch intent opens DashActivity, that the app
 * has seeded its remote config defaults, which screen each tile opens with and without a session,
 * and how a published forced update is offered. launch() runs the dashboard through its lifecycle
 * from the real launch intent, and tap() returns the class name of whatever a tile started. Values
 * that a test publishes are removed after each test.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvelor.saadenterprise.App;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;
import com.torvelor.saadenterprise.Utils.ForceUpdateCheckerTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Clears what publish() set, so a forced update cannot carry over into later tests.
     */
    @After
    public void unpublish() throws Exception {
        new ForceUpdateCheckerTest().unpublish();
    }

    private static DashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the intent the launcher would use, so the test fails if the launcher entry stops
        // pointing at DashActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(DashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, and settling then runs its posted work
        // before the tiles and dialogs are read.
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, launch).setup().get();
        Ui.settle();
        return dash;
    }

    private static String tap(Activity activity, int tile) {
        activity.findViewById(tile).performClick();
        // Returns the name of the next started activity's class; the activity itself is not
        // started.
        return Ui.nextStarted(activity);
    }

    @Test
    public void startSeedsTheUpdateDefaultsAndShowsFourTilesWithoutAnUpdateDialog() {
        // Robolectric has created the app's App class, so the values below are the defaults seeded
        // before any activity ran.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertFalse(config.getBoolean("force_update_required"));
        assertEquals("https://play.google.com/store/", config.getString("force_update_store_url"));

        DashActivity dash = launch();
        for (int tile : new int[]{R.id.imgvw_water, R.id.imgvw_house, R.id.imgvw_fire, R.id.imgvw_elect}) {
            assertEquals(View.VISIBLE, dash.findViewById(tile).getVisibility());
        }
        // With the default values no dialog at all is shown, so no update prompt appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void waterTileOpensLoginWithoutSessionElseTheHomeOfTheSessionsUser() {
        // Without a session, the water tile leads to the login screen.
        assertEquals(LoginActivity.class.getName(), tap(launch(), R.id.imgvw_water));

        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        DashActivity dash = launch();
        // With a session, the tile goes straight to that user's home and finishes the dashboard;
        // signing in as the client then switches the target to the client's home.
        assertEquals(WaterDrawerActivity.class.getName(), tap(dash, R.id.imgvw_water));
        assertTrue(dash.isFinishing());

        Ui.signIn(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS, WaterDrawerUserActivity.class);
        assertEquals(WaterDrawerUserActivity.class.getName(), tap(launch(), R.id.imgvw_water));
    }

    @Test
    public void otherTilesOpenTheirScreensWhoseBackArrowClosesThem() {
        DashActivity dash = launch();
        int[] tiles = {R.id.imgvw_house, R.id.imgvw_fire, R.id.imgvw_elect};
        Class<?>[] screens = {HouseholdActivity.class, FireActivity.class, ElectActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i].getName(), tap(dash, tiles[i]));
            // The tap only recorded the intent, so each screen is started here before its back
            // arrow is pressed.
            Activity screen = Ui.start(screens[i].asSubclass(Activity.class));
            backArrow(screen.findViewById(R.id.toolbar)).performClick();
            assertTrue(screen.isFinishing());
        }
        // Closing the three screens leaves the dashboard open.
        assertFalse(dash.isFinishing());
    }

    @Test
    public void publishedForcedUpdateAsksToUpdateOrCloses() throws Exception {
        // A required update with version "3.0.0" is published before launch, so the dashboard's
        // check sees it.
        ForceUpdateCheckerTest.publish("true", "3.0.0");

        DashActivity dash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version available", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button opens a view intent on the published store address and leaves the
        // dashboard open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        Intent store = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
        assertFalse(dash.isFinishing());

        // A fresh dashboard shows the prompt again, and its negative button closes the dashboard.
        dash = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        assertTrue(dash.isFinishing());
    }

    /**
     * Returns the first ImageButton child of the toolbar, which is how it holds its navigation
     * button; a toolbar without one fails the test.
     */
    static View backArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back arrow on " + ((ViewGroup) toolbar).getClass());
    }
}
