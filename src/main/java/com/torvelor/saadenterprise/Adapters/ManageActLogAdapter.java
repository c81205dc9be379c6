/*
 * Lists activity log entries as cards showing a message and its creation time, written as day,
 * numeric month, year "AT" hours:minutes. The constructor casts the context to ManageLogActivity.
 * It also reads the admin's name and id from the session preferences, storing the err_404 string
 * when a key is missing.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.ManageLogActivity;
import com.torvelor.saadenterprise.R;

import java.util.ArrayList;

public class ManageActLogAdapter extends RecyclerView.Adapter<ManageActLogAdapter.MyViewHolder> {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    String TAG = this.getClass().getSimpleName();
    SharedPreferences spref_sess;
    String _adminid,_admin_name;
    ManageLogActivity act;
    SharedPreferences.Editor edtr_sess;
    String slctdid="";
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtvw_logmsg,txtvw_dtcrt;
        LinearLayout lnlt_parent;
        public MyViewHolder(View view) {
            super(view);
            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            txtvw_logmsg = view.findViewById(R.id.txtvw_logmsg);
            txtvw_dtcrt = (TextView) view.findViewById (R.id.txtvw_dtcrt);

        }
    }
    Context _context;
    ArrayList<ContentValues> _arrlst_vals;
    public ManageActLogAdapter(Context context, ArrayList<ContentValues> arrlst_vals) {
        this._context = context;
        this._arrlst_vals = arrlst_vals;
        // The adapter must be created with a ManageLogActivity as context, or this cast throws
        // ClassCastException in the constructor.
        act = (ManageLogActivity)_context;
        // Uses the same session preference file and keys as the other adapters, all looked up
        // through string resources.
        spref_sess = _context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess),Context.MODE_PRIVATE);
        _admin_name = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_NAME),context.getResources().getString(R.string.err_404));
        _adminid = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID),context.getResources().getString(R.string.err_404));
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_mnglog, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ContentValues cv = _arrlst_vals.get(position);
        holder.txtvw_logmsg.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_ACTIVITY_LOG_MSG)));
        // The timestamp is read under the announcements date-created key, whose value is the same
        // as TAG_ACTIVITY_LOG_DTCRT's, under which ManageLogActivity stores it. It must hold a
        // date and a time separated by a space, or the split throws.
        String date = cv.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTCRT)).split(" ")[0];
        String time = cv.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTCRT)).split(" ")[1];
        // The month stays numeric and the seconds are dropped. Date parts "Y-03-07" with time
        // "14:05:09" become "07 03 Y AT 14:05". Each split expects its separator to be present, or
        // the array index throws.
        String viewtime = date.split("\\-")[2] + " " + date.split("\\-")[1] + " " + date.split("\\-")[0] + " AT " + time.split("\\:")[0] + ":" + time.split("\\:")[1];
        holder.txtvw_dtcrt.setText(viewtime);

    }
    @Override
    public int getItemCount() {
        // Unlike the feedback adapters, this call is not guarded, so a null list throws here.
        return _arrlst_vals.size();
    }
}
