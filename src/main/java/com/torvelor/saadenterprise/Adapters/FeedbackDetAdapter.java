/*
 * Shows the question and answer pairs of a single feedback entry, one card per ContentValues row,
 * with keys taken from string resources. FeedbackViewAdapter builds it inside its detail dialog.
 * It passes only the rows whose feedback id matches the tapped entry. The rows are numbered by
 * list position, not by any stored question number.
 */
package com.torvelor.saadenterprise.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvelor.saadenterprise.Activities.FeedbackViewActivity;
import com.torvelor.saadenterprise.R;

import java.util.ArrayList;

public class FeedbackDetAdapter extends RecyclerView.Adapter<FeedbackDetAdapter.MyViewHolder> {
    String TAG = "MngClntAdap";
    FeedbackViewActivity act2;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtvw_quest, txtvw_ans;
        CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            // Each new holder casts the context to FeedbackViewActivity, so the adapter must be
            // created with that activity as context. Any other context throws ClassCastException
            // as soon as the first row is created.
            act2 = (FeedbackViewActivity)_context;
            cardView = view.findViewById(R.id.card_view);
            txtvw_quest = view.findViewById(R.id.txtvw_question);
            txtvw_ans = view.findViewById(R.id.txtvw_ans);
        }
    }
    Context _context;
    ArrayList<ContentValues> _arrlst_vals;
    public FeedbackDetAdapter(Context context, ArrayList<ContentValues> arrlst_vals) {
        this._context = context;
        this._arrlst_vals = arrlst_vals;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fbdet, parent, false);
        return new MyViewHolder(itemView);
    }
    /**
     * A single field shared by all binds and overwritten on each one. It holds only the row most
     * recently bound.
     */
    ContentValues cv;
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        cv = _arrlst_vals.get(position);
        // The position is zero-based, so the first row reads "Q# 1. " followed by its question
        // text.
        holder.txtvw_quest.setText("Q# "+(position+1)+ ". "+ cv.getAsString(_context.getResources().getString(R.string.TAG_FB_SURVEY_DET_FB_QUEST)));
        holder.txtvw_ans.setText(cv.getAsString(_context.getResources().getString(R.string.TAG_FB_SURVEY_DET_FBANS)));
    }
    @Override
    public int getItemCount() {
        // A null list throws NullPointerException here, which is caught, so the list shows no rows
        // instead of crashing.
        try {
            return _arrlst_vals.size();
        }catch (Exception e){
            return 0;
        }
    }
}
