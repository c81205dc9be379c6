/*
 * Shows the activity log for the user id stored in the session preferences as a single-column
 * list, inside a navigation drawer screen that also handles push notifications and logout.
 * onCreate reads the session values first, because the drawer header, fetchLog and logoutFirebase
 * all use them. It then builds the broadcast receiver, which onResume registers and onPause
 * unregisters. fetchLog shows a spinning loader and makes an asynchronous Retrofit call. It turns
 * each returned row into a ContentValues for a new adapter, then shows either the list or the
 * error text. The refresh menu item simply runs fetchLog again.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Adapters.ManageActLogAdapter;
import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import com.torvelor.saadenterprise.Models.ActivityLog;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageLogActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The activity itself, used as the context for intents, dialogs, the adapter and connectivity
     * checks.
     */
    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    /**
     * Loaded once in onCreate. A missing key falls back to the err_404 resource string, so _id can
     * be that string and is still sent to the server as is.
     */
    String _id, _name, _email;
    NavigationView navigationView;
    ConnectivityCheck connchk;
    ImageView imgvw_loader;
    TextView txtvw_error;

    //preferences
    SharedPreferences spref_sess;
    /**
     * Shared by both logout paths, which clear and commit it to drop the whole session.
     */
    SharedPreferences.Editor edtr_sess;

    RecyclerView rclrvw;
    /**
     * Rebuilt from scratch on each successful, non-empty fetch, with one ContentValues per log row
     * keyed by the TAG_ACTIVITY_LOG_* resource strings.
     */
    ArrayList<ContentValues> arrlst_cv_log;
    ManageActLogAdapter adap;

    /**
     * Created by registerFirebase during onCreate, so it already exists when onResume registers
     * it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Reassigned for every push notification; the Cancel button dismisses whatever dialog this
     * field holds at that moment.
     */
    AlertDialog alertDial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_log);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //starting session preference.
        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME), getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL), getResources().getString(R.string.err_404));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //setting user details on navigation headers.
        View headerview = navigationView.getHeaderView(0);
        TextView txtvw_name = headerview.findViewById(R.id.txtvw_name);
        TextView txtvw_email = headerview.findViewById(R.id.txtvw_email);
        txtvw_name.setText(_name);
        txtvw_email.setText(_email);

        connchk = new ConnectivityCheck(_context);
        // Shows the current connection status against the root view as soon as the screen opens.
        connchk.notifyconnection(getWindow().getDecorView().getRootView());

        imgvw_loader = findViewById(R.id.imgvw_loader);
        txtvw_error = findViewById(R.id.txtvw_error);

        rclrvw = findViewById(R.id.rclrvw_log);
        // Only builds the receiver; it starts receiving broadcasts once onResume registers it.
        registerFirebase();

        GridLayoutManager rclrvmanager = new GridLayoutManager(_context, 1);
        rclrvw.setLayoutManager(rclrvmanager);
        // With one span and a spacing of 0 px, every offset the decoration computes is 0, so list
        // items sit edge to edge.
        rclrvw.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        rclrvw.setItemAnimator(new DefaultItemAnimator());

        // The first load happens immediately; later loads come only from the refresh menu item.
        fetchLog();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second press leaves for WaterDrawerActivity and
        // finishes this screen.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            Intent in = new Intent(_context, WaterDrawerActivity.class);
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under two action filters, but its onReceive acts only on
        // "pushNotification".
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // A single unregister call removes the receiver for both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manage_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            Intent in = new Intent(_context, DashActivity.class);
            startActivity(in);
            finish();
            return true;
        }

        if (id == R.id.action_refresh)
            refereshdata();

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Every destination except the map finishes this activity, so Back from the map returns
        // here.
        if (id == R.id.nav_dashboard) {
            Intent in = new Intent(_context, WaterDrawerActivity.class);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_request) {
            Intent in = new Intent(_context, ManageRequestActivity.class);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_ann) {
            Intent in = new Intent(_context, AnnouncementActivity.class);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_feedback) {
            Intent in = new Intent(_context, FeedbackViewActivity.class);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_clients) {
            Intent in = new Intent(_context, ManageClientsActivity.class);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_map) {
            Intent in = new Intent(_context, MapsActivity.class);
            startActivity(in);
        } else if (id == R.id.nav_rprt) {
            Intent in = new Intent(_context, ManageReportsActivity.class);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_profile) {
            Intent in = new Intent(_context, ProfileActivity.class);
            in.putExtra("activityname", getResources().getStringArray(R.array.arr_activities)[8]);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_logout)
            logoutFirebase();

        // Reached for every item, including unrecognised ones, and always reports the selection as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void registerFirebase() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Notifications arriving through "registrationComplete" fall past this check and
                // do nothing.
                if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    try {
                        //assigning count to PENDING REQUEST COUNTER.
                        LinearLayout menu_requests = (LinearLayout) navigationView.getMenu().findItem(R.id.nav_request).getActionView();
                        TextView txtvw_reqcount = menu_requests.findViewById(R.id.txtvw_counter);
                        int previous_count = Integer.valueOf(txtvw_reqcount.getText().toString());
                        setMenuCounter(navigationView, R.id.nav_request, (previous_count + 1));
                    } catch (Exception e) {
                        setMenuCounter(navigationView, R.id.nav_request, 1);
                    }
                    String title = intent.getStringExtra("title");
                    String msg = intent.getStringExtra("message");
                    // "View" leaves for the request list and finishes this screen; "Cancel" only
                    // closes the dialog.
                    final Intent myint = new Intent(_context, ManageRequestActivity.class);
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            startActivity(myint);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            alertDial.dismiss();
                        }
                    });
                    alertDial = builder.create();
                    alertDial.show();
                }
            }
        };
    }

    /**
     * When online, the logout time is sent to the server and the session is cleared only when the
     * server returns success "1". When offline, the session is cleared locally without contacting
     * the server.
     */
    public void logoutFirebase() {
        if (connchk.isConnected()) {
            //getting current date
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            // Fields are not zero-padded and the zero-based month is shifted by one. So month
            // index 2, day 5, hour 9 and minute 7 give the pattern year-3-5 9:7.
            String ct_date = year + "-" + (month+1) + "-" + day + " " + hour + ":" + min;
            
            RetrofitApiInterface apiservice = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Users> call = apiservice.upd_firebaselogout(_id, ct_date);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String succ = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    // Only the success code "1" clears the session; any other code keeps the user
                    // signed in and shows the Snackbar.
                    if (succ.equals("1")) {
                        //clearing preferences.
                        edtr_sess.clear();
                        edtr_sess.commit();

                        //opening main activity.
                        Intent in = new Intent(_context, DashActivity.class);
                        startActivity(in);
                        finish();

                    } else {
                        Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    // A network failure leaves the session untouched, so the user stays signed in.
                    Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                }
            });

        } else {
            //clearing preferences.
            edtr_sess.clear();
            edtr_sess.commit();

            //opening main activity.
            Intent in = new Intent(_context, DashActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * Finds the counter TextView inside the menu item's action view, which must be a LinearLayout
     * holding txtvw_counter.
     */
    private void setMenuCounter(NavigationView navigationView, @IdRes int itemId, int count) {
        Log.e(TAG, "setMenuCounter: counter value:: " + count);
        LinearLayout menu_pndngcnt = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        TextView txtvw_pndngcnt = menu_pndngcnt.findViewById(R.id.txtvw_counter);
        // A count of zero or less hides the badge with INVISIBLE rather than GONE, so its space in
        // the row is kept.
        if (count > 0) {
            txtvw_pndngcnt.setText("" + count);
            txtvw_pndngcnt.setVisibility(View.VISIBLE);
        } else
            txtvw_pndngcnt.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads from the server and replaces the adapter, without diffing against the previous list.
     */
    public void refereshdata() { fetchLog(); }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by the screen density, for example 8 dp at density 2.0 gives 16 px; here it is
        // only called with 0, which gives 0.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Spreads a fixed spacing across the columns so that every gap between columns, and with
     * includeEdge the outer edges as well, equals spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column is derived from adapter position, which assumes every item fills exactly one
            // span.
            int column = position % spanCount;

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of
                // 30/10, 20/20 and 10/30. Each inner gap is therefore 10+20 = 30, and each outer
                // edge is 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset; every row gets a bottom offset, so rows
                // are separated by exactly one spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the same 3 columns with spacing 30 get 0/20, 10/10 and 20/0. The
                // inner gaps are still 30 and the outer edges are 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // The first row gets no top offset, so spacing appears only between rows.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    public void fetchLog() {
        // When offline, no request is made and the loader is never shown; the connection notice is
        // shown again instead.
        if (connchk.isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            // The loader spins until a response or failure arrives, and both callbacks stop and
            // hide it.
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            RetrofitApiInterface retrofitapiinterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Fetches the log entries for the _id taken from the session, so it can be the err_404
            // fallback string.
            Call<ActivityLog> call = retrofitapiinterface.slct_actlog_byadminid(_id);
            call.enqueue(new Callback<ActivityLog>() {
                @Override
                public void onResponse(Call<ActivityLog> call, Response<ActivityLog> response) {
                    String succ = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: log fetch success:: " + succ);
                    Log.e(TAG, "onResponse: log fetch msg:: " + msg);
                    // The list is shown only when success is "1" and at least one row came back.
                    // An empty result and a failure code both show the same error text.
                    if (succ.equals("1")) {
                        List<ActivityLog> li_act = response.body().getActivityLog();
                        if (li_act.size() > 0) {
                            arrlst_cv_log = new ArrayList<>();
                            for (int i = 0; i < li_act.size(); i++) {
                                ContentValues cv_row = new ContentValues();
                                // Values are copied into ContentValues under resource-string keys,
                                // so the adapter sees only these four fields.
                                cv_row.put(getResources().getString(R.string.TAG_ACTIVITY_LOG_ID), li_act.get(i).getId());
                                cv_row.put(getResources().getString(R.string.TAG_ACTIVITY_LOG_USERID), li_act.get(i).getAdminId());
                                cv_row.put(getResources().getString(R.string.TAG_ACTIVITY_LOG_MSG), li_act.get(i).getLogMsg());
                                cv_row.put(getResources().getString(R.string.TAG_ACTIVITY_LOG_DTCRT), li_act.get(i).getDateCreate());
                                arrlst_cv_log.add(cv_row);
                            }
                            // A new adapter is attached on each load instead of updating the old
                            // one, so the list returns to the top after a refresh.
                            adap = new ManageActLogAdapter(_context, arrlst_cv_log);
                            rclrvw.setAdapter(adap);
                            rclrvw.setVisibility(View.VISIBLE);
                            txtvw_error.setVisibility(View.GONE);
                        } else {
                            rclrvw.setVisibility(View.GONE);
                            txtvw_error.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rclrvw.setVisibility(View.GONE);
                        txtvw_error.setVisibility(View.VISIBLE);
                    }

                    // Runs after every branch above, so the loader stops whether the list or the
                    // error text ends up visible.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ActivityLog> call, Throwable t) {
                    // A network or parse failure looks the same to the user as an empty log,
                    // because only the error text is shown.
                    Log.e(TAG, "onFailure: log fetch failure");
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                    rclrvw.setVisibility(View.GONE);
                    txtvw_error.setVisibility(View.VISIBLE);
                }
            });
        } else
            connchk.notifyconnection(getWindow().getDecorView().getRootView());
    }
}
