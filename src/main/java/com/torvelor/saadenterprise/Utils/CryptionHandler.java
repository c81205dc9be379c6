package com.torvelor.saadenterprise.Utils;

import android.content.Context;
import android.util.Base64;

import com.torvelor.saadenterprise.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords before they leave the device. The same text always gives the same result,
 * so the server and the session compare encrypted forms: AES with a key made from the
 * crypt_key string, Base64 without line breaks.
 */
public class CryptionHandler {

    Context _context;

    public CryptionHandler(Context context) {
        this._context = context;
    }

    public String encrypt(String plain) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(_context.getString(R.string.crypt_key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }
}
