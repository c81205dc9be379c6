/*
 * Shows ledger rows, each a ContentValues, for ManageUserLedgerActivity as read-only cards with
 * date, time, user name, payment status, a bottles figure and an amount. No row has click
 * handling. The only logic is splitting the stored creation timestamp into a date with a month
 * name and an hours-and-minutes time.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.ManageUserLedgerActivity;
import com.torvelor.saadenterprise.R;

import java.util.ArrayList;

public class ManageUserLedgerAdapter extends RecyclerView.Adapter<ManageUserLedgerAdapter.MyViewHolder> {

    String TAG = "MngLdegerAdap";
    Context _context;
    ArrayList<ContentValues> _arrlst_vals;
    String slctdid = "";
    String _admin_name;
    String _adminid;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * Shared by every bind; it holds only the most recently bound row.
     */
    ContentValues cv;
    ManageUserLedgerActivity act2;
    Animation anim_rotate;
    AlertDialog b;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtvw_date, txtvw_time, txtvw_user1, txtvw_user, txtvw_stat, txtvw_debit, txtvw_amount;
        LinearLayout lnlt_parent;
        CardView cardvw;
        public MyViewHolder(View view) {
            super(view);
            // The cast runs for each new holder, so the context must be a
            // ManageUserLedgerActivity.
            act2 = (ManageUserLedgerActivity) _context;
            cardvw = view.findViewById(R.id.card_view);
            txtvw_date = view.findViewById(R.id.txtvw_date);
            txtvw_time = view.findViewById(R.id.txtvw_time);
            txtvw_user1 = view.findViewById(R.id.txtvw_user1);
            txtvw_user = view.findViewById(R.id.txtvw_user);
            txtvw_stat = view.findViewById(R.id.txtvw_stat);
            txtvw_debit = view.findViewById(R.id.txtvw_debit);
            txtvw_amount = view.findViewById(R.id.txtvw_amount);
            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            // The label is fixed to "From:" once per holder, so binding never needs to reset it.
            txtvw_user1.setText("From:");
        }
    }
    public ManageUserLedgerAdapter(Context context, ArrayList<ContentValues> arrlst_vals) {
        _context = context;
        _arrlst_vals=arrlst_vals;
        spref_sess=_context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        _admin_name = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_NAME), _context.getResources().getString(R.string.err_404));
        _adminid = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID), _context.getResources().getString(R.string.err_404));
        anim_rotate = AnimationUtils.loadAnimation(_context, R.anim.rotate);
    }
    @Override
    public ManageUserLedgerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_mngledger, parent, false);
        return new ManageUserLedgerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ManageUserLedgerAdapter.MyViewHolder holder, final int position) {
        cv = _arrlst_vals.get(position);
        String datetime = cv.getAsString(_context.getResources().getString(R.string.TAG_LEDGER_DATECRT));
        // Date and time are separated by "|" here, not by a space.
        String datecut = datetime.split("\\|")[0];
        String timecut = datetime.split("\\|")[1];
        // The date parts keep their order, and the middle one becomes a month name: "a-03-c" gives
        // "a <third entry of arr_months>, c", since "03" minus 1 is index 2.
        String dat = datecut.split("\\-")[0] + " " + _context.getResources().getStringArray(R.array.arr_months)[Integer.valueOf(datecut.split("\\-")[1])-1] + ", "+datecut.split("\\-")[2];
        // Only hours and minutes are kept, so "h:m:s" shows as "h : m".
        String tim = timecut.split(":")[0]+" : "+timecut.split(":")[1];
        holder.txtvw_date.setText(dat);
        holder.txtvw_time.setText(tim);
        holder.txtvw_user.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
        // The status, bottles and amount values are shown as stored, without formatting.
        holder.txtvw_stat.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_LEDGER_STATPAY)));
        holder.txtvw_debit.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_LEDGER_BOTTLES_DEP)));
        holder.txtvw_amount.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_LEDGER_AMOUNT)));
    }
    @Override
    public int getItemCount() {
        return _arrlst_vals.size();
    }
}
