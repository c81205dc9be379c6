/*
 * Shows a signed-in client's announcements and routes the drawer to the ledger, profile and
 * logout. onCreate reads the client's id, name and email from the session preferences, fills the
 * drawer header and wires the toolbar toggle. It then calls getAnnouncements, which asks the
 * backend for announcements by that id and turns each item into a ContentValues row for
 * AnnViewAdapter. The loader image, the list and the error text share the screen: the loader spins
 * while a request is out, and after any answer exactly one of list and error text is visible.
 * Logout asks the backend to record the logout time before clearing the session, except offline,
 * where the session is cleared at once.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Adapters.AnnViewAdapter;
import com.torvelor.saadenterprise.Models.Announcements;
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

/**
 * Client home behind a navigation drawer: the announcements of the client's admin, and the way
 * to the client's services, profile and logout.
 */
public class WaterDrawerUserActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The activity itself, used as the context for intents, the adapter and the connectivity
     * check, including inside the Retrofit callbacks.
     */
    Context _context = this;
    String TAG = getClass().getSimpleName();

    /**
     * The session store and its editor: logout clears every key through the editor, so the next
     * screen starts signed out.
     */
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;

    /**
     * Read once in onCreate; _id is the user id sent with both the announcement request and the
     * logout request.
     */
    String _id;
    String _name;
    String _email;

    View vw_parent;
    ImageView imgvw_loader;
    TextView txtvw_error;
    RecyclerView rclrvw;
    AnnViewAdapter adap;
    /**
     * One ContentValues per announcement, keyed by the TAG_ANNOUNCEMENTS_* strings, rebuilt from
     * scratch on each successful load.
     */
    ArrayList<ContentValues> arrlst_cv_ann;

    ConnectivityCheck connchk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_drawer_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Uses the application context and MODE_PRIVATE, so the file name from spref_sess is the
        // shared session for the whole app process.
        spref_sess = getApplicationContext().getSharedPreferences(
                getResources().getString(R.string.spref_sess),
                Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        // A missing key falls back to the err_404 string, so _id, _name and _email are never null;
        // with no session the request is sent with that fallback as the id.
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID),
                getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME),
                getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL),
                getResources().getString(R.string.err_404));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar; syncState makes the icon match whether
        // the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is the first (index 0) header view of the navigation view; it shows the
        // session's name and email.
        View view = navigationView.getHeaderView(0);
        ((TextView) view.findViewById(R.id.txtvw_name)).setText(_name);
        ((TextView) view.findViewById(R.id.txtvw_email)).setText(_email);

        connchk = new ConnectivityCheck(_context);
        // Shows a Snackbar only when offline; online it does nothing.
        connchk.notifyconnection(getWindow().getDecorView().getRootView());

        vw_parent = findViewById(R.id.lnlt_parent);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        txtvw_error = findViewById(R.id.txtvw_error);
        rclrvw = findViewById(R.id.rclrvw_ann);
        // A layout manager must be set before the adapter attached in getAnnouncements can show
        // rows.
        rclrvw.setLayoutManager(new LinearLayoutManager(_context));

        getAnnouncements();
    }

    /**
     * Offline, only a Snackbar appears on vw_parent and no request is made, so the loader, list
     * and error text keep their previous state.
     */
    public void getAnnouncements() {
        if (connchk.isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));

            // getClient reuses the cached Retrofit instance unless the backend.url property has
            // changed.
            RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Announcements> call = api.slct_ann_byuserid(_id);
            // enqueue sends the request in the background; Retrofit on Android runs these
            // callbacks on the main thread, so the views can be changed directly.
            call.enqueue(new Callback<Announcements>() {
                @Override
                public void onResponse(Call<Announcements> call, Response<Announcements> response) {
                    // An HTTP error status never reaches onResponse: RetrofitApiClient's
                    // interceptor turns it into an IOException, which goes to onFailure.
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: ann fetch success:: " + success);
                    Log.e(TAG, "onResponse: ann fetch msg:: " + message);

                    // Both conditions are needed for the list: an answer with success "1" but an
                    // empty announcements list still shows the error text.
                    if (success.equals("1") && response.body().getAnnouncements().size() > 0) {
                        List<Announcements> lst_ann = response.body().getAnnouncements();
                        arrlst_cv_ann = new ArrayList<>();
                        for (int i = 0; i < lst_ann.size(); i++) {
                            ContentValues tmp_cv = new ContentValues();
                            tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_ID), lst_ann.get(i).getId());
                            tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE), lst_ann.get(i).getTitle());
                            tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY), lst_ann.get(i).getBody());
                            tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_ADMINID), lst_ann.get(i).getAdminId());
                            tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTCRT), lst_ann.get(i).getDateCreate());
                            tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTEXP), lst_ann.get(i).getDateExpire());
                            arrlst_cv_ann.add(tmp_cv);
                        }
                        // A new adapter is built each time, so a later load replaces the rows
                        // instead of adding to them.
                        adap = new AnnViewAdapter(_context, arrlst_cv_ann);
                        rclrvw.setAdapter(adap);
                        rclrvw.setVisibility(View.VISIBLE);
                        txtvw_error.setVisibility(View.GONE);
                    } else {
                        rclrvw.setVisibility(View.GONE);
                        txtvw_error.setVisibility(View.VISIBLE);
                    }
                    // Runs after both branches, so the loader stops whether or not rows were
                    // found.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                // Reached on a connection failure or, through the client's interceptor, on any
                // HTTP error status; the list is hidden and the error text shown.
                @Override
                public void onFailure(Call<Announcements> call, Throwable t) {
                    Log.e(TAG, "onFailure: ann fetch:: " + t.toString());
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                    rclrvw.setVisibility(View.GONE);
                    txtvw_error.setVisibility(View.VISIBLE);
                }
            });
        } else {
            connchk.notifyconnection(vw_parent);
        }
    }

    /**
     * Online, the session is cleared only after the backend confirms the logout; offline, it is
     * cleared at once without telling the backend.
     */
    public void logoutFirebase() {
        if (connchk.isConnected()) {
            Calendar clndr = Calendar.getInstance();
            // Calendar months start at 0, hence the +1; no field is zero-padded, so the third
            // month at 09:07 gives "-3-" and "9:7".
            String date_time = clndr.get(Calendar.YEAR) + "-" + (clndr.get(Calendar.MONTH) + 1) + "-" + clndr.get(Calendar.DATE)
                    + " " + clndr.get(Calendar.HOUR_OF_DAY) + ":" + clndr.get(Calendar.MINUTE);
            RetrofitApiInterface reqs = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Users> cl = reqs.upd_firebaselogout(_id, date_time);
            cl.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    // Any success value other than "1" leaves the session as it was and only shows
                    // a Snackbar.
                    if (response.body().getSuccess().equals("1")) {
                        // commit writes synchronously, so the cleared session is on disk before
                        // DashActivity starts and reads it.
                        edtr_sess.clear();
                        edtr_sess.commit();
                        startActivity(new Intent(_context, DashActivity.class));
                        finish();
                    } else {
                        Snackbar.make(vw_parent, "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Log.e(TAG, "onFailure: logout error:: " + t.toString());
                    Snackbar.make(vw_parent, "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            edtr_sess.clear();
            edtr_sess.commit();
            startActivity(new Intent(_context, DashActivity.class));
            finish();
        }
    }

    /**
     * Back first closes an open drawer; otherwise it opens DashActivity and finishes this screen
     * instead of returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(_context, DashActivity.class));
            finish();
        }
    }

    /**
     * Ledger and profile finish this screen; logout runs asynchronously and finishes it only when
     * it succeeds. The drawer is closed in every case, and returning true marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_ledger) {
            startActivity(new Intent(_context, ManageUserLedgerActivity.class));
            finish();
        } else if (id == R.id.nav_profile) {
            Intent profile = new Intent(_context, ProfileActivity.class);
            // The profile screen receives the fifth entry of arr_activities under the extra
            // "activityname".
            profile.putExtra("activityname", getResources().getStringArray(R.array.arr_activities)[4]);
            startActivity(profile);
            finish();
        } else if (id == R.id.nav_logout) {
            logoutFirebase();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
