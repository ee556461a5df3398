/*
 * Lists the prizes a user can claim in the shared rewards list-item layout. Each row shows a
 * Reward's name, its point cost formatted with thousands separators and two decimals, and its
 * picture fetched by file name. Each tap passes that row's Reward to the RewardAdapterInterface;
 * setData swaps the list and redraws all rows.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.Reward;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    private String TAG = "RewardAdapter";

    public interface RewardAdapterInterface {
        void onRewardClick(Reward reward);
    }

    private Context mContext;
    private RewardAdapterInterface adapterInterface;
    private List<Reward> list;

    public RewardAdapter(RewardAdapterInterface adapterInterface, List<Reward> list) {
        this.adapterInterface = adapterInterface;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no Context, and image loading in
        // onBindViewHolder needs one.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_rewards_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Reward reward = list.get(position);

        holder.title.setText(reward.getPrize_name());

        // Prize points arrive as text; a value that is null or not a number makes parseDouble
        // throw and stops the bind.
        double amount = Double.parseDouble(reward.getPrize_points());
        // With only # before the point, no integer digit is forced but two decimals always are:
        // 1500 becomes 1,500.00, 1234567.891 becomes 1,234,567.89, and 0.5 becomes .50.
        DecimalFormat formatter = new DecimalFormat("#,###,###.00");
        System.out.println(formatter.format(amount));

        LogUtils.d(TAG, "TEST  formatter.format(amount)---> " + formatter.format(amount));

        String amount1 = formatter.format(amount);

        holder.description.setText(amount1 + " points");

        // Same loading as the redeem list: fixed base URL plus file name, with the placeholder
        // while loading and on error.
        PicassoTrustAll.getInstance(mContext)
                .load("https://cultural-center.example/assets/images/" + reward.getPrize_image())
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(holder.photo);

        // The final local reward lets the listener keep the item that was bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onRewardClick(reward);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<Reward> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView photo;

        public ViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            description = (TextView) view.findViewById(R.id.description);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
