/*
 * Shows the signed-in admin's clients as map markers and lets the admin record a water-bottle
 * service or a payment for any client from that marker. onCreate reads the session and calls
 * getUsers, and the map is requested only after that load succeeds, so onMapReady always finds the
 * client list filled. Tapping a marker's info window opens a client card, whose buttons open
 * service, payment and details flows that each call the server through Retrofit. Those dialogs
 * share the currentDialog, alertdial, slctdbillmnth and amount_* fields, and a successful write
 * reloads the client list and redraws the map.
 */
package com.torvelor.saadenterprise.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Adapters.DefBillMonthAdapter;
import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.Models.Payments;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.Models.Wallet;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map callback: getUsers hands this activity to getMapAsync, so onMapReady runs
 * after each successful client load and builds the markers from arrlst_cv_users.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Activity context held as a field so that anonymous listeners and Retrofit callbacks can
     * build dialogs, toasts and resources without qualifying the outer instance.
     */
    Context _context =  MapsActivity.this;
    /**
     * Session values start as "0" and are replaced in onCreate from shared preferences.
     * _adminbottle is the upper bound for the bottle stepper in the service dialog and is parsed
     * with Integer.valueOf, so it must hold digits whenever that dialog is used.
     */
    String _id="0",TAG = "MapsActivity",_name="0",_adminbottle="0";
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    Animation anim_rotate;
    ConnectivityCheck connchk;
    private GoogleMap mMap;
    ImageView imgvw_loader,imgvw_loader_dial;
    /**
     * One ContentValues row per client, keyed by string resources, built in getUsers and read by
     * onMapReady. The same row objects are later stored as markermap values, so a change made to a
     * row is seen by every later dialog for that marker.
     */
    ArrayList<ContentValues> arrlst_cv_users;
    AutoCompleteTextView autotxt1;
    /**
     * alertdial holds the client card opened from a marker. currentDialog holds whichever service,
     * payment or notification dialog was created most recently. Cancel buttons and refereshdata
     * close dialogs through these fields, so reassigning them changes which dialog those calls
     * close.
     */
    AlertDialog alertdial,currentDialog;
    /**
     * Links each marker drawn in onMapReady to its client row. The info-window click and the
     * autocomplete search both find a client through this map, and onMapReady rebuilds it on every
     * redraw.
     */
    HashMap<Marker,ContentValues> markermap;
    /**
     * Payment state shared by every payment dialog. slctdbillmnth uses "0" to mean that no billing
     * month is available. The amount_* values are numeric strings that are parsed with
     * Integer.valueOf when a wallet payment is checked, so they must stay digit-only.
     */
    String slctdbillmnth = "",amount_bill="0",amount_paid="0",amount_due="0",amount_wallet = "0",amount_totaldue="0";
    /**
     * True for cash mode and false for wallet mode. It is reset to true whenever a payment dialog
     * opens, and the radio group listener flips it; btn_go reads it to choose the cash or the
     * wallet endpoint.
     */
    Boolean bool_paymode_cash = true;
    /**
     * Raw billing-month strings from the server, in spinner order, so a spinner position is also
     * an index into this list. getBillingMonths replaces it with an empty list before every
     * request.
     */
    List<String> lst_billingmnth;


    //fcm //notification
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Sets up the toolbar, the session values, the connectivity notice, the search box and the
     * push receiver, and then starts the client load. The map is not requested here; getUsers
     * requests it once data has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Reads the session saved at login. Each missing key falls back to the err_404 string
        // resource instead of null, so later string operations on these values never see null.
        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID),getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME),getResources().getString(R.string.err_404));
        _adminbottle = spref_sess.getString(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT),getResources().getString(R.string.err_404));
        // A single ConnectivityCheck is kept for getUsers. The other request methods each create
        // their own instance.
        connchk = new ConnectivityCheck(_context);
        connchk.notifyconnection(getWindow().getDecorView().getRootView());
        imgvw_loader = findViewById(R.id.imgvw_loader);
        anim_rotate = AnimationUtils.loadAnimation(_context,R.anim.rotate);
        autotxt1= findViewById(R.id.autoCompleteTextView1);

        //fcm
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for two actions in onResume, but only
                // "pushNotification" opens a dialog. Any other action, including
                // "registrationComplete", is ignored.
                if (intent.getAction().equals("pushNotification")) {
                    String title = intent.getStringExtra("title");
                    String msg = intent.getStringExtra("message");
                    // "View" opens the request screen and finishes this activity. "Cancel" closes
                    // the dialog through currentDialog, which is assigned just below before the
                    // dialog is shown.
                    final Intent myint = new Intent(_context, ManageRequestActivity.class);
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(myint);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentDialog.dismiss();
                        }
                    });
                    currentDialog = builder.create();
                    currentDialog.show();
                }
            }
        };
        // First load of clients for the signed-in admin. On success it fills arrlst_cv_users and
        // then asks for the map, which leads to onMapReady.
        getUsers(_id);
    }





    @Override
    protected void onResume() {
        super.onResume();
        // Registers the same receiver under two separate filters. onPause removes both with one
        // unregister call, which keeps the receiver active only while the activity is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Unregisters before super.onPause so that no broadcast can try to show a dialog while the
     * activity is leaving the foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }























    /**
     * Called after every successful getUsers. It draws one marker per client, coloured by whether
     * the client owes money, and records each marker in a fresh markermap. It then centres the
     * camera and installs the info-window handler that opens the client card.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        markermap = new HashMap<>();
        MarkerOptions markerOptions;
        Marker added_marker;
        ContentValues cv;
        LatLng latLng;
        // Fixed camera target. It is used both as the map centre when clients exist and as the
        // position of the single default marker when the list is empty.
        LatLng mapcenter = new LatLng(24.9423782,67.0081299);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        if(arrlst_cv_users.size()>0){
            //set user markers
            for (int i=0;i<arrlst_cv_users.size();i++){
                //get cv
                cv = arrlst_cv_users.get(i);;
                //get lat-long
                latLng = new LatLng(Double.valueOf(cv.getAsString(getResources().getString(R.string.TAG_USERS_LAT))),Double.valueOf(cv.getAsString(getResources().getString(R.string.TAG_USERS_LONG))));
                //check bill status
                if(Integer.valueOf(cv.getAsString(getResources().getString(R.string.TAG_OVERALLDUE)))>0){
                    // A positive overall due picks the red icon. Zero or a negative value picks
                    // the green one, so with a due of "150" the marker is red and with "0" it is
                    // green. Latitude, longitude and due are parsed from strings, so a missing or
                    // non-numeric value throws here and stops the loop.
                    markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red)).title(cv.getAsString(getResources().getString(R.string.TAG_USERS_NAME))).snippet("click for more details...");
                    added_marker = mMap.addMarker(markerOptions);
                    markermap.put(added_marker, cv);
                    Log.e(TAG, "doInBackground: users map marker unpaid::"+cv.getAsString(getResources().getString(R.string.TAG_USERS_ID)) );
                }else{
                    markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_green)).title(cv.getAsString(getResources().getString(R.string.TAG_USERS_NAME))).snippet("click for more details...");
                    added_marker = mMap.addMarker(markerOptions);
                    markermap.put(added_marker, cv);
                    Log.e(TAG, "doInBackground: users map marker paid::"+cv.getAsString(getResources().getString(R.string.TAG_USERS_ID)) );
                }
            }
            //set center of screen
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(mapcenter)      // Sets the center of the map
                    .zoom(9)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            // With clients present the camera uses zoom 9 for a wide view of all markers. The
            // empty-list branch below zooms to 15 on its single marker.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }else{
            //if no users
            // Add a marker in karachi and move the camera
            mMap.addMarker(new MarkerOptions().position(mapcenter).title("Marker in Karachi"));

            // This branch adds no entry to markermap, so tapping this marker's info window finds
            // no client row.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(mapcenter)      // Sets the center of the map
                    .zoom(15)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // Set a listener for marker info window.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            // Looks up the tapped marker in markermap and builds the client card dialog from that
            // row. The row is declared final so the nested service, payment and details listeners
            // can all reach it.
            @Override
            public void onInfoWindowClick(Marker clickedMarker) {
                //get clients data
                final ContentValues cv = markermap.get(clickedMarker);
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    View view = View.inflate(_context, R.layout.card_mngclnts, null);
                    view.setBackgroundColor(Color.TRANSPARENT);
                    ImageButton imgbtn_details = view.findViewById(R.id.imgbtn_details);
                    ImageButton imgbtn_edit = view.findViewById(R.id.imgbtn_edit);
                    ImageButton imgbtn_dlt = view.findViewById(R.id.imgbtn_dlt);
                    ImageButton imgbtn_service = view.findViewById(R.id.imgbtn_service);
                    ImageButton imgbtn_payment = view.findViewById(R.id.imgbtn_payment);
                    //set related button visible
                    imgbtn_details.setVisibility(View.VISIBLE);
                    // The card layout is shared with a client-management screen. Here only the
                    // details button is forced visible, and edit and delete are hidden.
                    imgbtn_edit.setVisibility(View.GONE);
                    imgbtn_dlt.setVisibility(View.GONE);
                    //data
                    TextView txtvw_name = view.findViewById(R.id.txtvw_name);
                    TextView txtvw_email = view.findViewById(R.id.txtvw_email);
                    TextView txtvw_phone = view.findViewById(R.id.txtvw_phone);
                    TextView txtvw_addr = view.findViewById(R.id.txtvw_addr);
                    TextView txtvw_prevserv = view.findViewById(R.id.txtvw_prevserv2);
                    TextView txtvw_nextserv = view.findViewById(R.id.txtvw_nextserv2);
                    TextView txtvw_bottles = view.findViewById(R.id.txtvw_bottles);
                    TextView txtvw_due = view.findViewById(R.id.txtvw_due);
                    //client data
                    txtvw_name.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
                    txtvw_email.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_EMAIL)));
                    txtvw_phone.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_PHONE)));
                    String addr = cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_ADDRSHORT));
                    // The stored short address carries apostrophes as the "&apos;" entity, so it
                    // is turned back into a plain apostrophe for display.
                    addr = addr.replace("&apos;", "'");
                    txtvw_addr.setText(addr);
                    txtvw_bottles.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_BOTTLECOUNT)));
                    String dueamount = cv.getAsString(_context.getResources().getString(R.string.TAG_OVERALLDUE));
                    txtvw_due.setText("Rs." + dueamount + "/-");
                    String prevdate = cv.getAsString(_context.getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_PREVSERV));
                    String nextdate = cv.getAsString(_context.getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_NEXTSERV));
                    // Empty or "0" means no service has been recorded. Any other value is expected
                    // as "year-month-day time". The day and year are taken from the date part
                    // split on "-", and the month part minus one indexes the short month names, so
                    // a month of "5" shows the fifth short name.
                    if (prevdate.equals("0") || prevdate.equals(null) || prevdate.equals("")) {
                        txtvw_prevserv.setText("no service recieved.");
                    } else {
                        try {
                            // If the value does not split into that shape, or the month number
                            // falls outside the array, the exception is caught and "~" is shown
                            // instead.
                            String day = prevdate.split(" ")[0].split("\\-")[2];
                            String month = _context.getResources().getStringArray(R.array.arr_months_short)[Integer.valueOf(prevdate.split(" ")[0].split("\\-")[1]) - 1];
                            String year = prevdate.split(" ")[0].split("\\-")[0];
                            String time = prevdate.split(" ")[1];
                            txtvw_prevserv.setText(day + " " + month + ", " + year + " at " + time);
                        } catch (Exception e) {
                            txtvw_prevserv.setText("~");
                        }
                    }
                    //next service
                    if (nextdate.equals("0") || nextdate.equals(null) || nextdate.equals("")) {
                        txtvw_nextserv.setText("no scheduled service.");
                    } else {
                        try {
                            // Same parsing as for the previous service, but the time part is
                            // dropped, so only the day, short month and year are shown.
                            String day = nextdate.split(" ")[0].split("\\-")[2];
                            String month = _context.getResources().getStringArray(R.array.arr_months_short)[Integer.valueOf(nextdate.split(" ")[0].split("\\-")[1]) - 1];
                            String year = nextdate.split(" ")[0].split("\\-")[0];
                            txtvw_nextserv.setText(day + " " + month + ", " + year);
                        } catch (Exception e) {
                            txtvw_nextserv.setText("~");
                        }
                    }
                    // Opens the New Service dialog with the current date and time, the admin's
                    // name, the client's name and a bottle count that starts at the client's
                    // stored count. btn_go sends the result to insertLedger.
                    imgbtn_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar calender = Calendar.getInstance();
                            final int day = calender.get(Calendar.DATE);
                            final int month = calender.get(Calendar.MONTH);
                            final int year = calender.get(Calendar.YEAR);
                            final int mins = calender.get(Calendar.MINUTE);
                            final int hour_24 = calender.get(Calendar.HOUR_OF_DAY);
                            // The displayed date uses full month names and Calendar's 0-based
                            // month index directly. The time next to it is shown as "hour : mins"
                            // with no zero padding, so five past nine shows as "9 : 5".
                            final String date = day + " " + _context.getResources().getStringArray(R.array.arr_months)[month] + ", " + year;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                            View view1 = View.inflate(_context, R.layout.dial_service, null);
                            builder.setView(view1);
                            //loader
                            imgvw_loader_dial = view1.findViewById(R.id.imgvw_loader2);
                            final EditText edtxt_bttl_debit = view1.findViewById(R.id.edtxt_bttl_debit);
                            TextView txtvw_from = view1.findViewById(R.id.txtvw_from2);
                            TextView txtvw_for = view1.findViewById(R.id.txtvw_for2);
                            TextView txtvw_date = view1.findViewById(R.id.txtvw_date2);
                            TextView txtvw_time = view1.findViewById(R.id.txtvw_time2);
                            txtvw_from.setText(_name);
                            txtvw_for.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
                            txtvw_date.setText(date);
                            txtvw_time.setText(hour_24 + " : " + mins);
                            edtxt_bttl_debit.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_BOTTLECOUNT)));
                            Button btn_add = view1.findViewById(R.id.btn_add);
                            Button btn_sub = view1.findViewById(R.id.btn_sub);
                            Button btn_cncl = view1.findViewById(R.id.btn_cncl);
                            Button btn_go = view1.findViewById(R.id.btn_go);
                            // The plus button stops at the admin's bottle count. With _adminbottle
                            // "10" a field showing 10 stays at 10, while 4 becomes 5. It only
                            // tests for equality, and the field must hold an integer or
                            // Integer.valueOf throws.
                            btn_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //check if not exceeded bottle count
                                    if (Integer.valueOf(edtxt_bttl_debit.getText().toString()).equals(Integer.valueOf(_adminbottle))) {
                                        edtxt_bttl_debit.setText(_adminbottle);
                                    } else {
                                        edtxt_bttl_debit.setText("" + (Integer.valueOf(edtxt_bttl_debit.getText().toString()) + 1));
                                    }
                                }
                            });
                            // The minus button stops at 1. A field showing 1 stays at 1, and 3
                            // becomes 2.
                            btn_sub.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Integer.valueOf(edtxt_bttl_debit.getText().toString()) == 1) {
                                        edtxt_bttl_debit.setText("1");
                                    } else {
                                        edtxt_bttl_debit.setText("" + (Integer.valueOf(edtxt_bttl_debit.getText().toString()) - 1));
                                    }
                                }
                            });
                            builder.setTitle("New Service");
                            currentDialog = builder.create();
                            currentDialog.show();
                            btn_cncl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    currentDialog.dismiss();
                                }
                            });
                            btn_go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String userid = cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_ID));
                                    String adminid = _id;
                                    String bottleremain = cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_BOTTLECOUNT));
                                    String bottledebit = edtxt_bttl_debit.getText().toString();
                                    // The service time sent to the server adds 1 to the 0-based
                                    // month and pads nothing, so the third month at five past nine
                                    // becomes "year-3-day 9:5".
                                    String servicedate = year + "-" + (month + 1) + "-" + day + " " + hour_24 + ":" + mins;
                                    // An empty or "0" bottle count is rejected in the field. Any
                                    // other value, including a typed number above the admin's
                                    // count, is passed to insertLedger as the debit together with
                                    // the client's current count, "unpaid" and "unread".
                                    if (bottledebit.equals("") || bottledebit.equals("0")) {
                                        edtxt_bttl_debit.setError("*incorrect value");
                                    } else {
                                        insertLedger(imgvw_loader_dial, userid, adminid, bottleremain, bottledebit, servicedate, "unpaid", "unread");
                                    }
                                }
                            });
                        }
                    });
                    // Builds the payment dialog: overall totals from the client row, a
                    // billing-month spinner loaded from the server, per-month amounts fetched when
                    // a month is selected, and a choice between cash and wallet payment.
                    imgbtn_payment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cash is the default each time the dialog opens, which matches the
                            // radio button that the spinner listener later checks.
                            bool_paymode_cash = true;
                            Calendar calender = Calendar.getInstance();
                            final int day = calender.get(Calendar.DATE);
                            final int month = calender.get(Calendar.MONTH);
                            final int year = calender.get(Calendar.YEAR);
                            final int mins = calender.get(Calendar.MINUTE);
                            final int secs = calender.get(Calendar.SECOND);
                            final int hour_12 = calender.get(Calendar.HOUR);
                            final int am_pm = calender.get(Calendar.AM_PM);
                            // Dialog header values come from one Calendar snapshot taken when the
                            // button is tapped, so date and time stay fixed while the dialog is
                            // open.
                            final String date = day + " " + _context.getResources().getStringArray(R.array.arr_months)[month] + ", " + year;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(_context);

                            //get views
                            View view1 = View.inflate(_context, R.layout.dial_payment, null);
                            builder.setView(view1);
                            TextView txtvw_from = view1.findViewById(R.id.txtvw_from2);
                            TextView txtvw_contact = view1.findViewById(R.id.txtvw_contact);
                            TextView txtvw_date = view1.findViewById(R.id.txtvw_date2);
                            TextView txtvw_time = view1.findViewById(R.id.txtvw_time2);
                            final TextView txtvw_billamount = view1.findViewById(R.id.txtvw_billamount2);
                            final TextView txtvw_paidamount = view1.findViewById(R.id.txtvw_paidamount2);
                            final TextView txtvw_dueamount = view1.findViewById(R.id.txtvw_dueamount2);
                            final TextView txtvw_tillmonth = view1.findViewById(R.id.txtvw_tillmonth);
                            final TextView txtvw_totaldue = view1.findViewById(R.id.txtvw_totaldue2);
                            final TextView txtvw_bttloverall = view1.findViewById(R.id.txtvw_bottle_overall);
                            final TextView txtvw_amountoverall = view1.findViewById(R.id.txtvw_amount_overall);
                            final TextView txtvw_paidoverall = view1.findViewById(R.id.txtvw_paid_overall);
                            final TextView txtvw_walletamount = view1.findViewById(R.id.txtvw_walletamount);
                            final EditText edtxt_amount = view1.findViewById(R.id.edtxt_amount);
                            final ImageView imgvw_loader = view1.findViewById(R.id.imgvw_loader);
                            final ImageView imgvw_loader_billmonth = view1.findViewById(R.id.imgvw_loader_billmonth);
                            final ImageButton imgbtn_info = view1.findViewById(R.id.imgbtn_info);
                            Button btn_cncl = view1.findViewById(R.id.btn_cncl);
                            Button btn_go = view1.findViewById(R.id.btn_go);
                            final Spinner spnnr_mnth = view1.findViewById(R.id.spnnr_mnth);
                            final RadioGroup radgrp_paymode = view1.findViewById(R.id.radgrp_paymode);
                            RadioButton radbtn_paymode_cash = view1.findViewById(R.id.radbtn_paymode_cash);
                            RadioButton radbtn_paymode_wallet = view1.findViewById(R.id.radbtn_paymode_wallet);

                            //set details btn event
                            imgbtn_info.setOnClickListener(new View.OnClickListener() {
                                // Opens a separate dialog that lists the client's billing months
                                // from the server. It does not change the payment dialog's state.
                                @Override
                                public void onClick(View view) {
                                    getBillingDetailsByMonth(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_ID)));
                                }
                            });
                            //get current month
                            try {
                                // Calendar.MONTH is 0-based, so MONTH - 1 picks last month's short
                                // name. In January this gives index -1, which throws. The fallback
                                // then uses December and the previous year. If that also fails, a
                                // plain text label is shown.
                                String currmnth = "" + "till " + _context.getResources().getStringArray(R.array.arr_months_short)[Calendar.getInstance().get(Calendar.MONTH) - 1] + "-" + Calendar.getInstance().get(Calendar.YEAR);
                                txtvw_tillmonth.setText(currmnth);
                            } catch (Exception e) {
                                try {
                                    String currmnth = "" + "till " + _context.getResources().getStringArray(R.array.arr_months_short)[Calendar.DECEMBER] + "-" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
                                    txtvw_tillmonth.setText(currmnth);
                                } catch (Exception f) {
                                    txtvw_tillmonth.setText("till last month");
                                }

                            }
                            // set overall data
                            txtvw_totaldue.setText("Rs." + cv.getAsString(_context.getResources().getString(R.string.TAG_OVERALLDUE)) + "/-");
                            // Overall figures come from the client row loaded with the map.
                            // amount_wallet is also taken from that row, so the wallet check in
                            // btn_go compares against this balance unless getBillingInfo later
                            // resets it.
                            txtvw_bttloverall.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_OVERALLBOTTLE)));
                            txtvw_amountoverall.setText("Rs." + cv.getAsString(_context.getResources().getString(R.string.TAG_OVERALLAMOUNT)) + "/-");
                            txtvw_paidoverall.setText("Rs." + cv.getAsString(_context.getResources().getString(R.string.TAG_OVERALLPAID)) + "/-");
                            amount_wallet = cv.getAsString(_context.getResources().getString(R.string.TAG_WALLETAMOUNT));
                            txtvw_walletamount.setText("Rs." + cv.getAsString(_context.getResources().getString(R.string.TAG_WALLETAMOUNT)) + "/-");
                            //load billing months from db
                            getBillingMonths(imgvw_loader_billmonth, spnnr_mnth, cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_ID)));
                            //set selected item events
                            spnnr_mnth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    //check spinner list has data
                                    try {
                                        // Spinner positions index straight into lst_billingmnth,
                                        // which is the field shared by every payment dialog.
                                        // getBillingMonths empties it first, so when this
                                        // client's months fail to load the month falls back to "0".
                                        if (lst_billingmnth.size() > 0) {
                                            //get billing month
                                            slctdbillmnth = lst_billingmnth.get(pos);
                                            //get bill, paid, due
                                            getBillingInfo(imgvw_loader, slctdbillmnth, cv.getAsString(getResources().getString(R.string.TAG_USERS_ID)), txtvw_billamount, txtvw_paidamount, txtvw_dueamount);
                                            // Going back to cash on every month change clears the
                                            // amount field through the radio listener whenever
                                            // wallet mode was active. This prevents a wallet
                                            // amount filled for another month from staying in the
                                            // field.
                                            radgrp_paymode.check(R.id.radbtn_paymode_cash);
                                        } else {
                                            slctdbillmnth = "0";
                                        }
                                    } catch (Exception f) {
                                        slctdbillmnth = "0";
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            //load data
                            txtvw_from.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
                            txtvw_contact.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_PHONE)));
                            txtvw_date.setText(date);
                            // Calendar.HOUR runs 0 to 11 and is padded to two digits, and AM_PM (0
                            // or 1) picks the suffix from arr_am_pm. For example, 3:07 in the
                            // afternoon shows "03 : 07 " followed by arr_am_pm[1], while noon
                            // shows hour "00".
                            txtvw_time.setText(String.format("%02d", hour_12) + " : " + String.format("%02d", mins) + " " + _context.getResources().getStringArray(R.array.arr_am_pm)[am_pm]);
                            //check mode of payment on rad btn change
                            radgrp_paymode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // Changing the mode first clears any field error. Cash mode
                                    // empties and unlocks the amount field. Wallet mode locks it
                                    // to the smaller of this month's due and the client's wallet
                                    // balance.
                                    edtxt_amount.setError(null);
                                    switch (checkedId) {
                                        case R.id.radbtn_paymode_cash:
                                            bool_paymode_cash = true;
                                            edtxt_amount.setText("");
                                            edtxt_amount.setEnabled(true);
                                            break;
                                        case R.id.radbtn_paymode_wallet:
                                            bool_paymode_cash = false;
                                            // With a due of 500 and a wallet of 300 the field gets
                                            // 300. With a due of 200 and a wallet of 300 it gets
                                            // 200. amount_due is the value for the selected month
                                            // from getBillingInfo and is "0" until that call
                                            // succeeds.
                                            if (Integer.valueOf(amount_due) > Integer.valueOf(cv.getAsString(_context.getResources().getString(R.string.TAG_WALLETAMOUNT)))) {
                                                edtxt_amount.setText("" + cv.getAsString(_context.getResources().getString(R.string.TAG_WALLETAMOUNT)));
                                            } else {
                                                edtxt_amount.setText("" + amount_due);
                                            }
                                            edtxt_amount.setEnabled(false);
                                            break;
                                    }
                                }
                            });


                            //setbuttons
                            btn_go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String userid = cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_ID));
                                    final String amount = edtxt_amount.getText().toString();
                                    final String billingmonth = slctdbillmnth;
                                    // An empty or "0" amount is rejected in the field before any
                                    // billing-month or wallet check is made.
                                    if (amount.equals("") || amount.equals("0")) {
                                        edtxt_amount.setError("*invalid value");
                                    } else {
                                        // "0" means no billing month was loaded. In that case the
                                        // admin is offered to put the amount into the client's
                                        // wallet instead of paying a bill.
                                        if (billingmonth.equalsIgnoreCase("0")) {
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(_context);
                                            builder1.setTitle("No Billing Month!");
                                            builder1.setMessage("No billing month found of this user. Add amount into the wallet?");
                                            builder1.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            // The positive button gets no listener at creation
                                            // time. Its real listener is attached once the dialog
                                            // is shown, so tapping it does not close the dialog
                                            // automatically, and insertWallet closes it only after
                                            // a successful update.
                                            builder1.setPositiveButton("add to wallet", null);
                                            final AlertDialog alertDial = builder1.create();
                                            // The handler closes the payment dialog first and then
                                            // starts the wallet update. The "add to wallet" dialog
                                            // stays open with its progress indicator until the
                                            // server responds.
                                            alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
                                                @Override
                                                public void onShow(DialogInterface dialog) {
                                                    Button b = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                                                    b.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            currentDialog.dismiss();
                                                            insertWallet(cv, userid, amount, alertDial);
                                                        }
                                                    });
                                                }
                                            });
                                            alertDial.show();
                                        } else {
                                            // Cash payments go straight to the server. Wallet
                                            // payments are checked locally first against this
                                            // month's due and the known wallet balance.
                                            if (bool_paymode_cash) {
                                                insertPaymentViaCash(imgvw_loader, userid, amount, billingmonth);
                                            } else {
                                                Log.e(TAG, "onClick: amount_due => " + amount_due);
                                                Log.e(TAG, "onClick: amount => " + amount);
                                                Log.e(TAG, "onClick: amount_wallet => " + amount_wallet);
                                                // A due of 0 stops the payment with a notice.
                                                // Otherwise an amount larger than amount_wallet is
                                                // refused. For example, 400 against a wallet of 300
                                                // is refused, while 300 goes to
                                                // insertPaymentViaWallet.
                                                if (Integer.valueOf(amount_due) == 0) {
                                                    Toast.makeText(_context, "This Month's Bill is already balanced!", Toast.LENGTH_SHORT).show();
                                                } else if (Integer.valueOf(amount) > Integer.valueOf(amount_wallet)) {
                                                    Toast.makeText(_context, "Amount is larger than Wallet amount.", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    insertPaymentViaWallet(imgvw_loader, userid, amount, billingmonth);
                                                }
                                            }
                                        }


                                    }
                                }
                            });
                            btn_cncl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    currentDialog.dismiss();
                                }
                            });
                            //show dial
                            currentDialog = builder.create();
                            // Shown last, after every listener is wired. The field keeps this
                            // dialog so cancel and the payment callbacks can close it.
                            currentDialog.show();
                        }
                    });
                    imgbtn_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the whole client row to the record screen under the "vals"
                            // key. ContentValues is Parcelable, so it can travel as an intent
                            // extra.
                            Intent intent = new Intent(_context, ClientsRecordActivity.class);
                            intent.putExtra("vals", cv);
                            startActivity(intent);
                        }
                    });
                    //set dialog
                    builder.setView(view);
                    // The card is kept in alertdial so refereshdata can close it after a
                    // successful service or payment.
                    alertdial = builder.create();
                    alertdial.show();
                }
        });
    }

    /**
     * Closes both the current service or payment dialog and the client card, then reloads clients,
     * which redraws the map with updated dues and colours. Both dialog fields must already be set
     * when it is called, because dismiss is called on each.
     */
    private void refereshdata(){
        //get new data
        currentDialog.dismiss();
        alertdial.dismiss();
        getUsers(_id);
    }

    /**
     * Downloads the admin's clients, turns each one into a ContentValues row, fills the search box
     * with the client names and then requests the map. Its callback is the only place that calls
     * getMapAsync, so the map is drawn only after a successful, non-empty load.
     */
    public void getUsers(String id){
        if(connchk.isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(anim_rotate);
            //get current month
            Calendar cal = Calendar.getInstance();
            String monthnum = "" + (cal.get(Calendar.MONTH) + 1) + "-" + (cal.get(Calendar.YEAR));

            //make query
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // The request is sent asynchronously, and the callback runs later on the main thread,
            // so the loader stays visible until onResponse or onFailure.
            Call<Users> usersCall = apiInterface.slct_clients(id);
            usersCall.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    // The response body is used without a null check. The server flags success
                    // with the string "1", and any other value shows "No User Found".
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: getUsers success:: " + success);
                    Log.e(TAG, "onResponse: getUsers message:: " + msg);
                    if (success.equals("1")) {
                        ArrayList<String>arrlst_s_users = new ArrayList<>();
                        // The list is replaced with a new one rather than cleared, so rows from
                        // the previous load are gone before onMapReady reads the list again.
                        arrlst_cv_users = new ArrayList<ContentValues>();
                        List<Users> usersList = response.body().getUsers();
                        Log.e(TAG, "onResponse: getUsers list size:: " + usersList.size());
                        if (usersList.size() > 0) {
                            // Removes the markers from a previous load before a redraw. On the
                            // first load mMap is still null, and the resulting exception is
                            // swallowed on purpose.
                            try{
                                mMap.clear();
                            }catch (Exception e){}
                            // The row keys come from string resources, and the same resource names
                            // are used to read the rows in onMapReady and in the dialogs, so a
                            // renamed key must change in both places.
                            for (int j = 0; j < usersList.size(); j++) {
                                Users clients = usersList.get(j);
                                ContentValues cv = new ContentValues();
                                cv.put(getResources().getString(R.string.TAG_USERS_ID), clients.getId());
                                cv.put(getResources().getString(R.string.TAG_USERS_LABEL), clients.getUserLabel());
                                cv.put(getResources().getString(R.string.TAG_USERS_NAME), clients.getName());
                                cv.put(getResources().getString(R.string.TAG_USERS_EMAIL), clients.getEmail());
                                cv.put(getResources().getString(R.string.TAG_USERS_PASS), clients.getPass());
                                cv.put(getResources().getString(R.string.TAG_USERS_PHONE), clients.getPhone());
                                cv.put(getResources().getString(R.string.TAG_USERS_ADDRSHORT), clients.getAddrShort());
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
                                cv.put(getResources().getString(R.string.TAG_USERS_BLOCK), clients.getBlock());
                                cv.put(getResources().getString(R.string.TAG_AREAS_NAME), clients.getArea());
                                cv.put(getResources().getString(R.string.TAG_USERS_CITY), clients.getCity());
                                //add to users list
                                arrlst_cv_users.add(cv);
                                //set suggestion strings
                                arrlst_s_users.add(clients.getName());
                            }
                            //now initialize map
                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                    .findFragmentById(R.id.map);
                            // Requests the map after the rows exist. Each later refresh calls
                            // getMapAsync again, which runs onMapReady again and rebuilds
                            // markermap.
                            mapFragment.getMapAsync(MapsActivity.this);
                            // set adapter for autocompletetext view
                            final ArrayAdapter<String> adap = new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, arrlst_s_users);
                            // The suggestions are the client names in load order. The click
                            // handler below matches a chosen name back to a marker.
                            autotxt1.setAdapter(adap);
                            // set event listener to autocompletetextview to move selected
                            autotxt1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    //loop in contetnvalues
                                    for (Map.Entry<Marker, ContentValues> entry : markermap.entrySet()) {
                                        // Finds the first marker whose client name equals the
                                        // chosen suggestion, ignoring case. HashMap order is
                                        // unspecified, so with two clients of the same name either
                                        // one may be chosen.
                                        Marker mark = entry.getKey();
                                        ContentValues cv = entry.getValue();
                                        if (cv.getAsString(getResources().getString(R.string.TAG_USERS_NAME)).equalsIgnoreCase(adap.getItem(i).toString())) {
                                            mark.showInfoWindow();
                                            // The camera moves to a point above the marker by half
                                            // the height of the tapped suggestion row, so the
                                            // marker ends up slightly below the centre with its
                                            // info window open.
                                            Projection projection = mMap.getProjection();
                                            Point markerScreenPosition = projection.toScreenLocation(mark.getPosition());
                                            Point pointHalfScreenAbove = new Point(markerScreenPosition.x, markerScreenPosition.y - (view.getHeight() / 2));
                                            LatLng aboveMarkerLatLng = projection.fromScreenLocation(pointHalfScreenAbove);
                                            mMap.animateCamera(CameraUpdateFactory.newLatLng(aboveMarkerLatLng), 1000, null);
                                            break;
                                        }
                                    }
                                }
                            });
                        } else {
                            // A successful response with an empty list keeps the previous markers
                            // and search list and only shows a notice.
                            Toast.makeText(_context, "No User Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(_context, "No User Found", Toast.LENGTH_SHORT).show();
                    }
                    imgvw_loader.setVisibility(View.INVISIBLE);
                    imgvw_loader.clearAnimation();
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Log.e(TAG, "onFailure: getUsers");
                    Toast.makeText(_context, "User Fetch Failure", Toast.LENGTH_SHORT).show();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                    imgvw_loader.clearAnimation();
                }
            });
        }else{
            // Offline, no request is made and the loader is not started. The connectivity notice
            // is shown again.
            connchk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Posts one service (ledger) entry for a client. On success it reloads all clients so the
     * previous and next service dates and the marker colour are refreshed.
     */
    public void insertLedger(final ImageView imgvw_loader, String user_id, String admin_id, String bottleremain, String bottledebit, String servicedate, String status_pay, String status_read){
        if(new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.startAnimation(anim_rotate);
            imgvw_loader.setVisibility(View.VISIBLE);
            //make query
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Ledger> ledgerCall = apiInterface.ins_ledger(user_id, admin_id, bottleremain, bottledebit, servicedate,status_pay,status_read);
            ledgerCall.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: ins ledger success:: " + success);
                    Log.e(TAG, "onResponse: ins ledger message:: " + msg);
                    // refereshdata closes currentDialog and the client card and starts a new
                    // client load. The returned dates and wallet amount are only logged here; the
                    // refreshed rows provide the values that are shown.
                    if (success.equals("1")) {
                        String newprevdate = response.body().getPreviousService();
                        String newnextdate = response.body().getNextService();
                        //refersh user data
                        refereshdata();
                        Log.e(TAG, "onResponse: new date prev:: " +newprevdate);
                        Log.e(TAG, "onResponse: new date next:: " + newnextdate);
                        Log.e(TAG, "onResponse: new wallet:: " + response.body().getWalletAmount());
                        Log.e(TAG, "onResponse: new service notifyind data changes");
                        //dismiss current dialog
                        currentDialog.dismiss();
                        Toast.makeText(_context, "Service created successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        // On a server-side failure or a network error the service dialog stays
                        // open so the admin can retry.
                        Snackbar.make(getWindow().getDecorView().getRootView(),"*error in creating service",Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    Log.e(TAG, "ins ledger | onFailure: failure happened");
                    Snackbar.make(getWindow().getDecorView().getRootView(),"*error in creating service",Snackbar.LENGTH_LONG).show();
                }
            });
        }else {
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());

        }
    }

    /**
     * Adds an amount to the client's wallet while a blocking progress dialog is shown. No
     * connectivity check is made, so an offline call ends in onFailure, which only closes the
     * progress dialog.
     */
    public void insertWallet(final ContentValues cv, String user_id, String amount, final AlertDialog dial){
        final ProgressDialog dialProg = new ProgressDialog(_context);
        dialProg.setMessage("processing. please wait");
        dialProg.show();
        RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        Call<Wallet> walletCall = apiInterface.upd_wallet(user_id,amount);
        walletCall.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                String success = response.body().getSuccess();
                String msg = response.body().getMessage();
                // The server returns the new wallet balance. It is written back into the same row
                // object held in markermap, so the next payment dialog for this marker shows the
                // updated balance without a reload.
                String updWallet = response.body().getAmount();
                Log.e(TAG, "onResponse: wallet upd success:: " + success);
                Log.e(TAG, "onResponse: wallet upd message:: " + msg);
                if (success.equals("1")) {
                    Toast.makeText(_context, "walllet updated successfully", Toast.LENGTH_SHORT).show();
                    dial.dismiss();
                    // The "add to wallet" dialog closes only on success. On failure it stays open,
                    // so the positive button can be tapped again.
                    cv.put(_context.getResources().getString(R.string.TAG_WALLETAMOUNT),updWallet);
                } else {
                    Toast.makeText(_context, "error in updating wallet", Toast.LENGTH_SHORT).show();
                }
                dialProg.dismiss();
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                Log.e(TAG, "onFailure: wallet update:: "+t.toString() );
                dialProg.dismiss();
            }
        });
    }

    //methods for payments
    public void getBillingMonths(final ImageView imgvw_loader, final Spinner spnnr_mnth, String user_id){
        // Emptied before anything else, so a failed or offline load leaves an empty list and the
        // spinner listener falls back to a month of "0".
        lst_billingmnth = new ArrayList<String>();
        if(new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            //get current date
            Calendar calenddate = Calendar.getInstance();
            int day = calenddate.get(Calendar.DAY_OF_MONTH);
            int month = calenddate.get(Calendar.MONTH);
            int year = calenddate.get(Calendar.YEAR);
            // Today's date, unpadded, is sent as the reference date for the server's month list,
            // for example "year-3-7".
            String servdate = year + "-" + (month + 1) + "-" + day;
            //make query
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Payments> paymentCall = apiInterface.slct_billingmonth(user_id, servdate);
            paymentCall.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: billing month success:: " + success);
                    Log.e(TAG, "onResponse: billingMonth message:: " + msg);
                    if (success.equals("1")) {
                        //get billing month list
                        lst_billingmnth = response.body().getListBillingMonth();
                        // Each entry is expected to start "year-month". The spinner label is the
                        // full month name followed by the year, so an entry with month "3" shows
                        // arr_months[2] + " - " + year.
                        Log.e(TAG, "onResponse: billing month:: " + lst_billingmnth);
                        if (lst_billingmnth.size() > 0) {
                            List<String> lst_billingmnth_grid = new ArrayList<String>();
                            for (int i = 0; i < lst_billingmnth.size(); i++) {
                                lst_billingmnth_grid.add(getResources().getStringArray(R.array.arr_months)[Integer.valueOf(lst_billingmnth.get(i).split("\\-")[1]) - 1] + " - " + lst_billingmnth.get(i).split("\\-")[0]);
                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_billingmnth_grid); //selected item will look like a spinner set from XML
                            spnnr_mnth.setAdapter(spinnerArrayAdapter);
                            // Preset to the first month so that slctdbillmnth is valid even if no
                            // selection callback runs before btn_go.
                            slctdbillmnth = lst_billingmnth.get(0);
                        } else {
                            List<String> lst_billingmnth_grid = new ArrayList<String>();
                            lst_billingmnth_grid.add("No Billing Month found.....");
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_billingmnth_grid); //selected item will look like a spinner set from XML
                            spnnr_mnth.setAdapter(spinnerArrayAdapter);
                            // Every no-month branch shows one placeholder label and sets
                            // slctdbillmnth to "0". Paying then goes to the add-to-wallet prompt.
                            slctdbillmnth = "0";
                        }
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        imgvw_loader.clearAnimation();
                    } else {
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        imgvw_loader.clearAnimation();
                        List<String> lst_billingmnth_grid = new ArrayList<String>();
                        lst_billingmnth_grid.add("No Billing Month found.....");
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_billingmnth_grid); //selected item will look like a spinner set from XML
                        spnnr_mnth.setAdapter(spinnerArrayAdapter);
                        slctdbillmnth = "0";
                    }
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    Log.e(TAG, "billing month | onFailure: failure happened");
                    imgvw_loader.setVisibility(View.INVISIBLE);
                    imgvw_loader.clearAnimation();
                    List<String> lst_billingmnth_grid = new ArrayList<String>();
                    lst_billingmnth_grid.add("No Billing Month found.....");
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_billingmnth_grid); //selected item will look like a spinner set from XML
                    spnnr_mnth.setAdapter(spinnerArrayAdapter);
                    slctdbillmnth = "0";
                }
            });
        }else{
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());
            List<String> lst_billingmnth_grid = new ArrayList<String>();
            lst_billingmnth_grid.add("No Billing Month found.....");
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_billingmnth_grid); //selected item will look like a spinner set from XML
            spnnr_mnth.setAdapter(spinnerArrayAdapter);
            slctdbillmnth = "0";
        }
    }
    /**
     * Fetches the bill, paid and due amounts for one client and month into the shared amount_*
     * fields and the three labels. Wallet-mode filling and the wallet checks in btn_go read those
     * fields.
     */
    public void getBillingInfo(final ImageView imgvw_loader, String bill_month, String user_id, final TextView txtvw_BillAmount, final TextView txtvw_PaidAmount, final TextView txtvw_DueAmount){
        if(new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            Log.e(TAG, "getBillingInfo: posting list:: billing_month:: " + bill_month);
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Payments> paymentCall = apiInterface.slct_billinfo(user_id,bill_month);
            paymentCall.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: billing info success:: " + success);
                    Log.e(TAG, "onResponse: billing info message:: " + msg);
                    // Only a "1" result updates the amounts. The values are stored as the server
                    // sends them and are later parsed with Integer.valueOf, so they must be whole
                    // numbers.
                    if (success.equals("1")) {
                        //get amountbill, amountpaid, amountdue
                        amount_bill = response.body().getAmountBill();
                        amount_paid = response.body().getAmountPaid();
                        amount_due = response.body().getAmountDue();
                        Log.e(TAG, "onResponse: amount_bill:: " + amount_bill);
                        Log.e(TAG, "onResponse: amount_paid:: " + amount_paid);
                        Log.e(TAG, "onResponse: amount_due:: " + amount_due);
                        txtvw_BillAmount.setText("Rs." + amount_bill + "/-");
                        txtvw_PaidAmount.setText("Rs." + amount_paid + "/-");
                        txtvw_DueAmount.setText("Rs." + amount_due + "/-");
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        imgvw_loader.clearAnimation();
                    } else {
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        imgvw_loader.clearAnimation();
                        // Every failure path zeroes all five amounts, including the wallet.
                        // Because amount_due is checked first, a wallet payment then stops with
                        // "already balanced".
                        amount_bill = "0";
                        amount_paid = "0";
                        amount_due = "0";
                        amount_wallet = "0";
                        amount_totaldue = "0";
                        txtvw_BillAmount.setText("Rs.0/-");
                        txtvw_PaidAmount.setText("Rs.0/-");
                        txtvw_DueAmount.setText("Rs.0/-");
                    }
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    Log.e(TAG, "get billing info | onFailure: failure happened"+t.toString());
                    imgvw_loader.setVisibility(View.INVISIBLE);
                    imgvw_loader.clearAnimation();
                    amount_bill = "0";
                    amount_paid = "0";
                    amount_due = "0";
                    amount_wallet = "0";
                    amount_totaldue = "0";
                    txtvw_BillAmount.setText("Rs.0/-");
                    txtvw_PaidAmount.setText("Rs.0/-");
                    txtvw_DueAmount.setText("Rs.0/-");
                }
            });
        }else {
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());
            amount_bill = "0";
            amount_paid = "0";
            amount_due = "0";
            amount_wallet = "0";
            amount_totaldue = "0";
            txtvw_BillAmount.setText("Rs.0/-");
            txtvw_PaidAmount.setText("Rs.0/-");
            txtvw_DueAmount.setText("Rs.0/-");
        }
    }
    /**
     * Records a cash payment for the selected billing month. On success it closes the payment
     * dialog and reloads clients, and on a refused payment it shows the server's message.
     */
    public void insertPaymentViaCash(final ImageView imgvw_loader, String user_id, String amount, String billing_month){
        if(new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(anim_rotate);
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Payments> paymentCall = apiInterface.ins_payment(user_id,amount,billing_month);
            paymentCall.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: ins payment success:: " + success);
                    Log.e(TAG, "onResponse: ins payment message:: " + msg);
                    if (success.equals("1")) {
                        Toast.makeText(_context, "Payment Completed", Toast.LENGTH_SHORT).show();
                        // refereshdata closes currentDialog again together with the client card.
                        // Any exception from that step is caught and logged, so the payment toast
                        // is kept either way.
                        currentDialog.dismiss();
                        try {
                            Toast.makeText(_context, "Refreshing Data..", Toast.LENGTH_LONG).show();
                            refereshdata();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: not manage clients activity => " + e.toString());
                        }
                    } else {
                        Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    Toast.makeText(_context, "Error in Payment", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "ins ledger | onFailure: failure happened");
                }
            });
        }else{
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());
        }
    }
    /**
     * Pays the selected month from the client's wallet. The caller has already checked that the
     * due is above zero and that the amount fits the wallet, and the server's message is shown in
     * both outcomes.
     */
    public void insertPaymentViaWallet(final ImageView img, String user_id, String amount, String billing_month){
        Log.e(TAG, "insertPaymentViaWallet: posting list:: userId=> "+user_id );
        Log.e(TAG, "insertPaymentViaWallet: posting list:: amount=> "+amount );
        Log.e(TAG, "insertPaymentViaWallet: posting list:: billingMonth=> "+billing_month );
        if(new ConnectivityCheck(_context).isConnected()){
            img.setVisibility(View.VISIBLE);
            img.startAnimation(anim_rotate);
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Payments> paymentCall = apiInterface.ins_payment_bywallet(user_id,amount,billing_month);
            paymentCall.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: ins payment success:: " + success);
                    Log.e(TAG, "onResponse: ins payment message:: " + msg);
                    if (success.equals("1")) {
                        Toast.makeText(_context,msg, Toast.LENGTH_SHORT).show();
                        currentDialog.dismiss();
                        try {
                            Toast.makeText(_context, "Refreshing Data..", Toast.LENGTH_LONG).show();
                            refereshdata();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: not manage clients activity => " + e.toString());
                        }
                    } else {
                        Toast.makeText(_context,msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    Toast.makeText(_context, "Error in Payment", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "ins ledger | onFailure: failure happened:: "+t.toString() );
                }
            });
        }else{
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());
        }
    }
    /**
     * Opens a dialog immediately with a spinning loader, then fills a one-column list with the
     * client's billing months from the server. An error label replaces the list when none come
     * back or the call fails.
     */
    public void getBillingDetailsByMonth(String user_id){
        if(new ConnectivityCheck(_context).isConnected()) {
            //alertdial
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            View view = View.inflate(_context, R.layout.dial_billdetails, null);
            final ImageView imgvw_loader_dets = view.findViewById(R.id.imgvw_loader);
            final TextView txtvw_err = view.findViewById(R.id.txtvw_error_bill);
            final RecyclerView rclrvw_def = view.findViewById(R.id.rclrvw_def);
            rclrvw_def.setLayoutManager(new GridLayoutManager(_context, 1));
            // One column with a 4dp gap on all sides of every row, because includeEdge is true.
            rclrvw_def.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(4), true));
            builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setView(view);
            AlertDialog alertDial = builder.create();
            alertDial.show();
            //set loader
            imgvw_loader_dets.setVisibility(View.VISIBLE);
            imgvw_loader_dets.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            Log.e(TAG, "getBillingDetailsByMonth: posting list:: id=> " + user_id);
            //make a queery
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // The dialog is already visible while this request runs, and CLOSE dismisses it at any
            // time. The callbacks only touch views captured from its layout.
            Call<Ledger> ledgerCall = apiInterface.slct_defaultBillMonths(user_id);
            ledgerCall.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: success:: " + success);
                    Log.e(TAG, "onResponse: msg:: " + msg);
                    // An empty list and a non-"1" result both show the error label. Only a
                    // non-empty list makes the list visible, using DefBillMonthAdapter.
                    if (success.equalsIgnoreCase("1")) {
                        List<Ledger> lst_defbill = response.body().getLedger();
                        Log.e(TAG, "onResponse: bill length:: " + lst_defbill.size());
                        if (lst_defbill.size() > 0) {
                            //set the recycler view
                            Log.e(TAG, "onResponse: setting adapter");
                            DefBillMonthAdapter adapter = new DefBillMonthAdapter(_context, lst_defbill);
                            rclrvw_def.setAdapter(adapter);
                            Log.e(TAG, "onResponse: setting to visible");
                            rclrvw_def.setVisibility(View.VISIBLE);
                            txtvw_err.setVisibility(View.GONE);
                        } else {
                            rclrvw_def.setVisibility(View.GONE);
                            txtvw_err.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rclrvw_def.setVisibility(View.GONE);
                        txtvw_err.setVisibility(View.VISIBLE);
                    }
                    imgvw_loader_dets.setVisibility(View.GONE);
                    imgvw_loader_dets.clearAnimation();
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    Log.e(TAG, "onFailure: defbill fetch:: " + t.toString());
                    imgvw_loader_dets.setVisibility(View.GONE);
                    imgvw_loader_dets.clearAnimation();
                    rclrvw_def.setVisibility(View.GONE);
                    txtvw_err.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // Unlike the other methods, this one uses the no-argument notifyconnection call, so no
            // view is passed.
            new ConnectivityCheck(_context).notifyconnection();
        }
    }
    /**
     * Gives grid items equal gaps. With includeEdge the outer edges also get the full spacing, and
     * without it only the gaps between items do. The arithmetic is integer, so uneven
     * spacing/spanCount values are rounded down.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * spacing is in pixels; the caller converts from dp with dpToPx.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position decides the column and whether the item sits in the first row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 3 columns and spacing 12, column 0 gets left 12 and right 4, column 1 gets
                // 8 and 8, and column 2 gets 4 and 12. Each gap between neighbours then adds up to
                // 12, the same as the outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only first-row items get a top gap, and every item gets a bottom gap, so the
                // spacing between rows is one spacing and not two.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With 3 columns and spacing 12, the left/right pairs are 0/8, 4/4 and 8/0. The
                // outer edges stay flush, and each inner gap adds up to 8.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount;// spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, every row except the first gets a top gap, which separates rows
                // without adding space above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel, so 4dp at
     * density 2.0 gives 8 and at density 1.5 gives 6.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
