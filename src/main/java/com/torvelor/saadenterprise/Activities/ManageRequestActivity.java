/*
 * Admin screen that lists requests from a server and lets the admin move to other screens.
 * onCreate reads the admin id, name and email from session preferences, builds the toolbar, drawer
 * and a one-column RecyclerView, then calls getRequest. getRequest turns each returned request
 * into a ContentValues row keyed by string resources and hands the list to ManageRequestAdapter; a
 * failed call or a success flag other than "1" shows the error text instead. Leaving through back,
 * the home menu item or any drawer item first calls updateRequest, which posts a status update for
 * this admin and only logs the outcome. A local broadcast receiver is registered in onResume and
 * removed in onPause; a push message opens a dialog whose OK button reloads the list.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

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

import com.torvelor.saadenterprise.Adapters.ManageRequestAdapter;
import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import com.torvelor.saadenterprise.Models.Requests;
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

public class ManageRequestActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * One receiver serves both the "registrationComplete" and "pushNotification" filters; it is
     * registered in onResume and unregistered in onPause, so it only fires while this screen is in
     * the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Session store holding the logged-in admin's id, name and email; the editor is used only by
     * logout to wipe it.
     */
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;

    Context _context = ManageRequestActivity.this;

    String TAG = "MngLedgerAct";

    ConnectivityCheck connchk;
    Animation anim_rotate;
    ImageView imgvw_loader;

    RecyclerView rclrvw;
    TextView txtvw_error;
    View vw_parent;

    ManageRequestAdapter adap;
    /**
     * Rebuilt as a new list on every connected getRequest call, and the same reference is handed
     * to the adapter; it stays null if the first load happens while offline.
     */
    ArrayList<ContentValues> arrlst_cv_request;
    /**
     * Holds the most recently created push dialog, so the OK handler dismisses whichever dialog
     * was built last.
     */
    AlertDialog b;

    /**
     * Admin id sent with every server call; if the session has no id, the err_404 resource string
     * is sent as-is.
     */
    String _id;
    String _name;
    String _email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_request);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME), getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL), getResources().getString(R.string.err_404));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        /*Navigation View Name + Email*/

        View headerLayout = navigationView.getHeaderView(0);
        TextView txtvw_name = headerLayout.findViewById(R.id.txtvw_name);
        TextView txtvw_email = headerLayout.findViewById(R.id.txtvw_email);

        txtvw_name.setText(_name);
        txtvw_email.setText(_email);

        connchk = new ConnectivityCheck(_context);
        // Shows the connectivity notice against the window's root view as soon as the screen
        // opens.
        connchk.notifyconnection(getWindow().getDecorView().getRootView());
        anim_rotate = AnimationUtils.loadAnimation(_context, R.anim.rotate);

        imgvw_loader = findViewById(R.id.imgvw_loader);
        vw_parent = findViewById(R.id.lnlt_parent);
        txtvw_error = findViewById(R.id.txtvw_error);
        rclrvw = findViewById(R.id.rclrvw_req);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both registered filters deliver here, but only the "pushNotification" action
                // produces a dialog; "registrationComplete" broadcasts are ignored.
                if (intent.getAction().equals("pushNotification")) {
                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");

                    final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle(title);
                    builder.setMessage(message);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // b is assigned just below before show(), so it is set by the time the
                            // button can be tapped; reloading here picks up whatever the push
                            // announced.
                            b.dismiss();
                            getRequest();
                        }
                    });

                    b = builder.create();
                    b.show();
                }
            }
        };

        // A grid with one span behaves as a vertical list; the spacing decoration must be given
        // the same span count, 1, to compute columns correctly.
        GridLayoutManager mLayoutManager = new GridLayoutManager(_context, 1);
        rclrvw.setLayoutManager(mLayoutManager);
        // With spanCount 1 and edges included, every item gets 10dp on the left, right and bottom,
        // and the first item also gets 10dp on top.
        rclrvw.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        rclrvw.setItemAnimator(new DefaultItemAnimator());

        // Initial load; it runs again from the refresh menu item and the push dialog.
        getRequest();
    }

    /**
     * Spreads a fixed gap evenly across the columns of a grid so that the outer edges and the
     * gutters between items end up equal.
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
            int position = parent.getChildAdapterPosition(view); // item position
            // Column index from adapter position, e.g. with spanCount 3, position 4 is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example, spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column
                // 1 gets 20 and 20, column 2 gets 10 and 30, so each inner gutter is 10+20 = 30,
                // matching the outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, so the gap
                // between rows is counted once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 30: column 0 gets left 0 and right 20,
                // column 1 gets 10 and 10, column 2 gets 20 and 0, giving 30 between items and
                // nothing at the sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap; the first row stays flush with the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The same receiver is registered under two filters; the single unregister call in onPause
        // removes it for both.
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume, so the
        // receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Re-runs the server load; the refresh menu item reaches getRequest through this method.
     */
    public void refreshdata() {
        getRequest();
    }

    /**
     * Returns the list currently backing the adapter, or null if no connected load has happened
     * yet.
     */
    public ArrayList<ContentValues> getRequestsArraylist() {
        return arrlst_cv_request;
    }

    /**
     * Converts density-independent pixels to rounded screen pixels, e.g. 10dp on a density-2.0
     * display gives 20px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    public void getRequest() {
        // When offline, the existing list and adapter are left untouched and only the connectivity
        // notice is shown.
        if (connchk.isConnected()) {
            // A fresh list is created per call, so an earlier adapter keeps the list it was given.
            arrlst_cv_request = new ArrayList<>();

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            Call<Requests> call = retrofitApiInterface.slct_requests_byadmin(
                    _id);

            call.enqueue(new Callback<Requests>() {
                @Override
                public void onResponse(Call<Requests> call, Response<Requests> response) {
                    String success_response = response.body().getSuccess();
                    String message_response = response.body().getMessage();

                    Log.e(TAG, "onResponse: get request success:: " + success_response);
                    Log.e(TAG, "onResponse: get request msg:: " + message_response);

                    List<Requests> lstreq = response.body().getRequests();

                    // The server signals success with the string "1"; any other value hides the
                    // list and shows the error text.
                    if (success_response.equals("1")) {
                        for (int i = 0; i < lstreq.size(); i++) {
                            ContentValues cv = new ContentValues();

                            // Keys come from string resources, so the adapter must read rows back
                            // with the same resource keys.
                            cv.put(getResources().getString(R.string.TAG_REQUESTS_ID), lstreq.get(i).getId());
                            cv.put(getResources().getString(R.string.TAG_REQUESTS_USER), lstreq.get(i).getUser());
                            cv.put(getResources().getString(R.string.TAG_REQUESTS_ADMIN), lstreq.get(i).getAdmin());
                            cv.put(getResources().getString(R.string.TAG_REQUESTS_BTTL), lstreq.get(i).getBottles());
                            Log.e(TAG, "onResponse: lstreq datecreate:: " + lstreq.get(i).getDateCreate());
                            cv.put(getResources().getString(R.string.TAG_REQUESTS_DTCRT), lstreq.get(i).getDateCreate());
                            cv.put(getResources().getString(R.string.TAG_REQUESTS_STAT), lstreq.get(i).getStat());

                            // The requesting user's display name is stored under the same key the
                            // session uses for the admin's name.
                            cv.put(getResources().getString(R.string.TAG_USERS_NAME), lstreq.get(i).getUserName());
                            arrlst_cv_request.add(cv);
                        }

                        // A new adapter replaces the old one on each successful load rather than
                        // updating it in place.
                        adap = new ManageRequestAdapter(_context, arrlst_cv_request);
                        rclrvw.setAdapter(adap);
                        rclrvw.setVisibility(View.VISIBLE);
                        txtvw_error.setVisibility(View.GONE);
                    } else {
                        rclrvw.setVisibility(View.GONE);
                        txtvw_error.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<Requests> call, Throwable t) {
                    // Network or parsing failures end here and show the same error text as a
                    // server-side rejection.
                    Log.e(TAG, "onFailure: failure happened");
                    rclrvw.setVisibility(View.GONE);
                    txtvw_error.setVisibility(View.VISIBLE);
                }
            });
        } else {
            connchk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Posts a status update for all of this admin's requests in one call; callers start the next
     * screen right after enqueuing, without waiting for the result, and the result is only logged.
     */
    public void updateRequest() {
        if (connchk.isConnected()) {
            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            Log.e(TAG, "updateRequest: posting list:: admin id::" + _id);

            Call<Requests> call = retrofitApiInterface.upd_requests_stat_byadminid(
                    _id);

            call.enqueue(new Callback<Requests>() {
                @Override
                public void onResponse(Call<Requests> call, Response<Requests> response) {
                    Log.e(TAG, "onResponse: response:: " + response.toString());
                    String success_string = response.body().getSuccess();
                    String message_string = response.body().getMessage();
                    Log.e(TAG, "onResponse: success:: " + success_string);
                    Log.e(TAG, "onResponse: message:: " + message_string);

                    if (success_string.equals("1")) {
                        Log.e(TAG, "onResponse: request stat updated to read");
                    } else {
                        Log.e(TAG, "onResponse: request stat not updated");
                    }
                }

                @Override
                public void onFailure(Call<Requests> call, Throwable t) {
                    Log.e(TAG, "onResponse: request stat update failure");
                }
            });
        } else {
            // Offline calls are dropped with a log entry; nothing is queued for later.
            Log.e(TAG, "updateRequest: NO INTERNET CONNECTION");
        }
    }

    /**
     * Sends the logout time to the server and, when the server returns "1", clears the session and
     * opens DashActivity; with no connection the session is cleared locally without telling the
     * server.
     */
    public void logoutFirebase() {
        if (connchk.isConnected()) {
            Calendar c = Calendar.getInstance();
            int date = c.get(Calendar.DATE);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Calendar months start at 0, hence the +1; fields are not zero-padded, so 9:05
            // becomes "9:5".
            String currentdate = year + "-" + (month + 1) + "-" + date + " " + hour + ":" + minute;

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            Call<Users> call = retrofitApiInterface.upd_firebaselogout(
                    _id,
                    currentdate);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String success_string = response.body().getSuccess();
                    String message = response.body().getMessage();
                    if (success_string.equals("1")) {
                        // commit writes synchronously, so the cleared session is already stored
                        // before DashActivity starts.
                        edtr_sess.clear();
                        edtr_sess.commit();
                        Intent intent = new Intent(_context, DashActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a rejected logout the session is kept and the admin stays on this
                        // screen.
                        Snackbar.make(vw_parent, "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Snackbar.make(vw_parent, "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            edtr_sess.clear();
            edtr_sess.commit();

            Intent intent = new Intent(_context, DashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // for WaterDrawerActivity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The status update is enqueued before leaving; its callback may run after this
            // activity has finished.
            updateRequest();
            Intent intent = new Intent(_context, WaterDrawerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_request, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call and its return value.
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            refreshdata();
        } else if (id == R.id.action_home) {
            updateRequest();
            Intent intent = new Intent(_context, DashActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Runs for every drawer item, including logout and the items that keep this screen open,
        // before the branch is chosen.
        updateRequest();

        if (id == R.id.nav_dashboard) {
            Intent intent = new Intent(_context, WaterDrawerActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_ann) {
            Intent intent = new Intent(_context, AnnouncementActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_feedback) {
            Intent intent = new Intent(_context, FeedbackViewActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_clients) {
            Intent intent = new Intent(_context, ManageClientsActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_map) {
            // Map, log and reports screens are opened without finish, so back returns to this
            // list.
            Intent intent = new Intent(_context, MapsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_log) {
            Intent intent = new Intent(_context, ManageLogActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rprt) {
            startActivity(new Intent(_context, ManageReportsActivity.class));
        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(_context, ProfileActivity.class);
            // Passes the element at index 1 of arr_activities under the "activityname" extra.
            intent.putExtra("activityname", getResources().getStringArray(R.array.arr_activities)[1]);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_logout) {
            // Logout may leave this screen only after the server replies, or at once when offline.
            logoutFirebase();
        }

        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
