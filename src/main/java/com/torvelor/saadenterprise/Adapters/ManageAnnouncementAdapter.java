/*
 * Shows announcement rows, each a ContentValues, as cards on an AnnouncementActivity screen and
 * turns touches on a card into dialogs. A tap opens the title and body with a DUPLICATE button
 * that hands them to showNewAnnDialog. The edit button passes the id, title and body to
 * showEditAnnDialog. A long press asks for confirmation and then calls deleteAnnouncement, which
 * sends the id and the session user id through Retrofit. When the server reports "1",
 * notifyAnnDelete drops the matching row and refreshes the list. The constructor casts the context
 * to AnnouncementActivity, so any other context throws.
 */
package com.torvelor.saadenterprise.Adapters;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.AnnouncementActivity;
import com.torvelor.saadenterprise.Models.Announcements;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageAnnouncementAdapter extends RecyclerView.Adapter<ManageAnnouncementAdapter.MyViewHolder> {

    String TAG = "MngLdegerAdap";
    Context _context;
    ArrayList<ContentValues> _arrlst_vals;
    String slctdid = "";
    String _admin_name;
    String _adminid;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * Holds the latest delete-confirmation dialog built on a long press; the success path of
     * deleteAnnouncement dismisses whatever dialog this field holds at that time.
     */
    AlertDialog alertDialog;
    AnnouncementActivity act;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtvw_snum, txtvw_dtcrt, txtvw_title, txtvw_dtexp, txtvw_body;
        LinearLayout lnlt_parent;
        ImageButton imgbtn_edit;
        public MyViewHolder(View view) {
            super(view);
            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            txtvw_snum = view.findViewById(R.id.txtvw_snum);
            txtvw_title = view.findViewById(R.id.txtvw_title);
            txtvw_body = view.findViewById(R.id.txtvw_body);
            txtvw_dtcrt = view.findViewById(R.id.txtvw_dtcrt);
            txtvw_dtexp = view.findViewById(R.id.txtvw_dtexp);
            imgbtn_edit = view.findViewById(R.id.imgbtn_edit);
        }
    }
    public ManageAnnouncementAdapter(Context context, ArrayList<ContentValues> arrlst_vals) {
        _context = context;
        _arrlst_vals=arrlst_vals;
        act = (AnnouncementActivity) _context;
        // Reads the session preferences once. The admin name and id fall back to the err_404
        // string when they are not stored.
        spref_sess=_context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        _admin_name = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_NAME), _context.getResources().getString(R.string.err_404));
        _adminid = spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID), _context.getResources().getString(R.string.err_404));
    }
    @Override
    public ManageAnnouncementAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_mngann, parent, false);

        return new ManageAnnouncementAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ManageAnnouncementAdapter.MyViewHolder holder, final int position) {
        String expdt= "not found";
        String createdt= "not found";
        String cv_title;
        ContentValues cv;
        cv = _arrlst_vals.get(position);
        // The serial number is 1-based: position 0 shows "1".
        holder.txtvw_snum.setText(position + 1 + "");
        cv_title = cv.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE));
        try {
            // A null title throws on isEmpty and is caught below. So a null, empty or literal
            // "null" title all become the "0" marker, which the later visibility check reads.
            if ((cv_title.isEmpty()) || (cv_title.equals(null)) || (cv_title.equalsIgnoreCase("null"))) {
                cv_title = "0";
            }
        } catch (Exception e) {cv_title = "0";}
        holder.txtvw_title.setText(cv_title);
        // INVISIBLE keeps the title's space in the layout. A title that is literally "0" is hidden
        // too; a recycled card shows its title again.
        if(cv_title.equals("0")) {
            holder.txtvw_title.setVisibility(View.INVISIBLE);
        } else {
            holder.txtvw_title.setVisibility(View.VISIBLE);
        }
        // The body is wrapped in double quotes. A missing body prints as "null" inside the quotes,
        // because string concatenation turns null into that text.
        holder.txtvw_body.setText("\""+cv.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY))+"\"");
        //Date created
        try{
            // Takes the text before the first space and reverses its hyphen-separated parts, so
            // "A-B-C rest" becomes "C B A". If the value is null or has fewer than three parts,
            // the exception is swallowed and "not found" stays.
            String dateTime = (cv.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTCRT))).split(" ")[0];
            createdt = dateTime.split("\\-")[2] + " " + dateTime.split("\\-")[1] + " " + dateTime.split("\\-")[0];
        } catch (Exception e){}
        //Date expiry
        try{
            String dateTime = (cv.getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_DTEXP))).split(" ")[0];
            expdt = dateTime.split("\\-")[2] + " " + dateTime.split("\\-")[1] + " " + dateTime.split("\\-")[0];
        } catch (Exception e){}
        // Both dates go into the one view, as "created - expiry".
        holder.txtvw_dtcrt.setText(createdt+" - "+expdt);
        holder.lnlt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and body are read again from the list at click time, using the position
                // captured when the row was bound.
                String title = _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE));
                final String finalBody = _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY));
                try {
                    if ((title.isEmpty()) || (title.equals(null)) || (title.equalsIgnoreCase("null"))) {
                        title = "0";
                    }
                } catch (Exception e) {
                    title = "0";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                // The "0" marker means there is no title, so the dialog shows only the message.
                if(!title.equals("0")) {
                    builder.setTitle(title);
                }
                builder.setMessage(finalBody);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });
                // Copies the normalized title into a final local so the DUPLICATE listener can use
                // it. A missing title is passed on as "0".
                final String finalTitle = title;
                builder.setNegativeButton("DUPLICATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        act.showNewAnnDialog(finalTitle, finalBody);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        holder.lnlt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A 50 ms vibration confirms the long press before the dialog opens.
                Vibrator v = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle("Delete Announcement?");
                builder.setMessage("Do you really want to delete this announcement?");
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The announcement id is read from the list when DELETE is pressed.
                        deleteAnnouncement(_arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_ID)));
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
                // Returning true consumes the long press, so the plain click listener does not
                // also open the detail dialog.
                return true;
            }
        });
        holder.imgbtn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the detail dialog, the raw title goes to the edit dialog without the "0"
                // normalization, so it may be null or empty.
                act.showEditAnnDialog(_arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_ID)), _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_TITLE)), _arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_BODY)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return _arrlst_vals.size();
    }

    public void deleteAnnouncement(String anndelid)
    {
        // Without a connection no request is sent; only the connectivity notice is shown on the
        // activity's root view.
        ConnectivityCheck check = new ConnectivityCheck(_context);
        if(check.isConnected()) {
            // The progress dialog is closed on both the response path and the failure path.
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("Deleting Announcement. please wait.");
            dialProg.show();
            RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // The second argument is the session user id, or "0" when none is stored. This differs
            // from the err_404 fallback used in the constructor.
            Call<Announcements> call = api.dlt_ann(anndelid, spref_sess.getString(_context.getResources().getString(R.string.TAG_USERS_ID), "0"));
            call.enqueue(new Callback<Announcements>() {
                @Override
                public void onResponse(Call<Announcements> call, Response<Announcements> response) {
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: ann dlt success:: " + success);
                    Log.e(TAG, "onResponse: ann dlt msg:: " + msg);
                    // Only the exact string "1" counts as success; any other value shows the error
                    // toast.
                    if (success.equals("1")) {
                            Toast.makeText(_context, "Announcement Deleted Successfully", Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            // The local row is removed only after the server confirms the delete.
                            notifyAnnDelete(anndelid);
                    } else {
                        Toast.makeText(_context, "Error in Deleting Announcement.", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }
                @Override
                public void onFailure(Call<Announcements> call, Throwable t) {
                    Log.e(TAG, "onFailure: ann fetch failure");
                    Toast.makeText(_context, "Error in Deleting Announcement.", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            check.notifyconnection(act.getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Scans the list in order, removes the first row whose id equals annId and stops. If no id
     * matches, nothing is removed, but the list is still refreshed.
     */
    public void notifyAnnDelete(String annId)
    {
        for (int i = 0; i < _arrlst_vals.size(); i++) {
            if (_arrlst_vals.get(i).getAsString(_context.getResources().getString(R.string.TAG_ANNOUNCEMENTS_ID)).equals(annId)) {
                _arrlst_vals.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
