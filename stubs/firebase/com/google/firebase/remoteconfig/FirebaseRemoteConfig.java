/*
 * Stand-in for Firebase Remote Config, which cannot run here (no Firebase project, no network).
 * What it fetches is what a person has published: the properties file named by the system
 * property "remoteconfig.file" (default remoteconfig.properties in the working folder); nothing
 * new when that file is absent. Fetched values take effect only after activateFetched().
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaultsMap) {
        for (Map.Entry<String, Object> e : defaultsMap.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    /** Reads the published values, unless the last fetch is younger than cacheExpirationSeconds. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        if (lastFetchMillis >= 0 && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        Properties published = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("remoteconfig.file", "remoteconfig.properties"))) {
            published.load(in);
        } catch (IOException absent) {
            // Nothing published: nothing new.
        }
        Map<String, String> values = new HashMap<>();
        for (String key : published.stringPropertyNames()) {
            values.put(key, published.getProperty(key));
        }
        fetched = values;
        lastFetchMillis = now;
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when there was nothing to activate. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
