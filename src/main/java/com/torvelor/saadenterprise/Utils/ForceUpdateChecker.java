/*
 * Decides from remote config values whether this build must be updated. Callers chain
 * with(context), onUpdateNeeded(listener) and check(); check reads the values already active in
 * FirebaseRemoteConfig and does not fetch new ones.
 */
package com.torvelor.saadenterprise.Utils;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvelor.saadenterprise.BuildConfig;

/**
 * Asks remote config whether this version must be updated, and hands the store URL to the
 * listener when it must.
 */
public class ForceUpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new checker, so listeners are not shared between callers.
     */
    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    /**
     * Returns this so the call can be chained into check().
     */
    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    /**
     * The listener fires only when the required flag is true, the remote version differs from
     * VERSION_NAME and a listener is set. The test is string inequality, not ordering: with the
     * flag on, remote "1.3" and app "1.2" call the listener with the store URL, and so do remote
     * "1.2" and app "1.3"; equal strings do nothing.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            if (!currentVersion.equals(BuildConfig.VERSION_NAME) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }
}
