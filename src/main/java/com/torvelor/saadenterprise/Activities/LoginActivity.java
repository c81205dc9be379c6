/*
 * Runs the sign-in screen. It checks a phone number and password locally, then posts the phone,
 * the password passed through CryptionHandler.encrypt, a timestamp and the Firebase instance token
 * to the login endpoint through Retrofit. On success it writes the returned user's fields and the
 * token into the session SharedPreferences and picks the next screen by the user's label. On
 * rejection or failure it shows a Snackbar and re-enables the login button. A forgot-password
 * dialog builds a six-character temporary password and sends it with the contact and email to a
 * reset endpoint, and the shared field alert lets that dialog be dismissed both from its buttons
 * and from the async reply. Each network action first asks ConnectivityCheck whether a connection
 * exists and otherwise lets it notify on the root view.
 */
package com.torvelor.saadenterprise.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvelor.saadenterprise.Firebase.FirebaseNottUtils;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.torvelor.saadenterprise.Utils.CryptionHandler;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    TextInputLayout txtinplt_phone,txtinplt_pass;
    TextView txtvw_forgpass,txtvw_signup;
    EditText edtxt_phone,edtxt_pass;
    Button btn_login;
    /**
     * _context is the activity itself, captured at construction so the anonymous listeners and
     * callbacks can build dialogs, toasts and intents without qualifying LoginActivity.this.
     */
    Context _context =this;
    ImageView imgvw_loader;
    Animation anim_rotate;
    /**
     * lnlt_parent anchors the login-failure Snackbars; the reset flow anchors its Snackbar on the
     * window's root view instead.
     */
    View lnlt_parent;

    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;

    String TAG="LoginAct",_phone,_pass;
    /**
     * errcount counts validation failures of the current login attempt. The click handler zeroes
     * it first and both text watchers zero it on any edit, so loginCheck runs only when it is
     * still zero after all checks.
     */
    int errcount = 0;
    ConnectivityCheck connchk;
    CryptionHandler crypthndlr;

    /**
     * alert holds the most recently created forgot-password dialog. It is set only when that
     * dialog is built, and both its cancel button and a successful reset reply dismiss it through
     * this field.
     */
    AlertDialog alert;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Lowercase letters at indexes 0 to 25, the pool resetPass draws its letter characters from
     * with r.nextInt(26).
     */
    String[] arr_alphabets={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // spref_sess is the session store, named by a string resource and private to the app;
        // edtr_sess is the single editor that loginCheck fills and commits.
        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess=spref_sess.edit();

        connchk= new ConnectivityCheck(_context);
        // Checked once at start so the user hears about a missing connection before trying to sign
        // in.
        connchk.notifyconnection(getWindow().getDecorView().getRootView());

        // This one rotate animation is reused by loginCheck for the main loader; resetPass loads
        // its own for the dialog's loader.
        anim_rotate= AnimationUtils.loadAnimation(_context, R.anim.rotate);
        lnlt_parent=findViewById(R.id.lnlt_act_login);

        txtinplt_phone=findViewById(R.id.txtinplt_phone);
        txtinplt_pass=findViewById(R.id.txtinplt_pass);
        txtvw_signup=findViewById(R.id.txtvw_register);
        txtvw_forgpass=findViewById(R.id.txtvw_forgpass);
        edtxt_phone=findViewById(R.id.edtxt_phone);
        edtxt_pass=findViewById(R.id.edtxt_pass);
        btn_login =findViewById(R.id.btn_login);
        imgvw_loader=findViewById(R.id.imgvw_loader);

        crypthndlr =new CryptionHandler(_context);

        txtvw_forgpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle(getResources().getString(R.string.title_forgpass));
                // The dialog layout is inflated fresh on each click, so its fields and loader are
                // new views each time, captured as finals by the send handler.
                View v = View.inflate(_context, R.layout.dial_forgotpass, null);

                final EditText edtxt_contact = v.findViewById(R.id.edtxt_phone);
                final EditText edtxt_email = v.findViewById(R.id.edtxt_email);
                final ImageView imgvw_loader = v.findViewById(R.id.imgvw_loader_dial);
                Button btn_cancl = v.findViewById(R.id.btn_cancel);
                Button btn_send = v.findViewById(R.id.btn_send);

                // Prefills the contact with whatever is typed in the login phone field, which may
                // be empty.
                edtxt_contact.setText(edtxt_phone.getText().toString());

                btn_cancl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alert.dismiss();
                    }
                });

                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String contact = edtxt_contact.getText().toString();
                        String email = edtxt_email.getText().toString();
                        // Validation runs only while connected; otherwise the send just triggers
                        // the connectivity notice and the dialog stays open.
                        if(connchk.isConnected()) {

                            int errcnt = 0;
                            if (contact.equals("") || contact.equals(null) || contact.isEmpty()) {
                                edtxt_contact.setError(getResources().getString(R.string.err_incorrect_unm));
                                errcnt++;
                            }

                            if (email.equals("") || email.equals(null) || email.isEmpty()) {
                                edtxt_email.setError(getResources().getString(R.string.err_incorrect_email));
                                errcnt++;
                            }

                            // An empty email fails both the emptiness check above and this pattern
                            // check, so errcnt can reach 3; only whether it is zero matters.
                            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                edtxt_email.setError(getResources().getString(R.string.err_incorrect_email));
                                errcnt++;
                            }

                            // resetPass gets the dialog's own loader rather than the activity's,
                            // so the spinner shows inside the dialog.
                            if (errcnt == 0) {
                                //reset pass held here
                                resetPass(imgvw_loader, contact, email);
                            }
                        }
                        else{

                            connchk.notifyconnection(getWindow().getDecorView().getRootView());
                        }
                    }
                });
                builder.setView(v);
                alert = builder.create();
                alert.show();
            }
        });

        txtvw_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);

                // Shows a fixed HTML message rendered by Html.fromHtml. The OK handler is empty
                // because AlertDialog dismisses itself on a button press.
                builder.setMessage(Html.fromHtml("<p>For Informations and Access detials, feel free to contact: <br><br> Phone: <b>0300-1234567</b> <br> Email: <b>info@contact.example</b>.</p>"));

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        edtxt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Typing in either field clears that field's error and resets errcount, so stale
                // errors vanish as the user corrects input.
                txtinplt_phone.setErrorEnabled(false);
                txtinplt_phone.setError(null);
                errcount=0;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtxt_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                txtinplt_pass.setErrorEnabled(false);
                txtinplt_pass.setError(null);
                errcount=0;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtxt_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_ACTION_DONE on the password keyboard takes the same path as tapping login,
                // then hides the keyboard. Returning false lets the framework still apply its
                // default handling of the action.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    btn_login.performClick();
                    InputMethodManager imm = (InputMethodManager) _context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(connchk.isConnected()){
                    // Reset on each attempt so errors from a previous tap do not block this one.
                    errcount=0;
                    _phone=edtxt_phone.getText().toString();
                    _pass=edtxt_pass.getText().toString();
                    Log.e(TAG, "onClick: credentials::"+" Phone-"+_phone+"-");

                    // The phone is checked for emptiness first and only then against
                    // Patterns.PHONE, so each field adds at most one error.
                    if((_phone.equals("")||_phone.equals(null)||_phone.isEmpty()))
                    {
                        txtinplt_phone.setErrorEnabled(true);
                        txtinplt_phone.setError(getResources().getString(R.string.err_nullval));
                        errcount++;
                    }
                    else if(!Patterns.PHONE.matcher(_phone).matches()){

                        txtinplt_phone.setErrorEnabled(true);
                        txtinplt_phone.setError(getResources().getString(R.string.err_incorrect_phone));
                        errcount++;
                    }

                    if((_pass.equals("")||_pass.equals(null)||_pass.isEmpty()))
                    {
                        txtinplt_pass.setErrorEnabled(true);
                        txtinplt_pass.setError(getResources().getString(R.string.err_nullval));
                        errcount++;
                    }
                    else if (_pass.length()<6){

                        txtinplt_pass.setErrorEnabled(true);
                        txtinplt_pass.setError(getResources().getString(R.string.err_shortpass));
                        errcount++;
                    }

                    if(errcount==0){

                        // loginCheck re-checks connectivity with a fresh ConnectivityCheck before
                        // sending anything.
                        loginCheck(_phone,_pass);
                    }
                }
                else {
                    connchk.notifyconnection(getWindow().getDecorView().getRootView());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always leads to DashActivity and finishes this screen, instead of returning to
        // whatever was below it in the stack.
        startActivity(new Intent(_context,DashActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // clear the notification area when the app is opened
        FirebaseNottUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Expects the dialog's loader view and an already validated contact and email; when offline it
     * only notifies. Retrofit delivers callbacks on Android's main thread, so the reply handlers
     * may touch views and alert directly.
     */
    public void resetPass(final ImageView imgvw_loader, String contact, String email)
    {

        final ConnectivityCheck connchk =new ConnectivityCheck(_context);

        if(connchk.isConnected()){

            Animation anim_rotate= AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(anim_rotate);
            imgvw_loader.setVisibility(View.VISIBLE);

            // One SecureRandom drives both the letter-or-digit choice and the pick within each
            // pool.
            Random r = new SecureRandom();

            // temporary password of 6 random letters and digits
            String pass = "";
            int whichAlpNumber=0,whichDigit=0;

            // Each of the six positions draws r.nextInt(2): 0 appends a letter from arr_alphabets
            // and 1 appends a digit 0 to 9 as text. For example draws 0 then 1 with picks 3 and 7
            // give "d7". The result can mix letters and digits in any proportion, including all
            // letters or all digits.
            for(int i=0;i<6;i++){

                if(r.nextInt(2)==0){

                    whichAlpNumber = r.nextInt(26);
                    pass+=arr_alphabets[whichAlpNumber];
                }
                else{

                    whichDigit = r.nextInt(10);
                    pass+=whichDigit;
                }
            }

            Calendar clndr = Calendar.getInstance();
            int day = clndr.get(Calendar.DATE);
            int month=clndr.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so it is incremented to give 1 to 12 in the timestamp.
            month++;
            int year = clndr.get(Calendar.YEAR);
            int hour = clndr.get(Calendar.HOUR_OF_DAY);
            int minute = clndr.get(Calendar.MINUTE);
            int seconds = clndr.get(Calendar.SECOND);

            // Fields are joined without zero padding, so 9 hours, 5 minutes and 3 seconds are
            // written "9:5:3". This reset timestamp includes seconds, while the login one stops at
            // minutes.
            String date_update = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+seconds;

            CryptionHandler crypthndlr =new CryptionHandler(_context);
            String encpt_newpass=crypthndlr.encrypt(pass);

            RetrofitApiInterface apiInterface=RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // The request sends the contact, the email, the value returned by encrypt, the
            // unencrypted temporary password and the timestamp.
            Call<Users> call = apiInterface.upd_resetpass(contact,email,encpt_newpass,pass,date_update);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {

                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: reset pass success:: "+success);
                    Log.e(TAG, "onResponse: reset pass msg:: "+msg);

                    // The server signals success with the string "1" in the body. Anything else
                    // shows the wrong contact or email toast and leaves the dialog open for
                    // another try.
                    if(success.equals("1"))
                    {
                        alert.dismiss();
                        Snackbar.make(getWindow().getDecorView().getRootView(),"Please check your email for further details",Snackbar.LENGTH_LONG).show();
                    }
                    else{

                        Toast.makeText(_context, "Incorrect Contact number or email!", Toast.LENGTH_LONG).show();
                    }

                    // The dialog loader is hidden after every reply, whether or not it succeeded.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {

                    // A transport failure hides the loader and shows the same toast as a rejected
                    // reset.
                    Log.e(TAG, "onFailure: reset pass failure");
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                    Toast.makeText(_context, "Incorrect Contact number or email!", Toast.LENGTH_LONG).show();
                }
            });
        }
        else {

            connchk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    public void loginCheck(final String phone, String pass){

        final ConnectivityCheck connchk =new ConnectivityCheck(_context);

        if(connchk.isConnected()){

            // The login request carries the Firebase instance token, which is also stored with the
            // session. When it is null or empty, no request is made and a connection toast is
            // shown instead.
            final String token_firebase = FirebaseInstanceId.getInstance().getToken();

            if(token_firebase != null && !token_firebase.equalsIgnoreCase("")&&!token_firebase.equalsIgnoreCase(null)&&!token_firebase.isEmpty()) {

                // Disabled while the request is in flight so repeated taps or Done presses cannot
                // enqueue duplicate logins; both the rejection and failure paths below re-enable
                // it.
                btn_login.setEnabled(false);

                imgvw_loader.startAnimation(anim_rotate);
                imgvw_loader.setVisibility(View.VISIBLE);

                Calendar clndr = Calendar.getInstance();
                int day = clndr.get(Calendar.DATE);
                int month = clndr.get(Calendar.MONTH);
                month++;
                int year = clndr.get(Calendar.YEAR);
                int hour = clndr.get(Calendar.HOUR_OF_DAY);
                int minute = clndr.get(Calendar.MINUTE);

                // Minute precision and unpadded; for example month index 2 becomes "3".
                String date_update = year + "-" + month + "-" + day + " " + hour + ":" + minute;

                RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
                Log.e(TAG, "loginCheck: posting params (phone)==" + phone);
                Log.e(TAG, "loginCheck: posting params (date_update)==" + date_update);
                Log.e(TAG, "loginCheck: posting params (id_pushnott)==" + token_firebase);


                // The password is sent as the result of crypthndlr.encrypt, using the instance
                // created in onCreate.
                Call<Users> call = apiInterface.slct_loginchk(phone, crypthndlr.encrypt(pass), date_update, token_firebase);
                call.enqueue(new Callback<Users>() {
                    @Override
                    public void onResponse(Call<Users> call, Response<Users> response) {

                        String success = response.body().getSuccess();
                        String msg = response.body().getMessage();
                        Log.e(TAG, "onResponse: login check success:: " + success);
                        Log.e(TAG, "onResponse: login check msg:: " + msg);

                        // On "1" the first entry of the returned users list is taken as the
                        // signed-in user.
                        if (success.equals("1")) {

                            String id, label, name, email, pass, phone, address, longitude, latitude, date_create, date_update;
                            String admin, rate, isscheduled, bottlecount;

                            Users usr = response.body().getUsers().get(0);

                            id = usr.getId();
                            label = usr.getUserLabel();
                            name = usr.getName();
                            email = usr.getEmail();
                            pass = usr.getPass();
                            phone = usr.getPhone();
                            address = usr.getAddrShort();
                            longitude = usr.getLongitude();
                            latitude = usr.getLatitude();
                            date_create = usr.getDateCreate();
                            date_update = usr.getDateUpdate();
                            admin = usr.getAdmin();
                            rate = usr.getRate();
                            isscheduled = usr.getIsScheduled();
                            bottlecount = usr.getBottlecount();

                            // Each field is stored as a string under a key name taken from a
                            // string resource, so any reader of the session must use the same
                            // resources to find them.
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_ID), id);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_LABEL), label);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_NAME), name);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_EMAIL), email);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_PASS), pass);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_PHONE), phone);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_ADDRSHORT), address);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_LONG), longitude);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_LAT), latitude);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_DTCRT), date_create);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_DTUPD), date_update);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_ADMIN), admin);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_RATE), rate);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_ISSCHDLD), isscheduled);
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT), bottlecount);


                            //Push notification
                            edtr_sess.putString(getResources().getString(R.string.TAG_USERS_IDPUSHNOTT), token_firebase);

                            // commit writes synchronously, so the session is on disk before the
                            // next activity starts.
                            edtr_sess.commit();

                            Intent intnt;

                            // Label "3" opens WaterDrawerActivity and label "1" opens
                            // WaterDrawerUserActivity, each finishing this screen. With any other
                            // label the session is still saved but no screen is started.
                            if (label.equals("3")) {

                                intnt = new Intent(_context, WaterDrawerActivity.class);
                                startActivity(intnt);
                                finish();

                            } else if (label.equals("1")) {

                                intnt = new Intent(_context, WaterDrawerUserActivity.class);
                                startActivity(intnt);
                                finish();
                            }

                        } else {

                            Snackbar.make(lnlt_parent, getResources().getString(R.string.err_incorrect_login), Snackbar.LENGTH_SHORT).show();
                            btn_login.setEnabled(true);
                        }

                        // The loader is hidden after both success and rejection. INVISIBLE keeps
                        // its layout space, unlike the GONE used in the reset dialog.
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        imgvw_loader.clearAnimation();
                    }

                    @Override
                    public void onFailure(Call<Users> call, Throwable t) {

                        // On a transport failure the loader stops, the same incorrect-login
                        // Snackbar as a rejected login appears, and the button is re-enabled.
                        Log.e(TAG, "onFailure: login failure:: " + t.toString());
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        imgvw_loader.clearAnimation();
                        Snackbar.make(lnlt_parent, getResources().getString(R.string.err_incorrect_login), Snackbar.LENGTH_SHORT).show();
                        btn_login.setEnabled(true);
                    }
                });
            }
            else{
                // Reached when a connection is present but the Firebase token is null or empty.
                Toast.makeText(_context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
        else {

            connchk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }
}
