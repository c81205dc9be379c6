/*
 * Builds a monthly billing report and renders it as an HTML page in a WebView, then sends that
 * page to the Android print framework. The report covers either every client of the signed-in
 * admin or one chosen client. onCreate reads the session from shared preferences and fills the
 * month spinner from the account's start month to the current month. It also starts asynchronous
 * Retrofit calls for the client list and the unread-request badge. The radio group and both
 * spinners update shared selection fields and call populateReport, which clears the running totals
 * and picks the overall or the single-user fetch. Each fetch callback turns its response into
 * table rows and loads the finished document into the WebView that the floating button prints.
 */
package com.torvelor.saadenterprise.Activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.Models.Payments;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected receives the clicks from
 * navigationView once onCreate registers it.
 */
public class ManageReportsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the activity itself as a Context. The toasts, spinner adapters, connectivity checks
     * and intents below all use it, including those inside Retrofit callbacks.
     */
    Context _context = this;
    FloatingActionButton fab;
    /**
     * WRITE_STORAGE links the permission request made in requestStoragePermission to the checks in
     * onRequestPermissionsResult and onActivityResult. Both of those compare against this code
     * before printing.
     */
    static final int SELECT_PICTURE = 100, READ_STORAGE = 200, WRITE_STORAGE = 300;
    static final int LOCATION_PERMISSION_CODE = 123;
    int ledger_amount = 0, payment_amount = 0, payable_amount = 0, wallet_amount = 0;

    String TAG = this.getClass().getSimpleName();
    NavigationView navigationView;
    ConnectivityCheck connchk;
    /**
     * spref_sess holds the signed-in user's session values under resource-string keys, and
     * edtr_sess is its editor. The logout paths use the editor to clear and commit the whole
     * session.
     */
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;

    /**
     * _startdate receives the account's creation date-time from the session. onCreate splits it on
     * a space and then on "-", so it is expected in a "yyyy-MM-dd ..." shape.
     */
    String _startdate = "0";
    String _id = "0";
    String _name = "0";
    String _email = "0";
    /**
     * _selectedmonth is the label currently chosen in the month spinner, such as "MARCH-2024". "0"
     * means nothing is selected yet, and the user spinner's listener tests for that value.
     */
    String _selectedmonth = "0";
    /**
     * slctdMonthNum is the selected month as an unpadded "M-yyyy" string, for example "3-2024". It
     * is posted with the overall-history request and compared as text with each payment's
     * converted billing month.
     */
    String slctdMonthNum = "";
    /**
     * _selecteduserid stays "0" until the user spinner picks a real client. The spinner listeners
     * hold back the single-user report while it is "0".
     */
    String _selecteduserid = "0";
    String _selectedusername = "0";
    /**
     * bool_type_overall decides which fetch populateReport runs. It starts true, matching the
     * overall mode, and the radio group listener flips it.
     */
    Boolean bool_type_overall = true, bool_ledger = false, bool_payment = false;
    /**
     * bool_storepermission is set true by requestStoragePermission once it has already started
     * printing. onRequestPermissionsResult then does not print a second time for the same tap.
     */
    Boolean bool_storepermission = false;

    // content values arrays
    ArrayList<ContentValues> arrlst_cv_service;
    /**
     * arrlst_cv_payment and the service list above are rebuilt from scratch on each single-user
     * response. The HTML builder then filters them down to the selected month.
     */
    ArrayList<ContentValues> arrlst_cv_payment;
    /**
     * arrlst_cv_clnts runs parallel to the user spinner, so spinner position i maps to entry i
     * here. It stays null until a non-empty client list arrives, and the user listener checks for
     * that before indexing.
     */
    ArrayList<ContentValues> arrlst_cv_clnts;

    RadioGroup radgrp_type;
    RadioButton radbtn_overall, radbtn_specuser;
    LinearLayout lnlt_users, lnlt_month;
    Spinner spnnr_month, spnnr_user;
    ImageView imgvw_loader;
    /**
     * lst_months is the backing list of the month spinner, newest month first. The month listener
     * reads the chosen label from it by position, so it must always match the adapter that is
     * shown.
     */
    List<String> lst_months;

    WebView webvw_1;

    /**
     * These running totals are added up row by row inside the overall-report callback.
     * populateReport zeroes them before each new fetch so that totals do not carry over between
     * reports.
     */
    int totalbottles = 0;
    int totalpaid = 0;
    int totaldue = 0;
    int totalpayable = 0;
    int totalWallet = 0;
    int totalamount = 0;
    /**
     * overalldue is not summed from the rows. It is copied straight from the overall response's
     * getOverAllDue value.
     */
    int overalldue = 0;
    /**
     * call_overall keeps the most recent overall-history call. Its callback compares itself with
     * this field to drop responses from requests that have since been replaced.
     */
    Call<Ledger> call_overall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The preferences file name comes from a string resource and is opened in private mode.
        // Every session value below is read from this one file.
        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        // Each session value falls back to the err_404 string when its key is missing. If the
        // stored start date cannot be split into a date, the month setup below throws and lands in
        // its outer catch.
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));
        _name = spref_sess.getString(getResources().getString(R.string.TAG_USERS_NAME), getResources().getString(R.string.err_404));
        _email = spref_sess.getString(getResources().getString(R.string.TAG_USERS_EMAIL), getResources().getString(R.string.err_404));
        _startdate = spref_sess.getString(getResources().getString(R.string.TAG_USERS_DTCRT), getResources().getString(R.string.err_404));

        // The floating button starts the print flow through the permission check. Any exception
        // raised there is logged and shown as a short toast instead of reaching the framework.
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Log.e(TAG, "btn Click");
                    requestStoragePermission();

                } catch (Exception e) {
                    Log.e(TAG, "onClick: Error::" + e.toString());
                    Toast.makeText(_context, "Something's Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The toggle links the toolbar's navigation icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // get drawer views
        View headerView = navigationView.getHeaderView(0);
        TextView txtvw_name = headerView.findViewById(R.id.txtvw_name);
        TextView txtvw_email = headerView.findViewById(R.id.txtvw_email);
        txtvw_name.setText(_name);
        txtvw_email.setText(_email);

        radgrp_type = findViewById(R.id.radgrp_type);
        radbtn_overall = findViewById(R.id.radbtn_overall);
        radbtn_specuser = findViewById(R.id.radbtn_specuser);
        lnlt_users = findViewById(R.id.lnlt_users);
        lnlt_month = findViewById(R.id.lnlt_month);
        spnnr_month = findViewById(R.id.spnnr_months);
        spnnr_user = findViewById(R.id.spnnr_user);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        webvw_1 = findViewById(R.id.webview1);

        // Switching the radio group shows or hides the user row, sets the mode flag, and rebuilds
        // the report at once. Unlike the spinner listeners, it does not wait for a user choice, so
        // the single-user request carries whatever _selecteduserid holds, which is "0" before any
        // client is picked.
        radgrp_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radbtn_overall) {
                    lnlt_users.setVisibility(View.GONE);
                    bool_type_overall = true;
                    populateReport();
                } else if (i == R.id.radbtn_specuser) {
                    lnlt_users.setVisibility(View.VISIBLE);
                    bool_type_overall = false;
                    populateReport();
                }
            }
        });

        // get current month
        try {
            // Calendar.MONTH is zero-based, so mm can index arr_months directly. For example,
            // March gives 2.
            Calendar calendar_mngcstmrs = Calendar.getInstance();
            // month in Calender starts with 0
            int mm = calendar_mngcstmrs.get(Calendar.MONTH);
            int yy = calendar_mngcstmrs.get(Calendar.YEAR);

            Log.e(TAG, "onCreate: mm::" + mm);
            Log.e(TAG, "onCreate: yy::" + yy);

            // sdate is built from the start date's month and year. For example, "2023-11-05
            // 10:00:00" gives the date part "2023-11-05", the month "11", and index 10. The result
            // is that arr_months entry followed by "-2023". A missing or malformed start date
            // throws here and falls to the outer catch.
            String sdate = getResources().getStringArray(R.array.arr_months)[Integer.valueOf(_startdate.split(" ")[0].split("\\-")[1]) - 1] + "-" + _startdate.split(" ")[0].split("\\-")[0];
            // edate uses the same month array as sdate. Because both labels come from one source,
            // the string comparison below can detect an account that started this month.
            String edate = getResources().getStringArray(R.array.arr_months)[mm] + "-" + yy;

            Log.e(TAG, "onCreate: sdate::" + sdate + ", edate::" + edate);

            // monthsinbetween parses these labels with the default locale's full month names. If
            // that fails, or anything else in this block throws, the catch below falls back to the
            // current month alone.
            try {
                // When the account started this month, the list is that single current month.
                if (sdate.equals(edate)) {
                    lst_months = new ArrayList<>();
                    lst_months.add(edate.toUpperCase());

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_months);
                    spnnr_month.setAdapter(adapter);
                } else {
                    // The list is newest first, so the spinner's first position, which it selects
                    // on its own, is the current month. That initial selection fires the month
                    // listener and produces the first report.
                    lst_months = monthsinbetween(sdate, edate);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_months);
                    spnnr_month.setAdapter(adapter);
                }

            } catch (Exception ex) {

                // This is the fallback for any failure while building the range: a one-entry list
                // holding only the current month label.
                lst_months = new ArrayList<>();
                lst_months.add(edate.toUpperCase());

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst_months);
                spnnr_month.setAdapter(adapter);
            }


        } catch (Exception e) {
            // The start date could not be turned into a label. The spinner gets a placeholder
            // entry, but lst_months is never set, so the month listener's lookup throws and its
            // catch only logs the error.
            Log.e(TAG, "onCreate: month fetch error::" + e.toString());

            List<String> lst = new ArrayList<>();
            lst.add("No Start Date Found");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst);
            spnnr_month.setAdapter(adapter);
        }

        // Every month change recomputes slctdMonthNum before deciding whether a report can be
        // fetched. This means the number and the label always describe the same month.
        spnnr_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Reads the label by position from lst_months. That list must be the one
                    // backing the current adapter, or the label and the shown item would differ.
                    _selectedmonth = lst_months.get(i);

                    // Converts the label into the numeric month. For example, "MARCH-2024" matches
                    // arr_months[2] ignoring case, which gives "3-2024". If no entry matches,
                    // slctdMonthNum keeps its previous value.
                    for (int a = 0; a < getResources().getStringArray(R.array.arr_months).length; a++) {
                        if (_selectedmonth.split("\\-")[0].equalsIgnoreCase(getResources().getStringArray(R.array.arr_months)[a])) {
                            slctdMonthNum = (a + 1) + "-" + _selectedmonth.split("\\-")[1];
                        }
                    }

                    // In overall mode a month alone is enough to reload. In single-user mode the
                    // report waits until both the month and a real client are chosen.
                    if (bool_type_overall) {
                        // type overall no need to check anything else
                        populateReport();
                    } else {
                        // type spec user ==> check for both drop down
                        if (!_selectedmonth.equalsIgnoreCase("0") && !_selecteduserid.equalsIgnoreCase("0")) {
                            populateReport();
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "onItemSelected: spnnr month error:: " + e.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Picking a client stores its id and name. The report is reloaded only in single-user
        // mode; in overall mode the choice is kept until the radio group switches modes.
        spnnr_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // no clients loaded, the spinner only shows a placeholder entry
                if (arrlst_cv_clnts == null || i >= arrlst_cv_clnts.size()) {
                    return;
                }

                // The id and name are read from the ContentValues at the same position as the
                // spinner item, using the same resource keys getClients stored them under.
                _selecteduserid = arrlst_cv_clnts.get(i).getAsString(getResources().getString(R.string.TAG_USERS_ID));
                _selectedusername = arrlst_cv_clnts.get(i).getAsString(getResources().getString(R.string.TAG_USERS_NAME));

                if (!bool_type_overall) {
                    // type spec user ==> check for both drop down
                    if (!_selectedmonth.equalsIgnoreCase("0") && !_selecteduserid.equalsIgnoreCase("0")) {
                        populateReport();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // INIT operations
        getClients();
        // getClients, called just before this, fills the user spinner, and this call fetches the
        // unread-request count for the drawer badge. Both are asynchronous, so the first report
        // may load before the client list arrives.
        getRequests();
    }

    /**
     * Prints right away only when write permission is already held, else once the user grants it.
     * The permission request is issued afterwards in every case, including when it was already
     * granted.
     */
    private void requestStoragePermission() {
        Log.e(TAG, "Request storage permission");
        // Only WRITE_EXTERNAL_STORAGE is checked here. The print itself goes through PrintManager,
        // which receives the WebView's current page.
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (perm == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "permission granted");
            // Marking the flag true records that printing has already started.
            // onRequestPermissionsResult then skips its own print for this request.
            bool_storepermission = true;
            Log.e(TAG, "starting print");
            startPrint(webvw_1);
        } else {
            Log.e(TAG, "Request Denied");
            bool_storepermission = false;
        }

        // When the platform asks for a rationale, the flag is cleared. A later grant result can
        // then start the print from onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            bool_storepermission = false;
        }

        //And finally ask for the permission
        Log.e(TAG, "Finally asking permission");
        // The request runs under the WRITE_STORAGE code, so its result reaches
        // onRequestPermissionsResult, which matches on that code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Prints only for the WRITE_STORAGE code combined with RESULT_OK. Any other request code
        // or a cancelled result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "On Activity Result");

        if (requestCode == WRITE_STORAGE && resultCode == RESULT_OK) {
            startPrint(webvw_1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Prints only when the first grant result is granted and printing was not already started
        // by requestStoragePermission. An empty grantResults array, as a cancelled request
        // produces, prints nothing.
        if (requestCode == WRITE_STORAGE && !bool_storepermission && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPrint(webvw_1);
        }
    }


    /**
     * Returns month labels in "MMMM-yyyy" form, upper-cased and newest first. They run from start
     * up to and including end. Example: JANUARY-2024 to MARCH-2024 gives MARCH-2024,
     * FEBRUARY-2024, JANUARY-2024. Both arguments must parse with
     * the default locale's full month names. A parse failure is only printed, and the affected
     * calendar keeps the current time.
     */
    public List<String> monthsinbetween(String start, String end) {

        List<String> lst_months = new ArrayList<>();

        // The same "MMMM-yyyy" pattern is used both to parse the two labels and to format the
        // generated ones. The output therefore uses the same full-name-dash-year shape as its
        // input.
        String format = "MMMM-yyyy";
        //Create a new SimpleDateFormat object with that format
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        //Create two Calender instances
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        //Set the Calendar instances to the start and end month
        try {
            cal1.setTime(sdf.parse(start));
            cal2.setTime(sdf.parse(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // get sequence
        Log.e(TAG, "onCreate: monthsinbetween::");
        // The loop is inclusive of the end month. With a January start and a March end it adds
        // January, February and March; the calendar then moves to April, which is after the end,
        // and the loop stops. A start later than the end yields an empty list.
        while (!cal1.after(cal2)) {
            String seq = sdf.format(cal1.getTime()).toUpperCase();
            Log.e(TAG, "onCreate: -" + seq);

            lst_months.add(seq);

            cal1.add(Calendar.MONTH, 1);
        }

        // put seq in reverse order
        List<String> tmp_lst = new ArrayList<>();
        // The list is copied backwards, with i running from the size down to 1 and reading index
        // i-1. The newest month therefore comes first, which the spinner relies on to show the
        // current month by default.
        for (int i = lst_months.size(); i > 0; i--) {
            tmp_lst.add(lst_months.get(i - 1));
        }

        return tmp_lst;
    }

    public void populateReport() {

        // The totals are zeroed before the asynchronous fetch because the overall callback adds
        // into these shared fields instead of local sums. Without this reset, each reload would
        // add onto the previous report's figures.
        totalbottles = 0;
        totaldue = 0;
        totalpaid = 0;
        totalamount = 0;
        overalldue = 0;
        totalpayable = 0;
        totalWallet = 0;

        if (bool_type_overall) {
            // get for all users
            getHistoryByAdminId();

        } else {
            // get for spec user
            getHistoryByUserId();
        }
    }

    /**
     * Prints whatever page the given WebView currently holds, using A4 media and a job name built
     * from the app_name resource. With no report loaded, the print job gets whatever the view last
     * showed.
     */
    public void startPrint(WebView mWebView) {
        // The print framework and WebView.createPrintDocumentAdapter need API 19 (KitKat). Older
        // devices get a toast and nothing else.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Toast.makeText(_context, "Need Android 4.4 or Higher!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(_context, "Printing...", Toast.LENGTH_SHORT).show();
            try {
                PrintManager printManager = (PrintManager) _context.getSystemService(Context.PRINT_SERVICE);
                //Create a PrintDocumentAdapter instance using WebView.createPrintDocumentAdapter() method
                PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter();

                //Create a print job with the print() method of the PrintManager object and start printing
                String jobName = getString(R.string.app_name) + " Document";

                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

                // print() queues the job and returns right away. The completed and failed checks
                // read the job's state only at that moment, so a toast appears only if the job has
                // already finished.
                PrintJob printJob = printManager.print(jobName, printAdapter, builder.build());
                // Check the print job status
                if (printJob.isCompleted()) {
                    Toast.makeText(getApplicationContext(), "Print Complete", Toast.LENGTH_LONG).show();
                } else if (printJob.isFailed()) {
                    Toast.makeText(getApplicationContext(), "Print Failed", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Log.e(TAG, "startPrint: Error::" + e.toString());
                Toast.makeText(_context, "Error::" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it opens WaterDrawerActivity and finishes
        // this screen, so pressing back again does not return here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(_context, WaterDrawerActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manage_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            // The home action opens DashActivity and finishes this activity, returning true to
            // mark the item as handled. Any other item is left to the superclass.
            startActivity(new Intent(_context, DashActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Map and log keep this screen underneath them. Every other destination finishes it.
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
        } else if (id == R.id.nav_clients) {
            startActivity(new Intent(_context, ManageClientsActivity.class));
            finish();
        } else if (id == R.id.nav_map) {
            Intent i = new Intent(_context, MapsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_log) {
            startActivity(new Intent(_context, ManageLogActivity.class));
        } else if (id == R.id.nav_profile) {
            Intent i = new Intent(_context, ProfileActivity.class);
            // The profile screen receives the first arr_activities entry under the "activityname"
            // extra, and this screen is finished.
            i.putExtra("activityname", getResources().getStringArray(R.array.arr_activities)[0]);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_logout) {
            // just logout the user
            connchk = new ConnectivityCheck(_context);
            // When online, logoutFirebase reports the logout to the server, and the session is
            // cleared only after it confirms. When offline, the session is cleared locally and the
            // app goes straight to DashActivity.
            if (connchk.isConnected()) {
                logoutFirebase();
            } else {
                // commit writes synchronously, so the cleared session is already on disk when
                // DashActivity starts.
                edtr_sess.clear();
                edtr_sess.commit();
                Intent i = new Intent(_context, DashActivity.class);
                startActivity(i);
                finish();
            }
        }

        // The drawer is closed for every item, including those that have just finished the
        // activity, and true marks each item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The menu item's action view must be a LinearLayout that contains txtvw_counter. If it is
     * not, the cast or lookup throws, which is why the callers in getRequests wrap this call in
     * try/catch.
     */
    private void setMenuCounter(NavigationView nv, int itemId, int count) {

        // get the navigation menu-item
        MenuItem menuItem = nv.getMenu().findItem(itemId);
        // init and get the counter-textview from the menu-item
        LinearLayout linkCount = (LinearLayout) menuItem.getActionView();
        TextView txtvw_counter = linkCount.findViewById(R.id.txtvw_counter);

        // A positive count is shown as text. Zero or a negative count hides the badge with
        // INVISIBLE, which keeps the space it takes up in the row.
        if (count > 0) {
            txtvw_counter.setText("" + count);
            txtvw_counter.setVisibility(View.VISIBLE);
        } else {
            txtvw_counter.setVisibility(View.INVISIBLE);
        }
    }

    /* Retrofitting methods -----------------------------------------------------------------------*/
    /*===============================================================================================*/
    public void getClients() {

        // A connectivity check guards the request. Offline, the spinner gets a placeholder entry
        // and the connection notice is shown on the root view, with no network call made.
        ConnectivityCheck connchk = new ConnectivityCheck(_context);

        if (connchk.isConnected()) {
            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // calling JSON
            Call<com.torvelor.saadenterprise.Models.Users> call = retrofitApiInterface.slct_clients(_id);
            // Retrofit on Android delivers enqueue callbacks on the main thread. This is why the
            // callback can set spinner adapters directly.
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {

                    // The body's fields are read directly, so the server must return a parseable
                    // body even when success is not "1". success is compared as the text "1".
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: client success:: " + success);
                    Log.e(TAG, "onResponse: client msg:: " + msg);

                    List<Users> lst_users = response.body().getUsers();

                    if (success.equals("1")) {
                        // For a non-empty list, the ContentValues list and the names list are
                        // filled in the same order. That ordering is what lets the user listener
                        // map a spinner position back to a client.
                        if (lst_users.size() > 0 ) {
                            List<String> lst = new ArrayList<>();

                            // The client list is replaced rather than appended to, so a repeated
                            // load cannot leave stale or duplicate entries behind.
                            arrlst_cv_clnts = new ArrayList<>();

                            for (int i = 0; i < lst_users.size(); i++) {
                                ContentValues _cv = new ContentValues();
                                // Each user's fields are stored under resource-string keys. Of
                                // these, the user spinner's listener reads back only the id and
                                // the name.
                                _cv.put(getResources().getString(R.string.TAG_USERS_ID), lst_users.get(i).getId());
                                _cv.put(getResources().getString(R.string.TAG_USERS_LABEL), lst_users.get(i).getUserLabel());
                                _cv.put(getResources().getString(R.string.TAG_USERS_NAME), lst_users.get(i).getName());
                                _cv.put(getResources().getString(R.string.TAG_USERS_EMAIL), lst_users.get(i).getEmail());
                                _cv.put(getResources().getString(R.string.TAG_USERS_PASS), lst_users.get(i).getPass());
                                _cv.put(getResources().getString(R.string.TAG_USERS_PHONE), lst_users.get(i).getPhone());
                                _cv.put(getResources().getString(R.string.TAG_USERS_ADDRSHORT), lst_users.get(i).getAddrShort());
                                _cv.put(getResources().getString(R.string.TAG_USERS_LONG), lst_users.get(i).getLongitude());
                                _cv.put(getResources().getString(R.string.TAG_USERS_LAT), lst_users.get(i).getLatitude());
                                _cv.put(getResources().getString(R.string.TAG_USERS_DTCRT), lst_users.get(i).getDateCreate());
                                _cv.put(getResources().getString(R.string.TAG_USERS_DTUPD), lst_users.get(i).getDateUpdate());
                                _cv.put(getResources().getString(R.string.TAG_USERS_ADMIN), lst_users.get(i).getAdmin());
                                _cv.put(getResources().getString(R.string.TAG_USERS_RATE), lst_users.get(i).getRate());
                                _cv.put(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT), lst_users.get(i).getBottlecount());
                                _cv.put(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_PREVSERV), lst_users.get(i).getPreviousService());
                                _cv.put(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_NEXTSERV), lst_users.get(i).getNextService());
                                _cv.put(getResources().getString(R.string.TAG_SCHEDULE_TIMELINE_DAYSINTERVAL), lst_users.get(i).getIntervalDays());

                                arrlst_cv_clnts.add(_cv);

                                lst.add(lst_users.get(i).getName());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst);
                            spnnr_user.setAdapter(adapter);

                        } else {

                            // With an empty list the spinner shows a placeholder, and
                            // arrlst_cv_clnts is not assigned. On the first load it stays null, so
                            // the user listener's guard ignores the placeholder selection.
                            List<String> lst = new ArrayList<>();
                            lst.add("No User Found!");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst);
                            spnnr_user.setAdapter(adapter);
                        }

                    } else {

                        // A response without success "1" is treated the same as an empty list: the
                        // spinner shows a single placeholder entry.
                        List<String> lst = new ArrayList<>();
                        lst.add("No User Found!");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst);
                        spnnr_user.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    // A network or parse failure also leaves the spinner with only the placeholder
                    // entry, and nothing is retried.
                    Log.e(TAG, "get client | onFailure: failure happened");

                    List<String> lst = new ArrayList<>();
                    lst.add("No User Found!");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst);
                    spnnr_user.setAdapter(adapter);
                }
            });

        } else {
            // The offline branch fills the same placeholder, then calls notifyconnection to show
            // the connection notice on the window's root view.
            List<String> lst = new ArrayList<>();
            lst.add("No User Found!");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, lst);
            spnnr_user.setAdapter(adapter);

            ConnectivityCheck chk = new ConnectivityCheck(_context);
            chk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    public void getHistoryByAdminId() {

        ConnectivityCheck connchk = new ConnectivityCheck(_context);

        if (connchk.isConnected()) {
            // currentday
            Calendar calendar = Calendar.getInstance();
            // taking current date
            int date = calendar.get(Calendar.DATE);
            int month_int = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The current day is sent as an unpadded "yyyy-M-d" string. For example, 5 March 2024
            // becomes "2024-3-5".
            String currentday = "" + year + "-" + (month_int + 1) + "-" + date + "";

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            Log.e(TAG, "getHistoryByAdminId: posting list:: _id:: " + _id);
            Log.e(TAG, "getHistoryByAdminId: posting list:: slctd Month num:: " + slctdMonthNum);
            Log.e(TAG, "getHistoryByAdminId: posting list:: slctd date:: " + currentday);

            // calling JSON
            Call<Ledger> call = retrofitApiInterface.slct_history_byadminid(_id, slctdMonthNum, currentday);
            // The call is stored before it is enqueued, so any response that arrives later can be
            // compared with the newest request.
            call_overall = call;
            call.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {
                    // Only the latest report is shown: an earlier one would add into the same totals.
                    if (call != call_overall) {
                        return;
                    }

                    ArrayList<ContentValues> arr_home = new ArrayList<>();
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: history fetch success:: " + success);
                    Log.e(TAG, "onResponse: history fetch msg:: " + msg);

                    // Only success "1" builds a page. Any other value shows a toast and hides the
                    // WebView.
                    if (success.equals("1")) {
                        overalldue = response.body().getOverAllDue();
                        List<Users> lst_users = response.body().getUsers();

                        String html = "";
                        // Each user adds one row to html and its figures to the running totals.
                        // Row numbers are the list position plus one, so they count every user,
                        // including those with no data.
                        for (int i = 0; i < lst_users.size(); i++) {
                            Users users = lst_users.get(i);

                            ContentValues _cv = new ContentValues();
                            _cv.put(getResources().getString(R.string.TAG_USERS_ID), users.getId());
                            _cv.put(getResources().getString(R.string.TAG_USERS_NAME), users.getName());
                            _cv.put(getResources().getString(R.string.TAG_USERS_PHONE), users.getPhone());
                            _cv.put(getResources().getString(R.string.TAG_USERS_DTCRT), users.getDateCreate());
                            _cv.put(getResources().getString(R.string.TAG_USERS_BOTTLECOUNT), users.getBottlecount());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_AMOUNT), users.getAmount());
                            _cv.put("amount_paid", users.getAmountPaid());
                            _cv.put("amount_due", users.getAmountDue());
                            _cv.put("wallet_stat", users.getWalletStat());

                            Log.e(TAG, "onResponse: (" + i + ") => name(" + users.getName() + ")");
                            // These figures arrive as Strings. Each one must be a decimal integer
                            // string, because Integer.valueOf below throws on anything else.
                            String bottlecount = users.getBottlecount();
                            String amount = users.getAmount();
                            String paidamount = users.getAmountPaid();
                            String dueamount = users.getAmountDue();
                            String payableamount = users.getTotalDueAmount();
                            String walletStat = users.getWalletStat();

                            Log.e(TAG, "onResponse: paid Amount => (" + i + ") " + paidamount);

                            // The totals add up every user, including rows that show "No Data
                            // Available". For example, amounts "1200" and "800" give a totalamount
                            // of 2000.
                            totalamount += Integer.valueOf(amount);
                            totalbottles += Integer.valueOf(bottlecount);
                            totalpaid += Integer.valueOf(paidamount);
                            totaldue += Integer.valueOf(dueamount);
                            totalWallet += Integer.valueOf(walletStat);

                            String datecrt = users.getDateCreate().split(" ")[0];
                            int firstservice_month = Integer.valueOf(datecrt.split("\\-")[1]);
                            int firstservice_day = Integer.valueOf(datecrt.split("\\-")[2]);

                            int selected_year = Integer.valueOf(_selectedmonth.split("\\-")[1]);
                            for (int a = 0; a < getResources().getStringArray(R.array.arr_months).length; a++) {
                                if (getResources().getStringArray(R.array.arr_months)[a].equalsIgnoreCase(_selectedmonth.split("\\-")[0])) {
                                    break;
                                }
                            }

                            // nothing recorded in the selected month: show a single "no data" row
                            if (bottlecount.equals("0")
                                    && amount.equals("0")
                                    && paidamount.equals("0")
                                    && dueamount.equals("0")) {

                                // The no-data row spans five columns, bottles through total
                                // payable, with one cell, but still shows the wallet. Its payable
                                // amount is not added to totalpayable.
                                html += "" +
                                        "    <tr>\n" +
                                        "        <td style=\"text-align: left; \">" + (i + 1) + "</td>\n" +
                                        "        <td style=\"text-align: left; \">" + users.getName() + "</td>\n" +
                                        "        <td style=\"text-align: center; \" colspan=\"5\">No Data Available</td>\n" +
                                        "        <td style=\"text-align: center;  vertical-align: top;\">Rs."+walletStat+"/-</td>\n" +
                                        "    </tr>\n";

                            } else {

                                // totalpayable is only increased for rows that have data. The
                                // payable total can therefore be smaller than the sum of the
                                // server's per-user payable values.
                                totalpayable += Integer.valueOf(payableamount);
                                Log.e(TAG, "onResponse: total payable monitor:: " + i + ":" + totalpayable);

                                // The row has eight cells, one for each of the eight header
                                // columns in the page built below, and each money value is wrapped
                                // as "Rs.<n>/-".
                                html += "" +
                                        "    <tr>\n" +
                                        "        <td style=\"text-align: left; \">" + (i + 1) + "</td>\n" +
                                        "        <td style=\"text-align: left; \">" + users.getName() + "</td>\n" +
                                        "        <td style=\"text-align: center; \">"+bottlecount+"</td>\n" +
                                        "        <td style=\"text-align: center;  vertical-align: top;\">Rs."+amount+"/-</td>\n" +
                                        "        <td style=\"text-align: center;  vertical-align: top;\">Rs."+paidamount+"/-</td>\n" +
                                        "        <td style=\"text-align: center;  vertical-align: top;\">Rs."+dueamount+"/-</td>\n" +
                                        "        <td style=\"text-align: center;  vertical-align: top;\">Rs."+payableamount+"/-</td>\n" +
                                        "        <td style=\"text-align: center;  vertical-align: top;\">Rs."+walletStat+"/-</td>\n" +
                                        "    </tr>\n";
                            }

                            arr_home.add(_cv);
                        }

                        try {

                            // The print date is written as an unpadded d-M-yyyy with the month
                            // shifted from zero-based. For example, 5 March 2024 prints as
                            // "5-3-2024".
                            Calendar calendar_vchr = Calendar.getInstance();

                            int todate_int = calendar_vchr.get(Calendar.DATE);
                            int tomonth_int = calendar_vchr.get(Calendar.MONTH);
                            int toyear_int = calendar_vchr.get(Calendar.YEAR);

                            // The header repeats on every printed page because of display:
                            // table-header-group, and page-break-inside: avoid keeps a row from
                            // splitting across pages. The selected label, such as "MARCH-2024", is
                            // shown as "MARCH 2024". A totals row closes the table, and the
                            // server's overall due sits in a separate table under it.
                            String html_doc = "" +
                                    "<!DOCTYPE HTML>\n" +
                                    "<html>\n" +
                                    "<head>\n" +
                                    "\t<meta http-equiv=\"content-type\" content=\"text/html\" />\n" +
                                    "\t<meta name=\"author\" content=\"jsmith\" />\n" +
                                    "\n" +
                                    "\t<title>Monthly Overall Report</title>\n" +
                                    "    <style>\n" +
                                    "        table { margin-bottom: 0; }\n" +
                                    "        thead   {display: table-header-group;   } \n" +
                                    "        tfoot   {display: table-footer-group;   }\n" +
                                    "        body {\n" +
                                    "            font-size: 10pt;\n" +
                                    "            font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                                    "            margin: 0;\n" +
                                    "            padding: 0;\n" +
                                    "        }\n" +
                                    "        h1, h2, h3, h4 {\n" +
                                    "            margin: 1px;\n" +
                                    "            padding: 2px;\n" +
                                    "        }\n" +
                                    "        hr { margin: 0; padding: 0; }\n" +
                                    "        .mytable {\n" +
                                    "            width: 100%;\n" +
                                    "        }\n" +
                                    "        .bordered { margin: 0; padding: 0; border-spacing: 0; }\n" +
                                    "        .bordered { border: 1px solid black; }\n" +
                                    "        .bordered th { border: 1px solid black; border-left: none; }\n" +
                                    "        .bordered td { border: 1px solid black; padding: 4px; border-left: none; }\n" +
                                    "        .bordered th:first-child { border-left: 1px solid black; }\n" +
                                    "        .bordered td:first-child { border-left: 1px solid black; }\n" +
                                    "        .bordered tr:last-child { border-bottom: 1px solid black; }\n" +
                                    "        .cell-padding td, .cell-padding th {\n" +
                                    "            padding: 1px;\n" +
                                    "        }\n" +
                                    "        \n" +
                                    "        #report-table {\n" +
                                    "            font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                                    "            border-collapse: collapse;\n" +
                                    "            width: 100%;\n" +
                                    "        }\n" +
                                    "\n" +
                                    "        #report-table td, #report-table th {\n" +
                                    "            border: 1px solid #ddd;\n" +
                                    "            text-align: left;\n" +
                                    "            padding: 8px;\n" +
                                    "        }\n" +
                                    "        \n" +
                                    "        #report-table tr:nth-child(even){background-color: #f2f2f2}\n" +
                                    "        \n" +
                                    "        #report-table tr:hover {background-color: #ddd;}\n" +
                                    "        \n" +
                                    "        #report-table th {\n" +
                                    "            padding-top: 12px;\n" +
                                    "            padding-bottom: 12px;\n" +
                                    "            background-color: #5a5a67;\n" +
                                    "            color: white;\n" +
                                    "        }\n" +
                                    "\n" +
                                    "        #report-table tr { page-break-inside: avoid; position:relative; }\n" +
                                    "        \n" +
                                    "        @media print    \n" +
                                    "        {\n" +
                                    "            #report-table tr  { page-break-inside: avoid; position:relative; }\n" +
                                    "        }\n" +
                                    "        .static{\n" +
                                    "            position: static;\n" +
                                    "        }\n" +
                                    "        \n" +
                                    "    </style>\n" +
                                    "</head>\n" +
                                    "\n" +
                                    "<body>\n" +
                                    "\n" +
                                    "<div id=\"vouchers_list\" class=\"no-break break_before\"> \n" +
                                    "<table class=\"mytable static\" style=\"border:none;\">\n" +
                                    "  <tr>\n" +
                                    "    <td style=\"width: 100%; vertical-align: middle;\">\n" +
                                    "        <span><h3>Acme Water Co.</h3></span>\n" +
                                    "        <span><h4>Monthly Overall Report</h4></span>\n" +
                                    "        <span><h4>" + _selectedmonth.split("\\-")[0] + " " + _selectedmonth.split("\\-")[1] + "</h4></span>\n" +
                                    "        <span><h4>Print Date: " + todate_int + "-" + (tomonth_int + 1) + "-" + toyear_int + "</h4></span>\n" +
                                    "    </td>\n" +
                                    "    <td style=\"width: 33%; text-align: center; vertical-align: middle;\">&nbsp;</td>\n" +
                                    "  </tr>\n" +
                                    "</table>\n" +
                                    "\n" +
                                    "<table class=\"mytable\" id=\"report-table\">\n" +
                                    "    <thead>\n" +
                                    "        <tr class=\"static\">            \n" +
                                    "            <th style=\"width: 5%;\">SN#</th>\n" +
                                    "\t\t\t<th style=\"width: 25%;\">Name</th>\n" +
                                    "            <th style=\"width: 10%; text-align: center;\">Bottles</th>\n" +
                                    "            <th style=\"width: 10%; text-align: center;\">Amount</th>\n" +
                                    "            <th style=\"width: 10%; text-align: center;\">Amount Paid</th>\n" +
                                    "            <th style=\"width: 10%; text-align: center;\">Amount Due</th>\n" +
                                    "            <th style=\"width: 10%; text-align: center;\">Total Payable Amount</th>\n" +
                                    "            <th style=\"width: 20%; text-align: center;\">Current Wallet Status</th>\n" +
                                    "        </tr>\n" +
                                    "    </thead>\n" +
                                    "    <tbody>    \n\n" +
                                    html +
                                    "" +
                                    "        <tr class=\"static\">            \n" +
                                    "            <td style=\"text-align: center;\" colspan=\"2\">Total:</td>\n" +
                                    "            <td style=\"text-align: center;\"><b>" + totalbottles + "</b></td>\n" +
                                    "            <td style=\"text-align: center;\"><b>Rs." + totalamount + "/-</b></td>\n" +
                                    "            <td style=\"text-align: center;\"><b>Rs." + totalpaid + "/-</b></td>\n" +
                                    "            <td style=\"text-align: center;\"><b>Rs." + totaldue + "/-</b></td>\n" +
                                    "            <td style=\"text-align: center;\"><b>Rs." + totalpayable + "/-</b></td>\n" +
                                    "            <td style=\"text-align: center;\"><b>Rs." + totalWallet + "/-</b></td>\n" +
                                    "        </tr>\n" +
                                    "    </tbody>\n" +
                                    "</table>\n" +
                                    "\n" +
                                    "<br/>\n" +
                                    "<hr/>\n" +
                                    "<br/>\n" +
                                    "\n" +
                                    "\t\t\t\t\t\t<!-- current payment -->\n" +
                                    "<table class=\"mytable static\">\n" +
                                    "  <tr>\n" +
                                    "    <td colspan=\"2\" style=\"width: 50%; vertical-align: middle;\" align = \"center\"><b>Overall Due Amount:</b></td>\n" +
                                    "    <td colspan=\"2\" style=\"width: 50%; vertical-align: middle;\" align = \"center\"><b>Rs." + overalldue + "/-</b></td>\n" +
                                    "  </tr>\n" +
                                    "</table>\n" +
                                    "<br/>\n" +
                                    "<hr/>\n" +
                                    "<hr/>\n" +
                                    "<hr/>\n" +
                                    "<p style=\"font-size:10px; margin:10px;\">This is a computer generated document and doesn't need any approval or signature. Generated via ACMEWATER Android app:\"https://play.google.com/store?hl=en\". COPYRIGHT &copy;2017</p>\n" +
                                    "</div>\n" +
                                    "\n" +
                                    "\n" +
                                    "\n" +
                                    "<script>\n" +
                                    "//window.print();\n" +
                                    "</script>\n" +
                                    "</body>\n" +
                                    "</html>";

                            // The report goes into the same WebView that startPrint prints, so the
                            // printout always matches the last report loaded. The page is loaded
                            // with a null base URL.
                            webvw_1.setVisibility(View.VISIBLE);
                            webvw_1.loadDataWithBaseURL(null, html_doc, "text/HTML", "UTF-8", null);

                        } catch (Exception e) {
                            // Any failure while composing the page, such as a selected label
                            // without a "-", hides the WebView and shows a toast.
                            Log.e(TAG, "doInBackground: html composition error::" + e.toString());
                            Toast.makeText(_context, "Something Wrong while loading reports", Toast.LENGTH_SHORT).show();

                            webvw_1.setVisibility(View.GONE);
                        }

                    } else {
                        Log.e(TAG, "no data found");
                        Toast.makeText(_context, "Something Wrong while loading reports", Toast.LENGTH_SHORT).show();

                        webvw_1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    // A failed request hides the WebView, so nothing from the previous report
                    // stays on screen or printable.
                    Log.e(TAG, "onFailure: report failure");
                    Toast.makeText(_context, "Something Wrong while loading reports", Toast.LENGTH_SHORT).show();

                    webvw_1.setVisibility(View.GONE);
                }
            });

        } else {
            // Offline, no request is sent. The WebView is hidden and the connection notice is
            // shown instead.
            webvw_1.setVisibility(View.GONE);
            ConnectivityCheck chk = new ConnectivityCheck(_context);
            chk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    public void getHistoryByUserId() {

        // This mirrors the overall fetch but asks for one client's ledger and payments. The month
        // filtering happens on the device when the page is built, not on the server.
        ConnectivityCheck connchk = new ConnectivityCheck(_context);

        if (connchk.isConnected()) {
            // currentday
            Calendar calendar = Calendar.getInstance();
            // taking current date
            int date = calendar.get(Calendar.DATE);
            int month_int = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The current day is sent in the same unpadded "yyyy-M-d" form as the overall request.
            // For example, 5 March 2024 becomes "2024-3-5".
            String currentday = "" + year + "-" + (month_int + 1) + "-" + date + "";

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // calling JSON
            Call<Ledger> call = retrofitApiInterface.slct_history_byuserid(_selecteduserid, currentday);
            // Unlike the overall report, these responses are not compared with a stored call.
            // Whichever response arrives last is the one shown.
            call.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, retrofit2.Response<Ledger> response) {

                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    // These Integer amounts are unboxed by the arithmetic and comparisons below,
                    // so the body must carry all three of them.
                    Integer ledgerAmount = response.body().getLedgerAmount();
                    response.body().getPayableAmount();
                    Integer paymentAmount = response.body().getPaymentAmount();
                    Integer currentWallet = response.body().getWalletAmount();

                    Log.e(TAG, "onResponse: history success:: " + success);
                    Log.e(TAG, "onResponse: history message:: " + msg);

                    if (success.equals("1")) {

                        // Every ledger entry is copied into a fresh service list, whatever its
                        // month. The month filtering happens later while the rows are built.
                        List<Ledger> lst_ledger = response.body().getLedger();
                        arrlst_cv_service = new ArrayList<>();
                        for (int i = 0; i < lst_ledger.size(); i++) {
                            ContentValues _cv = new ContentValues();
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_ID), lst_ledger.get(i).getId());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_USER), lst_ledger.get(i).getUser());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_ADMIN), lst_ledger.get(i).getAdmin());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_BOTTLES_CRD), lst_ledger.get(i).getBottlesCredit());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP), lst_ledger.get(i).getBottlesDebit());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_DATECRT), lst_ledger.get(i).getDateCreate());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_STATPAY), lst_ledger.get(i).getStatPay());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_STATREAD), lst_ledger.get(i).getStatRead());
                            _cv.put(getResources().getString(R.string.TAG_LEDGER_AMOUNT), lst_ledger.get(i).getAmount());
                            _cv.put(getResources().getString(R.string.TAG_USERS_NAME), lst_ledger.get(i).getUserName());

                            arrlst_cv_service.add(_cv);
                        }

                        // Payments are copied the same way, and their billing month is kept for
                        // the month match done while building the rows.
                        List<Payments> lst_payment = response.body().getPayments();
                        arrlst_cv_payment = new ArrayList<>();
                        for ( int i = 0; i < lst_payment.size(); i++ ){
                            ContentValues _cv = new ContentValues();
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_ID), lst_payment.get(i).getId());
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_USERID), lst_payment.get(i).getUserId());
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE), lst_payment.get(i).getPayDate());
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_AMOUNT), lst_payment.get(i).getAmount());
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_ADMINID), lst_payment.get(i).getAdminId());
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_BILLINGMONTH), lst_payment.get(i).getBillingMonth());
                            _cv.put(getResources().getString(R.string.TAG_PAYMENTS_PAYMODE), lst_payment.get(i).getPayMode());

                            arrlst_cv_payment.add(_cv);
                        }

                        String amount_due = "Rs.0/=";
                        int dueamount = 0;
                        // Derives the unpaid amount as ledger minus payments, floored at zero.
                        // Example: ledger 1500 and payments 1000 give 500, while ledger 900 and payments 1000 give 0.
                        if (ledgerAmount == paymentAmount || ledgerAmount < paymentAmount) {

                        } else {
                            dueamount = ledgerAmount - paymentAmount;
                            amount_due = "Rs." + dueamount + "/=";
                        }

                        // A positive wallet is first used against the due amount. With due 500 and
                        // wallet 200, the due becomes 300 and the wallet shows 0. With wallet 700,
                        // the wallet shows 200 and the due becomes 0.
                        String wallet_bals = "Rs.0/-";
                        if (currentWallet > 0) {
                            // there was amount in wallet from past
                            if (currentWallet <= dueamount) {
                                amount_due = "Rs." + (dueamount - currentWallet) + "/-";

                            } else if (currentWallet > dueamount) {
                                wallet_bals = "Rs." + (currentWallet - dueamount) + "/-";
                                amount_due = "Rs.0/-";
                            } else {
                                wallet_bals = "0";
                            }

                        } else {
                            // A zero or negative wallet is shown unchanged and does not touch the
                            // due amount. For example, -150 is shown as "Rs.-150/=".
                            wallet_bals = "Rs." + currentWallet + "/=";
                        }

                        Calendar calendar_vchr = Calendar.getInstance();

                        int todate_vchr_int = calendar_vchr.get(Calendar.DATE);
                        int tomonth_vchr_int = calendar_vchr.get(Calendar.MONTH);
                        int toyear_vchr_int = calendar_vchr.get(Calendar.YEAR);

                        // Any exception in this block hides the WebView. The page is built
                        // whenever either list has entries, even if none of them fall in the
                        // selected month; placeholder rows then take their place.
                        try {
                            // checking if anything to show
                            if (arrlst_cv_payment.size() > 0 || arrlst_cv_service.size() > 0) {

                                String service_html = "";
                                int s_num = 0;
                                // mnt_int is the 1-based number of the selected month. It is
                                // recomputed for each service but stays the same for the whole
                                // loop, and it remains 0 when there are no services.
                                int mnt_int = 0;
                                if ( arrlst_cv_service.size() > 0 ){
                                    for (int s = 0; s < arrlst_cv_service.size(); s++) {

                                        ContentValues cv_service = arrlst_cv_service.get(s);
                                        // The creation date is expected as "yyyy-MM-dd ..."; the
                                        // month field is parsed as a number, so "03" and "3" both
                                        // match month 3.
                                        String dtcrt = cv_service.getAsString(getResources().getString(R.string.TAG_LEDGER_DATECRT));

                                        for (int a = 0; a < getResources().getStringArray(R.array.arr_months).length; a++) {
                                            if (_selectedmonth.split("\\-")[0].equalsIgnoreCase(getResources().getStringArray(R.array.arr_months)[a])) {
                                                mnt_int = a + 1;
                                            }
                                        }

                                        Log.e(TAG, "doInBackground: dts chk::" + Integer.valueOf(dtcrt.split(" ")[0].split("\\-")[1]) + " | " + mnt_int);

                                        // Services are kept by the month and year of their
                                        // creation date. "2024-03-15 10:20:00" split on "-" gives
                                        // field 1 "03", which parses to 3, and field 0 "2024".
                                        if (Integer.valueOf(dtcrt.split("\\-")[1]) == mnt_int && dtcrt.split("\\-")[0].equals(_selectedmonth.split("\\-")[1])) {
                                            // s_num counts only the rows that are kept, so service
                                            // numbering starts at 1 within the selected month.
                                            s_num += 1;
                                            String num = "" + s_num;
                                            String dstr = dtcrt.split(" ")[0];
                                            // The bottles column shows the ledger's BOTTLES_DEP
                                            // value, not its credit count.
                                            String bottles = cv_service.getAsString(getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP));
                                            String amount = cv_service.getAsString(getResources().getString(R.string.TAG_LEDGER_AMOUNT));

                                            service_html += "" +
                                                    "    <tr>\n" +
                                                    "        <td style=\"text-align: left; width: 20%;\">" + num + "</td>\n" +
                                                    "        <td style=\"text-align: left; width: 30%;\">" + dstr + "</td>\n" +
                                                    "        <td style=\"text-align: center; width: 15%;\">" + bottles + "</td>\n" +
                                                    "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">Rs." + amount + "/-</td>\n" +
                                                    "    </tr>\n";
                                        }
                                    }

                                    // If no service matched the month, a single placeholder row
                                    // spans the four service columns.
                                    if ( service_html.equals("") ){
                                        service_html = "" +
                                                "    <tr>\n" +
                                                "        <td colspan=\"4\">No Services to show</td>\n" +
                                                "    </tr>\n";
                                    }

                                } else {
                                    // If the client has no services at all, the same placeholder
                                    // row is used as when none match the month.
                                    service_html = "" +
                                            "    <tr>\n" +
                                            "        <td colspan=\"4\">No Services to show</td>\n" +
                                            "    </tr>\n";
                                }

                                String payment_html = "";
                                // Payments are kept by billing month, not by payment date. A
                                // payment made in April for March therefore appears in the March
                                // report.
                                if ( arrlst_cv_payment.size() > 0 ){
                                    int p_num = 0;
                                    for ( int p = 0; p < arrlst_cv_payment.size(); p++ ){

                                        ContentValues cv_payment = arrlst_cv_payment.get(p);
                                        String paydate = cv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE));
                                        String billingMonthNo = cv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_BILLINGMONTH));
                                        // billing_month comes as "yyyy-MM"; turned into the
                                        // unpadded "M-yyyy" of slctdMonthNum ("2024-03" to "3-2024").
                                        billingMonthNo = Integer.valueOf(billingMonthNo.split("\\-")[1]) + "-" + billingMonthNo.split("\\-")[0];

                                        Log.e(TAG, "doInBackground: dts chk::" + Integer.valueOf(paydate.split("\\-")[1]) + "|" + mnt_int);

                                        // Payments are matched by string equality between the
                                        // billing month and slctdMonthNum, both as unpadded "M-yyyy".
                                        if ( billingMonthNo.equalsIgnoreCase( slctdMonthNum ) ){

                                            // p_num counts only matching payments, so payment
                                            // numbering restarts at 1 in each report.
                                            p_num += 1;
                                            String num = "" + p_num;
                                            String dstr = paydate.split(" ")[0];
                                            String amount = cv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_AMOUNT));
                                            String type = cv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYMODE));

                                            // The billing-month cell uses the short month name at
                                            // index month minus 1. For example, "3-2024" gives
                                            // arr_months_short[2] followed by " - 2024".
                                            payment_html += "" +
                                                    "    <tr>\n" +
                                                    "        <td style=\"text-align: left; width: 20%;\">" + num + "</td>\n" +
                                                    "        <td style=\"text-align: left; width: 30%;\">" + dstr + "</td>\n" +
                                                    "        <td style=\"text-align: left; width: 30%;\">"+getResources().getStringArray(R.array.arr_months_short)[( Integer.valueOf(billingMonthNo.split("\\-")[0]) -1 )]+" - "+billingMonthNo.split("\\-")[1]+"</td>\n" +
                                                    "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">Rs." + amount + "/-</td>\n" +
                                                    "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">"+type+"</td>\n" +
                                                    "    </tr>\n";

                                        }
                                    }

                                    // If no payment matched, a single placeholder row is written
                                    // into the payments body.
                                    if ( payment_html.equals("") ){
                                        payment_html = "" +
                                                "    <tr>\n" +
                                                "        <td colspan=\"4\">No Payment to show</td>\n" +
                                                "    </tr>\n";
                                    }

                                } else {
                                    payment_html = "" +
                                            "    <tr>\n" +
                                            "        <td colspan=\"4\">No Payment to show</td>\n" +
                                            "    </tr>\n";
                                }

                                Log.e(TAG, "doInBackground: payment html::" + payment_html);

                                // The page lists the services, then the payments, then a status
                                // table with the unpaid amount and wallet worked out above. The
                                // customer name is upper-cased in the header, and the table
                                // headers repeat on each printed page.
                                String html_doc = "" +
                                        "<!DOCTYPE HTML>\n" +
                                        "<html>\n" +
                                        "<head>\n" +
                                        "\t<meta http-equiv=\"content-type\" content=\"text/html\" />\n" +
                                        "\t<meta name=\"author\" content=\"jsmith\" />\n" +
                                        "\n" +
                                        "\t<title>Monthly Report</title>\n" +
                                        "    <style>\n" +
                                        "        table { margin-bottom: 0; }\n" +
                                        "        thead   {display: table-header-group;   } \n" +
                                        "        tfoot   {display: table-footer-group;   }\n" +
                                        "        body {\n" +
                                        "            font-size: 10pt;\n" +
                                        "            font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                                        "            margin: 0;\n" +
                                        "            padding: 0;\n" +
                                        "        }\n" +
                                        "        h1, h2, h3, h4 {\n" +
                                        "            margin: 1px;\n" +
                                        "            padding: 2px;\n" +
                                        "        }\n" +
                                        "        hr { margin: 0; padding: 0; }\n" +
                                        "        .mytable {\n" +
                                        "            width: 100%;\n" +
                                        "        }\n" +
                                        "        .bordered { margin: 0; padding: 0; border-spacing: 0; }\n" +
                                        "        .bordered { border: 1px solid black; }\n" +
                                        "        .bordered th { border: 1px solid black; border-left: none; }\n" +
                                        "        .bordered td { border: 1px solid black; padding: 4px; border-left: none; }\n" +
                                        "        .bordered th:first-child { border-left: 1px solid black; }\n" +
                                        "        .bordered td:first-child { border-left: 1px solid black; }\n" +
                                        "        .bordered tr:last-child { border-bottom: 1px solid black; }\n" +
                                        "        .cell-padding td, .cell-padding th {\n" +
                                        "            padding: 1px;\n" +
                                        "        }\n" +
                                        "        \n" +
                                        "        #report-table {\n" +
                                        "            font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                                        "            border-collapse: collapse;\n" +
                                        "            width: 100%;\n" +
                                        "        }\n" +
                                        "\n" +
                                        "        #report-table td, #report-table th {\n" +
                                        "            border: 1px solid #ddd;\n" +
                                        "            text-align: left;\n" +
                                        "            padding: 8px;\n" +
                                        "        }\n" +
                                        "        \n" +
                                        "        #report-table tr:nth-child(even){background-color: #f2f2f2}\n" +
                                        "        \n" +
                                        "        #report-table tr:hover {background-color: #ddd;}\n" +
                                        "        \n" +
                                        "        #report-table th {\n" +
                                        "            padding-top: 12px;\n" +
                                        "            padding-bottom: 12px;\n" +
                                        "            background-color: #5a5a67;\n" +
                                        "            color: white;\n" +
                                        "        }\n" +
                                        "\n" +
                                        "        #report-table tr { page-break-inside: avoid; position:relative; }\n" +
                                        "        \n" +
                                        "        @media print    \n" +
                                        "        {\n" +
                                        "            #report-table tr  { page-break-inside: avoid; position:relative; }\n" +
                                        "        }\n" +
                                        "        .static{\n" +
                                        "            position: static;\n" +
                                        "        }\n" +
                                        "        \n" +
                                        "    </style>\n" +
                                        "</head>\n" +
                                        "\n" +
                                        "<body>\n" +
                                        "\n" +
                                        "<div id=\"vouchers_list\" class=\"no-break break_before\"> \n" +
                                        "<table class=\"mytable static\" style=\"border:none;\">\n" +
                                        "  <tr>\n" +
                                        "    <td style=\"width: 100%; vertical-align: middle;\">\n" +
                                        "        <span><h3>Acme Water Co.</h3></span>\n" +
                                        "        <span><h4>Monthly Report</h4></span>\n" +
                                        "        <span><h4>" + _selectedmonth.split("\\-")[0] + " " + _selectedmonth.split("\\-")[1] + "</h4></span>\n" +
                                        "        <span><h4>Print Date: " + todate_vchr_int + "-" + (tomonth_vchr_int + 1) + "-" + toyear_vchr_int + "</h4></span>\n" +
                                        "\t\t</br>\n" +
                                        "        <span><h4>Customer Name: " + _selectedusername.toUpperCase() + "</h4></span>\n" +
                                        "    </td>\n" +
                                        "    <td style=\"width: 33%; text-align: center; vertical-align: middle;\">&nbsp;</td>\n" +
                                        "  </tr>\n" +
                                        "</table>\n" +
                                        "<br/>\n" +
                                        "<hr />\n" +
                                        "<hr />\n" +
                                        "<hr />\n" +
                                        "<br />\n" +
                                        "<table class=\"mytable static\">\n" +
                                        "  <tr>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\"><h2>Services</h2></td>\n" +
                                        "  </tr>\n" +
                                        "</table>\n" +
                                        "\n" +
                                        "<table class=\"mytable\" id=\"report-table\">\n" +
                                        "    <thead>\n" +
                                        "        <tr class=\"static\">            \n" +
                                        "            <th style=\"width: 10%;\">SN#</th>\n" +
                                        "\t\t\t<th style=\"width: 30%;\">Date</th>\n" +
                                        "            <th style=\"width: 15%; text-align: center;\">Bottles</th>\n" +
                                        "            <th style=\"width: 15%; text-align: center;\">Amount</th>\n" +
                                        "        </tr>\n" +
                                        "    </thead>\n" +
                                        "    <tbody>    \n\n" +
                                        service_html +
                                        "    </tbody>\n" +
                                        "</table>\n" +
                                        "\n" +
                                        "<br/>\n" +
                                        "<hr/>\n" +
                                        "<br/>\n" +
                                        "\n" +
                                        "\t\t\t\t\t\t\t\t\t<!-- PAYMENTS  -->\n\n" +
                                        "<table class=\"mytable static\">\n" +
                                        "  <tr>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\"><h2>Payments</h2></td>\n" +
                                        "  </tr>\n" +
                                        "</table>\n" +
                                        "\n" +
                                        "<table class=\"mytable\" id=\"report-table\">\n" +
                                        "    <thead>\n" +
                                        "        <tr class=\"static\">            \n" +
                                        "            <th style=\"width: 10%;\">SN#</th>\n" +
                                        "\t\t\t<th style=\"width: 30%;\">Date</th>\n" +
                                        "\t\t\t<th style=\"width: 30%;\">Billing Month</th>\n" +
                                        "            <th style=\"width: 15%; text-align: center;\">Amount</th>\n" +
                                        "            <th style=\"width: 15%; text-align: center;\">Type</th>\n" +
                                        "        </tr>\n" +
                                        "    </thead>\n" +
                                        "    <tbody>    \n\n" +
                                        payment_html +
                                        "    </tbody>\n" +
                                        "</table>\n" +
                                        "\n" +
                                        "<br/>\n" +
                                        "<hr/>\n" +
                                        "<br/>\n" +
                                        "\n" +
                                        "\t\t\t\t\t\t<!-- current payment -->\n" +
                                        "<table class=\"mytable static\">\n" +
                                        "  <tr>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\" colspan=\"2\"><h2>Current Status:</h2></td>\n" +
                                        "  </tr>\n" +
                                        "  <tr>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\" align = \"center\"><h3>Unpaid Amount</h3></td>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\" align = \"center\"><h3>Wallet</h3></td>\n" +
                                        "  </tr>\n" +
                                        "  <tr>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\" align = \"center\"><h4>" + amount_due + "</h4></td>\n" +
                                        "    <td style=\"width: 50%; vertical-align: middle;\" align = \"center\"><h4>" + wallet_bals + "</h4></td>\n" +
                                        "  </tr>\n" +
                                        "</table>\n" +
                                        "<br/>\n" +
                                        "<hr/>\n" +
                                        "<hr/>\n" +
                                        "<hr/>\n" +
                                        "<p style=\"font-size:10px; margin:10px;\">This is a computer generated document and doesn't need any approval or signature. Generated via ACMEWATER Android app:\"https://play.google.com/store?hl=en\". COPYRIGHT &copy;2017</p>\n" +
                                        "</div>\n" +
                                        "\n" +
                                        "\n" +
                                        "\n" +
                                        "<script>\n" +
                                        "//window.print();\n" +
                                        "</script>\n" +
                                        "</body>\n" +
                                        "</html>";

                                // The WebView is shown and loaded with the composed page, which
                                // becomes what the floating button prints.
                                webvw_1.setVisibility(View.VISIBLE);
                                webvw_1.loadDataWithBaseURL(null, html_doc, "text/HTML", "UTF-8", null);

                            } else {
                                // With no ledger and no payment entries at all, no page is built
                                // and the WebView is hidden.
                                webvw_1.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // A composition failure, such as a date without the expected "-"
                            // fields, hides the report instead of showing part of a page.
                            webvw_1.setVisibility(View.GONE);
                        }

                    } else {
                        // no history found
                        webvw_1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    // A failed single-user request hides the WebView, and no toast is shown.
                    Log.e(TAG, "get history by uid | onFailure: failure happened");
                    webvw_1.setVisibility(View.GONE);
                }
            });

        } else {
            // Offline, the single-user report is hidden and the connection notice is shown on the
            // root view.
            Log.e(TAG, "getHistory: no connectivity");
            webvw_1.setVisibility(View.GONE);
            ConnectivityCheck chk = new ConnectivityCheck(_context);
            chk.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Fetches the admin's unread-request count for the drawer badge. No connectivity check is made
     * first; a network failure reaches onFailure, which clears the badge.
     */
    public void getRequests() {
        RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

        // calling JSON
        Call<Users> call = retrofitApiInterface.slct_reqcount_byadminid(_id);
        call.enqueue(new Callback<Users>() {
            @Override
            public void onResponse(Call<Users> call, retrofit2.Response<Users> response) {

                // success is compared as the text "1". Any other value sets the badge count to
                // zero.
                String success = response.body().getSuccess();
                String msg = response.body().getMessage();
                // The count is an Integer unboxed when passed to setMenuCounter. A null count
                // throws inside the try below and is only logged.
                Integer UNRequest = response.body().getReqUnread();

                if (success.equals("1")) {
                    try {
                        setMenuCounter(navigationView, R.id.nav_request, UNRequest);
                    } catch (Exception e) {
                        Log.e(TAG, "onPostExecute: request error::" + e.toString());
                    }
                } else {
                    // no request found
                    try {
                        // A zero count makes setMenuCounter hide the badge, so a response without
                        // success "1" leaves no number showing.
                        setMenuCounter(navigationView, R.id.nav_request, 0);
                    } catch (Exception e) {
                        Log.e(TAG, "onPostExecute: request error::" + e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<Users> call, Throwable t) {
                Log.e(TAG, "get request | onFailure: failure happened");

                try {
                    setMenuCounter(navigationView, R.id.nav_request, 0);
                } catch (Exception e) {
                    Log.e(TAG, "onPostExecute: request error::" + e.toString());
                }
            }
        });
    }

    public void logoutFirebase() {
        // Connectivity is checked again here because logoutFirebase is public and callable on its
        // own, not only from the drawer's online branch.
        connchk = new ConnectivityCheck(_context);
        if (connchk.isConnected()) {
            // currentDate and the time
            Calendar c = Calendar.getInstance();
            // taking current date
            int date_int = c.get(Calendar.DATE);
            int month_int = c.get(Calendar.MONTH);
            int year_int = c.get(Calendar.YEAR);

            // The logout time is built unpadded as "yyyy-M-d H:m" in 24-hour form. For example,
            // 9:07 on 5 March 2024 becomes "2024-3-5 9:7".
            String currentdate = "" + year_int + "-" + (month_int + 1) + "-" + date_int + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + "";

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // calling JSON
            Call<Users> call = retrofitApiInterface.upd_firebaselogout(_id, currentdate);
            call.enqueue(new Callback<Users>() {
                @Override
                public void onResponse(Call<Users> call, Response<Users> response) {

                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    // The session is cleared only when the server answers "1". On any other answer
                    // a snackbar appears and the user stays signed in on this screen.
                    if (success.equals("1")) {

                        // Clearing with commit writes synchronously, so DashActivity starts with
                        // an empty session, and finish removes this screen from the back stack.
                        edtr_sess.clear();
                        edtr_sess.commit();

                        // strt new activity
                        Intent i = new Intent(_context, DashActivity.class);
                        startActivity(i);
                        finish();

                    } else {
                        Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Users> call, Throwable t) {
                    // A network failure keeps the session untouched and only shows a snackbar, so
                    // the user can try logging out again.
                    Snackbar.make(getWindow().getDecorView().getRootView(), "oops! Something went wrong....", Snackbar.LENGTH_LONG).show();
                }
            });

        } else {
            // Offline, the session is cleared locally without telling the server, the same as the
            // drawer's offline logout branch.
            edtr_sess.clear();
            edtr_sess.commit();

            // strt new activity
            Intent i = new Intent(_context, DashActivity.class);
            startActivity(i);
            finish();
        }
    }
    /*===============================================================================================*/
}
