/*
 * Shows the electricity screen with a back-arrow toolbar and, while a user session exists, pops up
 * incoming push notifications as dialogs. onCreate reads the stored user ID to decide whether a
 * session exists and builds the receiver only in that case. onResume registers the receiver and
 * clears notifications, and onPause unregisters it, so dialogs appear only while this screen is
 * visible.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvelor.saadenterprise.R;

public class ElectActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous receiver and dialog listeners can refer to the activity
     * rather than to themselves.
     */
    Context _context = this;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    Boolean bool_sesspres = false;
    String TAG = "ElectAct";
    /**
     * The most recent notification dialog, replaced on each notification and dismissed by its
     * Cancel button.
     */
    AlertDialog b;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_elect);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //<editor-fold desc="Toolbar">
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow finishes this screen, returning to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //</editor-fold>

        //<editor-fold desc="Session fetching">
        try {
            spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            edtr_sess = spref_sess.edit();

            // The err_404 string is the default, so getting it back means no user ID was stored.
            String checkid = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
            if (checkid.equals(getResources().getString(R.string.err_404)))
                bool_sesspres = false;
            else {
                bool_sesspres = true;
            }
        } catch (Exception e) {
            // If the read fails, bool_sesspres keeps its false default and no receiver is created.
            Log.e(TAG, "onCreate: Spref fetch error::" + e.toString());
        }
        //</editor-fold>

        //<editor-fold desc="Push Notifications">
        if (bool_sesspres) {
            // Without a session the field stays null, which makes onResume and onPause skip
            // registration.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts arriving through the "registrationComplete" filter fail this
                    // check and are ignored.
                    if (intent.getAction().equals("pushNotification")) {
                        final String title = intent.getStringExtra("title");
                        final String message = intent.getStringExtra("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Service and payment titles both open the user ledger and request
                                // titles open request management; each closes this screen, and an
                                // unmatched title just closes the dialog.
                                if (title.equals(getResources().getString(R.string.nott_service))) {
                                    Intent i = new Intent(_context, ManageUserLedgerActivity.class);
                                    startActivity(i);
                                    finish();
                                } else if (title.equals(getResources().getString(R.string.nott_payment))) {
                                    Intent i = new Intent(_context, ManageUserLedgerActivity.class);
                                    startActivity(i);
                                    finish();
                                } else if (title.equals(getResources().getString(R.string.nott_request))) {
                                    Intent i = new Intent(_context, ManageRequestActivity.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                b.dismiss();
                            }
                        });
                        b = builder.create();
                        b.show();

                    }
                }
            };
        }
        //</editor-fold>
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRegistrationBroadcastReceiver != null) {
            // Registered under two filters; the one unregister call in onPause drops both
            // registrations.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no dialog is built for a screen that has left the
        // foreground.
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        super.onPause();
    }
}
