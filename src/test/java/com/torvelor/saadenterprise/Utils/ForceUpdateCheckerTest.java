package com.torvelor.saadenterprise.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateCheckerTest {

    private static final File PUBLISHED = new File(System.getProperty("java.io.tmpdir"), "remoteconfig-test.properties");

    /** Publishes the values as a person would, then fetches and activates them as App does. */
    public static void publish(String required, String version) throws Exception {
        try (FileWriter w = new FileWriter(PUBLISHED)) {
            w.write("force_update_required=" + required + "\nforce_update_current_version=" + version
                    + "\nforce_update_store_url=https://store.example/app\n");
        }
        System.setProperty("remoteconfig.file", PUBLISHED.getPath());
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
    }

    private String check() {
        final String[] url = {null};
        ForceUpdateChecker.with(RuntimeEnvironment.getApplication())
                .onUpdateNeeded(updateUrl -> url[0] = updateUrl).check();
        return url[0];
    }

    @After
    public void unpublish() throws Exception {
        PUBLISHED.delete();
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void updateIsNeededOnlyWhenRequiredAndTheVersionDiffers() throws Exception {
        publish("true", "9.9.9");
        assertEquals("https://store.example/app", check());

        publish("true", "2.6.15");
        assertNull(check());

        publish("false", "9.9.9");
        assertNull(check());
    }
}
