/*
 * Shows the signed-in user's profile, read from the session preferences, and lets the user change
 * name and email, password, and address. Each change goes to the server through Retrofit, and each
 * successful result is written back to those preferences. onCreate loads the session values, wires
 * the views, builds the notification receiver, requests the map and fills the screen. To edit the
 * address, the user turns on edit mode, each camera stop reverse-geocodes the map centre into the
 * text field and the working coordinates, and OK compares those with the stored pair before
 * sending. Local push broadcasts, received between onResume and onPause, open an alert that shares
 * the `dialog` field with the bio editor.
 */
package com.torvelor.saadenterprise.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.torvelor.saadenterprise.Utils.CryptionHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so prepareMap can pass the activity itself to getMapAsync;
 * onMapReady then places the marker and installs the camera-idle address picker.
 */
public class ProfileActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView txtvw_name,txtvw_email,txtvw_contact,txtvw_chngpass;
    EditText edtxt_addr;
    LinearLayout lnlt_addr_edit;
    Context _context = this;
    ImageButton imgbtn_back,imgbtn_edit_bio,imgbtn_edit_addr,imgbtn_addr_ok,imgbtn_addr_cncl;
    Button btn_map;
    /**
     * Every successful update writes through edtr_sess and commits, so anything that later reads
     * the same preferences file sees the new values.
     */
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * One field holds both the bio editor and the push-notification alert; whichever was created
     * last is the one a dismiss() on this field closes.
     */
    AlertDialog dialog;
    Spinner spnnr_area;
    ConnectivityCheck connchk;

    //fetched details
    String _name ,_id,_addr,_block,_area,_city,_email,_pass,_newpass,_phone,_longi,_lati,_areaname,_upddate,_admin = "0",_label,_bottlecount = "0",_rate = "0";
    /**
     * Working coordinates for the map, kept apart from the stored _lati/_longi. onCameraIdle
     * overwrites these while editing. validateAddress reads the pair "0","0" as no location picked
     * and a pair equal to the stored one as no change.
     */
    String _latitude = "0",_longitude = "0";


    String TAG = "ProfileAct";
    String activityname = "";
    /**
     * bool_isaddreditable gates onCameraIdle: camera moves only rewrite the address and
     * coordinates while this is true.
     */
    Boolean bool_isadmin = false,bool_locationspermission = false,bool_isaddreditable = false;
    ImageView imgvw_map_target,imgvw_loader;
    Animation anim_rotate;
    int slctdfrag = 0;
    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * the two must stay equal.
     */
    int LOCATION_PERMISSION_CODE = 123;
    /**
     * Field initializers run in textual order, so _context is already set to this when the handler
     * is built here.
     */
    CryptionHandler crypthndlr = new CryptionHandler(_context);

    ArrayList<ContentValues> arrlst_cv_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Name of the screen that opened this one, used by goback to return there; without the
        // extra it is null.
        activityname = getIntent().getStringExtra("activityname");
        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        //set user session data
        {
            // Each missing key falls back to the err_404 string, which populateDataFromSession
            // treats as a "not set" marker when it builds the address line.
            _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
            _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME), getResources().getString(R.string.err_404));
            _pass = spref_sess.getString(getResources().getString(R.string.TAG_USERS_PASS), getResources().getString(R.string.err_404));
            _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL), getResources().getString(R.string.err_404));
            _phone = spref_sess.getString(getResources().getString(R.string.TAG_USERS_PHONE), getResources().getString(R.string.err_404));
            _addr = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ADDRSHORT), getResources().getString(R.string.err_404));
            _block = spref_sess.getString(getResources().getString(R.string.TAG_USERS_BLOCK), getResources().getString(R.string.err_404));
            _area = spref_sess.getString(getResources().getString(R.string.TAG_USERS_AREA), getResources().getString(R.string.err_404));
            _areaname = spref_sess.getString(getResources().getString(R.string.TAG_AREAS_NAME), getResources().getString(R.string.err_404));
            _city = spref_sess.getString(getResources().getString(R.string.TAG_USERS_CITY), getResources().getString(R.string.err_404));
            _longi = spref_sess.getString(getResources().getString(R.string.TAG_USERS_LONG), getResources().getString(R.string.err_404));
            _lati = spref_sess.getString(getResources().getString(R.string.TAG_USERS_LAT), getResources().getString(R.string.err_404));
            _rate = spref_sess.getString(getResources().getString(R.string.TAG_USERS_RATE), getResources().getString(R.string.err_404));
            _label = spref_sess.getString(getResources().getString(R.string.TAG_USERS_LABEL), getResources().getString(R.string.err_404));
            _bottlecount = spref_sess.getString(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT), getResources().getString(R.string.err_404));
            _admin = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ADMIN), getResources().getString(R.string.err_404));

            // Only a label of exactly "3" sets bool_isadmin; a missing label reads as err_404 and
            // leaves it false.
            if(_label.equals("3"))
                bool_isadmin = true;
            else
                bool_isadmin = false;
        }

        connchk = new ConnectivityCheck(_context);
        anim_rotate = AnimationUtils.loadAnimation(_context,R.anim.rotate);
        //assign ids
        {
            txtvw_name = findViewById(R.id.txtvw_name);
            txtvw_email = findViewById(R.id.txtvw_email);
            txtvw_contact = findViewById(R.id.txtvw_contact);
            txtvw_chngpass = findViewById(R.id.txtvw_pass);
            edtxt_addr = findViewById(R.id.edtxt_address);
            imgbtn_back = findViewById(R.id.imgbtn_back);
            imgbtn_edit_bio = findViewById(R.id.imgbtn_edit_bio);
            imgbtn_edit_addr = findViewById(R.id.imgbtn_edit_addr);
            imgbtn_addr_ok = findViewById(R.id.imgbtn_ok);
            imgbtn_addr_cncl = findViewById(R.id.imgbtn_cncl_addr);
            imgvw_map_target = findViewById(R.id.imgvw_map_target);
            lnlt_addr_edit = findViewById(R.id.lnlt_addr_editable);
        }

        //check network availability
        if(!connchk.isConnected()){
            // This is only a notice: setup continues offline, and updatePassword and updateBio
            // check the connection again before sending.
            connchk.notifyconnection(getWindow().getDecorView().getRootView());
        }

        // The receiver must exist before onResume registers it, and onResume always runs after
        // onCreate, so building it here keeps that order.
        registerFirebase();
        // The map arrives asynchronously. populateDataFromSession calls prepareMap again through
        // setmarkeronmap, so onMapReady can run more than once, and its try/catch moves an
        // existing marker instead of adding a second.
        prepareMap();
        populateDataFromSession();

        //trigger
        {
            imgbtn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goback(activityname);
                }
            });
            imgbtn_edit_bio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUpdBioDialog();
                }
            });
            txtvw_chngpass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUpdPassDialog();
                }
            });
            imgbtn_edit_addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAddrEditable(true);
                }
            });
            imgbtn_addr_cncl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetAddress();
                }
            });
            imgbtn_addr_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAddress();
                }
            });
        }
    }
    /**
     * Builds the displayed address by appending block, area name and city to the short address,
     * skipping each part that still holds the err_404 marker. For example, short address "House
     * 5", block "B", area err_404 and city "Town" give "House 5, block 'B', Town".
     */
    public void populateDataFromSession(){
        //set user general details ...
        txtvw_name.setText(_name.toUpperCase());
        txtvw_email.setText(_email);
        txtvw_contact.setText(_phone);

        //set address - with block and area
        String addr = _addr.replace("&apos;","\'");
        if(!_block.equalsIgnoreCase(getResources().getString(R.string.err_404))){
            addr = addr+", block "+"'" + _block+"'";
        }
        if(!_areaname.equalsIgnoreCase(getResources().getString(R.string.err_404))){
            addr = addr+", "+_areaname;
        }
        if(!_city.equalsIgnoreCase(getResources().getString(R.string.err_404))){
            addr = addr+", "+_city;
        }
        edtxt_addr.setText(addr);
        // Copies the stored latitude and longitude into the working pair that onMapReady reads
        // when it places the marker.
        setmarkeronmap(_lati,_longi);
    }
    /**
     * Opens the change-password dialog. Its update button checks the three fields in a fixed order
     * and only sends once every check passes.
     */
    public void showUpdPassDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.dial_changepass,null);

        dialog.setView(dialogview);
        final EditText edtxt_crntpass = dialogview.findViewById(R.id.edtxt_crntpass);
        final EditText edtxt_newpass = dialogview.findViewById(R.id.edtxt_newpass);
        final EditText edtxt_cnfrmpass = dialogview.findViewById(R.id.edtxt_cnfrmpass);
        Button btn_cncl = dialogview.findViewById(R.id.btn_cncl);
        Button btn_upd = dialogview.findViewById(R.id.btn_upd);

        dialog.setTitle("Change Password");
        // The dialog is kept in a local final variable so both button listeners can dismiss it; it
        // does not touch the shared `dialog` field.
        final AlertDialog changepassdial = dialog.create();
        changepassdial.show();
        btn_cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changepassdial.dismiss();
            }
        });
        btn_upd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String crntpass =  edtxt_crntpass.getText().toString();
                String newpass =  edtxt_newpass.getText().toString();
                String cnfrmpass =  edtxt_cnfrmpass.getText().toString();

                // The first failing check sets an error on its field and stops, so the user sees
                // one error at a time and the dialog stays open.
                if(crntpass.equals("") || crntpass.equals(null) || crntpass.isEmpty()){
                    edtxt_crntpass.setError(getResources().getString(R.string.err_nullval));
                }
                //else if encryption of current pass is not matched to actual pass...
                else if(!crypthndlr.encrypt(crntpass).equals(_pass)){
                    edtxt_crntpass.setError(getResources().getString(R.string.err_passnotmatch));
                }
                else if(newpass.equals("") || newpass.equals(null) || newpass.isEmpty()){
                    edtxt_newpass.setError(getResources().getString(R.string.err_nullval));
                }
                else if(newpass.length()<6){
                    edtxt_newpass.setError(getResources().getString(R.string.err_shortpass));
                }
                else if(crypthndlr.encrypt(newpass).equals(_pass)){
                    edtxt_newpass.setError(getResources().getString(R.string.err_passsame));
                }
                else if(!cnfrmpass.equals(newpass)){
                    edtxt_cnfrmpass.setError(getResources().getString(R.string.err_passnotmatch));
                }
                else{
                    // _newpass must be set before updatePassword reads it. The dialog closes at
                    // once, and the server's answer arrives later as a Snackbar.
                    _newpass = crypthndlr.encrypt(newpass);
                    updatePassword();
                    changepassdial.dismiss();
                }

            }
        });
    }
    /**
     * Opens the bio editor prefilled from the current fields. It is stored in `dialog` so that
     * both its cancel button and updateBio's success path can close it; after a failed update it
     * stays open.
     */
    public void showUpdBioDialog(){

        final AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
        dialog.setTitle("Edit Bio");
        final View dialogview = View.inflate(_context, R.layout.dial_updatebio,null);

        final EditText edtxt_nm = dialogview.findViewById(R.id.edtxt_name);
        final EditText edtxt_eml = dialogview.findViewById(R.id.edtxt_email);
        // The contact number is shown read-only; updateBio sends only name and email.
        final TextView txtvw_cntct = dialogview.findViewById(R.id.txtvw_contact);
        Button btn_cncl = dialogview.findViewById(R.id.btn_cancel);
        Button btn_upd = dialogview.findViewById(R.id.btn_update);

        edtxt_nm.setText(_name);
        edtxt_eml.setText(_email);
        txtvw_cntct.setText(_phone);
        btn_cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.this.dialog.dismiss();
            }
        });
        btn_upd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String nm = edtxt_nm.getText().toString();
                final String eml = edtxt_eml.getText().toString();
                // The entered values are sent as typed, without checks for empty text.
                updateBio(nm,eml);
            }
        });

        dialog.setView(dialogview);
        this.dialog = dialog.create();
        this.dialog.show();
    }

    //edit address input
    private void setAddrEditable(Boolean isEditable){
        if(isEditable){
            bool_isaddreditable = true;
            imgbtn_edit_addr.setVisibility(View.GONE);
            imgbtn_addr_ok.setVisibility(View.VISIBLE);
            imgbtn_addr_cncl.setVisibility(View.VISIBLE);
            // The target image marks the map centre, which is the point onCameraIdle geocodes
            // while editing.
            imgvw_map_target.setVisibility(View.VISIBLE);
        }
        else{
            bool_isaddreditable = false;
            imgbtn_edit_addr.setVisibility(View.VISIBLE);
            imgbtn_addr_ok.setVisibility(View.GONE);
            imgbtn_addr_cncl.setVisibility(View.GONE);
            imgvw_map_target.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Puts back the stored short address and stored coordinates, then leaves edit mode. Any
     * location picked on the map is dropped.
     */
    private void resetAddress(){
        //resetting data
        edtxt_addr.setText(_addr);
        resetMarker(_lati,_longi);
        setAddrEditable(false);
    }
    /**
     * Sends the address only when a location was picked and it differs from the stored one. For
     * example, stored "24.9"/"66.7" and working "24.91"/"66.7" pass to updateAddress, while
     * working "24.9"/"66.7" only shows "no Changes made".
     */
    private void validateAddress(){
        String nwadd = edtxt_addr.getText().toString();
        String nwlat = _latitude;
        String nwlon = _longitude;

        // "0","0" is what the geocoding path leaves when lookup fails, so that pair is refused
        // rather than sent.
        if(nwlat.equalsIgnoreCase("0") && nwlon.equalsIgnoreCase("0")){
            Toast.makeText(_context, "UNABLE TO UPDATE ADDRESS", Toast.LENGTH_SHORT).show();
        }
        else if(nwlat.equals(_lati) && nwlon.equals(_longi)){
            Toast.makeText(_context, "no Changes made", Toast.LENGTH_SHORT).show();
        }
        else{
            updateAddress(nwadd,nwlat,nwlon);
        }
    }

    //notification
    public void registerFirebase() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {

                    String title = intent.getStringExtra("title");
                    String msg = intent.getStringExtra("message");

                    Intent nottintent = null;
                    // Service and payment titles lead to the ledger screen, and request titles to
                    // the request screen, each compared without regard to case.
                    if(title.equalsIgnoreCase(getResources().getString(R.string.nott_service)) || title.equalsIgnoreCase(getResources().getString(R.string.nott_payment)))
                         nottintent = new Intent(_context, ManageUserLedgerActivity.class);
                    else if(title.equalsIgnoreCase(getResources().getString(R.string.nott_request)))
                        nottintent = new Intent(_context, ManageRequestActivity.class);

                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    // Anonymous classes can only capture effectively final locals, hence this copy
                    // of nottintent. A title that matches none leaves View without navigation.
                    final Intent finalNottintent = nottintent;
                    builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (finalNottintent != null) {
                                startActivity(finalNottintent);
                                // Finishing this screen after navigating means Back from the
                                // target does not come back to the profile.
                                finish();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ProfileActivity.this.dialog.dismiss();
                        }
                    });

                    // Assigned to the shared field before show, so the Cancel listener above
                    // dismisses this alert.
                    dialog = builder.create();
                    dialog.show();
                }
            }
        };
    }
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    //maps
    private GoogleMap mMap;
    private Marker marker = null;
    /**
     * Every call asks the fragment for the map again, and each answer runs onMapReady. The layout
     * must contain a SupportMapFragment with the id map.
     */
    public void prepareMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
    /**
     * Geocodes a free-text address, taking the first of up to five matches. Any failure, including
     * no matches, is logged and leaves 0,0, which validateAddress then refuses. It then refreshes
     * the map from the resulting pair.
     */
    public void setmarkeronmap(String strAddress){
        Log.e(TAG, "getLocationFromAddress: string address::"+strAddress );
        final Geocoder coder = new Geocoder(this);
        double latitude = 0,longitude = 0;

        try{
            List<Address> addressList = coder.getFromLocationName(strAddress, 5);

            Address address = addressList.get(0);
            latitude = address.getLatitude();
            longitude = address.getLongitude();
        } catch (Exception ex) {
            Log.e(TAG, "getLocationFromAddress: error::"+ex.toString() );
        }
        Log.e(TAG, "getLocationFromAddress: latitude::"+latitude);
        Log.e(TAG, "getLocationFromAddress: longitude::"+longitude);

        _latitude = String.valueOf(latitude);
        _longitude = String.valueOf(longitude);
        prepareMap();
    }
    /**
     * Sets the working pair without geocoding and refreshes the map so onMapReady centres on it.
     */
    public void setmarkeronmap(String latitude,String longitude){
        _latitude = latitude;
        _longitude = longitude;

        prepareMap();
    }
    /**
     * Moves the existing marker and camera to the given coordinates. This assumes onMapReady has
     * already set mMap and created marker.
     */
    public void resetMarker(String latitude,String longitude){
        _latitude = latitude;
        _longitude = longitude;
        // _longitude was just set to longitude, so this tests whether both arguments are "0". In
        // that case it falls back to a fixed point at zoom 8 instead of zoom 15.
        if(latitude.equals("0") && _longitude.equals("0")){
            LatLng lng = new LatLng(24.9999192,66.7845126);

            marker.setPosition(lng);

            CameraPosition cam = new CameraPosition.Builder().target(lng).zoom(8).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));
        }
        else{
            // Both strings must parse as numbers; they are parsed as float before being widened
            // into the LatLng.
            LatLng lng = new LatLng(Float.valueOf(latitude),Float.valueOf(longitude));

            marker.setPosition(lng);

            CameraPosition cam = new CameraPosition.Builder().target(lng).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        requestLocationPermission();

            // Reads the working pair, which setmarkeronmap fills from the session during onCreate.
            LatLng lng = new LatLng(Float.valueOf(_latitude),Float.valueOf(_longitude));

        // On the first run marker is still null, so setPosition throws and the catch adds the
        // marker; later runs only move it.
        try{
            marker.setPosition(lng);
        }
        catch (Exception ex){
            // no marker placed yet
            marker = mMap.addMarker(
                    new MarkerOptions()
                            .position(lng)
                            .title(_name)
                            .draggable(true)
            );
        }
        CameraPosition cam = new CameraPosition.Builder().target(lng).zoom(15).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));

        // Each run of onMapReady installs this listener again, replacing the earlier one.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    LatLng centerPos = mMap.getCameraPosition().target;
                    // Outside edit mode, camera stops are ignored, so browsing the map never
                    // changes the address.
                    if(bool_isaddreditable){
                        try{
                            Geocoder geocoder;
                            List<Address> addresses;
                            geocoder = new Geocoder(_context);

                            // Only one result is requested. An empty list makes get(0) throw, and
                            // the catch then leaves the previous text, marker and coordinates as
                            // they were.
                            addresses = geocoder.getFromLocation(centerPos.latitude, centerPos.longitude, 1);
                            String address = addresses.get(0).getAddressLine(0);

                            edtxt_addr.setText(address);


                            // The marker follows the centre, and the working pair takes the
                            // centre's coordinates, which validateAddress later compares with the
                            // stored ones.
                            marker.setPosition(centerPos);
                            _latitude = String.valueOf(centerPos.latitude);
                            _longitude = String.valueOf(centerPos.longitude);
                        } catch (Exception ex) {
                            Log.e(TAG, "onCameraIdle: address fetch error::"+ex.toString() );
                        }
                    }
                }
            });

    }
    /**
     * Turns on the my-location layer right away if fine location is already granted. In every case
     * it then issues a permission request, whose answer comes back to onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            bool_locationspermission = true;
            mMap.setMyLocationEnabled(true);
        }
        else {
            bool_locationspermission = false;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)){
            bool_locationspermission = false;
        }

        // The result is matched by LOCATION_PERMISSION_CODE in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_PERMISSION_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        //If the permission is granted
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // grantResults is empty when the request is interrupted, so its length is checked
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The layer is enabled only if at least one of fine or coarse location is held at
                // this point.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);
            }
        }
    }


    //button functions
    public void goback(String activityname) {
        // declare intent
        Intent intent;

        try {
            // Entries are matched by index to R.array.arr_activities, so both must list screens in
            // the same order and have the same length.
            final Class classarr[] = {WaterDrawerActivity.class,
                    ManageRequestActivity.class,
                    ManageClientsActivity.class,
                    null,
                    WaterDrawerUserActivity.class,
                    ManageUserLedgerActivity.class,
                    AnnouncementActivity.class,
                    FeedbackViewActivity.class,
                    ManageLogActivity.class};

            String arr[] = getResources().getStringArray(R.array.arr_activities);

            //set intent to classes according to activity name
            {
                // A name that matches no entry goes to the login screen.
                intent = new Intent(_context,LoginActivity.class);
                for(int i = 0;i<arr.length;i++){
                    if(activityname.equals(arr[i])){
                        intent = new Intent(_context,classarr[i]);
                        break;
                    }
                }
            }
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            // Any failure while choosing or starting the target is logged and reported in a
            // Snackbar, and the screen stays open.
            Log.e(TAG, "goback: back error::"+ex.toString());
            Snackbar.make(getWindow().getDecorView().getRootView(),"Something's wrong",Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends _newpass, already encrypted by the dialog, with the user id and a local timestamp.
     * Only a success code of "1" updates the session and _pass.
     */
    public void updatePassword(){

        if(new ConnectivityCheck(_context).isConnected())
        {
            Toast.makeText(_context,"Updating Password",Toast.LENGTH_SHORT).show();
            Calendar c = Calendar.getInstance();
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);

            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);

            // Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so hour 9 and
            // minute 5 give "9:5".
            _upddate = year + "-" + (month + 1) + "-" + dayOfMonth + " " + hour + ":" + minute ;

            // Retrofit runs the request off the main thread and delivers onResponse or onFailure
            // back on it, so the Snackbars and preference writes below happen there.
            Call<Users> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_pass(_id,_newpass,_upddate);

            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String code = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: upd pass success::"+code);
                    Log.e(TAG, "onResponse: upd pass msg::"+msg);
                    // After success, _pass holds the new value, so a second change in the same
                    // session checks the current password against it.
                    if(code.equals("1")){
                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_PASS),_newpass );
                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_DTUPD),_upddate );

                        // commit writes synchronously, so the new password is stored before the
                        // Snackbar shows.
                        edtr_sess.commit();
                        _pass = _newpass;
                        Snackbar.make(getWindow().getDecorView().getRootView(),"Password updated successfully.",Snackbar.LENGTH_SHORT).show();
                    }
                    else{
                        Log.e(TAG, "onPostExecute: error in updating pass");
                        Snackbar.make(getWindow().getDecorView().getRootView(),"oops! Password not changed.",Snackbar.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd pass" );
                    Snackbar.make(getWindow().getDecorView().getRootView(),"oops! Password not changed.",Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        else{
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());
        }
    }
    /**
     * Sends the new name and email when online; offline it returns without any message. On success
     * it updates the fields, the session, the two text views and closes the bio dialog.
     */
    public void updateBio(final String name,final String email){
        if(connchk.isConnected()){
            // The id is read again from the preferences with "0" as the default, instead of using
            // _id.
            String id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID),"0");
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("Updating profile. please wait");
            dialProg.show();

            Call<Users> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_bio(id,name,email);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String code = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: update bio success::"+code);
                    Log.e(TAG, "onResponse: update bio msg::"+msg);

                    if(code.equals("1")){
                        Toast.makeText(_context, "Profile updated successfully", Toast.LENGTH_SHORT).show();

                        _name = name;
                        _email = email;

                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_NAME), _name);
                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_EMAIL), _email);
                        edtr_sess.commit();

                        txtvw_name.setText(_name);
                        txtvw_email.setText(_email);
                        // Closes the bio editor through the shared `dialog` field that
                        // showUpdBioDialog set.
                        dialog.dismiss();
                    }
                    else{
                        Toast.makeText(_context, "Error in updating Profile", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }
                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd bio:: "+t.toString());
                    Toast.makeText(_context, "Error in updating Profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        }
    }
    /**
     * Sends the short address and the picked coordinates without a connectivity check. The
     * progress dialog is dismissed in both callbacks, so it never stays on screen after an answer.
     */
    public void updateAddress(final String add_short,final String latitude,final String longitude){
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("processing. please wait.");
            dialProg.show();

            Call<Users> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_address(_id,add_short,latitude,longitude);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {
                    String code = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    if(code.equalsIgnoreCase("1")){
                        Toast.makeText(_context, "Address Updated Successfully", Toast.LENGTH_SHORT).show();

                        //session insert
                        _addr = add_short;
                        // Updating the stored pair means pressing OK again without moving the map
                        // gives "no Changes made".
                        _lati = latitude;
                        _longi = longitude;

                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_ADDRSHORT),_addr);
                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_LAT),_lati);
                        edtr_sess.putString(getResources().getString(R.string.TAG_USERS_LONG),_longi);
                        edtr_sess.commit();

                        // Leaving edit mode only after success keeps the user in edit mode to
                        // retry after a refusal.
                        setAddrEditable(false);
                    }
                    else{
                        // A refused update shows the server's own message.
                        Toast.makeText(_context, ""+msg, Toast.LENGTH_SHORT).show();
                    }

                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    Toast.makeText(_context, "address update failiure", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: error::"+t.toString() );
                    dialProg.dismiss();
                }
            });
    }

    //activity functions
    @Override
    protected void onResume() {
        // Registers the receiver here and removes it in onPause, so it is live only while this
        // screen is in front.
        super.onResume();
        // register the broadcast receiver upon resuming the activity
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // The same receiver is registered for a second filter; the single unregisterReceiver call
        // in onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        FirebaseNottUtils.clearNotifications(getApplicationContext());
    }
    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops alerts from being shown while the screen is
        // going into the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The system Back key follows the same route as the on-screen back button, returning to
        // the screen named in activityname.
        goback(activityname);
    }
}
