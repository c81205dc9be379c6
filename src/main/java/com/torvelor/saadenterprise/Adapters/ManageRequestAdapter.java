/*
 * Shows request rows, each a ContentValues, as cards with a formatted creation time, a user name,
 * a bottles value and a background colour that reflects read state. Each card's complete button
 * calls updateRequestStat. That method spins a loader, sends the request id through Retrofit and,
 * when the server answers "1", removes the row from the list ManageRequestActivity returns, then
 * refreshes. The activity reference is cast from the context each time a view holder is built, so
 * the context must be a ManageRequestActivity.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.ManageRequestActivity;
import com.torvelor.saadenterprise.Models.Requests;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageRequestAdapter extends RecyclerView.Adapter<ManageRequestAdapter.MyViewHolder> {
    String TAG = "MngLdegerAdap";
    Context _context;
    ArrayList<ContentValues> _arrlst_vals;
    String slctdid = "";
    String _admin_name;
    String _adminid;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * A single field shared by every bind; it holds only the most recently bound row.
     */
    ContentValues cv;
    ManageRequestActivity act2;
    /**
     * Loaded once in the constructor. updateRequestStat loads a fresh animation on each tap
     * instead of using this one.
     */
    Animation anim_rotate;
    AlertDialog b;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtvw_snum, txtvw_date, txtvw_user, txtvw_bottle;
        LinearLayout lnlt_parent;
        CardView cardvw;
        Button btn_complete;
        ImageView imgvw_loader;
        public MyViewHolder(View view) {
            super(view);
            // act2 is set here, when a holder is created, so it is available to updateRequestStat
            // once a row has been shown.
            act2 = (ManageRequestActivity) _context;
            cardvw = view.findViewById(R.id.card_view);
            txtvw_date = view.findViewById(R.id.txtvw_date);
            txtvw_user = view.findViewById(R.id.txtvw_uname);
            txtvw_bottle = view.findViewById(R.id.txtvw_bottles);
            txtvw_snum = view.findViewById(R.id.txtvw_snum);
            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            btn_complete = view.findViewById(R.id.btn_complete);
            imgvw_loader = view.findViewById(R.id.imgvw_loader);
        }
    }
    public ManageRequestAdapter(Context context, ArrayList<ContentValues> arrlst_vals) {
        _context = context;
        _arrlst_vals=arrlst_vals;
        spref_sess=_context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        _admin_name = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_NAME), _context.getResources().getString(R.string.err_404));
        _adminid = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID), _context.getResources().getString(R.string.err_404));
        anim_rotate = AnimationUtils.loadAnimation(_context, R.anim.rotate);
    }
    @Override
    public ManageRequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_mngreq, parent, false);
        return new ManageRequestAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ManageRequestAdapter.MyViewHolder holder, final int position) {
        // Rows are numbered from 1, with a trailing dot: position 0 shows "1.".
        holder.txtvw_snum.setText((position + 1) + ".");
        cv = _arrlst_vals.get(position);
        Log.e(TAG, "onBindViewHolder: dttm:: "+cv.getAsString(_context.getResources().getString(R.string.TAG_REQUESTS_DTCRT)));
        // The value must hold a date and a time separated by a space, with a hyphenated date and a
        // colon-separated time. Nothing here catches a value of another shape.
        String datetime = cv.getAsString(_context.getResources().getString(R.string.TAG_REQUESTS_DTCRT));
        String datecut = datetime.split(" ")[0];
        String timecut = datetime.split(" ")[1];
        // The day part is moved first and the month number becomes a name. For example, "a-02-c"
        // gives "c <second entry of arr_months>, a", since "02" minus 1 is index 1.
        String dat = datecut.split("\\-")[2] + " " + _context.getResources().getStringArray(R.array.arr_months)[Integer.valueOf(datecut.split("\\-")[1])-1] + ", "+datecut.split("\\-")[0];
        // Keeps only the hours and minutes, joined by " : ".
        String tim = timecut.split(":")[0]+" : "+timecut.split(":")[1];
        holder.txtvw_date.setText(dat+"\nat "+tim);
        holder.txtvw_user.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
        holder.txtvw_bottle.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_REQUESTS_BTTL)));
        String status =  cv.getAsString(_context.getResources().getString(R.string.TAG_REQUESTS_STAT));
        // Only "unread" requests get the grey card; a recycled card is reset to white.
        if(status.equals("unread"))
        {
            // The grey card marks a request that has not been read.
            holder.cardvw.setCardBackgroundColor(_context.getResources().getColor(R.color.base_grey));
        } else {
            holder.cardvw.setCardBackgroundColor(_context.getResources().getColor(android.R.color.white));
        }
        holder.btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position bound to this holder, this holder's button and loader, and
                // the request id read at click time.
                updateRequestStat(position, holder.btn_complete, holder.imgvw_loader, _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_REQUESTS_ID)));
            }
        });
    }
    @Override
    public int getItemCount() {
        return _arrlst_vals.size();
    }
    
    /**
     * Marks one request on the server. pos picks the row from the activity's list, and the button
     * and loader are those of the tapped card.
     */
    public void updateRequestStat(final int pos, final Button btn_complete, final ImageView imgvwLoader, String reqid) {
        ConnectivityCheck check = new ConnectivityCheck(_context);
        if(check.isConnected()) {
            imgvwLoader.setVisibility(View.VISIBLE);
            // Each tap starts its own rotation. The spinner is hidden and the animation cleared
            // once a response or a failure arrives.
            Animation anim = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvwLoader.startAnimation(anim);
            final RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Captures the row object before the asynchronous call, so the response removes that
            // object rather than whatever later sits at pos.
            final ContentValues item = act2.getRequestsArraylist().get(pos);
            // Only the request id is sent; no user id goes with this call.
            Call<Requests> call = api.upd_requests_stat_byreqid(reqid);
            call.enqueue(new Callback<Requests>() {
                @Override
                public void onResponse(Call<Requests> call, Response<Requests> response) {
                    String res = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: updreqstat success:: " + res);
                    Log.e(TAG, "onResponse: updreqstat message:: " + msg);
                    // Only the string "1" counts as success; the row stays listed otherwise.
                    if (res.equals("1")) {
                        Toast.makeText(_context, "status changed.", Toast.LENGTH_SHORT).show();
                        // Removes the tapped request from the activity's list (an earlier removal
                        // may have moved it since the tap), then rebinds every row.
                        act2.getRequestsArraylist().remove(item);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(_context, "Error in updating status", Toast.LENGTH_SHORT).show();
                    }
                    // The loader is hidden and stopped whatever the outcome.
                    imgvwLoader.setVisibility(View.GONE);
                    imgvwLoader.clearAnimation();
                }
                @Override
                public void onFailure(Call<Requests> call, Throwable t) {
                    Log.e(TAG, "onFailure: reqstatupd failure");
                    Toast.makeText(_context, "Error in updating status", Toast.LENGTH_SHORT).show();
                    imgvwLoader.setVisibility(View.GONE);
                    imgvwLoader.clearAnimation();
                }
            });
        } else {
            // With no connection, the server is not called and only the connectivity notice is
            // shown.
            check.notifyconnection(act2.getWindow().getDecorView().getRootView());
        }
    }
}
