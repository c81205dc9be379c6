/*
 * Shows one client's service and payment history. onCreate reads the client's details from the
 * launching Intent's "vals" ContentValues, binds the views and calls getHistory, which fetches
 * ledger entries, payments and totals in one Retrofit request. The response is copied into two
 * ContentValues lists: populateLedger groups them by month into an expandable list,
 * populatePayments renders them as table rows, and the print menu item forwards them to
 * PrintPreviewActivity. Long-pressing a month group or tapping a payment's delete button asks for
 * confirmation, then calls deleteMonthEntry or deletePayment; on success these call getHistory
 * again, so every view is rebuilt from fresh data. Two tab buttons switch which section is
 * visible, and populatePaymentSummary fills the unpaid, payable and savings figures.
 */
package com.torvelor.saadenterprise.Activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvelor.saadenterprise.Adapters.CstmExpandListAdapter;
import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.Models.Payments;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientsRecordActivity extends AppCompatActivity {
    /**
     * Activity context kept in a field so the anonymous listeners and Retrofit callbacks below can
     * build toasts, dialogs and intents without qualifying this.
     */
    Context _context = this;
    String TAG = "ClientRecordAct";
    Animation anim_rotate;
    TextView txtvw_error_serv, txtvw_error_pay,
            txtvw_phone, txtvw_addr, txtvw_username, txtvw_unpaidamnt, txtvw_savings, txtvw_payable;
    Button btn_serv, btn_payment;
    LinearLayout lnlt_serv, lnlt_payment;
    ExpandableListView expndbllst_service;
    CstmExpandListAdapter adap_expndlst;
    ImageView imgvw_loader;
    TableLayout tbllt_pay;
    TableRow tblrow_head_pay;
    ContentValues cv_vals;
    /**
     * Defaults of "0" remain when the Intent extras cannot be read in onCreate, so the header
     * views and the delete requests then use "0" as the client id.
     */
    String _name = "0", _phone = "0", _address = "0", _id = "0";
    Integer unpaidamount = 0;
    /**
     * Index of the month group currently open, used by the expand listener in populateLedger to
     * collapse the previous group when another one opens.
     */
    int lastExpandedPosition = 0;
    /**
     * Both lists are null until the first successful getHistory response fills them;
     * populateLedger, populatePayments and the print action all read them afterwards.
     */
    ArrayList<ContentValues>
            arrlst_cv_ledger,
            arrlst_cv_payment;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_clientrecord, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The print action forwards the displayed totals, the client's name and creation date, and
        // both raw record lists. ContentValues is Parcelable, so the ArrayLists can travel as
        // Intent extras.
        if (id == R.id.action_print) {
            try {
                Intent intent = new Intent(_context, PrintPreviewActivity.class);
                // The unpaid and savings extras are the texts as shown on screen, including the
                // currency prefix and suffix, not bare numbers.
                intent.putExtra("unpaid", txtvw_unpaidamnt.getText().toString());
                intent.putExtra(getResources().getString(R.string.TAG_WALLETAMOUNT), txtvw_savings.getText().toString());
                intent.putExtra(getResources().getString(R.string.TAG_USERS_NAME), cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_NAME)));
                intent.putExtra(getResources().getString(R.string.TAG_USERS_DTCRT), cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_DTCRT)));
                intent.putExtra(getResources().getString(R.string.TAG_LEDGER), arrlst_cv_ledger);
                intent.putExtra(getResources().getString(R.string.TAG_PAYMENTS), arrlst_cv_payment);
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "onOptionsItemSelected: print error::" + e.toString());
                Toast.makeText(_context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients_record);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            Intent intent = getIntent();
            // The caller passes the whole client row as one ContentValues under "vals". If it is
            // absent, the first getAsString throws, the catch logs it, and the name, phone,
            // address and id keep their "0" defaults.
            cv_vals = intent.getParcelableExtra("vals");
            _id = cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_ID));
            _name = cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_NAME));
            _phone = cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_PHONE));
            // The display address is assembled from the short address, block, area name and city,
            // joined by commas, in that order.
            _address = cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_ADDRSHORT)) +
                    ", Block '" + cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_BLOCK)) +
                    ", " + cv_vals.getAsString(getResources().getString(R.string.TAG_AREAS_NAME)) +
                    ", " + cv_vals.getAsString(getResources().getString(R.string.TAG_USERS_CITY));
        } catch (Exception e) {
            Log.e(TAG, "onCreate: intent fetch error::" + e.toString());
        }

        txtvw_username = findViewById(R.id.txtvw_username);
        txtvw_phone = findViewById(R.id.txtvw_phone);
        txtvw_addr = findViewById(R.id.txtvw_addr);
        txtvw_error_pay = findViewById(R.id.txtvw_error_pay);
        txtvw_error_serv = findViewById(R.id.txtvw_error_serv);
        txtvw_unpaidamnt = findViewById(R.id.txtvw_unpaidamount);
        txtvw_savings = findViewById(R.id.txtvw_savings);
        txtvw_payable = findViewById(R.id.txtvw_payableamount);

        btn_serv = findViewById(R.id.btn_serv);
        btn_payment = findViewById(R.id.btn_payment);
        lnlt_serv = findViewById(R.id.lnlt_services);
        lnlt_payment = findViewById(R.id.lnlt_payments);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        tbllt_pay = findViewById(R.id.tbllt_pay);
        tblrow_head_pay = findViewById(R.id.tblrow_head_pay);
        expndbllst_service = findViewById(R.id.expndbllst_services);
        anim_rotate = AnimationUtils.loadAnimation(_context, R.anim.rotate);
        /*** Set Default Entries ***/

        txtvw_username.setText(_name);
        txtvw_phone.setText(_phone);
        txtvw_addr.setText(_address);

        /**** Set click listeners ******/
        btn_serv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlt_serv.setVisibility(View.VISIBLE);
                lnlt_payment.setVisibility(View.GONE);
                btn_serv.setBackgroundResource(R.drawable.slctr_btn_blue_dark_sharp);
                btn_payment.setBackgroundResource(R.drawable.slctr_btn_blue_sharp);
            }
        });
        btn_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlt_serv.setVisibility(View.GONE);
                lnlt_payment.setVisibility(View.VISIBLE);
                btn_serv.setBackgroundResource(R.drawable.slctr_btn_blue_sharp);
                btn_payment.setBackgroundResource(R.drawable.slctr_btn_blue_dark_sharp);
            }
        });

        // The history request is started last, after every view it touches in its callbacks has
        // been bound by findViewById.
        getHistory();
    }

    /**
     * Counts calendar months from startDate to endDate, adjusting by the day of month. With the
     * same day in both dates the else branch adds one, so the first day of month 1 to the first
     * day of month 3 of the same year gives 1 + 2 = 3. When the end day is earlier than the start
     * day, a month's worth of days is borrowed first: day 31 of month 3 to day 1 of month 4, where
     * month 4 has 30 days, gives dateDiff 1 + 30 - 31 = 0, so the count stays at -1 and ends at -1
     * + 1 = 0.
     */
    public int monthsBetweenDates(Date startDate, Date endDate) {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        int monthsBetween = 0;
        int dateDiff = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);

        if (dateDiff < 0) {
            // The borrow is the length of the end date's month, taken from
            // Calendar.getActualMaximum.
            int borrrow = end.getActualMaximum(Calendar.DAY_OF_MONTH);
            dateDiff = (end.get(Calendar.DAY_OF_MONTH) + borrrow) - start.get(Calendar.DAY_OF_MONTH);
            monthsBetween--;

            // After borrowing, a positive remainder cancels the decrement, so only an exact zero
            // leaves the count one lower.
            if (dateDiff > 0) {
                monthsBetween++;
            }
        } else {
            monthsBetween++;
        }
        // Month and year differences are added last. This lets the count span year boundaries: 12
        // months per year, plus the possibly negative month difference.
        monthsBetween += end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        monthsBetween += (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12;
        return monthsBetween;
    }

    /*** Show the loader animation ***/
    private void showLoader() {
        imgvw_loader.setVisibility(View.VISIBLE);
        imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
    }

    /*** Hide the loader animation ***/
    private void hideLoader() {
        // The animation is cleared before hiding so the view does not keep animating while gone.
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.GONE);
    }

    /**
     * Loads the client's full history in one request and drives every section of the screen from
     * the reply. Without a connection, or when the request fails, it shows both error texts, hides
     * the payment table, and leaves the previous lists as they were.
     */
    public void getHistory() {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {
            /*** Get today's date ***/
            Calendar calendar = Calendar.getInstance();
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            int mMonth = (calendar.get(Calendar.MONTH));
            int mYear = calendar.get(Calendar.YEAR);
            // The date is sent as year-month-day without zero padding. One is added to the month
            // because Calendar.MONTH counts from zero.
            String _today = mYear + "-" + (mMonth + 1) + "-" + mDay;

            showLoader();
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // The request is keyed by the client id read in onCreate plus today's date. The reply
            // carries the ledger list, the payment list and four totals.
            Call<Ledger> client_hist_call = apiInterface.slct_history_byuserid(_id, _today);
            client_hist_call.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {

                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Integer ledger_amount = response.body().getLedgerAmount();
                    Integer payable_amount = response.body().getPayableAmount();
                    Integer paid_amount = response.body().getPaymentAmount();
                    Integer wallet_amount = response.body().getWalletAmount();
                    Log.e(TAG, "onResponse: history success:: " + success);
                    Log.e(TAG, "onResponse: history message:: " + message);

                    // The server signals success with the string "1". Any other value shows both
                    // error texts and hides the payment table.
                    if (success.equals("1")) {
                        /**** Process & Populate Ledger ****/
                        List<Ledger> lst_ledger = response.body().getLedger();
                        // A new list is created on each response, so a refresh after a deletion
                        // replaces the old entries instead of adding to them.
                        arrlst_cv_ledger = new ArrayList<>();
                        /*** build content value list ***/

                        for (int i = 0; i < lst_ledger.size(); i++) {
                            ContentValues cv_ldgr = new ContentValues();
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_ID), lst_ledger.get(i).getId());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_USER), lst_ledger.get(i).getUser());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_ADMIN), lst_ledger.get(i).getAdmin());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_BOTTLES_CRD), lst_ledger.get(i).getBottlesCredit());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP), lst_ledger.get(i).getBottlesDebit());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_DATECRT), lst_ledger.get(i).getDateCreate());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_STATPAY), lst_ledger.get(i).getStatPay());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_STATREAD), lst_ledger.get(i).getStatRead());
                            cv_ldgr.put(getResources().getString(R.string.TAG_LEDGER_AMOUNT), lst_ledger.get(i).getAmount());
                            cv_ldgr.put(getResources().getString(R.string.TAG_USERS_NAME), lst_ledger.get(i).getUserName());
                            arrlst_cv_ledger.add(cv_ldgr);
                        }
                        // populateLedger has to run after the list is complete, because it scans
                        // all entries to find the earliest month.
                        populateLedger();
                        /**** Process & populate Payment ****/
                        List<Payments> lst_payments = response.body().getPayments();
                        arrlst_cv_payment = new ArrayList<>();
                        for (int i = 0; i < lst_payments.size(); i++) {
                            ContentValues cv_ldgr = new ContentValues();
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_ID), lst_payments.get(i).getId());
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_USERID), lst_payments.get(i).getUserId());
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE), lst_payments.get(i).getPayDate());
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_AMOUNT), lst_payments.get(i).getAmount());
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_ADMINID), lst_payments.get(i).getAdminId());
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_BILLINGMONTH), lst_payments.get(i).getBillingMonth());
                            cv_ldgr.put(getResources().getString(R.string.TAG_PAYMENTS_PAYMODE), lst_payments.get(i).getPayMode());
                            arrlst_cv_payment.add(cv_ldgr);
                        }

                        populatePayments();
                        /**** Process & populate Payment summary ****/
                        populatePaymentSummary(ledger_amount, paid_amount, payable_amount, wallet_amount);
                    } else {
                        txtvw_error_serv.setVisibility(View.VISIBLE);
                        tbllt_pay.setVisibility(View.GONE);
                        txtvw_error_pay.setVisibility(View.VISIBLE);
                    }
                    // The loader is hidden on both the success and the error branch of a delivered
                    // response; onFailure hides it separately.
                    hideLoader();
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    hideLoader();
                    Log.e(TAG, "get client | onFailure: failure happened");
                    txtvw_error_serv.setVisibility(View.VISIBLE);
                    tbllt_pay.setVisibility(View.GONE);
                    txtvw_error_pay.setVisibility(View.VISIBLE);
                }
            });

        } else {
            Log.e(TAG, "getHistory: no connectivity");
            txtvw_error_serv.setVisibility(View.VISIBLE);
            tbllt_pay.setVisibility(View.GONE);
            txtvw_error_pay.setVisibility(View.VISIBLE);
            // A new ConnectivityCheck is given the root view here, unlike the parameterless
            // notifyconnection calls in the delete methods.
            new ConnectivityCheck(_context).notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Asks the server to delete one month's services for this client. The month comes from the
     * lst_months entry of the long-pressed group, in month-year form without padding. A progress
     * dialog blocks the screen until either callback dismisses it.
     */
    public void deleteMonthEntry(final String _slctd_month) {
        final ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("deleting service. please wait.");
            dialProg.show();

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Ledger> client_hist_call = apiInterface.dlt_ledger_month(_id, _slctd_month);
            client_hist_call.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: message:: " + message);
                    if (success.equals("1")) {
                        // A successful delete triggers a full reload, so the month list, payments
                        // and totals all reflect the server's new state.
                        getHistory();
                        Toast.makeText(_context, "services deleted successfully", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(_context, "Service not deleted.", Toast.LENGTH_LONG).show();
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    Log.e(TAG, "onFailure: delete client:: " + t.toString());
                    Toast.makeText(_context, "error in deleting service. try again", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            cc.notifyconnection();
        }
    }

    /**
     * Deletes a single payment by its id for this client. It shows no progress dialog, and on
     * success it reloads the history the same way a month delete does.
     */
    public void deletePayment(String _payid) {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Payments> client_hist_call = apiInterface.dlt_payment(_id, _payid);
            client_hist_call.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: success:: " + success);
                    Log.e(TAG, "onResponse: message:: " + message);
                    if (success.equals("1")) {
                        Toast.makeText(_context, "Payment Deleted Successfully", Toast.LENGTH_SHORT).show();
                        getHistory();
                    } else
                        Toast.makeText(_context, "Unable to delete payment. try again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    Toast.makeText(_context, "Error in deleting payment", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: payment delete:: " + t.toString());
                }
            });
        } else {
            cc.notifyconnection();
        }
    }

    public String getClientName(){
        return _name;
    }

    public String getClientId(){
        return _id;
    }

    /**
     * Groups the ledger entries into one expandable group per calendar month. Groups run from the
     * month of the earliest entry forward for a span measured by monthsBetweenDates, with the
     * latest month on top. Each header carries the month label plus the total bottles and amount
     * for that month, and the children are that month's raw entries.
     */
    public void populateLedger() {

        if (arrlst_cv_ledger.size() > 0) {
            /**** find the starting month year ****/
            List<String> lst_months = new ArrayList<>();
            String starting_month = "";
            int starting_month_int = 0, startingyear_int = 0;
            // This scan finds the earliest year and month among all entry dates. The dates are
            // read as year-month-day, with an optional time after a space. For entries in month 11
            // of one year and month 2 of the next year, the result is month 11 of the earlier
            // year.
            for (int i = 0; i < arrlst_cv_ledger.size(); i++) {
                String month = "", year = "";
                String dttm = arrlst_cv_ledger.get(i).getAsString(getResources().getString(R.string.TAG_LEDGER_DATECRT));
                Log.e(TAG, "onPostExecute: dttm::" + dttm);
                month = dttm.split(" ")[0].split("\\-")[1];
                year = dttm.split(" ")[0].split("\\-")[0];
                Log.e(TAG, "onPostExecute: startyear ::" + year);
                // A starting year of zero means no entry has been seen yet, so the first entry
                // always sets the starting point. Later entries replace it only if their year is
                // earlier, or the year is the same and the month is earlier.
                if (startingyear_int == 0 ||
                        Integer.valueOf(year) < startingyear_int) {
                    starting_month_int = Integer.valueOf(month);
                    startingyear_int = Integer.valueOf(year);
                    starting_month = starting_month_int + "," + startingyear_int;
                } else if (startingyear_int == Integer.valueOf(year)) {
                    if (starting_month_int == 0 || Integer.valueOf(month) < starting_month_int) {
                        starting_month_int = Integer.valueOf(month);
                        startingyear_int = Integer.valueOf(year);
                        starting_month = starting_month_int + "," + startingyear_int;
                    }
                }
            }
            Log.e(TAG, "onPostExecute: starting month str::" + starting_month);

            /**** get the 2 dates based on starting year, month & current year, month ***/
            Calendar cal = Calendar.getInstance();
            // Both dates are set to day 1, so monthsBetweenDates always takes its same-day branch
            // and returns one plus the month and year difference.
            Date subseqDate = new Date(startingyear_int, starting_month_int, 1);
            Date todayDate = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);

            /*** find the difference in months between the starting date & current date ***/
            int diff = monthsBetweenDates(subseqDate, todayDate);
            Log.e(TAG, "onPostExecute: difference in months::" + diff);

            /*** Get all the months that came in between the diff ***/
            List lst_recordmnths = new ArrayList();
            int iterating_month = starting_month_int, iterating_year = startingyear_int;
            // The loop runs diff + 1 times. It records each month twice: as a month-year string in
            // lst_months, used for deletion, and as a ContentValues mapping the month number to
            // the label built from arr_months, used for display.
            for (int i = 0; i <= diff; i++) {
                ContentValues cv_slctd_mnth = new ContentValues();
                String iter_mon_yr = "" + (iterating_month) + "-" + iterating_year;
                lst_months.add(iter_mon_yr);
                // The month number minus one indexes arr_months, so that array is expected to hold
                // twelve names in calendar order starting at the first month.
                cv_slctd_mnth.put("" + iterating_month, getResources().getStringArray(R.array.arr_months)[iterating_month - 1] + ", " + iterating_year);
                lst_recordmnths.add(cv_slctd_mnth);

                // After month 12 the counter wraps to 1 and the year advances, so the sequence
                // crosses year boundaries.
                if (iterating_month == 12) {
                    iterating_month = 1;
                    iterating_year++;
                } else {
                    iterating_month++;
                }
            }
            // The headers are built from the last month back to the first. Reversing lst_months
            // makes its index equal the group position used by the long-press listener.
            Collections.reverse(lst_months);
            Log.e(TAG, "onPostExecute: record months::" + lst_recordmnths.toString());

            // Headers are used as map keys. Each header's month label includes both month and
            // year, so no two headers built in one pass are equal.
            HashMap<ContentValues, List<List<ContentValues>>> hmap_mnth_details = new HashMap<ContentValues, List<List<ContentValues>>>();

            List<ContentValues> lst_cv_headers = new ArrayList<ContentValues>(); // stores all the months

            /** start from the end as the latest month will be on top ***/
            for (int j = lst_recordmnths.size() - 1; j >= 0; j--) {
                ContentValues cv_mnth = (ContentValues) lst_recordmnths.get(j);
                // This is the only key put in the loop above, so toArray()[0] is the month number.
                String month_name = cv_mnth.keySet().toArray()[0].toString();
                String month_value = cv_mnth.getAsString(month_name);

                Log.e(TAG, "populateLedger: name=>" + month_name);
                Log.e(TAG, "populateLedger: value=>" + month_value);

                ContentValues cv_header = new ContentValues();
                List<ContentValues> lst_cv_childs = new ArrayList<ContentValues>();
                int total_bottles = 0, total_amount = 0;

                /*** Compare in each ledger entry ***/
                for (int i = 0; i < arrlst_cv_ledger.size(); i++) {
                    ContentValues cv_ledger = arrlst_cv_ledger.get(i);

                    /*** seggregate the month & year ***/
                    String exctd_date = cv_ledger.getAsString(getResources().getString(R.string.TAG_LEDGER_DATECRT)).split(" ")[0];
                    // Each entry's date is re-parsed here in the same year-month-day form used
                    // when finding the starting month.
                    int mnth_name = Integer.valueOf(exctd_date.split("\\-")[1]);
                    int year_name = Integer.valueOf(exctd_date.split("\\-")[0]);

                    /*** Compare if this is the ledger for this month***/
                    if (mnth_name == Integer.valueOf(month_name).intValue()
                            && year_name == Integer.valueOf(month_value.split("\\, ")[1]).intValue()) {
                        // An entry whose bottle count or amount will not parse is logged and left
                        // out of the children. If the bottle count parses but the amount does not,
                        // the bottles are already added to the total before the exception.
                        try {
                            total_bottles += Integer.valueOf(cv_ledger.getAsString(getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP)));
                            total_amount += Integer.valueOf(cv_ledger.getAsString(getResources().getString(R.string.TAG_LEDGER_AMOUNT)));
                            lst_cv_childs.add(cv_ledger);
                        } catch (Exception e) {
                            Log.e(TAG, "onPostExecute: ledger error::" + e.toString());
                        }
                    }
                }

                // Header keys "month", "bottlecount" and "amount" are the names the adapter
                // receives for each group row.
                cv_header.put("month", month_value);
                cv_header.put("bottlecount", total_bottles);
                cv_header.put("amount", total_amount);
                lst_cv_headers.add(cv_header);

                // The month's entries are wrapped in a list holding a single list, and that outer
                // list is stored under the header in the map.
                List<List<ContentValues>> lst_childs = new ArrayList<>();
                lst_childs.add(lst_cv_childs);
                hmap_mnth_details.put(cv_header, lst_childs);

            }

            // A new adapter is built on each call, so a reload after a deletion replaces all
            // groups at once.
            adap_expndlst = new CstmExpandListAdapter(_context, lst_cv_headers, hmap_mnth_details);
            expndbllst_service.setAdapter(adap_expndlst);
            expndbllst_service.setDivider(null);

            /**** set on group expand Listener ****/
            expndbllst_service.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Opening a different group collapses the one opened before, so at most one
                    // month is expanded at a time.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expndbllst_service.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

            /**** set on group item LongPress to remove the entries ***/
            expndbllst_service.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The long-press id is decoded as a packed position to tell a month header
                    // from an entry row; only headers lead to the month delete dialog.
                    final int itemType = ExpandableListView.getPackedPositionType(id);
                    final int groupPosition = ExpandableListView.getPackedPositionGroup(id);

                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                        // The group position indexes the reversed lst_months, which gives the
                        // month-year string that deleteMonthEntry sends to the server.
                        showGroupEntryDeleteDialog(lst_months.get(groupPosition));

                    } else {
                        Toast.makeText(_context, "NULL Delete", Toast.LENGTH_SHORT).show();
                    }
                    return false; //true makes onItemClick not respond to clicks
                }
            });

            /***** set children click listener *****/
            expndbllst_service.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Child clicks are not consumed, so the list's default handling still applies.
                    return false;
                }
            });
            txtvw_error_serv.setVisibility(View.GONE);
            expndbllst_service.setVisibility(View.VISIBLE);
            Log.e(TAG, "onPostExecute: unpaid amount::" + unpaidamount);

        } else {
            // With no ledger entries, the error text replaces the list and no groups or listeners
            // are set.
            txtvw_error_serv.setVisibility(View.VISIBLE);
            expndbllst_service.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms deletion of a month's services. Only the Delete button sends the request; cancel
     * just closes the dialog.
     */
    public void showGroupEntryDeleteDialog(final String slctd_month) {
        AlertDialog.Builder adb_slctd_mnth = new AlertDialog.Builder(_context);
        adb_slctd_mnth.setTitle("Delete Service");
        adb_slctd_mnth.setMessage("Are you sure to delete the service for the month of " + slctd_month);
        adb_slctd_mnth.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMonthEntry(slctd_month);
            }
        });
        adb_slctd_mnth.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb_slctd_mnth.create();
        ad.show();
    }

    /**
     * Rebuilds the payment table from arrlst_cv_payment, one row per payment, numbered from 1 in
     * list order. An empty list hides the table and shows the error text instead.
     */
    public void populatePayments() {
        if (arrlst_cv_payment.size() > 0) {
            // All rows are cleared and the saved header row is added back. This way a reload after
            // a deletion does not leave old rows or duplicate the header.
            tbllt_pay.removeAllViews();
            tbllt_pay.addView(tblrow_head_pay);
            Log.e(TAG, "onPostExecute: payment size::" + arrlst_cv_payment.size());
            for (int i = 0; i < arrlst_cv_payment.size(); i++) {
                final ContentValues cv = arrlst_cv_payment.get(i);
                /**** Bind the payment values to the layout ****/
                final TableRow tblrow_pay = (TableRow) View.inflate(_context, R.layout.row4_payment, null);
                final TextView txtvw_slno = tblrow_pay.findViewById(R.id.txtvw_1),
                        txtvw_billnmonth = tblrow_pay.findViewById(R.id.txtvw_2),
                        txtvw_paydate = tblrow_pay.findViewById(R.id.txtvw_3),
                        txtvw_amount = tblrow_pay.findViewById(R.id.txtvw_4);

                ImageButton imgbtn_dlt = tblrow_pay.findViewById(R.id.imgbtn_dlt);
                ImageView imgvw_mode = tblrow_pay.findViewById(R.id.imgvw_mode);
                String slno = (i + 1) + "";
                txtvw_slno.setText(slno);
                // The pay date is split into day, month and year from its year-month-day part. The
                // text before the first space is kept, so a trailing time is ignored.
                String dd = cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE)).split(" ")[0].split("\\-")[2];
                String mm = cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE)).split(" ")[0].split("\\-")[1];
                String yy = cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE)).split(" ")[0].split("\\-")[0];
                Log.e(TAG, "onPostExecute: yy, mm, dd::" + yy + ", " + mm + ", " + dd);
                String bill_mnth = cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_BILLINGMONTH));

                try {
                    // The billing month is read as year-month. Its month selects a short name from
                    // arr_months_short, followed by the year. Any parse or index failure shows the
                    // fallback text instead of aborting the row.
                    String bill_mnth_fmt = getResources().getStringArray(R.array.arr_months_short)[Integer.valueOf(bill_mnth.split("\\-")[1]) - 1] +
                            " - " + bill_mnth.split("\\-")[0];
                    txtvw_billnmonth.setText(bill_mnth_fmt);
                } catch (Exception e) {
                    txtvw_billnmonth.setText("no billing month found");
                }
                // The pay date is shown as day, short month name and year. This formatted text is
                // also passed to the delete dialog.
                txtvw_paydate.setText(dd + " " + _context.getResources().getStringArray(R.array.arr_months_short)[Integer.valueOf(mm) - 1] + ", " + yy);

                txtvw_amount.setText("Rs." + cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_AMOUNT)) + "/-");

                // Payments made with mode "wallet", in any letter case, get the wallet icon; every
                // other mode gets the cash icon.
                if (cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYMODE)).equalsIgnoreCase("wallet"))
                    imgvw_mode.setImageResource(R.drawable.ic_wallet);
                else
                    imgvw_mode.setImageResource(R.drawable.ic_cash);
                // Rows at even indexes (the first, third and so on) get a light grey background
                // for striping.
                if (i % 2 == 0)
                    tblrow_pay.setBackgroundColor(getResources().getColor(R.color.base_grey_lt));

                // The final row values are captured so the delete button opens the confirmation
                // with this payment's id, amount and shown date.
                imgbtn_dlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeletePaymentDialog(cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_ID)),
                                cv.getAsString(getResources().getString(R.string.TAG_PAYMENTS_AMOUNT)), txtvw_paydate.getText().toString());
                    }
                });

                tbllt_pay.addView(tblrow_pay);
            }
            tbllt_pay.setVisibility(View.VISIBLE);
            txtvw_error_pay.setVisibility(View.GONE);
        } else {
            tbllt_pay.setVisibility(View.GONE);
            txtvw_error_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirms deletion of one payment. The message names the amount, date and client, and only
     * Delete calls deletePayment with the id.
     */
    public void showDeletePaymentDialog(final String _payid, String amount, String paydate) {
        AlertDialog.Builder adb_slctd_mnth = new AlertDialog.Builder(_context);
        adb_slctd_mnth.setTitle("Delete Payment?");
        adb_slctd_mnth.setMessage("Are you sure to delete the payment entry of Rs." + amount + "/- on " + paydate + " from client " + _name);
        adb_slctd_mnth.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePayment(_payid);
            }
        });
        adb_slctd_mnth.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb_slctd_mnth.create();
        ad.show();
    }

    /**
     * Derives the three summary figures from the server totals. Unpaid is ledger minus paid, and
     * payable is payable minus paid, each floored at zero. A positive wallet balance is then set
     * against the remaining payable. For example, ledger 500, paid 300, payable 400 and wallet 150
     * give unpaid 200, payable 100 and then savings 50 with payable 0. With wallet 80 instead,
     * savings is 0 and payable 20.
     */
    public void populatePaymentSummary(int ldgramount, int paidamount, int _payableamount, int walletamount) {
        // payable stays zero unless the payable total exceeds the paid amount. wallet holds
        // whatever is left after the wallet balance is set against payable.
        int payable = 0, wallet = 0;

        /**** Unpaid amount calculation ****/
        if (ldgramount == paidamount) // check if ledger amount is equal to payment amount
            txtvw_unpaidamnt.setText("Rs.0/=");
        else if (ldgramount < paidamount) // check if ledger amount is lesser than payment amount (paid in advance)
            txtvw_unpaidamnt.setText("Rs.0/=");
        else // ledger amount is greater than payment amount (unpaid)
            txtvw_unpaidamnt.setText("Rs." + (ldgramount - paidamount) + "/=");

        /**** Mandatory payout amount if any calculation ****/
        if (_payableamount == paidamount) // check if payable amount is equal to payment amount
            txtvw_payable.setText("Rs.0/=");
        else if (_payableamount < paidamount) // check if payable amount is lesser than payment amount (payable amount paid)
            txtvw_payable.setText("Rs.0/=");
        else { // payable amount is greater than payment amount (payable amount remaining)
            payable = _payableamount - paidamount;
            txtvw_payable.setText("Rs." + payable + "/=");
        }

        /*** wallet amount calculation ***/
        if (walletamount > 0) {
            // When the wallet covers no more than the payable amount, it is used up entirely and
            // only the shortfall stays payable.
            if (walletamount <= payable) {
                txtvw_savings.setText("Rs.0/-");
                wallet = payable - walletamount;
                txtvw_payable.setText("Rs." + wallet + "/-");
            } else if (walletamount > payable) {
                wallet = walletamount - payable;
                txtvw_savings.setText("Rs." + wallet + "/-");
                txtvw_payable.setText("Rs.0/-");
            }
        } else
            txtvw_savings.setText("Rs." + walletamount + "/-");
    }
}
