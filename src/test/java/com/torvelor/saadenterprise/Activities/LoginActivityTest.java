/*
 * Covers the login screen: valid credentials store the session and open the admin's or the
 * client's home, and bad input is flagged field by field with nothing sent. Refusals and a missing
 * connection show a snackbar, and the forgot-password dialog either mails a new password or is
 * refused. login() types the two fields and presses the button, while error() and snackbar() read
 * back the results. backend.outboxLines() returns the mails the backend recorded, one
 * tab-separated line each.
 */
package com.torvelor.saadenterprise.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The expected messages are resolved from this context's resources, so the assertions follow
     * the string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private LoginActivity login(String phone, String pass) {
        // Each call starts a new login screen, so no text is left over from an earlier attempt.
        LoginActivity login = Ui.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtxt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edtxt_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Returns null when the layout shows no error.
     */
    private static String error(LoginActivity login, int layout) {
        CharSequence e = ((TextInputLayout) login.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Searches the whole window for the Material snackbar's text view; null means no snackbar is
     * showing.
     */
    private static String snackbar(LoginActivity login) {
        TextView text = login.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheAdminsOrTheClientsHome() {
        // The admin's session stores the user id "1" and the label "3".
        assertEquals(WaterDrawerActivity.class.getName(), Ui.nextStarted(login(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS)));
        assertEquals("1", Ui.session(R.string.TAG_USERS_ID));
        assertEquals("3", Ui.session(R.string.TAG_USERS_LABEL));

        LoginActivity client = login(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS);
        // The client lands on the client home, and the login screen finishes.
        assertEquals(WaterDrawerUserActivity.class.getName(), Ui.nextStarted(client));
        assertTrue(client.isFinishing());
        assertEquals("2", Ui.session(R.string.TAG_USERS_ID));
        assertEquals("Ayesha Khan", Ui.session(R.string.TAG_USERS_NAME));
        // The client's session also stores the name and an admin value of "1".
        assertEquals("1", Ui.session(R.string.TAG_USERS_ADMIN));
    }

    @Test
    public void emptyOrMalformedInputIsNamedAndNotSent() {
        // Both empty fields are flagged with the null-value message.
        LoginActivity login = login("", "");
        assertEquals(app.getString(R.string.err_nullval), error(login, R.id.txtinplt_phone));
        assertEquals(app.getString(R.string.err_nullval), error(login, R.id.txtinplt_pass));

        // "03o1-abc" contains a letter and a dash and is flagged as a bad phone, and a
        // five-character password is flagged as too short.
        login = login("03o1-abc", "12345");
        assertEquals(app.getString(R.string.err_incorrect_phone), error(login, R.id.txtinplt_phone));
        assertEquals(app.getString(R.string.err_shortpass), error(login, R.id.txtinplt_pass));
        // After settling, no screen has started and no snackbar shows, so the click had no further
        // effect.
        Ui.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(snackbar(login));
    }

    @Test
    public void wrongPasswordShowsTheIncorrectLoginSnackbar() {
        LoginActivity login = login(TestBackend.ADMIN_PHONE, "wrong-pass");
        // The refusal arrives asynchronously, so the test waits for the snackbar.
        Ui.waitUntil(() -> snackbar(login) != null);
        assertEquals(app.getString(R.string.err_incorrect_login), snackbar(login));
        // The login button is enabled again after a refusal.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Ui.session(R.string.TAG_USERS_ID));
    }

    @Test
    public void anErrorStatusFailsTheLoginAndTheResetAsARefusal() throws Exception {
        // Errors start before the click, so the login call itself gets the error status, and it is
        // shown exactly like a wrong password.
        backend.answerErrors();
        LoginActivity login = login(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS);
        Ui.waitUntil(() -> snackbar(login) != null);
        assertEquals(app.getString(R.string.err_incorrect_login), snackbar(login));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        forgotPassword(login, TestBackend.CLIENT_PHONE, "ayesha@example.com");
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The reset request under error status shows the same message as a wrong phone and email
        // pair.
        assertEquals("Incorrect Contact number or email!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLoginTellsOfTheMissingConnectionAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for offline; the snackbar is read at once, without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = login(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS);
        assertEquals("No Internet Connection", snackbar(login));
        Ui.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Ui.session(R.string.TAG_USERS_ID));
    }

    /**
     * Opens the dialog from the forgot-password link, checks its title, types both fields and
     * presses send, then returns the dialog so the caller can inspect it.
     */
    private AlertDialog forgotPassword(LoginActivity login, String phone, String email) {
        login.findViewById(R.id.txtvw_forgpass).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_forgpass), shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.edtxt_phone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.edtxt_email)).setText(email);
        dialog.findViewById(R.id.btn_send).performClick();
        return dialog;
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = Ui.start(LoginActivity.class);
        AlertDialog dialog = forgotPassword(login, TestBackend.CLIENT_PHONE, "ayesha@example.com");
        // A successful reset closes the dialog and then shows the snackbar.
        Ui.waitUntil(() -> !dialog.isShowing());
        assertEquals("Please check your email for further details", snackbar(login));

        // Exactly one mail is recorded; its first field is the phone and its third field is the
        // new password.
        List<String> mail = backend.outboxLines();
        assertEquals(1, mail.size());
        String[] sent = mail.get(0).split("\t");
        assertEquals(TestBackend.CLIENT_PHONE, sent[0]);
        // Logging in with the mailed password reaches the client's home, so the reset took effect.
        assertEquals(WaterDrawerUserActivity.class.getName(), Ui.nextStarted(login(TestBackend.CLIENT_PHONE, sent[2])));
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndRefusesAWrongPair() throws Exception {
        LoginActivity login = Ui.start(LoginActivity.class);
        // An empty phone and an email with nothing after the @ each get an error on their field,
        // and the dialog stays open.
        AlertDialog dialog = forgotPassword(login, "", "ayesha@");
        assertEquals(app.getString(R.string.err_incorrect_unm), ((EditText) dialog.findViewById(R.id.edtxt_phone)).getError().toString());
        assertEquals(app.getString(R.string.err_incorrect_email), ((EditText) dialog.findViewById(R.id.edtxt_email)).getError().toString());
        Ui.settle();
        assertTrue(dialog.isShowing());

        // The client's phone paired with another client's email is refused, and no mail is
        // recorded.
        forgotPassword(login, TestBackend.CLIENT_PHONE, "bilal@example.com");
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect Contact number or email!", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.outboxLines().isEmpty());
    }

    @Test
    public void contactLinkShowsTheContactDetails() {
        LoginActivity login = Ui.start(LoginActivity.class);
        // The register link opens a dialog with the contact details, and the login screen stays
        // open.
        login.findViewById(R.id.txtvw_register).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String text = shadowOf(dialog).getMessage().toString();
        assertTrue(text, text.contains("Phone: 0300-1234567") && text.contains("Email: info@contact.example"));
        assertFalse(login.isFinishing());
    }
}
