/*
 * Lists a user's redeemed prizes in a RecyclerView. Each RedeemItem's name, reference code, prize
 * points and used state go into the rewards list-item layout, and its prize picture is loaded by
 * file name from the site's image folder. The Context used for image loading is taken from the
 * parent in onCreateViewHolder, so binding relies on a holder having been created first. Taps hand
 * the row's item to the RedeemAdapterInterface.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.RedeemItem;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {

    public interface RedeemAdapterInterface {
        void onVoucherClick(RedeemItem redeem);
    }

    List<RedeemItem> redeemList;
    private Context mContext;
    private RedeemAdapterInterface adapterInterface;

    public RedeemAdapter(RedeemAdapterInterface adapterInterface, List<RedeemItem> redeemList) {
        this.adapterInterface = adapterInterface;
        this.redeemList = redeemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for PicassoTrustAll in onBindViewHolder, since the constructor takes no Context.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_rewards_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return redeemList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RedeemItem item = redeemList.get(position);

        holder.title.setText(item.getPrize_name());
        holder.tvReference.setText("Reference Code: " + item.getReference());
        holder.tvPrizePoints.setText("Prize points: " + item.getPrize_points());
        // An is_used of 0 leaves the label blank; any other value, such as 1, shows Redeemed,
        // which clears or sets the label again on recycled rows.
        holder.tvIsUsed.setText(item.getIs_used() == 0 ? "" : "Redeemed");


        Log.d("Testing", "Prize Name ---> " + item.getPrize_name());
        Log.d("Testing", "Is Used ---> " + (item.getIs_used() == 0 ? "" : "Redeemed"));

        // The image name is appended to a fixed base URL. The placeholder drawable shows while
        // loading and on failure, and the image is scaled with fit and centerInside to the view's
        // bounds.
        PicassoTrustAll.getInstance(mContext)
                .load("https://cultural-center.example/assets/images/" + item.getPrize_image())
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(holder.photo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onVoucherClick(item);
            }
        });
    }

    public void setData(List<RedeemItem> redeemList) {
        this.redeemList = redeemList;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView tvReference;
        public TextView tvPrizePoints;
        public TextView tvIsUsed;
        public ImageView photo;

        public ViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            title = (TextView) view.findViewById(R.id.title);
            tvReference = (TextView) view.findViewById(R.id.tvReference);
            // Prize points go into the view with the description id, the same view RewardAdapter
            // fills from this shared layout.
            tvPrizePoints = (TextView) view.findViewById(R.id.description);
            tvIsUsed = (TextView) view.findViewById(R.id.tvIsUsed);
        }
    }
}
