package com.torvelor.saadenterprise.Retro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.TestBackend;
import com.torvelor.saadenterprise.Utils.CryptionHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final CryptionHandler crypt = new CryptionHandler(RuntimeEnvironment.getApplication());

    private RetrofitApiInterface api() {
        return RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
    }

    private Users login(String phone, String pass) throws Exception {
        return api().slct_loginchk(phone, crypt.encrypt(pass), "2026-12-16 9:5", "token-1").execute().body();
    }

    @Test
    public void loginGivesTheUserForTheRightPasswordOnly() throws Exception {
        Users ok = login(TestBackend.ADMIN_PHONE, TestBackend.ADMIN_PASS);
        assertEquals("1", ok.getSuccess());
        assertEquals("3", ok.getUsers().get(0).getUserLabel());
        assertEquals(TestBackend.ADMIN_PHONE, ok.getUsers().get(0).getPhone());
        assertTrue(Integer.valueOf(ok.getUsers().get(0).getId()) > 0);

        assertEquals("0", login(TestBackend.ADMIN_PHONE, "wrong-pass").getSuccess());
    }

    @Test
    public void resetPasswordNeedsPhoneAndEmailAndTheNewOneLogsIn() throws Exception {
        String email = login(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS).getUsers().get(0).getEmail();

        assertEquals("0", api().upd_resetpass(TestBackend.CLIENT_PHONE, "nobody@example.com",
                crypt.encrypt("abc123"), "abc123", "2026-12-16 9:5:0").execute().body().getSuccess());
        assertTrue(backend.outboxLines().isEmpty());

        assertEquals("1", api().upd_resetpass(TestBackend.CLIENT_PHONE, email,
                crypt.encrypt("xyz789"), "xyz789", "2026-12-16 9:5:0").execute().body().getSuccess());
        List<String> mail = backend.outboxLines();
        assertTrue(mail.get(mail.size() - 1).contains("xyz789"));
        assertEquals("1", login(TestBackend.CLIENT_PHONE, "xyz789").getSuccess());
        assertEquals("0", login(TestBackend.CLIENT_PHONE, TestBackend.CLIENT_PASS).getSuccess());
    }
}
