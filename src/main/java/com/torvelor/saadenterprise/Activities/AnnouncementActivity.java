/*
 * Lists the signed-in admin's announcements from a Retrofit API and lets that admin post new ones
 * or edit existing ones, using one dialog layout for both. onCreate reads the admin id, name and
 * email from the session SharedPreferences. It then sets up the drawer, the list, the add button
 * that hides on scroll and the push-notification receiver, and calls getAnnouncement to fill the
 * list. The create and edit dialogs store themselves in the shared alertDial field;
 * newAnnouncement and updateAnnouncement dismiss that field and call getAnnouncement again when
 * the server answers with success "1". The receiver is registered in onResume and removed in
 * onPause, and logout clears the session and returns to DashActivity.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Adapters.ManageAnnouncementAdapter;
import com.torvelor.saadenterprise.Models.Announcements;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnouncementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    String TAG = getClass().getSimpleName();

    /**
     * Session values are read once in onCreate, and each falls back to the err_404 string resource
     * when its key is absent. _id is sent with the fetch, insert and logout requests.
     */
    String _id,_name,_email;

    /**
     * The activity reference is kept for use inside anonymous listeners and Retrofit callbacks,
     * where this would refer to the inner object.
     */
    Context _context = this;

    SharedPreferences spref_sess;
    /**
     * Editor over spref_sess; logoutFirebase clears and commits it to end the session.
     */
    SharedPreferences.Editor edtr_sess;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Holds whichever dialog was shown last: a push alert, the new-announcement dialog or the edit
     * dialog. Button handlers and server callbacks dismiss through this field, so showing a newer
     * dialog replaces the reference to the older one.
     */
    AlertDialog alertDial;

    ImageView imgvw_loader ;
    TextView txtvw_error,txtvw_note;
    RecyclerView rclrvw;
    ManageAnnouncementAdapter adap;
    /**
     * Rebuilt on each successful fetch, with one ContentValues per announcement keyed by the
     * TAG_ANNOUNCEMENTS_* string resources.
     */
    ArrayList<ContentValues> arrlst_cv_ann;

    FloatingActionButton fab_new_ann;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Opened from the application context under the spref_sess name; this is the same store
        // that logoutFirebase later clears.
        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID),getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME),getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL),getResources().getString(R.string.err_404));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Inflate the header view at runtime
        View headerLayout = navigationView.getHeaderView(0);

        // We can now look up items within the header if needed
        TextView txtvw_name = headerLayout.findViewById(R.id.txtvw_name);
        TextView txtvw_email = headerLayout.findViewById(R.id.txtvw_email);

        txtvw_name.setText(_name);
        txtvw_email.setText(_email);

        imgvw_loader = findViewById(R.id.imgvw_loader);
        txtvw_error = findViewById(R.id.txtvw_error);
        txtvw_note = findViewById(R.id.txtvw_note);
        rclrvw = findViewById(R.id.rclrvw_ann);

        fab_new_ann = findViewById(R.id.fab_add_ann);

        // Shows the title and message extras of a pushNotification broadcast in an OK dialog. Any
        // other action, including registrationComplete which it is also registered for, does
        // nothing here.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("pushNotification")) {

                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");

                    // displaying the pusn notification
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // alertDial refers to this alert at this point, because it is assigned
                            // just below before show.
                            alertDial.dismiss();
                        }
                    });
                    alertDial = builder.create();
                    alertDial.show();
                }
            }

        };

        // A one-column grid lays items out as a vertical list. The span of 1 must match the span
        // given to GridSpacingItemDecoration below so the offsets come out even.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_context,1);

        rclrvw.setLayoutManager(gridLayoutManager);
        // With span 1 and includeEdge true, every item gets dpToPx(6) on its left, right and
        // bottom, and only the first item also gets it on top.
        rclrvw.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw.setItemAnimator(new DefaultItemAnimator());

        rclrvw.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides both the add button and the note text. Scrolling
                // up brings back only the button, so the note stays hidden once it has gone.
                if (dy > 0 && fab_new_ann.getVisibility() == View.VISIBLE) {
                    fab_new_ann.hide();
                    txtvw_note.setVisibility(View.INVISIBLE);
                } else if (dy < 0 && fab_new_ann.getVisibility() != View.VISIBLE) {
                    fab_new_ann.show();
                }
            }
        });

        fab_new_ann.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewAnnDialog();
            }
        });

        // Runs only if ConnectivityCheck reports a connection; otherwise a connection notice is
        // shown and no adapter is set.
        getAnnouncement();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. With the drawer closed, it opens WaterDrawerActivity
        // and finishes this screen instead of returning to the previous one.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(_context, WaterDrawerActivity.class));
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manage_ann, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            // Refresh re-runs the full fetch, which builds a new list and a new adapter.
            getAnnouncement();
        } else if(id == R.id.action_home) {
            startActivity(new Intent(_context, DashActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Dashboard, requests, feedback, clients and profile finish this screen after starting
        // their target, while map, log and reports leave it on the back stack. Logout finishes it
        // only inside logoutFirebase.
        if (id == R.id.nav_dashboard) {
            startActivity(new Intent(_context,WaterDrawerActivity.class));
            this.finish();
        } else if (id == R.id.nav_request) {
            startActivity(new Intent(_context,ManageRequestActivity.class));
            this.finish();
        } else if (id == R.id.nav_feedback) {
            startActivity(new Intent(_context,FeedbackViewActivity.class));
            this.finish();
        } else if (id == R.id.nav_clients) {
            startActivity(new Intent(_context,ManageClientsActivity.class));
            this.finish();
        } else if (id == R.id.nav_map) {
            startActivity(new Intent(_context,MapsActivity.class));
        } else if (id == R.id.nav_log) {
            startActivity(new Intent(_context,ManageLogActivity.class));
        } else if (id == R.id.nav_rprt) {
            startActivity(new Intent(_context,ManageReportsActivity.class));
        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(_context,ProfileActivity.class);
            // Tells ProfileActivity which screen opened it by passing the seventh entry of
            // arr_activities.
            intent.putExtra("activityname",getResources().getStringArray(R.array.arr_activities)[6]);
            startActivity(intent);
            this.finish();
        } else if (id == R.id.nav_logout) {
            logoutFirebase();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the empty new-announcement dialog from dial_newann. Discard dismisses it through
     * alertDial, and Post hands both texts to newAnnouncement, which keeps the dialog open when
     * the body is empty or the request fails.
     */
    public void showNewAnnDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("New Announcement");

        View viewInflated = View.inflate(_context,R.layout.dial_newann, null);

        final EditText edtxt_title = viewInflated.findViewById(R.id.edtxt_title);
        final EditText edtxt_body = viewInflated.findViewById(R.id.edtxt_body);
        final TextView txtvw_titleCount = viewInflated.findViewById(R.id.txtvw_titlecount);
        final TextView txtvw_bodyCount = viewInflated.findViewById(R.id.txtvw_bodycount);
        final Button btn_discard = viewInflated.findViewById(R.id.btn_discard);
        final Button btn_post = viewInflated.findViewById(R.id.btn_post);

        edtxt_title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pads the length to two digits against 49, so 7 characters show as 07/49. %02d
                // only pads, so a length of 120 would still print as 120/49.
                txtvw_titleCount.setText(String.format("%02d",s.length())+"/49");
            }

            public void afterTextChanged(Editable s) {}
        });

        edtxt_body.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pads the body length to three digits, so 5 characters show as 005/499.
                txtvw_bodyCount.setText(String.format("%03d",s.length())+"/499");
            }

            public void afterTextChanged(Editable s) {}
        });

        btn_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDial.dismiss();
            }
        });


        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the body field itself so newAnnouncement can set an error on it when the
                // body is empty.
                newAnnouncement(edtxt_body,edtxt_title.getText().toString(),edtxt_body.getText().toString());
            }
        });

        builder.setView(viewInflated);

        // Stored in alertDial so the success callback in newAnnouncement can close it.
        alertDial = builder.create();
        alertDial.show();

    }

    /**
     * Same dialog as the no-argument version, but prefilled with title and body. Both must be
     * non-null, because their lengths are read directly for the counters.
     */
    public void showNewAnnDialog(String title,String body){

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("New Announcement");

        View viewInflated = View.inflate(_context,R.layout.dial_newann, null);

        final EditText edtxt_title = viewInflated.findViewById(R.id.edtxt_title);
        final EditText edtxt_body = viewInflated.findViewById(R.id.edtxt_body);
        final TextView txtvw_titleCount = viewInflated.findViewById(R.id.txtvw_titlecount);
        final TextView txtvw_bodyCount = viewInflated.findViewById(R.id.txtvw_bodycount);
        final Button btn_discard = viewInflated.findViewById(R.id.btn_discard);
        final Button btn_post = viewInflated.findViewById(R.id.btn_post);

        edtxt_title.setText(title);
        edtxt_body.setText(body);

        // Counters are set by hand because the text was assigned before the watchers below were
        // attached, so no watcher saw it.
        txtvw_titleCount.setText(String.format("%02d",title.length())+"/49");
        txtvw_bodyCount.setText(String.format("%03d",body.length())+"/499");

        edtxt_title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtvw_titleCount.setText(String.format("%02d",s.length())+"/49");
            }

            public void afterTextChanged(Editable s) {}
        });

        edtxt_body.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtvw_bodyCount.setText(String.format("%03d",s.length())+"/499");
            }

            public void afterTextChanged(Editable s) {}
        });

        btn_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDial.dismiss();
            }
        });


        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newAnnouncement(edtxt_body,edtxt_title.getText().toString(),edtxt_body.getText().toString());
            }
        });

        builder.setView(viewInflated);

        alertDial = builder.create();
        alertDial.show();

    }

    /**
     * Opens dial_newann as an edit form for announcement ann_id, with the buttons relabelled
     * Cancel and Update. Update hands the fields and the original values to updateAnnouncement.
     */
    public void showEditAnnDialog(String ann_id,String title,String body){

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Edit Announcement");

        View viewInflated = View.inflate(_context,R.layout.dial_newann, null);

        final EditText edtxt_title = viewInflated.findViewById(R.id.edtxt_title);
        final EditText edtxt_body = viewInflated.findViewById(R.id.edtxt_body);
        final TextView txtvw_titleCount = viewInflated.findViewById(R.id.txtvw_titlecount);
        final TextView txtvw_bodyCount = viewInflated.findViewById(R.id.txtvw_bodycount);
        final Button btn_discard = viewInflated.findViewById(R.id.btn_discard);
        final Button btn_post = viewInflated.findViewById(R.id.btn_post);

        //for title, we check first if its not empty, then set text to field
        // if title is empty, then set "0" to "title" variable
        try {

            // A null title throws on isEmpty and lands in the catch. Both paths, as well as an
            // empty string or the text null, turn the title into the "0" marker.
            if(title.isEmpty() || title.equals(null) || title.equalsIgnoreCase("null")){
                title = "0";
            }
        }catch(Exception e){
            title = "0";
        }

        // The "0" marker leaves the title field blank, and the counter below reads the field
        // rather than the marker, so a blank title shows 00/49.
        if(!title.equals("0")){
            edtxt_title.setText(title);
        }
        edtxt_body.setText(body);

        txtvw_titleCount.setText(String.format("%02d",edtxt_title.getText().length())+"/49");
        txtvw_bodyCount.setText(String.format("%03d",body.length())+"/499");

        btn_discard.setText("Cancel");
        btn_post.setText("Update");


        edtxt_title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtvw_titleCount.setText(String.format("%02d",s.length())+"/49");
            }

            public void afterTextChanged(Editable s) {}
        });

        edtxt_body.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtvw_bodyCount.setText(String.format("%03d",s.length())+"/499");
            }

            public void afterTextChanged(Editable s) {}
        });

        btn_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDial.dismiss();
            }
        });


        // oldTitle is "0" for a blank title, matching the "0" that updateAnnouncement substitutes
        // for an empty field. Leaving a blank title blank therefore counts as unchanged.
        final String oldTitle = title;
        final String oldBody = body;
        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read only when Update is pressed, so the latest edits are
                // compared with the values captured above.
                updateAnnouncement(edtxt_title,edtxt_body,ann_id,oldTitle,oldBody);
                //the dialog is dismissed after a successful update
            }
        });

        builder.setView(viewInflated);

        alertDial = builder.create();
        alertDial.show();

    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // applyDimension scales by display density; on a density of 2.0, 6 dp becomes 12.0 and
        // rounds to 12 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Column count, gap in pixels, and whether the outer edges also get the gap; all three are
         * fixed at construction.
         */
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
            // Items fill rows left to right, so the adapter position modulo spanCount gives the
            // column; with spanCount 3, position 4 is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included, the right offset of one column plus the left offset of the
                // next add up to spacing. For spanCount 3 and spacing 12, column 0 gets left 12
                // and right 4, and column 1 gets left 12 - 4 = 8 and right 24/3 = 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only first-row items get top spacing, while every item gets bottom spacing, so
                // there is exactly one gap between rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get zero. Column 0 has left 0, and the last column
                // has right spacing - spacing = 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing goes to every row except the first, so gaps appear only between
                // rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Posts a new announcement for _id through ins_ann. An empty title is sent as the string NULL,
     * an empty body sets an error on edtxt_body and sends nothing, and an offline device gets a
     * connection notice.
     */
    public void newAnnouncement(final EditText edtxt_body, String _title, String _body){

        if(_title.equals("") || _title.equals(null) || _title.isEmpty()){
            _title = "NULL";
        }

        if(_body.isEmpty() || _body.equals(null) || _body.equals("")){
            edtxt_body.setError(getResources().getString(R.string.err_nullval));
        } else{

            ConnectivityCheck cc = new ConnectivityCheck(_context);
            if(cc.isConnected()){

                RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
                Call<Announcements> call = api.ins_ann(_title,_body,_id);
                call.enqueue(new Callback<Announcements>() {
                    @Override
                    public void onResponse(Call<Announcements> call, Response<Announcements> response) {

                        String success = response.body().getSuccess();
                        String message = response.body().getMessage();
                        Log.e(TAG, "onResponse: new ann success:: " + success);
                        Log.e(TAG, "onResponse: new ann msg:: " + message);

                        // success arrives as a string, and only "1" counts as posted; that closes
                        // the dialog through alertDial and reloads the list. Any other value
                        // leaves the dialog open with its text.
                        if(success.equals("1")){
                            Toast.makeText(_context, "Announcement Posted Successfully", Toast.LENGTH_SHORT).show();
                            alertDial.dismiss();
                            getAnnouncement();
                        }else{
                            Toast.makeText(_context, getResources().getString(R.string.err_somethingwrong), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<Announcements> call, Throwable t) {
                        Log.e(TAG, "onFailure: throwable:: " + t.toString() );
                        // A transport or conversion failure lands here and leaves the dialog open,
                        // so the admin can press Post again.
                        Toast.makeText(_context, getResources().getString(R.string.err_somethingwrong) + " failure happened.", Toast.LENGTH_SHORT).show();
                    }
                });

            }else{
                cc.notifyconnection(getWindow().getDecorView().getRootView());
            }

        }

    }

    /**
     * Fetches the announcements of _id through slct_ann_byadmin while the loader image spins. It
     * then shows either the list or txtvw_error.
     */
    public void getAnnouncement(){

        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if(cc.isConnected()){

            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.rotate));


            RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Announcements> call  = api.slct_ann_byadmin(_id);
            call.enqueue(new Callback<Announcements>() {
                @Override
                public void onResponse(Call<Announcements> call, Response<Announcements> response) {
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: ann fetch success:: " + success);
                    Log.e(TAG, "onResponse: ann fetch msg:: " + message);

                    if(success.equals("1")){
                        List<Announcements> lst_ann = response.body().getAnnouncements();
                        // An empty list and a success value other than "1" both hide the list and
                        // show the error text.
                        if(lst_ann.size()>0){
                            // list is having details

                            arrlst_cv_ann = new ArrayList<>();
                            ContentValues tmp_cv;
                            for(int i=0;i<lst_ann.size();i++){

                                // Each announcement is copied field by field into its own
                                // ContentValues, because ManageAnnouncementAdapter reads rows by
                                // these resource keys.
                                tmp_cv = new ContentValues();
                                tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_ID), lst_ann.get(i).getId());
                                tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE),lst_ann.get(i).getTitle());
                                tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY),lst_ann.get(i).getBody());
                                tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_ADMINID),lst_ann.get(i).getAdminId());
                                tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTCRT),lst_ann.get(i).getDateCreate());
                                tmp_cv.put(getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTEXP),lst_ann.get(i).getDateExpire());

                                arrlst_cv_ann.add(tmp_cv);
                            }

                            // A new adapter is created and set on every successful fetch rather
                            // than updating the old one.
                            adap = new ManageAnnouncementAdapter(_context,arrlst_cv_ann);
                            rclrvw.setAdapter(adap);

                            rclrvw.setVisibility(View.VISIBLE);
                            txtvw_error.setVisibility(View.GONE);

                        }else{
                            // list has nothing inside
                            rclrvw.setVisibility(View.GONE);
                            txtvw_error.setVisibility(View.VISIBLE);
                        }
                    }else {
                        rclrvw.setVisibility(View.GONE);
                        txtvw_error.setVisibility(View.VISIBLE);
                    }

                    // Reached for every success value, so the loader stops whether or not the list
                    // is shown.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Announcements> call, Throwable t) {
                    Log.e(TAG, "onFailure: ann fetch failure");

                    // On failure the loader stops and the error text replaces the list, as with an
                    // empty result.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                    rclrvw.setVisibility(View.GONE);
                    txtvw_error.setVisibility(View.VISIBLE);
                }
            });

        }else{
            cc.notifyconnection(getWindow().getDecorView().getRootView());
        }

    }

    /**
     * Sends the edited title and body for announcement id through upd_ann. An empty title becomes
     * "0", an empty body sets an error and stops, and text equal to oldTitle and oldBody shows the
     * no-changes message without making a request.
     */
    public void updateAnnouncement(final EditText edtxt_title, final EditText edtxt_body, final String id, final String oldTitle, final String oldBody){
        String title = edtxt_title.getText().toString();
        final String body = edtxt_body.getText().toString();

        // an empty title is sent as "0"
        if(title.equals("") || title.equals(null) || title.isEmpty()){
            title = "0";
        }

        if(body.isEmpty() || body.equals(null) || body.equals("")){
            edtxt_body.setError(getResources().getString(R.string.err_nullval));
        } else{

            // For an announcement with a blank title, oldTitle is "0" and an untouched empty field
            // also becomes "0", so only a body edit counts as a change.
            if(title.equals(oldTitle) && body.equals(oldBody)){
                Toast.makeText(_context, getResources().getString(R.string.err_nochanges), Toast.LENGTH_SHORT).show();
            }else{

                ConnectivityCheck cc = new ConnectivityCheck(_context);
                if(cc.isConnected()){

                    // Shown while the request runs and dismissed in both callbacks.
                    final ProgressDialog dialProg = new ProgressDialog(_context);
                    dialProg.setMessage("Updating Announcement. please wait.");
                    dialProg.show();

                    RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
                    Call<Announcements> call = api.upd_ann(id,title,body);

                    call.enqueue(new Callback<Announcements>() {
                        @Override
                        public void onResponse(Call<Announcements> call, Response<Announcements> response) {
                            String success = response.body().getSuccess();
                            String message = response.body().getMessage();
                            Log.e(TAG, "onResponse: upd ann success:: " + success);
                            Log.e(TAG, "onResponse: upd ann msg:: " + message);

                            // On "1" the edit dialog is closed and the list reloaded; on any other
                            // value the dialog stays open so the admin can retry.
                            if(success.equals("1")){
                                Toast.makeText(_context, "Announcement Updated Successfully", Toast.LENGTH_SHORT).show();
                                alertDial.dismiss();
                                getAnnouncement();
                            }else{
                                Toast.makeText(_context, getResources().getString(R.string.err_somethingwrong), Toast.LENGTH_SHORT).show();
                            }

                            dialProg.dismiss();
                        }

                        @Override
                        public void onFailure(Call<Announcements> call, Throwable t) {
                            Log.e(TAG, "onFailure: upd ann failure:: " + t.toString() );
                            Toast.makeText(_context, getResources().getString(R.string.err_somethingwrong), Toast.LENGTH_SHORT).show();
                            dialProg.dismiss();
                        }
                    });
                }else{
                    // This overload takes no view, unlike the calls in newAnnouncement and
                    // getAnnouncement.
                    cc.notifyconnection();
                }

            }



        }

    }

    /**
     * When online, reports the logout time for _id through upd_firebaselogout and clears the
     * session only if success is "1". When offline, it clears the session and leaves at once
     * without contacting the server.
     */
    public void logoutFirebase(){

        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if(cc.isConnected()){

            //fetching current system date and time
            Calendar c = Calendar.getInstance();
            int mDay     = c.get(Calendar.DAY_OF_MONTH);
            int mMonth   = c.get(Calendar.MONTH);
            int mYear    = c.get(Calendar.YEAR);

            int hour     = c.get(Calendar.HOUR_OF_DAY);
            int minute   = c.get(Calendar.MINUTE);

            // Calendar months start at zero, hence the + 1. No field is zero-padded, so minute 7
            // appears as 7, not 07.
            final String currentDate = mYear + "-" + (mMonth + 1) + "-" + mDay + " " + hour + ":" + minute;

            RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Users> call = api.upd_firebaselogout(_id,currentDate);

            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {

                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    if(success.equals("1")){
                        Log.e(TAG, "onResponse: logout firebase:: success:: " + success);
                        Log.e(TAG, "onResponse: logout firebase:: message:: " + message);

                        //making shared pref empty
                        edtr_sess.clear();
                        edtr_sess.commit();

                        //going back to Dash activity, also finishing current activity
                        Intent intent = new Intent(_context, DashActivity.class);
                        startActivity(intent);
                        AnnouncementActivity.this.finish();

                    }else{
                        // On any answer other than "1", or when the call fails, the session stays
                        // intact and the admin remains on this screen.
                        Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                }
            });

        }else{
            //making shared pref empty
            edtr_sess.clear();
            edtr_sess.commit();

            //going back to Dash activity, also finishing current activity
            Intent intent = new Intent(_context, DashActivity.class);
            startActivity(intent);
            AnnouncementActivity.this.finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered for two actions, but onReceive reacts only to
        // pushNotification. Notifications are cleared through FirebaseNottUtils on every resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering removes the receiver from both filters, so broadcasts sent while the
        // screen is paused are not shown as dialogs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
