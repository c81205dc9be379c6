/*
 * Lists feedback surveys as cards showing the submitter's name and the date and time the survey
 * was created. Each card can open a details dialog or delete its survey. The adapter holds two
 * lists: the survey rows, and the answer rows for every survey. Tapping a card filters the answers
 * by feedback id and shows them through FeedbackDetAdapter. Deleting asks for confirmation, sends
 * the request through Retrofit, and on success calls getFeedbacks on the hosting
 * FeedbackViewActivity to reload.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.FeedbackViewActivity;
import com.torvelor.saadenterprise.Models.FbSurvey;
import com.torvelor.saadenterprise.R;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;
import com.torvelor.saadenterprise.Retro.RetrofitApiInterface;
import com.torvelor.saadenterprise.Utils.ConnectivityCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FeedbackViewAdapter extends RecyclerView.Adapter<FeedbackViewAdapter.MyViewHolder> {
    String TAG = "MngClntAdap";
    FeedbackViewActivity act2;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtvw_name, txtvw_dts, txtvw_tms;
        ImageButton imgbtn_dlt;
        CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            // This cast requires the context to be a FeedbackViewActivity, or creating a row
            // throws ClassCastException.
            act2 = (FeedbackViewActivity)_context;
            cardView = view.findViewById(R.id.card_view);
            txtvw_name = view.findViewById(R.id.txtvw_name);
            txtvw_dts = view.findViewById(R.id.txtvw_dts);
            txtvw_tms = view.findViewById(R.id.txtvw_tms);
            imgbtn_dlt = view.findViewById(R.id.imgbtn_dlt);
        }
    }
    Context _context;
    /**
     * _arrlst_vals has one entry per card. _arrlst_vals_child holds the answer rows of all
     * surveys, which are linked to their survey only through matching feedback id values.
     */
    ArrayList<ContentValues> _arrlst_vals,_arrlst_vals_child;
    public FeedbackViewAdapter(Context context, ArrayList<ContentValues> arrlst_vals,  ArrayList<ContentValues> arrlst_vals_child) {
        this._context = context;
        this._arrlst_vals = arrlst_vals;
        this._arrlst_vals_child = arrlst_vals_child;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vwfb, parent, false);
        return new MyViewHolder(itemView);
    }
    /**
     * Shared and overwritten on each bind. For that reason the click handlers below read
     * _arrlst_vals by position instead of using this field.
     */
    ContentValues cv;
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        cv = _arrlst_vals.get(position);
        holder.txtvw_name.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
        // The creation value must contain a date and a time separated by a space, with the date as
        // year-month-day. A missing part throws on the array index.
        String date_time = cv.getAsString(_context.getResources().getString(R.string.TAG_FB_SURVEY_DTCRT));
        String fb_date = date_time.split(" ")[0];
        String fb_time = date_time.split(" ")[1];
        // The output is rearranged to day, month name, year. With day part "07" and month part
        // "03", the month index is 3 - 1 = 2, giving "07 ", the third arr_months entry, a comma,
        // then the year.
        String finl_date = fb_date.split("\\-")[2] + " " + _context.getResources().getStringArray(R.array.arr_months)[(Integer.valueOf(fb_date.split("\\-")[1])-1)] + ", " + fb_date.split("\\-")[0];
        holder.txtvw_dts.setText(finl_date);
        // Only hours and minutes are kept, so "14:05:09" is shown as "14 : 05".
        String finl_time = fb_time.split("\\:")[0] + " : " + fb_time.split("\\:")[1];
        holder.txtvw_tms.setText(finl_time);
        // Both listeners are set again on every bind, so a recycled holder acts on the row it
        // currently shows.
        holder.imgbtn_dlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // use this row's values, not the last bound ones
                ContentValues rowcv = _arrlst_vals.get(position);
                FeedbackViewAdapter.this.showDeleteFBDialog(rowcv.getAsString(_context.getResources().getString(R.string.TAG_FB_SURVEY_FBID)),rowcv.getAsString(_context.getResources().getString(R.string.TAG_USERS_NAME)));
            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog, with its own RecyclerView and adapter, is built on every tap, so
                // the details always reflect the current child list.
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle("Feedback Details");
                View vw = View.inflate(_context,R.layout.dial_fbdet,null);
                RecyclerView rclrvw_fbdet = vw.findViewById(R.id.rclrvw_fbdet);
                RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(_context, 1);
                rclrvw_fbdet.setLayoutManager(mLayoutManager2);
                // One column with a 4 dp gap, including the outer edges, around each answer card.
                rclrvw_fbdet.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(4), true));
                rclrvw_fbdet.setItemAnimator(new DefaultItemAnimator());
                ArrayList<ContentValues> arrlst_subv = new ArrayList<>();
                // A linear scan over every answer row keeps those whose detail feedback id equals
                // this card's feedback id, compared as strings, so "5" and "05" do not match. A
                // row lacking the key gives null from getAsString, and the equals call then
                // throws.
                for(int i=0;i<_arrlst_vals_child.size();i++){
                    ContentValues cv1 = _arrlst_vals_child.get(i);
                    if(cv1.getAsString(_context.getResources().getString(R.string.TAG_FB_SURVEY_DET_FBID)).equals(_arrlst_vals.get(position).getAsString(_context.getResources().getString(R.string.TAG_FB_SURVEY_FBID)))){
                        Log.e(TAG, "onClick: adding to detail::" + cv1 );
                        arrlst_subv.add(cv1);
                    }
                }
                FeedbackDetAdapter uAdptr2 = new FeedbackDetAdapter(_context, arrlst_subv);
                rclrvw_fbdet.setAdapter(uAdptr2);
                builder.setView(vw);
                // The listener is empty because an AlertDialog button dismisses the dialog by
                // itself.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog ad = builder.create();
                ad.show();


            }
        });
    }

    @Override
    public int getItemCount() {
        try {
            return _arrlst_vals.size();
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * Only the Delete button triggers the request. uname appears only in the message text, while
     * fbid picks the record to delete.
     */
    private void showDeleteFBDialog(final String fbid, String uname) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Delete Feedback?");
        builder.setMessage("Are you sure to delete this feedback from " + uname);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFeedback(fbid);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Checks connectivity first and sends nothing while offline, calling notifyconnection instead.
     * The request runs asynchronously, and Retrofit delivers the callbacks on the Android main
     * thread, which is why the toasts can be shown from them.
     */
    private void deleteFeedback(String fbid) {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if(cc.isConnected()){
            Retrofit retrofit = RetrofitApiClient.getClient();
            RetrofitApiInterface retroApiInterface = retrofit.create(RetrofitApiInterface.class);
            Call<FbSurvey> call = retroApiInterface.dlt_feedback(fbid);
            call.enqueue(new Callback<FbSurvey>() {
                @Override
                public void onResponse(Call<FbSurvey> call, Response<FbSurvey> response) {
                    String succ= response.body().getSuccess();
                    String msg = response.body().getMessage();
                    // Success is decided only by the body's success field equalling the string
                    // "1", not by the HTTP status alone.
                    if(succ.equals("1")){
                        Toast.makeText(_context, "feedback deleted successfully", Toast.LENGTH_SHORT).show();
                        // The refresh is wrapped in try so that a context that is not
                        // FeedbackViewActivity only logs the error. The deletion has already gone
                        // through by then.
                        try {
                            FeedbackViewActivity act = (FeedbackViewActivity) _context;
                            act.getFeedbacks();
                        }catch (Exception e){
                            Log.e(TAG, "onResponse: fb refresh error:: " + e.toString() );
                        }

                    }
                    else{
                        Toast.makeText(_context, "unable to delete feedback", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<FbSurvey> call, Throwable t) {
                    // Called for network errors or a response that cannot be converted, not for a
                    // body reporting failure.
                    Toast.makeText(_context, "error in deleting feedbac", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: fbdlt:: " + t.toString() );
                }
            });

        }
        else{
            cc.notifyconnection();
        }
    }
    /**
     * Converts density-independent pixels to pixels for the current screen, rounded to the nearest
     * whole pixel: 4 dp at density 2.0 gives 8 px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics
                ()));
    }
    /**
     * Divides a fixed gap among the columns of a grid so that every column ends up the same width.
     * It uses integer division. With includeEdge, the outer edges get the full gap and the inner
     * gaps are split between neighbouring cells. With spanCount 3 and spacing 9, column 1 gets
     * left 9 - 9/3 = 6 and right 2*9/3 = 6.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Returns RecyclerView.NO_POSITION for a view that has no adapter position, for
            // example while it is being removed.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, because every row already supplies a bottom
                // gap for the row below it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing: with spanCount 1, left is 0, right
                // is spacing - spacing = 0, and only rows after the first get a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
