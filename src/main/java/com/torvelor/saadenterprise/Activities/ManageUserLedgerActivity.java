/*
 * Shows the logged-in client's ledger in two views that two buttons switch between: a RecyclerView
 * of single entries and an ExpandableListView of month groups. onCreate reads the user id from the
 * session and calls getHistory, which fetches the history for that id and today's date and builds
 * two parallel lists of rows. The entry list goes to ManageUserLedgerAdapter; populateLedger then
 * builds the month groups from the other list for CstmUserExpandListAdapter. showEntries toggles
 * the two views and the button backgrounds, and every successful load starts on the entries view.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Adapters.CstmUserExpandListAdapter;
import com.torvelor.saadenterprise.Adapters.ManageUserLedgerAdapter;
import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in client's services, entry by entry or grouped by month.
 */
public class ManageUserLedgerActivity extends AppCompatActivity {
    Context _context = this;
    String TAG = getClass().getSimpleName();
    /**
     * Read from the session in onCreate, falling back to the err_404 string when the key is
     * absent; it is the user id sent to slct_history_byuserid.
     */
    String _id;

    SharedPreferences spref_sess;

    ImageView imgvw_loader;
    TextView txtvw_error;
    Button btn_entries, btn_months;
    RecyclerView rclrvw_ledger;
    ExpandableListView expndbllst_service;
    ManageUserLedgerAdapter adap;
    CstmUserExpandListAdapter adap_expndlst;
    /**
     * The same rows twice: with the server's "yyyy-MM-dd HH:mm:ss" date for the month groups, and
     * with "dd-MM-yyyy|HH:mm" for the entry cards.
     */
    ArrayList<ContentValues> arrlst_cv_ledger, arrlst_cv_entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_user_ledger);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's back icon routes through onBackPressed, so both ways back lead to
        // WaterDrawerUserActivity.
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        spref_sess = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USERS_ID), getResources().getString(R.string.err_404));

        imgvw_loader = findViewById(R.id.imgvw_loader);
        txtvw_error = findViewById(R.id.txtvw_error);
        btn_entries = findViewById(R.id.btn_entries);
        btn_months = findViewById(R.id.btn_months);
        rclrvw_ledger = findViewById(R.id.rclrvw_ledger);
        rclrvw_ledger.setLayoutManager(new LinearLayoutManager(_context));
        expndbllst_service = findViewById(R.id.expndbllst_services);

        btn_entries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntries(true);
            }
        });
        btn_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntries(false);
            }
        });

        getHistory();
    }

    @Override
    public void onBackPressed() {
        // Back always opens WaterDrawerUserActivity and finishes this screen instead of returning
        // through the task's stack.
        startActivity(new Intent(_context, WaterDrawerUserActivity.class));
        finish();
    }

    /**
     * true shows the entry list and hides the months; the button of the visible view gets the dark
     * background.
     */
    public void showEntries(boolean entries) {
        rclrvw_ledger.setVisibility(entries ? View.VISIBLE : View.GONE);
        expndbllst_service.setVisibility(entries ? View.GONE : View.VISIBLE);
        btn_entries.setBackgroundResource(entries ? R.drawable.slctr_btn_blue_dark_sharp : R.drawable.slctr_btn_blue_sharp);
        btn_months.setBackgroundResource(entries ? R.drawable.slctr_btn_blue_sharp : R.drawable.slctr_btn_blue_dark_sharp);
    }

    public void getHistory() {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {
            Calendar calendar = Calendar.getInstance();
            // Today's date is sent without zero-padding, e.g. month 3 and day 7 end in "-3-7";
            // Calendar.MONTH is zero-based, hence the +1.
            String _today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Ledger> client_hist_call = apiInterface.slct_history_byuserid(_id, _today);
            client_hist_call.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: history success:: " + success);
                    Log.e(TAG, "onResponse: history message:: " + message);

                    // A reply that isn't "1", or has no rows, hides both views and shows the error
                    // text.
                    if (success.equals("1") && response.body().getLedger().size() > 0) {
                        List<Ledger> lst_ledger = response.body().getLedger();
                        arrlst_cv_ledger = new ArrayList<>();
                        arrlst_cv_entries = new ArrayList<>();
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

                            // The date is split into date and time on the space, then the date
                            // part into year, month and day; a value without a time part, or with
                            // a time shorter than five characters, throws inside this callback.
                            String[] dttm = lst_ledger.get(i).getDateCreate().split(" ");
                            String[] ymd = dttm[0].split("\\-");
                            // A copy, so that replacing the date here leaves cv_ldgr, which
                            // populateLedger parses as year-month-day, unchanged.
                            ContentValues cv_entry = new ContentValues(cv_ldgr);
                            cv_entry.put(getResources().getString(R.string.TAG_LEDGER_DATECRT),
                                    ymd[2] + "-" + ymd[1] + "-" + ymd[0] + "|" + dttm[1].substring(0, 5));
                            arrlst_cv_entries.add(cv_entry);
                        }
                        adap = new ManageUserLedgerAdapter(_context, arrlst_cv_entries);
                        rclrvw_ledger.setAdapter(adap);
                        // Runs only after both lists are filled, since it reads arrlst_cv_ledger.
                        populateLedger();
                        txtvw_error.setVisibility(View.GONE);
                        // Each successful load resets the screen to the entries view, whatever was
                        // selected before.
                        showEntries(true);
                    } else {
                        rclrvw_ledger.setVisibility(View.GONE);
                        expndbllst_service.setVisibility(View.GONE);
                        txtvw_error.setVisibility(View.VISIBLE);
                    }
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    Log.e(TAG, "onFailure: history:: " + t.toString());
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                    rclrvw_ledger.setVisibility(View.GONE);
                    expndbllst_service.setVisibility(View.GONE);
                    txtvw_error.setVisibility(View.VISIBLE);
                }
            });
        } else {
            cc.notifyconnection(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * As ClientsRecordActivity groups them: one group per month from the earliest entry's month
     * to the current month, newest first, with that month's bottle and amount totals; months
     * without entries show zero totals.
     */
    public void populateLedger() {
        // Months are counted as year*12 + month-1, the same scale as Calendar.MONTH; e.g. month
        // "03" of year Y gives Y*12+2, so m%12 is the zero-based month and m/12 the year.
        int first = Integer.MAX_VALUE;
        for (ContentValues cv : arrlst_cv_ledger) {
            String[] ymd = cv.getAsString(getResources().getString(R.string.TAG_LEDGER_DATECRT)).split(" ")[0].split("\\-");
            first = Math.min(first, Integer.valueOf(ymd[0]) * 12 + Integer.valueOf(ymd[1]) - 1);
        }
        Calendar cal = Calendar.getInstance();
        HashMap<ContentValues, List<List<ContentValues>>> hmap_mnth_details = new HashMap<>();
        List<ContentValues> lst_cv_headers = new ArrayList<>();
        // Counts down from the current month to the earliest entry's month, so headers come newest
        // first; if every entry is in a later month, the loop doesn't run and no groups are shown.
        for (int m = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH); m >= first; m--) {
            List<ContentValues> lst_cv_childs = new ArrayList<>();
            int total_bottles = 0, total_amount = 0;
            // Each month scans every row again, so the work grows with the number of months times
            // the number of rows.
            for (ContentValues cv_ledger : arrlst_cv_ledger) {
                String[] ymd = cv_ledger.getAsString(getResources().getString(R.string.TAG_LEDGER_DATECRT)).split(" ")[0].split("\\-");
                if (Integer.valueOf(ymd[0]) * 12 + Integer.valueOf(ymd[1]) - 1 == m) {
                    try {
                        // If bottles or amount doesn't parse, the row is logged and left out of
                        // the group; when only the amount fails, its bottles have already been
                        // added to the total.
                        total_bottles += Integer.valueOf(cv_ledger.getAsString(getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP)));
                        total_amount += Integer.valueOf(cv_ledger.getAsString(getResources().getString(R.string.TAG_LEDGER_AMOUNT)));
                        lst_cv_childs.add(cv_ledger);
                    } catch (Exception e) {
                        Log.e(TAG, "populateLedger: ledger error::" + e.toString());
                    }
                }
            }
            ContentValues cv_header = new ContentValues();
            // The label comes from arr_months at index m%12, followed by the year m/12.
            cv_header.put("month", getResources().getStringArray(R.array.arr_months)[m % 12] + ", " + (m / 12));
            cv_header.put("bottlecount", total_bottles);
            cv_header.put("amount", total_amount);
            lst_cv_headers.add(cv_header);
            // Each group has exactly one child, and that child is the whole list of the month's
            // entries.
            List<List<ContentValues>> lst_childs = new ArrayList<>();
            lst_childs.add(lst_cv_childs);
            // The headers are the map keys; lst_cv_headers keeps their newest-first order for the
            // adapter.
            hmap_mnth_details.put(cv_header, lst_childs);
        }
        adap_expndlst = new CstmUserExpandListAdapter(_context, lst_cv_headers, hmap_mnth_details);
        expndbllst_service.setAdapter(adap_expndlst);
        // Removes the dividers between rows of the expandable list.
        expndbllst_service.setDivider(null);
    }
}
