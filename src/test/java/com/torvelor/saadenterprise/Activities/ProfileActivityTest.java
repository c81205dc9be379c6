/*
 * Exercises the admin's profile screen, opened by open() with the geocoder shadow reset. The tests
 * read the session's fields from the screen and from Ui.session, and drive the bio and password
 * dialogs through their error paths to success. They move the map with synthetic drags so the
 * PlaceGeocoder shadow supplies the address for the new camera centre. The last test feeds each
 * activityname extra and checks which screen Back starts.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Profile: details, bio, password, address from the map, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ProfileActivityTest.PlaceGeocoder.class)
public class ProfileActivityTest {

    /**
     * The platform's geocoder: answers what the test sets. Robolectric's ShadowGeocoder keeps its
     * answer per instance, and the screen makes a new Geocoder at each camera rest.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * The answer is static, so every Geocoder the screen creates sees it. An empty list means
         * no address found, and open() resets it so one test's answer does not leak into the next.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Coordinates and max are ignored, so any location resolves to the set list.
            return answer;
        }
    }

    @Rule
    public TestBackend backend = new TestBackend();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ProfileActivity start(String activityname) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        // activityname chooses the screen Back returns to; see the last test's table.
        i.putExtra("activityname", activityname);
        return Ui.start(ProfileActivity.class, i);
    }

    /** Signs the admin in and opens Profile as the admin home's drawer does. */
    private static ProfileActivity open() {
        // The geocoder is reset before the screen starts, since its map can settle at once.
        PlaceGeocoder.answer = Collections.emptyList();
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        return start("WaterDrawerActivity");
    }

    private static GoogleMap map(ProfileActivity p) {
        GoogleMap[] m = {null};
        ((SupportMapFragment) p.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        return m[0];
    }

    /** Drags the map with a finger by (dx, dy) px and lets the camera come to rest. */
    private static void dragMap(ProfileActivity p, float dx, float dy) {
        View v = p.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long t = SystemClock.uptimeMillis();
        // The drag is three events 10 ms apart: down at (300,300), a move halfway, and up at the
        // full offset. For example, dragMap(p, -120, 80) passes (240,340) and ends at (180,380).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        // Settling lets the camera come to rest, when the screen asks the geocoder about the new
        // centre.
        Ui.settle();
    }

    private static void geocoderAnswers(String line) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        // The tests then expect this line verbatim in the address field.
        PlaceGeocoder.answer = Collections.singletonList(a);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheSessionsDetailsWithAMarkerAtItsCoordinates() {
        ProfileActivity p = open();

        // The name is shown upper-cased, while the other fields appear as stored.
        assertEquals("SAAD REHMAN", text(p, R.id.txtvw_name));
        assertEquals("saad@example.com", text(p, R.id.txtvw_email));
        assertEquals("03001234567", text(p, R.id.txtvw_contact));
        assertEquals("Office 3, Shahrah-e-Faisal", text(p, R.id.edtxt_address));
        LatLng centre = map(p).getCameraPosition().target;
        // The camera starts on the session's saved coordinates, to within 1e-5 degrees.
        assertEquals(24.8615, centre.latitude, 1e-5);
        assertEquals(67.0697, centre.longitude, 1e-5);
        View mapView = p.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map view is drawn into a bitmap, which needs the NATIVE graphics mode set on this
        // test.
        Bitmap picture = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(picture));
        // The centre pixel must be the marker's fixed ARGB colour, which shows the marker sits at
        // the camera target.
        assertEquals(0xFFD93025, picture.getPixel(mapView.getWidth() / 2, mapView.getHeight() / 2));
    }

    @Test
    public void editBioShowsAndKeepsTheNewNameAndEmail() {
        ProfileActivity p = open();

        p.findViewById(R.id.imgbtn_edit_bio).performClick();
        Dialog bio = ShadowDialog.getLatestDialog();
        ((EditText) bio.findViewById(R.id.edtxt_name)).setText("");
        bio.findViewById(R.id.btn_update).performClick();
        Ui.waitUntil(() -> "Error in updating Profile".equals(ShadowToast.getTextOfLatestToast()));
        // An empty name is refused with the error toast, and the dialog stays open for another
        // try.
        assertTrue(bio.isShowing());

        ((EditText) bio.findViewById(R.id.edtxt_name)).setText("Saad Ali");
        ((EditText) bio.findViewById(R.id.edtxt_email)).setText("saad.ali@example.com");
        bio.findViewById(R.id.btn_update).performClick();
        Ui.waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Success closes the dialog and updates both the screen and the stored session.
        assertFalse(bio.isShowing());
        assertEquals("Saad Ali", text(p, R.id.txtvw_name));
        assertEquals("saad.ali@example.com", text(p, R.id.txtvw_email));
        assertEquals("Saad Ali", Ui.session(R.string.TAG_USERS_NAME));
        assertEquals("saad.ali@example.com", Ui.session(R.string.TAG_USERS_EMAIL));
    }

    /** Fills the dialog, taps Update and says which field shows which error ("" when none). */
    private static String tryPass(Dialog d, String current, String fresh, String confirm) {
        int[] ids = {R.id.edtxt_crntpass, R.id.edtxt_newpass, R.id.edtxt_cnfrmpass};
        String[] values = {current, fresh, confirm};
        // Each error is cleared as its field is set, so an error left from an earlier try cannot
        // be read back.
        for (int i = 0; i < 3; i++) {
            ((EditText) d.findViewById(ids[i])).setText(values[i]);
            ((EditText) d.findViewById(ids[i])).setError(null);
        }
        d.findViewById(R.id.btn_upd).performClick();
        String[] names = {"current", "new", "confirm"};
        // Only the first field in order with an error is reported; errors on later fields are not
        // seen.
        for (int i = 0; i < 3; i++) {
            CharSequence e = ((EditText) d.findViewById(ids[i])).getError();
            if (e != null) return names[i] + ": " + e;
        }
        return "";
    }

    @Test
    public void changePasswordChecksInOrderThenOnlyTheNewOneLogsIn() {
        ProfileActivity p = open();
        p.findViewById(R.id.txtvw_pass).performClick();
        Dialog d = ShadowDialog.getLatestDialog();

        assertEquals("current: This field is required", tryPass(d, "", "", ""));
        // The current-password check compares the session's password, so "admin12" fails.
        assertEquals("current: Password does not match", tryPass(d, "admin12", "", ""));
        assertEquals("new: This field is required", tryPass(d, "admin123", "", ""));
        // "wat99" is 5 characters, one below the minimum, and that error comes before any confirm
        // mismatch.
        assertEquals("new: Password must be at least 6 characters", tryPass(d, "admin123", "wat99", "x"));
        assertEquals("new: New password is the same as the current one", tryPass(d, "admin123", "admin123", "admin123"));
        assertEquals("confirm: Password does not match", tryPass(d, "admin123", "water99", "water98"));
        // Every failed check leaves the dialog open.
        assertTrue(d.isShowing());
        assertEquals("", tryPass(d, "admin123", "water99", "water99"));
        assertFalse(d.isShowing());
        // The success message is looked for as text in the window, not as a toast.
        Ui.waitUntil(() -> Ui.findText(p.getWindow().getDecorView(), "Password updated successfully.") != null);

        LoginActivity login = Ui.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtxt_phone)).setText(TestBackend.ADMIN_PHONE);
        ((EditText) login.findViewById(R.id.edtxt_pass)).setText(TestBackend.ADMIN_PASS);
        login.findViewById(R.id.btn_login).performClick();
        // The old password is refused at login.
        Ui.waitUntil(() -> Ui.findText(login.getWindow().getDecorView(), "Incorrect phone number or password") != null);
        // The new password signs in.
        Ui.signIn(TestBackend.ADMIN_PHONE, "water99", WaterDrawerActivity.class);
    }

    @Test
    public void anErrorStatusFailsTheBioAndPasswordUpdates() throws Exception {
        ProfileActivity p = open();
        String name = Ui.session(R.string.TAG_USERS_NAME);
        // Error statuses start after open(), so sign-in succeeded.
        backend.answerErrors();
        p.findViewById(R.id.imgbtn_edit_bio).performClick();
        Dialog bio = ShadowDialog.getLatestDialog();
        ((EditText) bio.findViewById(R.id.edtxt_name)).setText("Saad Ali");
        bio.findViewById(R.id.btn_update).performClick();
        Ui.waitUntil(() -> "Error in updating Profile".equals(ShadowToast.getTextOfLatestToast()));
        // The failed update leaves the session name unchanged.
        assertEquals(name, Ui.session(R.string.TAG_USERS_NAME));

        p.findViewById(R.id.txtvw_pass).performClick();
        // An empty result means every on-screen check passed, so the failure shown next comes from
        // the server.
        assertEquals("", tryPass(ShadowDialog.getLatestDialog(), "admin123", "water99", "water99"));
        Ui.waitUntil(() -> Ui.findText(p.getWindow().getDecorView(), "oops! Password not changed.") != null);
    }

    @Test
    public void changeAddressTakesTheGeocodedMapCentreAndKeepsIt() {
        ProfileActivity p = open();
        // The answer is set before the drag, so the geocode at the camera's rest finds it.
        geocoderAnswers("Plot 7, Clifton Block 5, Karachi");

        p.findViewById(R.id.imgbtn_edit_addr).performClick();
        dragMap(p, -120, 80);
        // The centre after the drag is what must be saved.
        LatLng centre = map(p).getCameraPosition().target;
        assertEquals("Plot 7, Clifton Block 5, Karachi", text(p, R.id.edtxt_address));
        p.findViewById(R.id.imgbtn_ok).performClick();
        Ui.waitUntil(() -> "Address Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Plot 7, Clifton Block 5, Karachi", Ui.session(R.string.TAG_USERS_ADDRSHORT));
        // The coordinates are saved as String.valueOf of the doubles and must match exactly.
        assertEquals(String.valueOf(centre.latitude), Ui.session(R.string.TAG_USERS_LAT));
        assertEquals(String.valueOf(centre.longitude), Ui.session(R.string.TAG_USERS_LONG));
        assertEquals(View.VISIBLE, p.findViewById(R.id.imgbtn_edit_addr).getVisibility());
        // After saving, the edit button returns and OK hides.
        assertEquals(View.GONE, p.findViewById(R.id.imgbtn_ok).getVisibility());
    }

    @Test
    public void addressOkWithoutAMoveChangesNothingAndCancelRestoresTheSavedOne() {
        ProfileActivity p = open();
        p.findViewById(R.id.imgbtn_edit_addr).performClick();
        p.findViewById(R.id.imgbtn_ok).performClick();
        // OK with the map unmoved saves nothing.
        assertEquals("no Changes made", ShadowToast.getTextOfLatestToast());

        dragMap(p, 50, 50); // the geocoder finds nothing here: the address stays
        assertEquals("Office 3, Shahrah-e-Faisal", text(p, R.id.edtxt_address));
        geocoderAnswers("Somewhere else");
        dragMap(p, 50, 50);
        // A move with an answer replaces the field.
        assertEquals("Somewhere else", text(p, R.id.edtxt_address));
        p.findViewById(R.id.imgbtn_cncl_addr).performClick();
        Ui.settle();

        // Cancel puts back the saved text and camera, and the stored latitude is unchanged.
        assertEquals("Office 3, Shahrah-e-Faisal", text(p, R.id.edtxt_address));
        assertEquals(24.8615, map(p).getCameraPosition().target.latitude, 1e-5);
        assertEquals("24.8615", Ui.session(R.string.TAG_USERS_LAT));
        assertEquals(View.VISIBLE, p.findViewById(R.id.imgbtn_edit_addr).getVisibility());
    }

    @Test
    public void backReturnsToTheScreenNamedByActivityname() {
        Ui.signIn(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS, WaterDrawerActivity.class);
        // These are parallel arrays: each name maps to the screen Back must start. Any other name
        // ("SomethingElse") falls back to login.
        Class<?>[] expected = {WaterDrawerActivity.class, ManageRequestActivity.class, ManageClientsActivity.class,
                WaterDrawerUserActivity.class, ManageUserLedgerActivity.class, AnnouncementActivity.class,
                FeedbackViewActivity.class, ManageLogActivity.class, LoginActivity.class};
        String[] names = {"WaterDrawerActivity", "ManageRequestActivity", "ManageClientsActivity",
                "WaterDrawerUserActivity", "ManageUserLedgerActivity", "AnnouncementActivity",
                "FeedbackViewActivity", "ManageLogActivity", "SomethingElse"};
        for (int i = 0; i < names.length; i++) {
            ProfileActivity p = start(names[i]);
            p.onBackPressed();
            // The entry's name is the assertion message, so a failure shows which activityname
            // went wrong.
            assertEquals(names[i], expected[i].getName(), Ui.nextStarted(p));
            // Back also finishes the profile.
            assertTrue(p.isFinishing());
        }
        ProfileActivity p = start("ManageLogActivity");
        // The back image button behaves like Back for the same extra.
        p.findViewById(R.id.imgbtn_back).performClick();
        assertEquals(ManageLogActivity.class.getName(), Ui.nextStarted(p));
    }
}
