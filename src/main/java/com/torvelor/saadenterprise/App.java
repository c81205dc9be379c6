/*
 * Sets Remote Config defaults at application start so reads of the force-update keys return these
 * values until a fetch succeeds, then fetches and, on success, activates the fetched values.
 */
package com.torvelor.saadenterprise;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> defaultConfigMap = new HashMap<>();
        // Updates are not forced by default, with a baseline version and a store URL for the
        // update dialog.
        defaultConfigMap.put("force_update_required", false);
        defaultConfigMap.put("force_update_current_version", "1.0.0");
        defaultConfigMap.put("force_update_store_url", "https://play.google.com/store/");

        firebaseRemoteConfig.setDefaults(defaultConfigMap);
        firebaseRemoteConfig.fetch(60) // cached values expire after 60 seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched.");
                            // Fetched values only become visible to getters after activation; a
                            // failed fetch leaves the defaults or earlier active values in place.
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }
}
