/*
 * Answers whether the device has a connected active network and, when it has none, tells the user
 * with a Snackbar or a Toast.
 */
package com.torvelor.saadenterprise.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Tells whether the device has a network connection, and tells the user when it has none.
 */
public class ConnectivityCheck {

    /**
     * The one text both notify methods show.
     */
    private static final String MSG_OFFLINE = "No Internet Connection";
    Context _context;

    public ConnectivityCheck(Context context) {
        this._context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network are both treated as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Needs a view to anchor the Snackbar; the no-argument form uses a Toast on the stored context
     * instead.
     */
    public void notifyconnection(View view) {
        if (!isConnected()) {
            Snackbar.make(view, MSG_OFFLINE, Snackbar.LENGTH_LONG).show();
        }
    }

    public void notifyconnection() {
        if (!isConnected()) {
            Toast.makeText(_context, MSG_OFFLINE, Toast.LENGTH_LONG).show();
        }
    }
}
