/*
 * Binds a list of Ledger records to cards that show a billing month and three rupee amounts: the
 * ledger amount, the amount paid, and their difference as the amount due. The constructor reads
 * the user's name and id from the session preferences. When a key is missing, the err_404 string
 * is stored instead.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.R;

import java.util.List;

public class DefBillMonthAdapter extends RecyclerView.Adapter<DefBillMonthAdapter.MyViewHolder> {
    String TAG = "MngLdegerAdap";
    SharedPreferences spref_sess;
    String _id,_name;
    SharedPreferences.Editor edtr_sess;
    String slctdid="";
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtvw_title,txtvw_dueAmount,txtvw_serviceAmount,txtvw_paidAmount;
        LinearLayout lnlt_parent;
        public MyViewHolder(View view) {
            super(view);
            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            txtvw_title = view.findViewById(R.id.txtvw_title);
            txtvw_dueAmount = view.findViewById(R.id.txtvw_due_amount);
            txtvw_serviceAmount = (TextView) view.findViewById (R.id.txtvw_serv_amount);
            txtvw_paidAmount = view.findViewById(R.id.txtvw_paid_amount);
        }
    }
    Context _context;
    List<Ledger> _arrlst_vals;
    public DefBillMonthAdapter(Context context, List<Ledger> arrlst_vals) {
        this._context = context;
        this._arrlst_vals = arrlst_vals;
        // The preferences file name and its keys come from string resources, so the same resource
        // values have to be used wherever the session is written.
        spref_sess = _context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess),Context.MODE_PRIVATE);
        _name = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_NAME),context.getResources().getString(R.string.err_404));
        _id = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID),context.getResources().getString(R.string.err_404));
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_def_bill_month, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Ledger ledger = _arrlst_vals.get(position);
        String billingMonth=ledger.getBillingMonth();
        // getBillingMonth must start with numeric year and month parts joined by hyphens, or
        // parsing throws. Integer.valueOf ignores leading zeros, so a month part of "04" becomes
        // 4.
        int year=Integer.valueOf(billingMonth.split("\\-")[0]);
        int month=Integer.valueOf(billingMonth.split("\\-")[1]);
        // The month is one-based but the array is zero-based, so month 4 selects index 3. A month
        // below 1 or past the array's end throws. The title puts the month name and the year on
        // separate lines, in upper case.
        holder.txtvw_title.setText((_context.getResources().getStringArray(R.array.arr_months)[month-1]+ "\n" + year).toUpperCase());
        // Both amounts are cut to int before subtracting, so any fraction is dropped: a ledger
        // amount of 1500.75 and a payment of 500.5 show 1000 due. The result is negative when the
        // payment exceeds the ledger amount.
        int dueAmount=ledger.getLedgerAmount().intValue() - ledger.getPaymentAmount().intValue();
        holder.txtvw_dueAmount.setText("Rs." + dueAmount + "/-");
        // These two lines print the amounts through their own string form, so they are not
        // truncated the way the due amount is.
        holder.txtvw_serviceAmount.setText("Rs." + ledger.getLedgerAmount() +"/-");
        holder.txtvw_paidAmount.setText("Rs." + ledger.getPaymentAmount() + "/-");
    }
    @Override
    public int getItemCount() {
        return _arrlst_vals.size();
    }
}
