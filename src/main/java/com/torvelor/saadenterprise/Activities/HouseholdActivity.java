/*
 * Shows the household screen with a back button in its toolbar. When the session holds a user id,
 * it turns push broadcasts that arrive while the screen is visible into a dialog. onCreate decides
 * whether a session exists and creates the receiver only then. onResume registers the receiver for
 * two local broadcast actions and clears shown notifications, and onPause unregisters it, so the
 * dialog appears only in the foreground.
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

public class HouseholdActivity extends AppCompatActivity {

  Context _context = this;

  SharedPreferences spref_sess;
  SharedPreferences.Editor edtr_sess;
  String TAG = "HouseholdActivity";
  Boolean bool_sesspres = false;

  private BroadcastReceiver mRegistrationBroadcastReceiver;
  AlertDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_household);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    try {
      spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
      edtr_sess = spref_sess.edit();

      String _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
      // The err_404 default marks a missing id, meaning no session. An exception while reading
      // also leaves the flag false, so no receiver is made.
      if (_id.equals(getResources().getString(R.string.err_404))) {
        bool_sesspres = false;
      } else {
        bool_sesspres = true;
      }

    } catch (Exception e) {
      Log.e(TAG, "onCreate: Spref fetch error::" + e.toString());
    }

    if (bool_sesspres) {
      mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Broadcasts with the "registrationComplete" action reach this receiver but are ignored
          // here.
          if (intent.getAction().equals("pushNotification")) {
            final String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder bildr = new AlertDialog.Builder(_context);
            bildr.setTitle(title);
            bildr.setMessage(message);
            bildr.setPositiveButton("View", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Service and payment titles both lead to the ledger screen, and a request title
                // leads to the requests screen. With any other title, View only closes the dialog.
                if (title.equals(getResources().getString(R.string.nott_service))) {
                  Intent intnt = new Intent(_context, ManageUserLedgerActivity.class);
                  startActivity(intnt);
                  finish();
                } else if (title.equals(getResources().getString(R.string.nott_payment))) {
                  Intent intnt = new Intent(_context, ManageUserLedgerActivity.class);
                  startActivity(intnt);
                  finish();
                } else if (title.equals(getResources().getString(R.string.nott_request))) {
                  Intent intnt = new Intent(_context, ManageRequestActivity.class);
                  startActivity(intnt);
                  finish();
                }
              }
            });
            bildr.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog held in the field, which each new broadcast replaces with a
                // newer one.
                HouseholdActivity.this.dialog.dismiss();
              }
            });
            dialog = bildr.create();
            dialog.show();
          }
        }
      };
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Without a session the receiver was never created, so nothing is registered here.
    if (mRegistrationBroadcastReceiver != null) {
      LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
          new IntentFilter("registrationComplete"));
      LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
          new IntentFilter("pushNotification"));
    }
    // Runs on every resume, with or without a session.
    FirebaseNottUtils.clearNotifications(getApplicationContext());
  }

  @Override
  protected void onPause() {
    if (mRegistrationBroadcastReceiver != null) {
      // Removes the receiver from both actions with a single call.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
    super.onPause();
  }
}
