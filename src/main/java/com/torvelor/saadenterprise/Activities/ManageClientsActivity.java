/*
 * Shows an admin's clients as cards and lets the admin add, edit or delete them through Retrofit
 * calls. onCreate reads the session id, name and email, sets up the drawer, then calls getClients,
 * which fetches the clients for that admin id and builds one card per client through clientCard.
 * Each card's buttons open ClientsRecordActivity, the shared add/edit form in showClientDialog, or
 * the confirmation in showDeleteDialog. Both dialogs pass their prepared call to sendChange, which
 * on success dismisses the dialog held in alertDial and calls getClients again, so alertDial must
 * always point at the dialog that started the change.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The admin's clients as cards: details, edit and delete per client, and a new client from the
 * add button. Every change reloads the list.
 */
public class ManageClientsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The activity itself, used as the context for intents, inflation, dialogs and toasts.
     */
    Context _context = this;
    String TAG = getClass().getSimpleName();
    /**
     * Read once in onCreate from the session preferences, each falling back to the err_404 string
     * when its key is absent; _id is the admin id sent with slct_clients, ins_client, dlt_client
     * and upd_firebaselogout.
     */
    String _id, _name, _email;

    SharedPreferences spref_sess;
    /**
     * Editor on the same session preferences; only logoutFirebase uses it, to clear the session.
     */
    SharedPreferences.Editor edtr_sess;

    ConnectivityCheck connchk;
    ImageView imgvw_loader;
    TextView txtvw_error;
    LinearLayout lnlt_clients;
    FloatingActionButton fab_add_client;
    /**
     * Holds whichever dialog showClientDialog or showDeleteDialog created last; the form's cancel
     * button and sendChange dismiss whatever it holds at that moment.
     */
    AlertDialog alertDial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_clients);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();
        // The err_404 fallback means a missing session still yields a string id, which is then
        // sent to the server as is.
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME), getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL), getResources().getString(R.string.err_404));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first header view of the drawer shows the admin's name and email from the session.
        View headerview = navigationView.getHeaderView(0);
        ((TextView) headerview.findViewById(R.id.txtvw_name)).setText(_name);
        ((TextView) headerview.findViewById(R.id.txtvw_email)).setText(_email);

        connchk = new ConnectivityCheck(_context);
        // Reports the connection state as soon as the screen opens, before the first load is
        // tried.
        connchk.notifyconnection(getWindow().getDecorView().getRootView());

        imgvw_loader = findViewById(R.id.imgvw_loader);
        txtvw_error = findViewById(R.id.txtvw_error);
        lnlt_clients = findViewById(R.id.lnlt_clients);
        fab_add_client = findViewById(R.id.fab_add_client);
        fab_add_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null cv puts showClientDialog in "New Client" mode with empty fields and the
                // ins_client call.
                showClientDialog(null);
            }
        });

        // First load; after this the list is reloaded only by sendChange after a change the server
        // accepts.
        getClients();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise it goes to WaterDrawerActivity and finishes
        // this screen instead of returning through the task's stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(_context, WaterDrawerActivity.class));
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            startActivity(new Intent(_context, WaterDrawerActivity.class));
            finish();
        } else if (id == R.id.nav_request) {
            startActivity(new Intent(_context, ManageRequestActivity.class));
            finish();
        } else if (id == R.id.nav_ann) {
            startActivity(new Intent(_context, AnnouncementActivity.class));
            finish();
        } else if (id == R.id.nav_feedback) {
            startActivity(new Intent(_context, FeedbackViewActivity.class));
            finish();
        } else if (id == R.id.nav_map) {
            // Map and log are opened without finish, so back from them returns here; the other
            // destinations replace this activity.
            startActivity(new Intent(_context, MapsActivity.class));
        } else if (id == R.id.nav_log) {
            startActivity(new Intent(_context, ManageLogActivity.class));
        } else if (id == R.id.nav_rprt) {
            startActivity(new Intent(_context, ManageReportsActivity.class));
            finish();
        } else if (id == R.id.nav_profile) {
            Intent profile = new Intent(_context, ProfileActivity.class);
            // ProfileActivity gets the third entry of arr_activities as "activityname".
            profile.putExtra("activityname", getResources().getStringArray(R.array.arr_activities)[2]);
            startActivity(profile);
            finish();
        } else if (id == R.id.nav_logout) {
            logoutFirebase();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after every item, including logout, whose outcome arrives later in a
        // callback.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void getClients() {
        // Offline, nothing is fetched and the current cards stay as they are; only the connection
        // notice is shown.
        if (connchk.isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Users> usersCall = apiInterface.slct_clients(_id);
            usersCall.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: getClients success:: " + success);
                    Log.e(TAG, "onResponse: getClients message:: " + msg);
                    // Old cards are cleared before rebuilding so that a reload after a change
                    // doesn't duplicate them; this happens even when the new result is empty or
                    // unsuccessful.
                    lnlt_clients.removeAllViews();
                    // A success of "1" with an empty list is handled like a failure: the list is
                    // hidden and the error text shown.
                    if (success.equals("1") && response.body().getUsers().size() > 0) {
                        List<Users> usersList = response.body().getUsers();
                        for (int j = 0; j < usersList.size(); j++) {
                            Users clients = usersList.get(j);
                            // Each client is flattened into ContentValues keyed by the resource
                            // tag strings; this one object is passed to the card, the edit form,
                            // the delete dialog and ClientsRecordActivity, so they all read values
                            // under these keys.
                            ContentValues cv = new ContentValues();
                            cv.put(getResources().getString(R.string.TAG_USERS_ID), clients.getId());
                            cv.put(getResources().getString(R.string.TAG_USERS_LABEL), clients.getUserLabel());
                            cv.put(getResources().getString(R.string.TAG_USERS_NAME), clients.getName());
                            cv.put(getResources().getString(R.string.TAG_USERS_EMAIL), clients.getEmail());
                            cv.put(getResources().getString(R.string.TAG_USERS_PASS), clients.getPass());
                            cv.put(getResources().getString(R.string.TAG_USERS_PHONE), clients.getPhone());
                            cv.put(getResources().getString(R.string.TAG_USERS_ADDRSHORT), clients.getAddrShort());
                            cv.put(getResources().getString(R.string.TAG_USERS_BLOCK), clients.getBlock());
                            cv.put(getResources().getString(R.string.TAG_AREAS_NAME), clients.getArea());
                            cv.put(getResources().getString(R.string.TAG_USERS_CITY), clients.getCity());
                            cv.put(getResources().getString(R.string.TAG_USERS_LONG), clients.getLongitude());
                            cv.put(getResources().getString(R.string.TAG_USERS_LAT), clients.getLatitude());
                            cv.put(getResources().getString(R.string.TAG_USERS_DTCRT), clients.getDateCreate());
                            cv.put(getResources().getString(R.string.TAG_USERS_DTUPD), clients.getDateUpdate());
                            cv.put(getResources().getString(R.string.TAG_USERS_ADMIN), clients.getAdmin());
                            cv.put(getResources().getString(R.string.TAG_USERS_RATE), clients.getRate());
                            cv.put(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT), clients.getBottlecount());
                            cv.put(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_PREVSERV), clients.getPreviousService());
                            cv.put(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_NEXTSERV), clients.getNextService());
                            cv.put(getResources().getString(R.string.TAG_LEDGER_STATPAY), clients.getStatPay());
                            cv.put(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_DAYSINTERVAL), clients.getIntervalDays());
                            cv.put(getResources().getString(R.string.TAG_OVERALLDUE), clients.getOverallDue());
                            cv.put(getResources().getString(R.string.TAG_WALLETAMOUNT), clients.getWalletAmount());
                            cv.put(getResources().getString(R.string.TAG_OVERALLBOTTLE), clients.getOverallBottle());
                            cv.put(getResources().getString(R.string.TAG_OVERALLAMOUNT), clients.getOverallAmount());
                            cv.put(getResources().getString(R.string.TAG_OVERALLPAID), clients.getOverallPaid());
                            lnlt_clients.addView(clientCard(cv));
                        }
                        lnlt_clients.setVisibility(View.VISIBLE);
                        txtvw_error.setVisibility(View.GONE);
                    } else {
                        lnlt_clients.setVisibility(View.GONE);
                        txtvw_error.setVisibility(View.VISIBLE);
                    }
                    // The loader is stopped after either branch, so it never keeps spinning after
                    // a reply.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    // A network failure leaves the screen in the same state as an empty result: no
                    // cards, error text visible.
                    Log.e(TAG, "onFailure: getClients:: " + t.toString());
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                    lnlt_clients.setVisibility(View.GONE);
                    txtvw_error.setVisibility(View.VISIBLE);
                }
            });
        } else {
            connchk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * The card of the map's info window, with details, edit and delete in place of service and
     * payment.
     */
    public View clientCard(final ContentValues cv) {
        // Inflated with no parent; getClients adds the returned view to lnlt_clients.
        View view = View.inflate(_context, R.layout.card_mngclnts, null);
        ImageButton imgbtn_details = view.findViewById(R.id.imgbtn_details);
        ImageButton imgbtn_edit = view.findViewById(R.id.imgbtn_edit);
        ImageButton imgbtn_dlt = view.findViewById(R.id.imgbtn_dlt);
        // The card layout is shared with the map's info window, so the admin buttons are shown and
        // the service and payment buttons hidden here.
        imgbtn_details.setVisibility(View.VISIBLE);
        imgbtn_edit.setVisibility(View.VISIBLE);
        imgbtn_dlt.setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgbtn_service).setVisibility(View.GONE);
        view.findViewById(R.id.imgbtn_payment).setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.txtvw_name)).setText(cv.getAsString(getResources().getString(R.string.TAG_USERS_NAME)));
        ((TextView) view.findViewById(R.id.txtvw_email)).setText(cv.getAsString(getResources().getString(R.string.TAG_USERS_EMAIL)));
        ((TextView) view.findViewById(R.id.txtvw_phone)).setText(cv.getAsString(getResources().getString(R.string.TAG_USERS_PHONE)));
        ((TextView) view.findViewById(R.id.txtvw_addr)).setText(cv.getAsString(getResources().getString(R.string.TAG_USERS_ADDRSHORT)).replace("&apos;", "'"));
        ((TextView) view.findViewById(R.id.txtvw_bottles)).setText(cv.getAsString(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT)));
        ((TextView) view.findViewById(R.id.txtvw_due)).setText("Rs." + cv.getAsString(getResources().getString(R.string.TAG_OVERALLDUE)) + "/-");
        ((TextView) view.findViewById(R.id.txtvw_prevserv2)).setText(serviceDate(cv.getAsString(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_PREVSERV)), true, "no service recieved."));
        ((TextView) view.findViewById(R.id.txtvw_nextserv2)).setText(serviceDate(cv.getAsString(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_NEXTSERV)), false, "no scheduled service."));

        // The whole client cv travels to ClientsRecordActivity as the "vals" extra; ContentValues
        // is Parcelable, so it fits in the Intent.
        imgbtn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, ClientsRecordActivity.class);
                intent.putExtra("vals", cv);
                startActivity(intent);
            }
        });
        // Passing the card's cv makes showClientDialog prefill the fields and send upd_profile for
        // this client's id.
        imgbtn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClientDialog(cv);
            }
        });
        // Deletion goes through a confirmation dialog first; nothing is sent until its positive
        // button is pressed.
        imgbtn_dlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(cv);
            }
        });
        return view;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as "dd Mon, yyyy", with " at HH:mm:ss" when withTime; "0" or empty
     * gives none, anything unparsable "~".
     */
    public String serviceDate(String dttm, boolean withTime, String none) {
        // Null, "0" and the empty string all mean no service, so the caller's none text is
        // returned, e.g. "no scheduled service.".
        if (dttm == null || dttm.equals("0") || dttm.equals("")) return none;
        try {
            // Only the part before the first space is split on "-", giving year, month and day in
            // that order.
            String[] date = dttm.split(" ")[0].split("\\-");
            // The month number picks from the zero-based short-month array, e.g. "03" parses to 3
            // and selects index 2.
            String month = getResources().getStringArray(R.array.arr_months_short)[Integer.valueOf(date[1]) - 1];
            // With withTime, the whole part after the first space is appended, seconds included.
            return date[2] + " " + month + ", " + date[0] + (withTime ? " at " + dttm.split(" ")[1] : "");
        } catch (Exception e) {
            return "~";
        }
    }

    /**
     * One form for both jobs: cv null adds a client with ins_client, otherwise the client's
     * fields are filled in and sent with upd_profile.
     */
    public void showClientDialog(final ContentValues cv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(cv == null ? "New Client" : "Edit Client");
        View view = View.inflate(_context, R.layout.dial_manage_clients, null);
        final EditText edtxt_name = view.findViewById(R.id.edtxt_name);
        final EditText edtxt_email = view.findViewById(R.id.edtxt_email);
        final EditText edtxt_phone = view.findViewById(R.id.edtxt_phone);
        final EditText edtxt_rate = view.findViewById(R.id.edtxt_rate);
        final EditText edtxt_addr = view.findViewById(R.id.edtxt_address);
        final EditText edtxt_lat = view.findViewById(R.id.edtxt_lat);
        final EditText edtxt_long = view.findViewById(R.id.edtxt_long);
        final EditText edtxt_bottles = view.findViewById(R.id.edtxt_bottlecount);
        final EditText edtxt_interval = view.findViewById(R.id.edtxt_interval);
        // The order of fields must match keys below, since they are paired by index; the save
        // button also checks fields in this order.
        final EditText[] fields = {edtxt_name, edtxt_email, edtxt_phone, edtxt_rate, edtxt_addr, edtxt_lat, edtxt_long, edtxt_bottles, edtxt_interval};
        if (cv != null) {
            // Parallel to fields: keys[i] names the cv value shown in fields[i], so both arrays
            // must be reordered together.
            final int[] keys = {R.string.TAG_USERS_NAME, R.string.TAG_USERS_EMAIL, R.string.TAG_USERS_PHONE, R.string.TAG_USERS_RATE, R.string.TAG_USERS_ADDRSHORT,
                    R.string.TAG_USERS_LAT, R.string.TAG_USERS_LONG, R.string.TAG_USERS_BOTTLECOUNT, R.string.TAG_SCHEDULE_TIMELINE_DAYSINTERVAL};
            for (int i = 0; i < fields.length; i++) {
                fields[i].setText(cv.getAsString(getResources().getString(keys[i])));
            }
            // Stored addresses may carry the "&apos;" entity; it is turned back into an apostrophe
            // for editing, as the card does for display.
            edtxt_addr.setText(edtxt_addr.getText().toString().replace("&apos;", "'"));
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form through alertDial, which was set to this dialog when the form
                // was shown.
                alertDial.dismiss();
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked; the first empty field gets the error
                // and the save stops there, and everything else, such as rate, latitude and
                // counts, is sent as typed.
                for (EditText field : fields) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError(getResources().getString(R.string.err_nullval));
                        return;
                    }
                }
                Calendar c = Calendar.getInstance();
                // The timestamp fields are not zero-padded and seconds are left out, e.g. 9:05
                // gives "9:5", and the month comes from zero-based Calendar.MONTH plus one.
                String ct_date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)
                        + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
                RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
                Call<Users> call;
                if (cv == null) {
                    // ins_client argument order: name, email, phone, rate, address, longitude,
                    // latitude, admin id, timestamp, bottles, interval.
                    call = apiInterface.ins_client(edtxt_name.getText().toString(), edtxt_email.getText().toString(), edtxt_phone.getText().toString(),
                            edtxt_rate.getText().toString(), edtxt_addr.getText().toString(), edtxt_long.getText().toString(), edtxt_lat.getText().toString(),
                            _id, ct_date, edtxt_bottles.getText().toString(), edtxt_interval.getText().toString());
                } else {
                    // upd_profile takes the client's id from cv and puts phone before email, the
                    // reverse of ins_client, so each call's own argument order must be kept.
                    call = apiInterface.upd_profile(cv.getAsString(getResources().getString(R.string.TAG_USERS_ID)), edtxt_name.getText().toString(),
                            edtxt_phone.getText().toString(), edtxt_email.getText().toString(), edtxt_rate.getText().toString(), edtxt_addr.getText().toString(),
                            edtxt_long.getText().toString(), edtxt_lat.getText().toString(), ct_date, edtxt_bottles.getText().toString(), edtxt_interval.getText().toString());
                }
                // The toast text depends on the mode, in the same way the dialog title does.
                sendChange(call, cv == null ? "Client added successfully" : "Client updated successfully");
            }
        });
        builder.setView(view);
        alertDial = builder.create();
        alertDial.show();
    }

    public void showDeleteDialog(final ContentValues cv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Delete Client?");
        // The client's name in the message comes from the same cv that supplies the id to delete.
        builder.setMessage("Are you sure to delete the client " + cv.getAsString(getResources().getString(R.string.TAG_USERS_NAME)) + "?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
                // dlt_client gets the admin id first and then the client id from cv.
                sendChange(apiInterface.dlt_client(_id, cv.getAsString(getResources().getString(R.string.TAG_USERS_ID))), "Client deleted successfully");
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDial = builder.create();
        alertDial.show();
    }

    /**
     * Sends an add, edit or delete; on "1" closes the dialog and reloads the clients, otherwise
     * shows the server's message and keeps the dialog open.
     */
    public void sendChange(Call<Users> call, final String done) {
        // Offline, nothing is sent and the dialog stays open, so the typed input is kept for
        // another try.
        if (!connchk.isConnected()) {
            connchk.notifyconnection();
            return;
        }
        call.enqueue(new Callback<Users>() {
            @Override
            public void onResponse(Call<Users> call, Response<Users> response) {
                String success = response.body().getSuccess();
                String msg = response.body().getMessage();
                Log.e(TAG, "onResponse: client change success:: " + success);
                Log.e(TAG, "onResponse: client change message:: " + msg);
                if (success.equals("1")) {
                    Toast.makeText(_context, done, Toast.LENGTH_SHORT).show();
                    // The dialog is closed before reloading so that the refreshed cards show the
                    // change.
                    alertDial.dismiss();
                    getClients();
                } else {
                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Users> call, Throwable t) {
                Log.e(TAG, "onFailure: client change:: " + t.toString());
                // Network failures show one generic message instead of the server's text, and the
                // dialog stays open.
                Toast.makeText(_context, getResources().getString(R.string.err_somethingwrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Online, the server is first told about the logout with the admin id and a timestamp, and the
     * session is cleared only when it answers "1"; offline, the session is cleared locally without
     * contacting the server.
     */
    public void logoutFirebase() {
        if (connchk.isConnected()) {
            Calendar c = Calendar.getInstance();
            String ct_date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)
                    + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
            RetrofitApiInterface apiservice = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Users> call = apiservice.upd_firebaselogout(_id, ct_date);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    if (response.body().getSuccess().equals("1")) {
                        edtr_sess.clear();
                        // commit writes synchronously, so the cleared session is already saved
                        // when DashActivity starts.
                        edtr_sess.commit();
                        startActivity(new Intent(_context, DashActivity.class));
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
            edtr_sess.clear();
            edtr_sess.commit();
            startActivity(new Intent(_context, DashActivity.class));
            finish();
        }
    }
}
