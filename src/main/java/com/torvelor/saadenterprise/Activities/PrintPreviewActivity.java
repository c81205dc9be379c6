/*
 * Builds a one-month statement for a customer as an HTML page and sends it to the Android print
 * framework. onCreate reads the customer's name, account start date, ledger and payment rows and
 * balances from the launching intent. It then fills a spinner with the months from the start month
 * up to the current one. Each spinner selection runs the preparedata task, which filters both row
 * lists to that month, builds the page off the main thread and loads it into the WebView. The two
 * report flags are shared by onCreate, the task and the print button: they decide whether rows are
 * built, whether the page or txtvw_error is shown, and whether printing is allowed.
 */
package com.torvelor.saadenterprise.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvelor.saadenterprise.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Expects intent extras keyed by string resources: the account creation date, customer name,
 * payment and ledger lists and wallet amount, plus the unpaid amount under the literal key
 * "unpaid".
 */
public class PrintPreviewActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for the spinner adapters, the animation, toasts and
     * the print service lookup.
     */
    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    WebView webview1;
    /**
     * Ledger (service) and payment rows, each a ContentValues taken from the intent; they are only
     * read here and filtered again for every selected month.
     */
    ArrayList<ContentValues> arrlst_cv_payment, arrlst_cv_service;
    /**
     * _selectedmonth holds the spinner text, such as "MARCH-2019" in an English locale;
     * slctdMonthNum holds the same month as unpadded "M-yyyy", e.g. "3-2019", and its initial "0"
     * matches no billing month. _unpaid and _saving go into the Current Status table as they are.
     */
    String _startdate, _selectedmonth="", slctdMonthNum = "0", _name = "", _unpaid = "", _saving = "";
    /**
     * True only while the matching list is known to have rows; set in onCreate, possibly cleared
     * by preparedata, and read by the print button and onPostExecute.
     */
    Boolean bool_report_pay, bool_report_serv;
    Spinner spnnr_months;
    Button btn_print;
    ImageView imgvw_loader;
    Animation anim_rotate;
    /**
     * Backs the spinner adapter; onItemSelected reads the chosen entry by position, so it must
     * stay the same list that was given to the adapter.
     */
    List<String> lst_months;
    TextView txtvw_error;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Both start false, so a failure before the list checks below leaves printing disabled.
        bool_report_pay = bool_report_serv = false;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back button event
                finish();
            }
        });

        try{
            // The start date is expected as "yyyy-MM-dd", optionally followed by a space and a
            // time, for example "2019-03-15 10:20:00"; the month list below comes from its date
            // part.
            _startdate = getIntent().getStringExtra(getResources().getString(R.string.TAG_USERS_DTCRT));
            _name = getIntent().getStringExtra(getResources().getString(R.string.TAG_USERS_NAME));
            // The unchecked cast throws ClassCastException if the extra holds another type, and
            // that lands in the outer catch.
            arrlst_cv_payment = (ArrayList<ContentValues>) getIntent().getSerializableExtra(getResources().getString(R.string.TAG_PAYMENTS));
            arrlst_cv_service = (ArrayList<ContentValues>) getIntent().getSerializableExtra(getResources().getString(R.string.TAG_LEDGER));
            // A missing unpaid or wallet extra leaves null here, which string concatenation later
            // prints as "null" in the page.
            _unpaid = getIntent().getStringExtra("unpaid");
            _saving = getIntent().getStringExtra(getResources().getString(R.string.TAG_WALLETAMOUNT));

            try{
                // A null list (extra absent) throws NullPointerException here and is caught, so
                // the flag ends false instead of crashing the screen.
                if(arrlst_cv_service.size()>0){
                    bool_report_serv = true;
                }else{
                    bool_report_serv = false;
                }
            }catch (Exception e){
                bool_report_serv = false;
                Log.e(TAG, "onCreate: arr_serv error::"+e.toString() );
            }

            try{
                if(arrlst_cv_payment.size()>0){
                    bool_report_pay = true;
                }else{
                    bool_report_pay = false;
                }
            }catch (Exception e){
                bool_report_pay = false;
                Log.e(TAG, "onCreate: arr_pay error::"+e.toString() );
            }

        }
        catch (Exception e){
            // Falls back to a fixed start date so the month list can still be built; "2016-01-01"
            // yields the first arr_months entry with 2016 as the start.
            Log.e(TAG, "onCreate: Intent fetch error::"+e.toString());
            _startdate  = "2016-01-01";
        }



        spnnr_months = findViewById(R.id.spnnr_months);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        webview1 = findViewById(R.id.webview1);
        btn_print = findViewById(R.id.btn_print);
        txtvw_error = findViewById(R.id.txtvw_error);

        // Loaded once and reused by every task's loader.
        anim_rotate = AnimationUtils.loadAnimation(_context, R.anim.rotate);


        // A start date equal to the err_404 resource means no usable date. The single entry shown
        // then contains no "-", so building the page header for it throws and the task ends up
        // showing txtvw_error.
        if(_startdate.equals(getResources().getString(R.string.err_404))){
            lst_months = new ArrayList<String>();
            lst_months.add("No Start Date Found");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_context,
                    android.R.layout.simple_spinner_item, lst_months);
            spnnr_months.setAdapter(dataAdapter);
        }else{


            /////////////////// months from account creation up to the current month //////////////////////////
            Calendar calnwobj = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so it indexes arr_months directly; the start month below
            // comes 1-based from the date text, hence its -1.
            int cycl_mnth = calnwobj.get(Calendar.MONTH);
            int cycl_year = calnwobj.get(Calendar.YEAR);

            // Gives the start in the same "Name-yyyy" shape as edate: "2019-03-15 10:20:00" takes
            // the date part "2019-03-15", month "03" selects index 2 of arr_months, and "-2019" is
            // appended. The arr_months names must parse with the "MMMM" pattern in
            // monthsinbetween.
            String sdate = getResources().getStringArray(R.array.arr_months)[Integer.valueOf(_startdate.split(" ")[0].split("\\-")[1])-1]+"-"+_startdate.split(" ")[0].split("\\-")[0];
            String edate = getResources().getStringArray(R.array.arr_months)[cycl_mnth]+"-"+cycl_year;
            Log.e(TAG, "onCreate: sdate::"+sdate+", edate::"+edate );
            // Any exception from monthsinbetween falls back to listing just the current month.
            try{
                // When the start month is the current month, the list is that single entry.
                if(sdate.equals(edate)){
                    lst_months = new ArrayList<String>();
                    lst_months.add(edate.toUpperCase());

                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(_context,
                            android.R.layout.simple_spinner_item, lst_months);
                    spnnr_months.setAdapter(dataAdapter1);
                }else{
                    // Otherwise every month from start to now is listed newest first, so the
                    // spinner's first item, and the first report built, is the current month.
                    lst_months = monthsinbetween(sdate, edate);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_context,
                            android.R.layout.simple_spinner_item, lst_months);
                    spnnr_months.setAdapter(dataAdapter);
                }

            }catch (Exception e){
                lst_months = new ArrayList<String>();
                lst_months.add(edate.toUpperCase());

                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(_context,
                        android.R.layout.simple_spinner_item, lst_months);
                spnnr_months.setAdapter(dataAdapter1);
            }
        }





        // A Spinner also reports its initial selection once laid out, so this listener builds the
        // first report when the screen opens.
        spnnr_months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name part before "-" is matched case-insensitively against arr_months to get
                // its 1-based position; if it is the third entry, "MARCH-2019" gives slctdMonthNum
                // "3-2019".
                _selectedmonth = lst_months.get(position);
                for(int i=0; i<getResources().getStringArray(R.array.arr_months).length; i++){
                    if(_selectedmonth.split("\\-")[0].equalsIgnoreCase(getResources().getStringArray(R.array.arr_months)[i])){
                        // If no name matches, slctdMonthNum keeps its previous value, including
                        // the initial "0".
                        slctdMonthNum = (i+1)+"-"+_selectedmonth.split("\\-")[1];
                    }
                }
                // A fresh task is created for each selection because an AsyncTask instance can be
                // executed only once.
                new preparedata().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing is allowed when either list had rows when the screen opened and the
                // page could be built, even if the selected month has none. Such a month prints
                // with the placeholder rows.
                if(bool_report_serv || bool_report_pay){
                    try{
                        // Prints whatever page the WebView holds at that moment.
                        startPrint(webview1);
                    }catch (Exception e){
                        Log.e(TAG, "onClick: Error::"+e.toString() );
                        Toast.makeText(_context, "Something's Wrong...", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Snackbar.make(getWindow().getDecorView().getRootView(), "Nothing to Print!", Snackbar.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Lists each month from sd to ed inclusive as uppercase "MMMM-yyyy" text, newest first. For
     * "January-2019" to "March-2019" it returns MARCH-2019, FEBRUARY-2019, JANUARY-2019; if the
     * start is after the end the list is empty.
     */
    public List<String> monthsinbetween(String sd, String ed){
        Calendar start = Calendar.getInstance ();
        Calendar end = Calendar.getInstance();
        // Parsing and formatting both use the default locale, so the arr_months names must match
        // that locale's full month names.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM-yyyy");

        List<String> lst_months = new ArrayList<String>();
        // These start as the current moment and stay so if parsing throws, since ParseException is
        // only printed; an unparseable start therefore lists only from the current month.
        Date startdate = new Date();
        Date enddate = new Date();

        try  {
            startdate = formatter . parse (sd);
            enddate = formatter . parse (ed);
        }
        catch (ParseException e)  {
            e.printStackTrace ();
        }

        Log.e(TAG, "onCreate: monthsinbetween::" );
        start.setTime(startdate);
        end.setTime(enddate);

        // Parsing "MMMM-yyyy" gives midnight on the first day of the month, so each one-month step
        // lands on a month start, up to and including the end month.
        while (!start.after(end)) {
            Log.e(TAG, "onCreate: -"+formatter.format(start.getTime()).toUpperCase() );
            String monthYear = formatter.format(start.getTime()).toUpperCase();

            lst_months.add(monthYear);
            start.add(Calendar.MONTH, 1);
        }
        // newest month first
        Collections.reverse(lst_months);
        return lst_months;
    }



    /**
     * Builds the statement HTML for _selectedmonth on a background thread and shows it. It reads
     * the activity's lists and strings and writes the shared report flags; finalhtml stays empty
     * unless a flag was true when the task started.
     */
    public class preparedata extends AsyncTask<String, String, String> {
        /**
         * Per-task state: finalhtml is the full page handed to onPostExecute, and str_html
         * collects the service rows.
         */
        String finalhtml="", str_html="";
        @Override
        protected void onPreExecute() {
            // The loader spins until onPostExecute; both methods run on the main thread.
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(anim_rotate);
        }

        @Override
        protected String doInBackground(String... aurl) {
            // An exception in any row aborts the whole page, for example a missing field or a date
            // without "-" parts. The flags are then cleared, so onPostExecute shows txtvw_error
            // and there is nothing to print.
            try{
                 // The current date, used only for the Print Date line in the page header.
                 Calendar calnwobj = Calendar.getInstance();
                 int cycl_day = calnwobj.get(Calendar.DAY_OF_MONTH);
                 int cycl_mnth = calnwobj.get(Calendar.MONTH);
                 int cycl_year = calnwobj.get(Calendar.YEAR);

                 // With both flags false no HTML is built, finalhtml stays empty and onPostExecute
                 // shows txtvw_error.
                 if(bool_report_serv || bool_report_pay){

                     if(bool_report_serv){
                         str_html="";
                         // Serial numbers count only the rows of the selected month, starting at
                         // 1.
                         int srl_nmbr = 0;
                         int selectedmnth = 0;
                         for(int i=0; i<arrlst_cv_service.size(); i++){
                             ContentValues mcv_service = arrlst_cv_service.get(i);
                             // A null date here throws in the split below and aborts the whole
                             // page.
                             String dtcrt = mcv_service.getAsString(getResources().getString(R.string.TAG_LEDGER_DATECRT));
                             // Gives the 1-based position of the selected name in arr_months; it
                             // depends only on _selectedmonth, so it is the same for every row.
                             for(int m=0; m<getResources().getStringArray(R.array.arr_months).length; m++){
                                 if(_selectedmonth.split("\\-")[0].equalsIgnoreCase(getResources().getStringArray(R.array.arr_months)[m])){
                                     selectedmnth = m+1;
                                 }
                             }


                             // The Integer.valueOf in this log also throws on a non-numeric month
                             // part, which aborts the page before the row test.
                             Log.e(TAG, "doInBackground: dts chk::"+Integer.valueOf(dtcrt.split("\\-")[1])+"|"+selectedmnth);
                             // Integer.valueOf accepts the zero-padded month ("03" becomes 3), so
                             // it compares directly with the 1-based selectedmnth; the year must
                             // match the selected one too. If the selected name matches no
                             // arr_months entry, selectedmnth stays 0 and no row is listed.
                             if(Integer.valueOf(dtcrt.split("\\-")[1]) == selectedmnth && dtcrt.split("\\-")[0].equals(_selectedmonth.split("\\-")[1])){
                                 srl_nmbr++;
                                 String str_serialnmbr = srl_nmbr+"";
                                 // A missing key gives null from getAsString, which concatenation
                                 // prints as "null" in the cell.
                                 String str_bottlnmbr = mcv_service.getAsString(getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP));
                                 String str_amount = mcv_service.getAsString(getResources().getString(R.string.TAG_LEDGER_AMOUNT));


                                     // The date cell reorders the date part to dd-MM-yyyy, so
                                     // "2019-03-15 10:20:00" shows as "15-03-2019".
                                     str_html = str_html+"" +
                                         "    <tr>\n" +
                                         "        <td style=\"text-align: left; width: 20%;\">"+str_serialnmbr+"</td>\n" +
                                         "        <td style=\"text-align: left; width: 30%;\">"+dtcrt.split(" ")[0].split("\\-")[2]+"-"+dtcrt.split(" ")[0].split("\\-")[1]+"-"+dtcrt.split(" ")[0].split("\\-")[0]+"</td>\n" +
                                         "        <td style=\"text-align: center; width: 15%;\">"+str_bottlnmbr+"</td>\n" +
                                         "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">Rs."+str_amount+"/-</td>\n" +
                                         "    </tr>\n";

                             }
                         }

                         // No row matched this month, so one placeholder row spanning all four
                         // columns fills the table.
                         if(str_html.equals("")){
                             str_html = "    <tr>\n" +
                                 "        <td colspan=\"4\">No Services to show</td>\n" +
                                 "    </tr>\n";
                         }



                         bool_report_serv = true;
                     }else{
                         // Reached when only payments exist; the Services table then gets the
                         // placeholder row.
                         bool_report_serv = false;
                         str_html = "    <tr>\n" +
                                 "        <td colspan=\"4\">No Services to show</td>\n" +
                                 "    </tr>\n";
                     }


                     // Payment rows are matched by billing month, not by payment date, so a
                     // payment made in April for March lists under March.
                     String paymnthtml="";
                     if (bool_report_pay){

                         paymnthtml="";
                         int srl_nmbr = 0;
                         for(int i=0; i<arrlst_cv_payment.size(); i++){
                             ContentValues mcv_payment = arrlst_cv_payment.get(i);

                             // paydate is only displayed; the filter uses billmnth.
                             String paydate = mcv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_PAYDATE));
                             String billmnth = mcv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_BILLINGMONTH));
                             // billing_month comes as "yyyy-MM"; turned into the unpadded "M-yyyy"
                             // of slctdMonthNum, so "2019-03" matches "3-2019".
                             billmnth = Integer.valueOf(billmnth.split("\\-")[1]) + "-" + billmnth.split("\\-")[0];
                             // Both sides are plain digits and "-", so this acts like equals; both
                             // must be unpadded, which is why the month went through
                             // Integer.valueOf.
                             if(billmnth.equalsIgnoreCase(slctdMonthNum)){
                                 srl_nmbr++;
                                 String str_serialnmbr = srl_nmbr+"";
                                 String str_amount = mcv_payment.getAsString(getResources().getString(R.string.TAG_PAYMENTS_AMOUNT));


                                     // The Billing Month cell maps "3-2019" back to
                                     // arr_months_short[2] followed by " - 2019".
                                     paymnthtml = paymnthtml+"" +
                                         "    <tr>\n" +
                                         "        <td style=\"text-align: left; width: 20%;\">"+str_serialnmbr+"</td>\n" +
                                         "        <td style=\"text-align: left; width: 30%;\">"+paydate.split(" ")[0].split("\\-")[2]+"-"+paydate.split(" ")[0].split("\\-")[1]+"-"+paydate.split(" ")[0].split("\\-")[0]+"</td>\n" +
                                         "        <td style=\"text-align: left; width: 30%;\">"+getResources().getStringArray(R.array.arr_months_short)[Integer.valueOf(billmnth.split("\\-")[0])-1]+" - "+billmnth.split("\\-")[1]+"</td>\n" +
                                         "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">Rs."+str_amount+"/-</td>\n" +
                                         "    </tr>\n";

                             }
                         }

                         if(paymnthtml.equals("")){
                             paymnthtml = "    <tr>\n" +
                                     "        <td colspan=\"4\">No Payment to show</td>\n" +
                                     "    </tr>\n";
                         }


                         bool_report_pay = true;
                     }else{
                         // Reached when only services exist; the Payments table then gets the
                         // placeholder row.
                         bool_report_pay = false;

                         paymnthtml = "    <tr>\n" +
                                 "        <td colspan=\"4\">No Payment to show</td>\n" +
                                 "    </tr>\n";
                     }


                     Log.e(TAG, "doInBackground: payment html::"+paymnthtml );

                     // The page is one string: inline styles, a header with the shop title,
                     // selected month, print date and customer name, then the Services and
                     // Payments tables with the rows built above, then the unpaid and wallet
                     // amounts. The header splits _selectedmonth on "-" and upper-cases _name, so
                     // an entry without "-" or a missing name throws here and the page is dropped.
                     finalhtml = "<!DOCTYPE HTML>\n" +
                             "<html>\n" +
                             "<head>\n" +
                             "\t<meta http-equiv=\"content-type\" content=\"text/html\" />\n" +
                             "\t<meta name=\"author\" content=\"jdoe\" />\n" +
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
                             "        <span><h3>Acme Waters</h3></span>\n" +
                             "        <span><h4>Monthly Report</h4></span>\n" +
                             "        <span><h4>"+_selectedmonth.split("\\-")[0]+" "+_selectedmonth.split("\\-")[1]+"</h4></span>\n" +
                             "        <span><h4>Print Date: "+cycl_day+"-"+(cycl_mnth+1)+"-"+cycl_year+"</h4></span>\n" +
                             "\t\t</br>\n" +
                             "        <span><h4>Customer Name: "+_name.toUpperCase()+"</h4></span>\n" +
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
                             "    <tbody>    \n" +
                             "\n" +
                             ""+str_html+"" +
                             "    </tbody>\n" +
                             "</table>\n" +
                             "\n" +
                             "<br/>\n" +
                             "<hr/>\n" +
                             "<br/>\n\n" +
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
                             "        </tr>\n" +
                             "    </thead>\n" +
                             "    <tbody>    \n" +
                             "\n" +
                             ""+paymnthtml+"" +
                             "    </tbody>\n" +
                             "</table>\n" +
                             "\n" +
                             "<br/>\n" +
                             "<hr/>\n" +
                             "<br/>\n\n" +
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
                             "    <td style=\"width: 50%; vertical-align: middle;\" align = \"center\"><h4>"+_unpaid+"</h4></td>\n" +
                             "    <td style=\"width: 50%; vertical-align: middle;\" align = \"center\"><h4>"+_saving+"</h4></td>\n" +
                             "  </tr>\n" +
                             "</table>\n" +
                             "<br/>\n" +
                             "<hr/>\n" +
                             "<hr/>\n" +
                             "<hr/>\n" +
                             "<p style=\"font-size:10px; margin:10px;\">This is a computer generated document and doesn't need any approval or signature. Generated via ACMEWATERS Android app:\"https://play.google.com/store?hl=en\". COPYRIGHT &copy;2017</p>\n" +
                             "</div>\n\n\n\n<script>\n" +
                             "//window.print();\n" +
                             "</script>\n" +
                             "</body>\n" +
                             "</html>";
                 }

            }catch (Exception e){
                // The flags are set true again only inside branches that already require them
                // true. So after one failure every later month also shows txtvw_error, and
                // printing stays disabled, until onCreate runs again.
                Log.e(TAG, "doInBackground: printing error::"+e.toString() );
                bool_report_serv = false;
                bool_report_pay = false;
            }
            // The result is unused; the page reaches onPostExecute through the finalhtml field.
            return null;
        }
        @Override
        protected void onPostExecute(String unused) {
            imgvw_loader.clearAnimation();
            imgvw_loader.setVisibility(View.GONE);

            // Shows the page when either flag survived the background step, in which case
            // finalhtml is the page just built.
            if(bool_report_pay || bool_report_serv){
                webview1.setVisibility(View.VISIBLE);
                txtvw_error.setVisibility(View.GONE);
                // A null base URL is enough because the page links no external files; its styles
                // are inline.
                webview1.loadDataWithBaseURL(null, finalhtml,"text/HTML", "UTF-8", null);
            }else{
                webview1.setVisibility(View.GONE);
                txtvw_error.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Hands the WebView's current page to the system print framework. PrintManager and the
     * no-argument createPrintDocumentAdapter exist only from Android 4.4 (KitKat), hence the
     * version check.
     */
    public void startPrint(WebView pwebview) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            Toast.makeText(_context, "Need Android 4.4 or Higher!", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(_context, "Printing...", Toast.LENGTH_SHORT).show();

            try {
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) _context.getSystemService(Context.PRINT_SERVICE);
                // Get a print adapter instance
                PrintDocumentAdapter printAdapter = pwebview.createPrintDocumentAdapter();
                // Create a print job with name and adapter instance
                String jobName = getString(R.string.app_name) + " Document";
                // An empty PrintAttributes builder sets no paper size or orientation, leaving them
                // to the system print dialog.
                printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());
            }catch (Exception e){
                // Failures are shown to the user with the exception text rather than rethrown.
                Log.e(TAG, "startPrint: Error::"+e.toString() );
                Toast.makeText(_context, "Error::"+e.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
