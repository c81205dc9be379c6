/*
 * Stand-in for Firebase Instance ID, which cannot run here (no Firebase project, no Google Play
 * services). The token is made once on this device and kept in a file under java.io.tmpdir.
 */
package com.google.firebase.iid;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "firebase-iid-token");
            try {
                if (file.exists()) {
                    token = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                }
                if (token == null || token.isEmpty()) {
                    token = UUID.randomUUID().toString();
                    Files.write(file.toPath(), token.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                token = UUID.randomUUID().toString();
            }
        }
        return token;
    }
}
