/*
 * Drives an admin dashboard screen reached through a navigation drawer. onCreate reads the
 * signed-in user's id, name and email from the session preferences and fills the drawer header. It
 * then fires four independent Retrofit calls that fill the unread-request badge, today's delivery
 * table, the customer count and the bottle figures. Each loader spins its own rotating image until
 * its callback hides it, and each card is shown or hidden by the server's success flag. A local
 * broadcast receiver, registered only between onResume and onPause, bumps the request badge and
 * offers a dialog when a push arrives, while logout reports to the server before the session is
 * wiped.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import com.torvelor.saadenterprise.Models.ScheduleTimeline;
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
 * The activity listens for drawer item clicks itself, so onNavigationItemSelected below is the
 * handler wired up in onCreate.
 */
public class WaterDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set at construction, so every callback and dialog below uses this activity as its context.
     */
    Context _context=this;
    /**
     * The log tag resolves to the runtime class name.
     */
    String TAG=getClass().getSimpleName();

    /*
      session variables
    */
    SharedPreferences spref_sess;
    /**
     * Editor over the session preferences, kept for logoutFirebase, which clears and commits it to
     * end the session.
     */
    SharedPreferences.Editor edtr_sess;

    /*
      user details (from session)
    */
    String _id;
    /**
     * Each of the three session values falls back to the err_404 string resource when the session
     * has no entry, so the server calls below can receive that text as the admin id.
     */
    String _name;
    String _email;

    /*
     activity components
    */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    NavigationView navigationView;

    View vw_parent;
    ImageView imgvw_loader,
              imgvw_loader_bottle,
              imgvw_loader_customer,
              imgvw_loader_schedule;
    TextView txtvw_date, txtvw_customers, txtvw_bottle, txtvw_error_schdl;
    TableLayout tbllt_schedule;
    LinearLayout lnlt_bottle, lnlt_cstmr, lnlt_schdl;

    /**
     * Display form of today's date for the schedule heading, built once in onCreate from the day,
     * the month name and the year; getSchedule declares a local of the same name in a different
     * format.
     */
    String crntdate;
    /**
     * Today's day, zero-based Calendar month and year, captured once in onCreate and reused by
     * getSchedule for its date match; they are not refreshed while the screen stays open.
     */
    int dd,mm,yy;

    ConnectivityCheck connchk;

    Animation anim_rotate;
    /**
     * Holds the most recent push dialog so its Cancel button can dismiss it; each new push
     * replaces the reference.
     */
    AlertDialog b;
    String bottles_total="0",
            bottles_avail="0",
            bottles_consumed="0",
            bottles_monthcons="0";

    ArrayList<ContentValues> arrlst_cv_schedule;
    ArrayList<ContentValues> arrlst_cv_clnts;

    /**
     * The views must be looked up before the four loaders start, because each loader's first lines
     * and its callback touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Opens the private session store whose file name comes from a string resource, through
        // the application context.
        spref_sess = getApplicationContext().getSharedPreferences(
                getResources().getString(R.string.spref_sess),
                Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();


        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID),
                getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME),
                getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL),
                getResources().getString(R.string.err_404));


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle draws the drawer icon in the toolbar and opens the drawer; syncState makes
        // the icon match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Reads the first drawer header, whose two text views show the session name and email.
        View view = navigationView.getHeaderView(0);
        TextView txtvw_nav_name = view.findViewById(R.id.txtvw_name);
        TextView txtvw_nav_email = view.findViewById(R.id.txtvw_email);

        txtvw_nav_name.setText(_name);
        txtvw_nav_email.setText(_email);

        // Hands the root view to the connectivity helper; logoutFirebase later asks the same
        // helper whether to call the server at all.
        connchk=new ConnectivityCheck(_context);
        connchk.notifyconnection(getWindow().getDecorView().getRootView());


        anim_rotate = AnimationUtils.loadAnimation(_context,R.anim.rotate);

        vw_parent=findViewById(R.id.lnlt_parent);

        imgvw_loader = findViewById(R.id.imgvw_loader);
        imgvw_loader_bottle= findViewById(R.id.imgvw_loader_bottle);
        imgvw_loader_customer= findViewById(R.id.imgvw_loader_cust);
        imgvw_loader_schedule= findViewById(R.id.imgvw_loader_schedule);

        txtvw_date= findViewById(R.id.txtvw_date);
        txtvw_error_schdl= findViewById(R.id.txtvw_error_schdl);
        txtvw_customers= findViewById(R.id.txtvw_cstmrs);
        txtvw_bottle= findViewById(R.id.txtvw_bottles);
        tbllt_schedule= findViewById(R.id.tbllt_schedule);

        lnlt_schdl= findViewById(R.id.lnlt_schdl);
        lnlt_cstmr= findViewById(R.id.lnlt_custmr);
        lnlt_bottle= findViewById(R.id.lnlt_bottle);



        // Calendar.MONTH is zero-based, so mm indexes arr_months directly: month index 2 picks the
        // third name in the array.
        Calendar cal=Calendar.getInstance();
        dd=cal.get(Calendar.DATE);
        mm=cal.get(Calendar.MONTH);
        yy=cal.get(Calendar.YEAR);
        crntdate=dd+" "+ getResources().getStringArray(R.array.arr_months)
                [mm]+", "+yy;


        // The four calls are enqueued back to back and can complete in any order; each owns a
        // separate part of the screen, so none waits on another.
        getRequests();
        getSchedule();
        getClients();
        getBottleCount();


        // This receiver is also registered for "registrationComplete" in onResume, but only the
        // "pushNotification" action does anything here.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(intent.getAction().equals("pushNotification")){
                    try {
                        // Reads the badge text from the nav_request item's action view and adds
                        // one, so a badge showing 3 becomes 4; if the text is empty or not a
                        // number, parsing throws and the badge is set to 1 instead.
                        int crntcount= Integer.valueOf(((TextView) (((LinearLayout) navigationView.getMenu().findItem(R.id.nav_request).
                                getActionView()).findViewById(R.id.txtvw_counter)))
                                .getText().toString());
                        setMenuCounter(navigationView,R.id.nav_request, crntcount+1);
                    } catch (Exception e) {
                        setMenuCounter(navigationView,R.id.nav_request, 1);
                    }

                    String title=intent.getStringExtra("title");
                    String message=intent.getStringExtra("message");

                    // The title and message come from the broadcast extras; View opens the request
                    // manager, and Cancel only dismisses the dialog.
                    final Intent myint=new Intent(_context, ManageRequestActivity.class);
                    final AlertDialog.Builder bldr=new AlertDialog.Builder(_context);
                    bldr.setTitle(title);
                    bldr.setMessage(message);
                    bldr.setPositiveButton("View", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(myint);
                            // Finishing after startActivity means this dashboard is not left
                            // beneath the request screen.
                            finish();
                        }
                    });
                    bldr.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses through the field b, which points at this dialog because
                            // it is assigned right after create below.
                            b.dismiss();
                        }
                    });
                    // Each push builds and shows a new dialog, so several pushes in a row stack
                    // several dialogs.
                    b=bldr.create();
                    b.show();


                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

        /*
         receivers
        */
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // The same receiver is added for a second filter; LocalBroadcastManager keeps both
        // registrations, and the single unregister call in onPause removes them together.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // Clears this app's posted notifications every time the screen resumes.
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering here means pushes that arrive while the screen is paused are not delivered
        // to it; the badge is otherwise refreshed only by getRequests from onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Finds the counter text view inside the action view of the given menu item, casting that
     * action view to LinearLayout; a missing item or action view throws, which is why every caller
     * wraps the call in try.
     */
    private void setMenuCounter(NavigationView nav, int itemId, int count) {

        Log.e(TAG, "setMenuCounter: counter value:: "+count);

        TextView txtvw_counter= (TextView) ( (LinearLayout) nav.getMenu().findItem(itemId)
                .getActionView()).findViewById(R.id.txtvw_counter);
        // Positive counts are written and shown. Zero or a negative count hides the badge but
        // leaves its old text in place, and INVISIBLE keeps the badge's layout space.
        if(count>0){
            txtvw_counter.setText(""+count);
            txtvw_counter.setVisibility(View.VISIBLE);
        }else {
            txtvw_counter.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Fetches the admin's unread request count. Retrofit delivers Android callbacks on the main
     * thread, so the callback can touch views directly.
     */
    public void getRequests(){


        RetrofitApiInterface reqs= RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        // A new service proxy is created for each call, and the session admin id is its only
        // argument.
        Call<Users> call= reqs.slct_reqcount_byadminid(_id);

        call.enqueue(new Callback<Users>() {
            @Override
            public void onResponse(Call<Users> call, Response<Users> response) {

                String success=response.body().getSuccess();
                String message=response.body().getMessage();
                Integer reqcount=response.body().getReqUnread();

                Log.e(TAG, "onResponse: success:: "+success );
                Log.e(TAG, "onResponse: reqcount:: "+reqcount );


                // A success flag of "1" shows reqcount; any other flag, like a failed call, hides
                // the badge. A null reqcount fails when unboxed to int and is only logged.
                if(success.equals("1")){
                    try {

                        setMenuCounter(navigationView,R.id.nav_request, reqcount);
                    } catch (Exception e) {
                        Log.e(TAG, "onPostExecute: request error::" +e.toString() );
                    }
                }else {

                    try {

                        setMenuCounter(navigationView,R.id.nav_request, 0);
                    } catch (Exception e) {
                        Log.e(TAG, "onPostExecute: request error::" +e.toString() );
                    }

                }


            }

            @Override
            public void onFailure(Call<Users> call, Throwable t) {
                Log.e(TAG, "get request | onFailure: failure happened, "+t.toString() );

                try {

                    setMenuCounter(navigationView,R.id.nav_request, 0);
                } catch (Exception e) {
                    Log.e(TAG, "onPostExecute: request error::" +e.toString() );
                }

            }
        });

    }


    /**
     * Loads the schedule timeline and keeps only the entries due today, showing them in a table
     * under a fixed header row.
     */
    public void getSchedule(){

        imgvw_loader_schedule.setVisibility(View.VISIBLE);
        imgvw_loader_schedule.startAnimation(
                AnimationUtils.loadAnimation(_context,R.anim.rotate));

        RetrofitApiInterface reqs= RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

        Call<ScheduleTimeline> cl=reqs.slct_schedule_timeline_byadminid(_id);

        cl.enqueue(new Callback<ScheduleTimeline>() {
            @Override
            public void onResponse(Call<ScheduleTimeline> call, Response<ScheduleTimeline> response) {

                String scss=response.body().getSuccess();
                String msg=response.body().getMessage();


                if (scss.equals("1")){
                    try {
                        List<ScheduleTimeline> schdllst=response.body().getScheduleTimeline();
                        txtvw_date.setText(crntdate);
                        // Removes the previous rows first, so a repeated call rebuilds the table
                        // instead of appending to it.
                        tbllt_schedule.removeAllViews();
                        int row_idx=0;

                        // The header row uses the same row3 layout as the data rows, with fixed
                        // labels; the middle column, labelled CONTACT, sits in the view with id
                        // txtvw_area and holds the client phone in data rows.
                        TableRow tr= (TableRow) View.inflate(_context,R.layout.row3,null);

                        TextView txtvw_name= tr.findViewById(R.id.txtvw_name);
                        TextView txtvw_area= tr.findViewById(R.id.txtvw_area);
                        TextView txtvw_bottle= tr.findViewById(R.id.txtvw_bottle);

                        txtvw_name.setText("NAME");
                        txtvw_area.setText("CONTACT");
                        txtvw_bottle.setText("BOTTLES");

                        tr.setBackgroundColor(getResources().
                                getColor(R.color.base_white_50));
                        tbllt_schedule.addView(tr);
                        /*
                          logic to show Today's schedules on UI
                        */
                        for (int idx=0; idx < schdllst.size(); idx++) {
                            ScheduleTimeline schdl=schdllst.get(idx);
                            String nextservice=schdl.getNextService();
                            String clname=schdl.getName();
                            String clbottlecount=schdl.getBottleCount();
                            String clphone=schdl.getPhone();
                            try {
                                // Takes the text before the first space, so a next-service value
                                // with a time part is compared by date only; a null value throws,
                                // and the empty catch below skips that entry silently.
                                String nextservicedate=nextservice.split(" ")[0];
                                // Zero-padded to the year-month-day form: day 5 of month index 2
                                // gives the year followed by "-03-05".
                                String crntdate=yy+"-"+String.format("%02d",(mm+1))+"-"+String.format("%02d",dd);

                                if (nextservicedate.equals(crntdate)) {
                                    tr= (TableRow) View.inflate(_context,R.layout.row3,null);
                                    try {
                                        txtvw_name= tr.findViewById(R.id.txtvw_name);
                                        try {
                                            txtvw_area= tr.findViewById(R.id.txtvw_area);
                                            txtvw_bottle= tr.findViewById(R.id.txtvw_bottle);

                                            txtvw_name.setText(clname);
                                            txtvw_area.setText(clphone);
                                            txtvw_bottle.setText(clbottlecount);

                                            // row_idx counts data rows only and starts at 0, so
                                            // the second, fourth and later alternate rows get the
                                            // tinted background while the others keep row3's
                                            // default.
                                            if(row_idx%2!=0){
                                                tr.setBackgroundColor(getResources().
                                                        getColor(R.color.base_white_10));
                                            }
                                            tbllt_schedule.addView(tr);
                                            row_idx++;
                                        } catch (Exception e) {
                                        }

                                    } catch (Exception e) {
                                    }

                                }

                            } catch (Exception e) {
                            }

                        }
                        // The header is always child 0, so more than one child means at least one
                        // entry matched today; otherwise the table is hidden and the no-schedule
                        // message is shown.
                        if(tbllt_schedule.getChildCount()>1){
                            Log.e(TAG, "onResponse: visible" );
                            tbllt_schedule.setVisibility(View.VISIBLE);
                            txtvw_error_schdl.setVisibility(View.GONE);
                        }else {
                            Log.e(TAG, "onResponse: invisible" );
                            tbllt_schedule.setVisibility(View.GONE);
                            txtvw_error_schdl.setVisibility(View.VISIBLE);
                        }
                        // The section is made visible only on this path. A failed call hides it,
                        // while a non-"1" flag or a caught exception leaves it as it was and shows
                        // the message instead.
                        lnlt_schdl.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        tbllt_schedule.setVisibility(View.GONE);
                        txtvw_error_schdl.setVisibility(View.VISIBLE);
                    }

                }else {
                    tbllt_schedule.setVisibility(View.GONE);
                    txtvw_error_schdl.setVisibility(View.VISIBLE);
                }

                // The loader stops on every onResponse path, including after a caught exception.
                imgvw_loader_schedule.clearAnimation();
                imgvw_loader_schedule.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ScheduleTimeline> call, Throwable t) {
                Log.e(TAG, "get schedule | onFailure: failure happened=> "+t.toString() );
                imgvw_loader_schedule.clearAnimation();
                imgvw_loader_schedule.setVisibility(View.INVISIBLE);
                // A network failure hides the whole schedule section, not only the table.
                lnlt_schdl.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Shows how many clients the server returns for this admin; only the size of the list is used.
     */
    public void getClients(){
        imgvw_loader_customer.setVisibility(View.VISIBLE);
        imgvw_loader_customer.startAnimation(
                AnimationUtils.loadAnimation(_context,R.anim.rotate));

        RetrofitApiInterface client_reqs= RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

        Call<Users> cl=client_reqs.slct_clients(_id);

        cl.enqueue(new Callback<Users>() {
            @Override
            public void onResponse(Call<Users> call, Response<Users> response) {
                String scss=response.body().getSuccess();
                String msg=response.body().getMessage();

                List<Users> clntslst=response.body().getUsers();

                if (scss.equals("1")){
                    // With flag "1" the card shows the list size, so 12 returned users display as
                    // "12"; any other flag hides the customer card.
                    txtvw_customers.setText(""+clntslst.size());
                    lnlt_cstmr.setVisibility(View.VISIBLE);
                }else {
                    lnlt_cstmr.setVisibility(View.GONE);
                }
                imgvw_loader_customer.setVisibility(View.INVISIBLE);
                imgvw_loader_customer.clearAnimation();

            }

            @Override
            public void onFailure(Call<Users> call, Throwable t) {
                Log.e(TAG, "get client | onFailure: failure happened; "+t.toString() );
                lnlt_cstmr.setVisibility(View.GONE);
                imgvw_loader_customer.setVisibility(View.INVISIBLE);
                imgvw_loader_customer.clearAnimation();
            }
        });

    }
    /**
     * Requests the bottle counts for today and shows the consumed count over the month's consumed
     * count on one line.
     */
    public void getBottleCount(){
        imgvw_loader_bottle.setVisibility(View.VISIBLE);
        imgvw_loader_bottle.startAnimation(
                AnimationUtils.loadAnimation(_context,R.anim.rotate));

        Calendar clndr=Calendar.getInstance();
        int dd=clndr.get(Calendar.DATE);
        int mm=clndr.get(Calendar.MONTH);
        // This date is not zero-padded, unlike the one compared in getSchedule: day 5 of month
        // index 2 gives the year followed by "-3-5".
        String yyyymmdd=clndr.get(Calendar.YEAR)+
                "-"+(mm+1)+
                "-"+dd;

        RetrofitApiInterface reqs= RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        Call<Users> cl=reqs.slct_bottlecount_byadminid
                (_id,
                yyyymmdd);

        cl.enqueue(new Callback<Users>() {
            @Override
            public void onResponse(Call<Users> call, Response<Users> response) {
                String success=response.body().getSuccess();
                String message=response.body().getMessage();
                if(success.equals("1")){
                    String bottles_total=response.body().getTotalCount();
                    String bottles_avail=response.body().getAvailableCount();
                    String bottles_consumed=response.body().getConsumedCount();
                    String bottles_monthcons=response.body().getMonthConsumedCount();
                    // Joins the two counts with " / ", so counts of 4 and 37 display as "4 / 37".
                    String bottlecount_okleft=bottles_consumed+
                            " / "+
                            bottles_monthcons;
                    try {
                        txtvw_bottle.setText(bottlecount_okleft);
                        lnlt_bottle.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e(TAG, "onPostExecute: bottlefetch error::" +e.toString() );
                        lnlt_bottle.setVisibility(View.GONE);
                    }
                }else {

                    // Any flag other than "1" hides the bottle card; the loader is stopped below
                    // on both branches.
                    lnlt_bottle.setVisibility(View.GONE);
                }
                imgvw_loader_bottle.clearAnimation();
                imgvw_loader_bottle.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<Users> call, Throwable t) {
                Log.e(TAG, "bottlefetch failure:: " +t.toString() );
                imgvw_loader_bottle.clearAnimation();
                imgvw_loader_bottle.setVisibility(View.INVISIBLE);
                lnlt_bottle.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Ends the session. When online it first reports a logout time to the server and clears the
     * session only if the server replies "1"; when offline it clears the session at once without
     * contacting the server.
     */
    public void logoutFirebase(){

        if(connchk.isConnected()){
            Calendar clndr=Calendar.getInstance();
            int dd=clndr.get(Calendar.DATE);
            int mm=clndr.get(Calendar.MONTH);
            String yyyymmdd=clndr.get(Calendar.YEAR)+
                    "-"+(mm+1)+
                    "-"+dd;
            // Hour and minute are also unpadded, so 9:05 is sent as "9:5", joined to the date with
            // a space.
            String hhmm=clndr.get(Calendar.HOUR_OF_DAY)+
                    ":"+clndr.get(Calendar.MINUTE);
            String date_time=yyyymmdd+" "+hhmm;
            RetrofitApiInterface reqs= RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Users> cl=reqs.upd_firebaselogout(_id,date_time);
            cl.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String scss=response.body().getSuccess();
                    String msg=response.body().getMessage();
                    if (scss.equals("1")){

                        Log.e(TAG, "onResponse: logout firebase:: success:: "+scss );
                        Log.e(TAG, "onResponse: logout firebase:: message:: "+msg );

                        // commit writes synchronously, so the cleared session is stored before
                        // DashActivity starts and finish closes this screen.
                        edtr_sess.clear();
                        edtr_sess.commit();
                        Intent logout=new Intent(_context, DashActivity.class);
                        startActivity(logout);
                        finish();
                    }else {
                        // On a non-"1" flag or a failed call the session stays intact and the user
                        // stays here with a message.
                        Snackbar.make(vw_parent,"oops! Something went wrong....",Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Log.e(TAG, "onFailure: logout error:: "+t.toString() );
                    Snackbar.make(vw_parent,"oops! Something went wrong....",Snackbar.LENGTH_LONG).show();
                }
            });
        }else {
            // The offline path clears the session and navigates exactly as a successful server
            // logout does.
            edtr_sess.clear();
            edtr_sess.commit();
            Intent logout=new Intent(_context, DashActivity.class);
            startActivity(logout);
            finish();
        }
    }

    /**
     * Back closes an open drawer first; otherwise it starts DashActivity and finishes this screen
     * instead of popping the back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            Intent goback=new Intent(_context, DashActivity.class);
            startActivity(goback);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.water_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The home action starts DashActivity and finishes this screen; other items fall through
        // to the default handling.
        if(id == R.id.action_home){
            startActivity(new Intent(_context,DashActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Most destinations finish this screen, but the map and log screens keep it on the back stack,
     * so back returns here; logout leaves only when logoutFirebase decides to.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_request) {
            startActivity(new Intent(_context, ManageRequestActivity.class));
            finish();
        } else if (id == R.id.nav_ann) {
            startActivity(new Intent(_context, AnnouncementActivity.class));
            finish();
        } else if (id == R.id.nav_feedback) {
            startActivity(new Intent(_context, FeedbackViewActivity.class));
            finish();
        } else if (id == R.id.nav_clients) {
            startActivity(new Intent(_context, ManageClientsActivity.class));
            finish();
        }  else if (id == R.id.nav_map) {
            startActivity(new Intent(_context,MapsActivity.class));
        } else if (id == R.id.nav_log) {
            startActivity(new Intent(_context, ManageLogActivity.class));
        } else if (id == R.id.nav_rprt) {
            startActivity(new Intent(_context, ManageReportsActivity.class));
            finish();
        }else if (id == R.id.nav_profile) {
            Intent profile=new Intent(_context, ProfileActivity.class);
            // Tells the profile screen which activity opened it, using the first entry of
            // arr_activities.
            profile.putExtra("activityname",getResources().getStringArray(R.array.arr_activities)[0]);
            startActivity(profile);
            finish();
        }  else if (id == R.id.nav_logout) {
            logoutFirebase();
        }

        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
