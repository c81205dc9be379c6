/*
 * Binds announcement records, each a ContentValues keyed by string resources, to RecyclerView
 * cards showing the title, the quoted body and a reordered creation date. Tapping a card opens an
 * AlertDialog with the full title and body, read again from the list at click time. The
 * constructor casts the context to WaterDrawerUserActivity and reads the session user name and id
 * from private shared preferences.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.WaterDrawerUserActivity;
import com.torvelor.saadenterprise.R;

import java.util.ArrayList;

/**
 * to show announcements
 */
public class AnnViewAdapter extends RecyclerView.Adapter<AnnViewAdapter.MyViewHolder> {
    String TAG = "MngLdegerAdap";
    /**
     * Backing list read by position in onBindViewHolder, in the click handler and in getItemCount,
     * so its order is the display order.
     */
    ArrayList<ContentValues> _arrlst_vals;
    Context _context;
    WaterDrawerUserActivity act;
    String slctdid = "";
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    String _name, _id;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtvw_snum, txtvw_title, txtvw_body, txtvw_dtcrt, txtvw_dtexp;
        LinearLayout lnlt_parent;

        public MyViewHolder(View view) {
            super(view);

            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            txtvw_snum = view.findViewById(R.id.txtvw_snum);
            txtvw_title = view.findViewById(R.id.txtvw_title);
            txtvw_body = view.findViewById(R.id.txtvw_body);
            txtvw_dtcrt = view.findViewById(R.id.txtvw_dtcrt);
            txtvw_dtexp = view.findViewById(R.id.txtvw_dtexp);
        }
    }


    public AnnViewAdapter(Context _context, ArrayList<ContentValues> _arrlst_vals) {
        this._context = _context;
        this._arrlst_vals = _arrlst_vals;
        // This cast ties the adapter to WaterDrawerUserActivity; any other context throws
        // ClassCastException when the adapter is built.
        act = (WaterDrawerUserActivity) _context;
        spref_sess = _context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);

        // When the session holds no name or id, the err_404 string resource is kept instead.
        _name = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_NAME), _context.getResources().getString(R.string.err_404));
        _id = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID), _context.getResources().getString(R.string.err_404));


    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the holder's view to the list
     * itself.
     */
    @Override
    public AnnViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // to display each message
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ann_vw, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AnnViewAdapter.MyViewHolder holder, final int position) {

        ContentValues cval = _arrlst_vals.get(position);

        String title = cval.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE));
        String myText = cval.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY));
        String date = cval.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTCRT));

        holder.txtvw_title.setText(title);

        // The card shows the body wrapped in double quotes, while the dialog shows it without
        // them.
        holder.txtvw_body.setText("\"" + myText + "\"");

        // Only the part before the first space is kept, and its dash-separated fields are
        // reversed, so yyyy-mm-dd hh:mm:ss shows as dd mm yyyy with the month left as a number.
        String date_send = date.split(" ")[0];
        date_send = date_send.split("\\-")[2] + " " + date_send.split("\\-")[1] + " " + date_send.split("\\-")[0];
        holder.txtvw_dtcrt.setText(date_send);


        // The handler reads the list again at click time using the position captured at bind time,
        // so it shows whatever entry sits at that index when tapped.
        holder.lnlt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mytitle = _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE));
                String message = _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY));
                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(_context);
                // alert dialog to show whole message
                if (!mytitle.equals("") && !mytitle.equals(null) && !mytitle.isEmpty()) {
                    builder.setTitle(mytitle);
                }
                builder.setMessage(message);

                // The empty listener is enough because AlertDialog dismisses itself when a button
                // is pressed.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return _arrlst_vals.size();
    }
}
