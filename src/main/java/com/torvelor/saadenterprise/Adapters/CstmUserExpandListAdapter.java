/*
 * Feeds an ExpandableListView of ledger groups: each group is a ContentValues summary of month,
 * bottle count and amount. Each child is a list of ledger entries shown as a read-only striped
 * table. Children are looked up in bind_and_display by the group's ContentValues, and every view
 * is inflated anew on each call. Table rows here use the row4_basic_foruser layout and get no
 * click handlers. The class also holds a delete-confirmation dialog and a Retrofit delete call,
 * which cast the context to ClientsRecordActivity for the client name, the client id and a history
 * reload.
 */
package com.torvelor.saadenterprise.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelor.saadenterprise.Activities.ClientsRecordActivity;
import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CstmUserExpandListAdapter extends BaseExpandableListAdapter {
    private String TAG = getClass().getSimpleName();
    /**
     * Group summaries in display order; each element doubles as the key into bind_and_display.
     */
    private List<ContentValues> parent;
    /**
     * Maps each group to its list of children, each child a list of ledger entries; a group absent
     * from the map makes getChildrenCount and getChild throw NullPointerException.
     */
    private HashMap<ContentValues, List<List<ContentValues>>>
            bind_and_display;
    private Context mcontext;

    public CstmUserExpandListAdapter(Context mcontext, List<ContentValues> parent, HashMap<ContentValues,
            List<List<ContentValues>>> bind_and_display) {
        this.mcontext = mcontext;
        this.parent = parent;
        this.bind_and_display = bind_and_display;
    }

    @Override
    public int getGroupCount() {
        return this.parent.size();
    }

    @Override
    public int getChildrenCount(int position) {
        // Returns the number of inner lists, not the number of ledger entries.
        return this.bind_and_display.get(this.parent.get(position)).size();
    }

    @Override
    public Object getGroup(int position) {
        return this.parent.get(position);
    }

    @Override
    public Object getChild(int group, int child) {
        return this.bind_and_display.get(this.parent.get(group)).get(child);
    }

    @Override
    public long getGroupId(int position) {
        // Positions serve as ids, consistent with hasStableIds returning false.
        return position;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group_position, boolean isexpanded, View convertView, ViewGroup parent) {
        ContentValues cval = (ContentValues) getGroup(group_position);

        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Ignores convertView and inflates a fresh row without a parent each time.
        View view = inflater.inflate(R.layout.row_services_parent, null);

        TextView txtvw_mnth = view.findViewById(R.id.textView54);
        TextView txtvw_tbls = view.findViewById(R.id.textView54a);
        TextView txtvw_amnt = view.findViewById(R.id.textView54b);

        // Literal keys month, bottlecount and amount are read here; the amount is shown as
        // Rs.<amount>/-.
        txtvw_mnth.setText(cval.getAsString("month"));
        txtvw_tbls.setText(cval.getAsString("bottlecount") + " bottles");
        txtvw_amnt.setText("Rs." + cval.getAsString("amount") + "/-");

        view.setPadding(0, 0, 0, 5);

        return view;
    }

    @Override
    public View getChildView(final int group, final int child, boolean islastchild, View view, ViewGroup parent) {

        // The whole child is one list of entries rendered as a single table.
        List<ContentValues> arrlst_vals = (List<ContentValues>) getChild(group, child);
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.row_services_child_foruser, null);
        TextView txtvw_nodata = view.findViewById(R.id.txtvw_nodata);
        TableLayout tbllt = view.findViewById(R.id.tbllt_serv);

        // With no entries the table is hidden and the no-data text is shown.
        if (arrlst_vals.size() > 0) {
            txtvw_nodata.setVisibility(View.GONE);
            tbllt.setVisibility(View.VISIBLE);

            for (int i = 0; i < arrlst_vals.size(); i++) {

                ContentValues cval = arrlst_vals.get(i);
                // Only date, bottles and amount are read; no ledger id is needed because these
                // rows offer no actions.
                String dated = cval.getAsString(mcontext.getResources().getString(R.string.TAG_LEDGER_DATECRT));
                String tbls = cval.getAsString(mcontext.getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP));
                String amount = cval.getAsString(mcontext.getResources().getString(R.string.TAG_LEDGER_AMOUNT));

                TableRow tblrow_vw = (TableRow) View.inflate(mcontext, R.layout.row4_basic_foruser, null);


                TextView txtvw_snum = tblrow_vw.findViewById(R.id.txtvw_1);
                TextView txtvw_date = tblrow_vw.findViewById(R.id.txtvw_2);
                TextView txtvw_tbls_vw = tblrow_vw.findViewById(R.id.txtvw_3);
                TextView txtvw_amnt = tblrow_vw.findViewById(R.id.txtvw_4);
                // Row numbers begin at 1 within each table.
                txtvw_snum.setText("" + (i + 1));

                // Expects a leading yyyy-mm-dd before the first space. The month 03 becomes 3,
                // then index 2 of the short month array, giving dd <short month>, yyyy. Malformed
                // input throws out of this method.
                String _date = dated.split(" ")[0];
                String y = _date.split("\\-")[0];
                String m = _date.split("\\-")[1];
                String d = _date.split("\\-")[2];
                String months[] = mcontext.getResources().getStringArray(R.array.arr_months_short);

                String dated_update = d + " " + months[Integer.valueOf(m) - 1] + ", " + y;

                txtvw_date.setText(dated_update);
                txtvw_amnt.setText(amount);
                txtvw_tbls_vw.setText(tbls);

                // Rows at even indexes, that is serials 1, 3 and 5, get the light grey background.
                if (i % 2 == 0) {
                    tblrow_vw.setBackgroundColor(
                            mcontext.getResources().getColor(R.color.base_grey_lt));
                }

                tbllt.addView(tblrow_vw);


            }
        } else {
            txtvw_nodata.setVisibility(View.VISIBLE);
            tbllt.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Shows a confirmation with client name, full-month date, bottles and amount. The name and
     * date each fall back to not found when the context cast or the date parsing throws.
     */
    private void showDeleteLedgerDialog(String ledgerId, String datetime, String bottles, String amount) {
        String client_name = "not found";
        try {
            client_name = ((ClientsRecordActivity) mcontext).getClientName();
        } catch (Exception e) {
            Log.e(TAG, "showDeleteLedgerDialog: client name fetch error:: " + e.toString());
        }
        String date_tosend = "not found";
        try {
            String temp = datetime.split(" ")[0];
            String y = temp.split("\\-")[0];
            String m = temp.split("\\-")[1];
            String d = temp.split("\\-")[2];
            String months[] = mcontext.getResources().getStringArray(R.array.arr_months);
            date_tosend = d + " " + months[Integer.valueOf(m) - 1] + ", " + y;
        } catch (Exception e) {
            Log.e(TAG, "showDeleteLedgerDialog: date time calculation error:: " + e.toString());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("Delete Service");
        builder.setMessage("Are you sure to delete this service?" +
                "\n Client name: " + client_name + "" +
                "\nDate: " + date_tosend +
                "\nBottles: " + bottles +
                "\nAmount: Rs." + amount + "/-");
        // Confirming passes the ledger id to deleteLedger, and cancelling only dismisses.
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLedger(ledgerId);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertdlg = builder.create();
        alertdlg.show();
    }

    /**
     * Checks connectivity first and calls notifyconnection instead of sending when offline.
     */
    private void deleteLedger(String ledgerid) {
        ConnectivityCheck ccheck = new ConnectivityCheck(mcontext);
        if (ccheck.isConnected()) {
            // Falls back to 0 as the client id if the activity lookup throws.
            String clientid = "0";
            try {
                clientid = ((ClientsRecordActivity) mcontext).getClientId();
            } catch (Exception e) {
                Log.e(TAG, "deleteLedger: user id fetch error:: " + e.toString());
            }

            // Shown before the request is queued and dismissed in both onResponse and onFailure.
            final ProgressDialog dialProg = new ProgressDialog(mcontext);
            dialProg.setMessage("deleting service. please wait.");
            dialProg.show();
            RetrofitApiInterface dataFetchIntfc = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Ledger> cal = dataFetchIntfc.dlt_ledger(clientid, ledgerid);
            cal.enqueue(new Callback<Ledger>() {
                @Override
                public void onResponse(Call<Ledger> call, Response<Ledger> response) {
                    // The server reports success with the string 1, and anything else shows
                    // Service not deleted.
                    String success = response.body().getSuccess();
                    response.body().getMessage();
                    if (success.equals("1")) {
                        try {
                            ((ClientsRecordActivity) mcontext).getHistory();
                            Toast.makeText(mcontext, "service deleted successfully", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(mcontext, "error in refereshing data. please refresh", Toast.LENGTH_LONG).show();
                            Log.e(TAG, "onResponse: refresh error:: " + e.toString());
                        }
                    } else {
                        Toast.makeText(mcontext, "Service not deleted.", Toast.LENGTH_LONG).show();
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Ledger> call, Throwable t) {
                    // Reached on network or parsing failure; it logs, shows a short toast and
                    // closes the progress dialog.
                    Log.e(TAG, "onFailure: delete client:: " + t.toString());
                    Toast.makeText(mcontext, "error in deleting service. try again", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            ccheck.notifyconnection();
        }
    }
}
