/*
 * Shows a plain screen with a back button in its toolbar. While a user id is in the session, it
 * turns foreground push broadcasts into a dialog. onCreate checks the session and builds the
 * receiver only when a user is signed in. onResume registers that receiver for two local broadcast
 * actions and clears shown notifications, and onPause unregisters it, so dialogs appear only while
 * this screen is visible.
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

public class FireActivity extends AppCompatActivity {

  SharedPreferences spref_sess;
  SharedPreferences.Editor edtr_sess;

  Context _context = this;
  String TAG = "FireAct";

  private BroadcastReceiver mRegistrationBroadcastReceiver;
  Boolean bool_sesspres = false;
  AlertDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_fire);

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
      // A stored id equal to the err_404 default means nobody is signed in. If reading the
      // preferences throws, the flag stays false and no receiver is built.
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
          // The receiver is also registered for "registrationComplete", but it only reacts to
          // "pushNotification".
          if (intent.getAction().equals("pushNotification")) {
            final String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder bildr = new AlertDialog.Builder(_context);
            bildr.setTitle(title);
            bildr.setMessage(message);
            bildr.setPositiveButton("View", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The title picks the target screen: service and payment both open the ledger, and
                // request opens requests. Any other title makes View just close the dialog.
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
                // Refers to the dialog field, which always holds the most recently created dialog.
                FireActivity.this.dialog.dismiss();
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
    // The receiver is null when there is no session, so nothing is registered then.
    if (mRegistrationBroadcastReceiver != null) {
      LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
          new IntentFilter("registrationComplete"));
      LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
          new IntentFilter("pushNotification"));
    }
    // Clears notifications whether or not a session exists.
    FirebaseNottUtils.clearNotifications(getApplicationContext());
  }

  @Override
  protected void onPause() {
    if (mRegistrationBroadcastReceiver != null) {
      // One unregister call removes both filter registrations.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
    super.onPause();
  }
}
