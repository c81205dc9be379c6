/*
 * Lists the feedback surveys stored on the server for the admin whose id is in the session
 * preferences, and routes drawer choices to other screens. onCreate reads id, name and email from
 * the session, fills the drawer header, sets up a one-column list, and then calls getFeedbacks.
 * getFeedbacks fetches the surveys asynchronously through Retrofit. It flattens each survey and
 * its detail rows into two ContentValues lists and passes both to FeedbackViewAdapter. Logout
 * sends a timestamp to the server before it clears the session; when offline it clears the session
 * at once.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Adapters.FeedbackViewAdapter;
import com.torvelor.saadenterprise.Models.FbSurvey;
import com.torvelor.saadenterprise.Models.FbSurveyDets;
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

public class FeedbackViewActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  Context _context = this;
  String TAG = getClass().getSimpleName();

  SharedPreferences spref_sess;
  SharedPreferences.Editor edtr_sess;

  /**
   * Each of these holds the err_404 string when its key is missing from the session, and _id is
   * then sent to the server as is.
   */
  String _id, _name, _email;
  RecyclerView rclrvw_fb;
  FeedbackViewAdapter adap;
  /**
   * The first list has one entry per survey. The second list holds the detail rows of every survey
   * in one flat list, and each detail row carries its survey's fb id value.
   */
  ArrayList<ContentValues> arrlst_cv_fb, arrlst_cv_fb_dets;
  TextView txtvw_counter, txtvw_error;
  ImageView imgvw_loader;
  ConnectivityCheck connchk;
  NavigationView navigationView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_view);

    // This is the same session file the other activities read and the
    // logout clears.
    spref_sess =
        getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
    edtr_sess = spref_sess.edit();

    _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
    _name =
        spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME), getResources().getString(R.string.err_404));
    _email =
        spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL), getResources().getString(R.string.err_404));

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.setDrawerListener(toggle);
    toggle.syncState();

    navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    // Header 0 holds the name and email fields.
    View hview = navigationView.getHeaderView(0);
    TextView hname = hview.findViewById(R.id.txtvw_name);
    TextView hemail = hview.findViewById(R.id.txtvw_email);
    hname.setText(_name);
    hemail.setText(_email);

    connchk = new ConnectivityCheck(_context);
    connchk.notifyconnection(getWindow().getDecorView().getRootView());

    txtvw_counter = findViewById(R.id.txtvw_count);
    txtvw_error = findViewById(R.id.txtvw_error);
    imgvw_loader = findViewById(R.id.imgvw_loader);

    rclrvw_fb = findViewById(R.id.rclrvw_fb);
    // A grid with one span lays items out like a vertical list, and the decoration below still
    // works from the span count.
    GridLayoutManager mLayoutManager = new GridLayoutManager(_context, 1);
    rclrvw_fb.setLayoutManager(mLayoutManager);
    // Uses one column and 4dp spacing with the outer edges included, so every item gets space on
    // all four sides.
    rclrvw_fb.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(4), true));
    rclrvw_fb.setItemAnimator(new DefaultItemAnimator());
    // Runs last because it needs connchk and the loader, counter, error and list views, which are
    // all assigned above.
    getFeedbacks();
  }

  /**
   * Splits a fixed spacing among the columns so that the gap between neighbouring items equals the
   * outer edge gap. It uses integer division, so odd splits round down.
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
      // With one span the column is always 0.
      int column = position % spanCount; // item column

      if (includeEdge) {
        // Worked example with spacing 12 and spanCount 3. Column 0 gets left 12 and right 4,
        // column 1 gets 8 and 8, and column 2 gets 4 and 12. Adjacent sides always add up to 12.
        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

        // Only the first row gets top space. Lower rows are separated by the bottom space of the
        // row above.
        if (position < spanCount) { // top edge
          outRect.top = spacing;
        }
        outRect.bottom = spacing; // item bottom
      } else {
        // Without edges the outer sides get 0: with one span, left and right are both 0 and only
        // rows after the first get top space.
        outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
        if (position >= spanCount) {
          outRect.top = spacing; // item top
        }
      }
    }
  }

  /**
   * Converting dp to pixel
   */
  private int dpToPx(int dp) {
    Resources r = getResources();
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
  }

  public void getFeedbacks() {
    // When offline, it only shows the connection notice, and any list already shown stays as it
    // is.
    if (connchk.isConnected()) {

      imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
      imgvw_loader.setVisibility(View.VISIBLE);

      RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
      apiInterface.slct_fbsurvey_byadminid(_id).enqueue(new Callback<FbSurvey>() {
        @Override
        public void onResponse(Call<FbSurvey> call, Response<FbSurvey> response) {
          // The server signals success with the string "1" rather than an HTTP status, so the body
          // fields decide which branch runs.
          String _success = response.body().getSuccess();
          String _message = response.body().getMessage();
          Log.e(TAG, "onResponse: survey success:: " + _success);
          Log.e(TAG, "onResponse: survey msg:: " + _message);

          List<FbSurvey> ls_surv = response.body().getFbSurvey();

          if (_success.equals("1")) {
            // New lists are built on every call, so a repeated fetch replaces the old data instead
            // of adding to it.
            arrlst_cv_fb = new ArrayList<>();
            arrlst_cv_fb_dets = new ArrayList<>();
            for (int i = 0; i < ls_surv.size(); i++) {
              FbSurvey svs = ls_surv.get(i);
              ContentValues cv_fb = new ContentValues();
              cv_fb.put(getResources().getString(R.string.TAG_FB_SURVEY_FBID), svs.getFbId());
              cv_fb.put(getResources().getString(R.string.TAG_FB_SURVEY_USERID), svs.getUserId());
              cv_fb.put(getResources().getString(R.string.TAG_FB_SURVEY_ADMINID), svs.getAdminId());
              cv_fb.put(getResources().getString(R.string.TAG_FB_SURVEY_DTCRT), svs.getDateCreate());
              cv_fb.put(getResources().getString(R.string.TAG_USERS_NAME), svs.getUserName());
              arrlst_cv_fb.add(cv_fb);

              List<FbSurveyDets> arrlst_fbsurvdets = svs.getFbSurveyDets();
              for (int j = 0; j < arrlst_fbsurvdets.size(); j++) {
                FbSurveyDets svs_det = arrlst_fbsurvdets.get(j);
                ContentValues cv_fb_dets = new ContentValues();
                cv_fb_dets.put(getResources().getString(R.string.TAG_FB_SURVEY_DET_ID), svs_det.getId());
                cv_fb_dets.put(getResources().getString(R.string.TAG_FB_SURVEY_DET_FBID), svs_det.getFbId());
                cv_fb_dets.put(getResources().getString(R.string.TAG_FB_SURVEY_DET_FB_QUEST), svs_det.getFbQuestions());
                cv_fb_dets.put(getResources().getString(R.string.TAG_FB_SURVEY_DET_FBANS), svs_det.getFbAnswer());
                arrlst_cv_fb_dets.add(cv_fb_dets);
              }

            }
            // Sets a new adapter on each success rather than updating the old one.
            rclrvw_fb.removeAllViews();
            adap = new FeedbackViewAdapter(_context, arrlst_cv_fb, arrlst_cv_fb_dets);
            rclrvw_fb.setAdapter(adap);
            // Counts surveys only, not their detail rows.
            txtvw_counter.setText("Total Feedbacks: " + arrlst_cv_fb.size());
            txtvw_error.setVisibility(View.GONE);
            rclrvw_fb.setVisibility(View.VISIBLE);
          } else {
            // Any success value other than "1" is treated as an empty result.
            txtvw_counter.setText("Total Feedbacks: 0");
            txtvw_error.setVisibility(View.VISIBLE);
            rclrvw_fb.setVisibility(View.GONE);
            Toast.makeText(_context, "No feedbacks foud", Toast.LENGTH_SHORT).show();
          }
          // The loader is stopped in both branches.
          imgvw_loader.clearAnimation();
          imgvw_loader.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<FbSurvey> call, Throwable t) {
          imgvw_loader.clearAnimation();
          imgvw_loader.setVisibility(View.GONE);
          Log.e(TAG, "onFailure: fb fetch failure");
          txtvw_error.setVisibility(View.VISIBLE);
          Snackbar.make(getWindow().getDecorView().getRootView(), getResources().getString(R.string.err_datafetch), Snackbar.LENGTH_LONG).show();
        }
      });

    } else {
      connchk.notifyconnection(getWindow().getDecorView().getRootView());
    }


  }

  public void logoutFirebase() {
    if (connchk.isConnected()) {

      // Builds a local "year-month-day hour:minute" string. The month is zero-based, so it gets 1
      // added, and no field is zero-padded, so minute 7 becomes ":7".
      Calendar c = Calendar.getInstance();
      int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
      int monthOfYear = c.get(Calendar.MONTH);

      int year = c.get(Calendar.YEAR);

      int hour = c.get(Calendar.HOUR_OF_DAY);
      int min = c.get(Calendar.MINUTE);
      String timestamp = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hour + ":" + min;

      RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
      apiInterface.upd_firebaselogout(_id, timestamp).enqueue(new Callback<Users>() {
        @Override
        public void onResponse(Call<Users> call, Response<Users> response) {
          String _success = response.body().getSuccess();
          String _message = response.body().getMessage();
          // The session is cleared only after the server confirms. On any other result the user
          // stays signed in on this screen.
          if (_success.equals("1")) {
            edtr_sess.clear();
            // commit writes synchronously, so the session is already empty when DashActivity
            // starts and reads it.
            edtr_sess.commit();
            Intent intnt = new Intent(_context, DashActivity.class);
            startActivity(intnt);
            finish();
          } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
          }
        }

        @Override
        public void onFailure(Call<Users> call, Throwable t) {
          Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
        }
      });

    } else {
      // When offline, the session is cleared locally and the server is never told.
      edtr_sess.clear();
      edtr_sess.commit();
      Intent intnt = new Intent(_context, DashActivity.class);
      startActivity(intnt);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Back first closes an open drawer, and only a second press leaves for WaterDrawerActivity.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      Intent i = new Intent(_context, WaterDrawerActivity.class);
      startActivity(i);
      finish();
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    if (id == R.id.nav_dashboard) {
      Intent i = new Intent(_context, WaterDrawerActivity.class);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_clients) {
      Intent i = new Intent(_context, ManageClientsActivity.class);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_request) {
      Intent i = new Intent(_context, ManageRequestActivity.class);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_map) {
      Intent i = new Intent(_context, MapsActivity.class);
      // Map and log open on top without finish, so Back returns here. Every other screen replaces
      // this one.
      startActivity(i);
    } else if (id == R.id.nav_ann) {
      Intent i = new Intent(_context, AnnouncementActivity.class);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_profile) {
      Intent i = new Intent(_context, ProfileActivity.class);
      // The profile screen gets entry 7 of arr_activities under "activityname".
      i.putExtra("activityname", getResources().getStringArray(R.array.arr_activities)[7]);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_log) {
      Intent i = new Intent(_context, ManageLogActivity.class);
      startActivity(i);
    } else if (id == R.id.nav_rprt) {
      Intent i = new Intent(_context, ManageReportsActivity.class);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_logout) {
      logoutFirebase();
    }

    // The drawer closes after any choice, including logout, and returning true marks the item as
    // selected.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }
}
