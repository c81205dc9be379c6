/*
 * Shows a screen with a toolbar, a side navigation drawer and a button that fills a WebView with a
 * fixed attendance report written as HTML. onCreate has to run its steps in order: it sets the
 * layout, makes the toolbar the action bar, links the drawer to the toolbar's toggle icon, puts a
 * count badge on one drawer item, and then hooks the button to populateWebview. The drawer is
 * looked up by id where it is needed and is not kept in a field; back presses and drawer item taps
 * both use it to close the drawer. The options menu is inflated into the toolbar, and its settings
 * item is handled with no action. doPhotoPrint sends a bundled drawable to the system print
 * framework through PrintHelper.
 */
package com.torvelor.saadenterprise.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.print.PrintHelper;

import com.torvelor.saadenterprise.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Implements the drawer's item-selected listener so that onCreate can pass the activity itself to
 * setNavigationItemSelectedListener rather than creating a separate listener object.
 */
public class TestDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "TestDrawerActivity";
    /**
     * Set in onCreate and read by setMenuCounter, so setMenuCounter can only run after this field
     * has been assigned; before that it is null.
     */
    NavigationView navigationView;
    /**
     * Set in onCreate and read when the send button is clicked, so the click always uses the
     * WebView from the current layout.
     */
    WebView webvw1;
    Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first so that AppCompat's setup, including restoring saved
        // state, is done before views are created or looked up.
        super.onCreate(savedInstanceState);
        // Inflates the layout before any findViewById call; every lookup below would return null
        // if this ran later.
        setContentView(R.layout.activity_test_drawer);

        // The toolbar from the layout replaces the default action bar, so onCreateOptionsMenu
        // inflates its items into this toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when it
        // is tapped. The two string resources are the accessibility descriptions for the open and
        // closed states, not visible labels.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer's listener lets it follow drag gestures, so the
        // icon animates as the drawer slides instead of only changing on taps.
        drawer.setDrawerListener(toggle);
        // Matches the icon to the drawer's current open or closed state; it is called after the
        // listener is attached so the first frame already shows the right state.
        toggle.syncState();

        // Assigned here so that setMenuCounter on the next lines can read the drawer's menu.
        navigationView = findViewById(R.id.nav_view);
        // Taps on drawer items go to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);
        // Puts the badge 3 on the nav_camera item. This works only if that item has an action
        // view, as setMenuCounter expects.
        setMenuCounter(R.id.nav_camera, 3);

        btn_send = findViewById(R.id.btn_send);
        // The report WebView; its contents stay empty until the send button is clicked.
        webvw1 = findViewById(R.id.webview1);

        // The anonymous listener holds a reference to the activity and reads webvw1 only when a
        // click happens, after onCreate has finished.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click rebuilds the same fixed report and loads it again, so repeated clicks
                // give the same page.
                populateWebview(webvw1);
            }
        });
    }



    /**
     * Builds one complete HTML document from string literals and loads it into the WebView it is
     * given, which may be any WebView and not only webvw1. The page has three header tables, a
     * logo, a title, the period and the print date, followed by one data table. No data is passed
     * in, so the output never changes from call to call.
     */
    public void populateWebview(WebView wv){
        // The CSS sets thead to table-header-group and each data row to page-break-inside avoid,
        // so when printed the column headings repeat on every page and no row is split across two
        // pages. The rows hold the figures as plain text and nothing here computes them. They are
        // consistent: reading days equal present plus absent (181 + 2 = 183), and the percentage
        // is present over reading, truncated (181 / 183 = 0.989, shown as 98%; 32 / 51 = 0.627,
        // shown as 62%). The logo is fetched from an absolute http address when the page renders,
        // and its alt text appears if it cannot be loaded. The script block holds only a
        // commented-out line, so nothing runs when the page loads.
        String str = "<!DOCTYPE HTML>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<meta http-equiv=\"content-type\" content=\"text/html\" />\n" +
                "\t<meta name=\"author\" content=\"Report Author\" />\n" +
                "\n" +
                "\t<title>Print Attendance Report</title>\n" +
                "    <!-- <link href=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.5/css/bootstrap.min.css\" rel=\"stylesheet\" integrity=\"sha256-MfvZlkHCEqatNoGiOXveE8FIwMzZg4W85qfrfIFBfYc= sha512-dTfge/zgoMYpP7QbHy4gWMEGsbsdZeCXz7irItjcC3sPUFtf0kuFbDz/ixG7ArTxmDjLXDmezHubeNikyKGVyQ==\" crossorigin=\"anonymous\"> -->\n" +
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
                "        #sample-table {\n" +
                "            font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                "            border-collapse: collapse;\n" +
                "            width: 100%;\n" +
                "        }\n" +
                "\n" +
                "        #sample-table td, #sample-table th {\n" +
                "            border: 1px solid #ddd;\n" +
                "            text-align: left;\n" +
                "            padding: 8px;\n" +
                "        }\n" +
                "        \n" +
                "        #sample-table tr:nth-child(even){background-color: #f2f2f2}\n" +
                "        \n" +
                "        #sample-table tr:hover {background-color: #ddd;}\n" +
                "        \n" +
                "        #sample-table th {\n" +
                "            padding-top: 12px;\n" +
                "            padding-bottom: 12px;\n" +
                "            background-color: #5a5a67;\n" +
                "            color: white;\n" +
                "        }\n" +
                "\n" +
                "        #sample-table tr { page-break-inside: avoid; position:relative; }\n" +
                "        \n" +
                "        @media print    \n" +
                "        {\n" +
                "            #sample-table tr  { page-break-inside: avoid; position:relative; }\n" +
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
                "    <td style=\"width: 33%;vertical-align: middle;\">\n" +
                "        <img src=\"http://203.0.113.10/school/uploads/logos/logo.jpg\" height=\"auto\" alt=\"Logo\" />\n" +
                "    </td>\n" +
                "    <td style=\"width: 34%; text-align: center; vertical-align: middle;\">\n" +
                "        <span><h3>SAMPLE SCHOOL - MAIN CAMPUS</h3></span>\n" +
                "        <span><h4>Attendance Report</h4></span>\n" +
                "    </td>\n" +
                "    <td style=\"width: 33%; text-align: center; vertical-align: middle;\">&nbsp;</td>\n" +
                "  </tr>\n" +
                "</table>\n" +
                "<table class=\"mytable static\">\n" +
                "  <tr>\n" +
                "    <td style=\"width: 100%; text-align: center; vertical-align: middle;\"><span><strong>Period of: 01-01-2016 - 16-08-2017</strong></span></td>\n" +
                "  </tr>\n" +
                "</table>\n" +
                "<hr />\n" +
                "<table class=\"mytable static\">\n" +
                "  <tr>\n" +
                "    <td style=\"width: 50%; text-align: left; vertical-align: middle;\">&nbsp;</td>\n" +
                "    <td style=\"width: 50%; text-align: right; vertical-align: middle;\"><strong>Print Date: 17-08-2017</strong></td>\n" +
                "  </tr>\n" +
                "</table>\n" +
                "<hr />\n" +
                "<br />\n" +
                "<table class=\"mytable\" id=\"sample-table\">\n" +
                "    <thead>\n" +
                "        <tr class=\"static\">            \n" +
                "            <th style=\"width: 10%;\">SN#</th>\n" +
                "\t\t\t<th style=\"width: 30%;\">Student Name</th>\n" +
                "            <th style=\"width: 15%; text-align: center;\">Reading Days</th>\n" +
                "            <th style=\"width: 15%; text-align: center;\">present Days</th>\n" +
                "            <th style=\"width: 15%; text-align: center;\">Absent Days</th>\n" +
                "            <th style=\"width: 15%; text-align: center;\">Prcentage</th>\n" +
                "        </tr>\n" +
                "    </thead>\n" +
                "    <tbody>    \n" +
                "\n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">1</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student A</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">7</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student B</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">8</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student C</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">9</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student D</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">10</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student E</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">11</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student F</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">12</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student G</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">13</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student H</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">14</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student I</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">15</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student J</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">16</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student K</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">17</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student L</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">18</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student M</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">1</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">19</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student N</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">181</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">2</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">98%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">20</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student O</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">131</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">52</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">71%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">21</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student P</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">51</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">32</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">19</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">62%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">22</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student Q</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">174</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">9</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">95%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">23</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student R</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">133</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">50</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">72%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">24</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student S</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">167</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">16</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">91%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">25</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student T</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">171</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">12</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">93%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">26</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student U</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">0</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">100%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">27</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student V</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">183</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">168</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">15</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">91%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    <tr>\n" +
                "        <td style=\"text-align: left; width: 20%;\">41</td>\n" +
                "        <td style=\"text-align: left; width: 30%;\">Student W</td>\n" +
                "        <td style=\"text-align: center; width: 15%;\">130</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">119</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">11</td>\n" +
                "        <td style=\"text-align: center; width: 15%; vertical-align: top;\">91%</td>\n" +
                "    </tr>\n" +
                "    \n" +
                "    </tbody>\n" +
                "</table>\n" +
                "\n" +
                "</div>\n" +
                "\n" +
                "\n" +
                "\n" +
                "<script>\n" +
                "//window.print();\n" +
                "</script>\n" +
                "</body>\n" +
                "</html>";

        // A null base URL means relative links would not resolve, which is why the logo address is
        // absolute. Unlike loadData, this method does not need the '#' in the CSS id selectors or
        // the '%' in the widths to be percent-escaped. The last null argument means no history URL
        // is given.
        wv.loadDataWithBaseURL(null, str, "text/HTML", "UTF-8", null);
    }

    /**
     * Prints a bundled drawable through the system print dialog. A PrintHelper is bound to this
     * activity, fit mode scales the whole image to fit the page while keeping its aspect ratio,
     * the resource is decoded to a bitmap, and printBitmap starts the job. The first argument is
     * the job name shown in the print dialog and queue; it is not a file that gets read.
     */
    private void doPhotoPrint() {
        // PrintHelper needs a Context to reach the print service, so the activity is passed to it.
        PrintHelper photoPrinter = new PrintHelper(this);
        // Fit mode shows the whole image, which may leave blank margins; fill mode would crop the
        // image to cover the page instead.
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.avatar_def);
        photoPrinter.printBitmap("droids.jpg - test print", bitmap);
    }

    /**
     * When the drawer is open, back closes it and leaves the activity on screen. Only when the
     * drawer is closed does back fall through to the default, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // The drawer is found again by id on each call because it is not kept in a field; this
        // needs the layout from onCreate to be in place.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // The drawer is closed from the START edge, which must be the side the layout attaches
            // it to, or it would not be closed.
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up the drawer menu item by id, casts its action view to a LinearLayout and writes the
     * count into the txtvw_counter TextView inside it. A count above zero is shown as digits (3
     * becomes "3"). Zero or a negative count sets null, which clears the text and hides the
     * number. The item must exist, its action view must be a LinearLayout and it must contain
     * txtvw_counter, or the call fails with an exception.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        ((TextView) view.findViewById(R.id.txtvw_counter)).setText(count > 0 ? String.valueOf(count) : null);
    }

    /**
     * Returning true tells the framework to show the inflated menu; false would keep it hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is compared with menu resource ids to decide which action was chosen.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is handled here with no further action; returning true stops the
            // framework from passing it on.
            return true;
        }

        // Items not handled above go to the superclass, which returns false for items it does not
        // handle.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every drawer item is handled the same way: the drawer closes and nothing else happens.
     * Returning true marks the tapped item as selected, so it is highlighted the next time the
     * drawer opens.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // As in onBackPressed, the drawer is looked up by id because no field holds it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
