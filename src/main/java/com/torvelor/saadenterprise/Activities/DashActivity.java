/*
 * Shows the main dashboard of four image tiles and routes each tap to its screen, using the stored
 * session to choose where the water tile leads. onCreate first reads the session ID and label from
 * shared preferences and sets bool_sesspres and bool_isadmin. It then runs a forced-update check,
 * builds a push-notification receiver only when a session exists, and wires the tile listeners.
 * onResume registers that receiver and onPause unregisters it, so notification dialogs appear only
 * while this screen is in the foreground.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Utils.ForceUpdateChecker;

public class DashActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners and receiver below can reach the activity, since
     * "this" inside them would be the listener itself.
     */
    Context _context = this;
    String TAG = "DashAct";

    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * Holds the notification dialog shown most recently; the Cancel button dismisses it through
     * this field, and each new notification replaces it.
     */
    AlertDialog b;

    ImageView imgvw_water, imgvw_house, imgvw_fire, imgvw_elect;

    /**
     * Both flags start false and stay false if reading preferences throws, so a failed read is
     * treated as no session.
     */
    Boolean bool_sesspres = false, bool_isadmin = false;
    String pushnottid = "0";

    String _id, _label;
    String _email, _pass, _name, _phone, _address, _date_crt, _date_upd, _centre, _lat, _long, _admin, _rate;
    Boolean bool_pushidsame = false;
    /**
     * Target of the water tile, chosen on each click from the session and admin flags.
     */
    Intent myint;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);

        try {
            spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            edtr_sess = spref_sess.edit();
            // The err_404 string is passed as the default, so it comes back exactly when no user
            // ID has been stored.
            _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
            _label = spref_sess.getString(getResources().getString(R.string.TAG_USERS_LABEL), getResources().getString(R.string.err_404));

            // A missing ID means no one is logged in; any other value counts as a session,
            // whatever the label holds.
            if (_id.equals(getResources().getString(R.string.err_404))) {
                bool_sesspres = false;
            } else {
                bool_sesspres = true;
                // Only label "3" sets admin; with label "2" or any other value bool_isadmin stays
                // false.
                if (_label.equals("3")) {
                    bool_isadmin = true;
                } else if (_label.equals("2")) {
                    bool_isadmin = false;
                }
            }
        } catch (Exception e) {
            // On failure _id and _label may remain null and both flags keep their false defaults.
            Log.e(TAG, "onCreate: Spref fetch error::" + e.toString());
        }

        //<editor-fold des="Initializing Ui">
        imgvw_water = findViewById(R.id.imgvw_water);
        imgvw_house = findViewById(R.id.imgvw_house);
        imgvw_fire = findViewById(R.id.imgvw_fire);
        imgvw_elect = findViewById(R.id.imgvw_elect);
        //</editor-fold>


        //<editor-fold desc="Checking For Update">
        try {
            Log.e(TAG, "onCreate: update checking.......");

            // The listener receives the URL to update from; the dialog it opens cannot be
            // cancelled, so the user must pick Update or Not Now.
            ForceUpdateChecker.with(DashActivity.this).onUpdateNeeded(new ForceUpdateChecker.OnUpdateNeededListener() {
                @Override
                public void onUpdateNeeded(final String updateUrl) {
                    Log.e(TAG, "onUpdateNeeded: True");

                    AlertDialog dialog = new AlertDialog.Builder(_context)
                            .setCancelable(false)

                            .setTitle("New version available")
                            .setMessage("Please, update app to new version to avoid any disturbance.")
                            .setPositiveButton("Update",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            redirectStore(updateUrl);
                                        }
                                    }).setNegativeButton("Not Now",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining closes the dashboard rather than letting
                                            // the user continue in the outdated version.
                                            finish();
                                        }
                                    }).create();

                    dialog.show();
                }
            }).check();

        } catch (Exception e) {
            Log.e(TAG, "onCreate: force update error::" + e.toString());
        }
        Log.e(TAG, "onCreate: updatechek finished.....");

        //</editor-fold>

        //<editor-fold desc="Checking For Notifications">
        if (bool_sesspres) {
            // The receiver is built only when a session exists; otherwise the field stays null and
            // onResume and onPause skip registration.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver is also registered for "registrationComplete", but such
                    // broadcasts fall through this check and are ignored.
                    if (intent.getAction().equals("pushNotification")) {
                        final String title = intent.getStringExtra("title");
                        final String message = intent.getStringExtra("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // The notification title picks the screen: service and payment
                                // titles both open the user ledger, a request title opens request
                                // management, and any other title opens nothing while the dialog
                                // still closes.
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
                                // Dismisses through the shared field, which at this point holds
                                // the dialog this button belongs to unless a newer notification
                                // has replaced it.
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

        //<editor-fold desc="On Click Listeners">
        imgvw_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session the tile leads to login; with one, admins get
                // WaterDrawerActivity and other users WaterDrawerUserActivity.
                if (bool_sesspres) {
                    if (bool_isadmin) {
                        myint = new Intent(_context, WaterDrawerActivity.class);
                    } else {
                        myint = new Intent(_context, WaterDrawerUserActivity.class);
                    }
                } else {
                    myint = new Intent(_context, LoginActivity.class);
                }
                startActivity(myint);
                // The dashboard is finished here, unlike the other three tiles, so Back from the
                // water screens does not return to it.
                finish();
            }
        });
        imgvw_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dashboard stays in the back stack, so Back from the household screen returns
                // here.
                Intent i = new Intent(_context, HouseholdActivity.class);
                startActivity(i);
            }
        });

        imgvw_fire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(_context, FireActivity.class);
                startActivity(i);

            }
        });
        imgvw_elect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(_context, ElectActivity.class);
                startActivity(i);
            }
        });

        //</editor-fold>
    }

    /**
     * Opens updateUrl in whichever app handles it; NEW_TASK starts it apart from this app's task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // Back goes to the home screen instead of closing the dashboard
    @Override
    public void onBackPressed() {

        // Launching the home screen keeps this activity alive in its task instead of finishing it.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under two filters; the single unregister in onPause removes
        // it from both.
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }
        // Runs on each resume, whether or not a session exists.
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps broadcasts from opening dialogs on a screen
        // that is no longer in front.
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        super.onPause();
    }
}
