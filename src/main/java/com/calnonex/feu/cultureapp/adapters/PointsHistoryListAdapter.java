/*
 * Binds PointsHistory records to card rows in a RecyclerView, showing the reward title, a label
 * for its source, a reformatted date, and the points with a singular or plural unit. setData
 * replaces the whole list and redraws every row. The context is captured from the parent when view
 * holders are created.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.PointsHistory;
import com.calnonex.feu.feuculturalapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PointsHistoryListAdapter extends RecyclerView.Adapter<PointsHistoryListAdapter.PointsHistoryViewHolder> {

    private static final String TAG = "PointsHistoryListAdapt";

    private List<PointsHistory> pointsHistoryList;
    private Context mContext;

    public PointsHistoryListAdapter(List<PointsHistory> pointsHistoryList) {
        this.pointsHistoryList = pointsHistoryList;
    }

    public void setData(List<PointsHistory> list) {
        this.pointsHistoryList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pointsHistoryList.size();
    }

    @Override
    public void onBindViewHolder(PointsHistoryViewHolder holder, int position) {
        // The list must contain position; getItemCount reports its size, so the two stay in step
        // as long as the list is only replaced through setData.
        PointsHistory item = pointsHistoryList.get(position);
        holder.points = item;

        holder.tvTitle.setText(item.getReward_title());
        // Source codes 1 to 4 map to fixed labels. Any other value leaves tvSource unchanged, so a
        // recycled card can keep the label from a previous record.
        switch (item.getReward_source()) {
            case 1:
                holder.tvSource.setText("Event Checked In");
                break;

            case 2:
                holder.tvSource.setText("Event Quiz");
                break;

            case 3:
                holder.tvSource.setText("Campus Quiz");
                break;

            case 4:
                holder.tvSource.setText("Assessment");
                break;
        }

        try {
            // Input is read as year-month-day with a 24-hour time. Output shows the abbreviated
            // month, day, year and 12-hour time with AM/PM, using the device locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());
            String dateStr = item.getReward_date();

            Date date = inputFormat.parse(dateStr);
            String outputDate = outputFormat.format(date);
            holder.tvDate.setText(outputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 and 1 take "pt" and every other value takes "pts": 1 gives "1 pt", 0 gives "0 pt", 5
        // gives "5 pts", and -1 gives "-1 pts".
        if(item.getPoints() == 1 || item.getPoints() == 0) holder.tvPoints.setText(item.getPoints() + " pt");
        else holder.tvPoints.setText(item.getPoints() + " pts");
    }

    @Override
    public PointsHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.points_history_list_card_item, parent, false);
        // The context is overwritten each time a holder is created; nothing shown here reads it.
        mContext = parent.getContext();
        return new PointsHistoryViewHolder(view);
    }


    public class PointsHistoryViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;
        final TextView tvDate;
        final TextView tvSource;
        final TextView tvPoints;
        /**
         * The record last bound to this card, set in onBindViewHolder.
         */
        PointsHistory points;

        public PointsHistoryViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.title);
            tvDate = itemView.findViewById(R.id.date);
            tvSource = itemView.findViewById(R.id.source);
            tvPoints = itemView.findViewById(R.id.points);

        }
    }

}
