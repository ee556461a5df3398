/*
 * Lists the rewards a user can redeem and redeems one after confirmation. Each load sends two
 * requests. The rewards list is written to RewardsDB and then read back from there, so the screen
 * shows the local cache even when the request fails. The user's points are kept as a string in
 * mPoints. A tap on a reward compares mPoints with the prize's cost before opening the
 * confirmation dialog, and a successful redemption shows the reference code. A shimmer placeholder
 * runs until the first loadRewards call replaces it with the list or a no-data message.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.calnonex.feu.cultureapp.adapters.RewardAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.RewardsDB;
import com.calnonex.feu.cultureapp.model.ProfilePointsModel;
import com.calnonex.feu.cultureapp.model.RedeemResult;
import com.calnonex.feu.cultureapp.model.Reward;
import com.calnonex.feu.cultureapp.model.RewardsModel;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's callback, so RewardAdapter reports taps back through onRewardClick.
 */
public class RewardsFragment extends BaseFragment implements RewardAdapter.RewardAdapterInterface {

    private RecyclerView rewardView;
    private RewardAdapter mAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvNoData;
    private ShimmerFrameLayout mShimmerViewContainer;

    private String TAG = "RewardsFragment";
    /**
     * Starts as an immutable empty list so the adapter has data before the first load; loadRewards
     * replaces the list rather than adding to it.
     */
    private List<Reward> rewards = Collections.emptyList();
    /**
     * Balance as returned by the server, parsed with Float.valueOf on each reward tap; "0" until
     * getPoints returns a real balance.
     */
    private String mPoints = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        tvNoData = (TextView) view.findViewById(R.id.tvNodata);
        rewardView = view.findViewById(R.id.reward_recycle_view);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        rewardView.setHasFixedSize(true);
        rewardView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RewardAdapter(this, rewards);
        rewardView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same method serves the first load here and every swipe refresh below.
        setupData();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh()
            {
                setupData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    private void setupData(){
        // Rewards and points are requested one after the other without waiting, so their callbacks
        // can arrive in either order.
        FeuService.getInstance().getRewards(new FeuService.ServiceHandler<RewardsModel>() {
            @Override
            public void onSuccess(RewardsModel rewardsModel) {
                super.onSuccess(rewardsModel);
                // If the model itself is null, nothing is loaded and the shimmer keeps running.
                if (rewardsModel != null) {
                    // A null list leaves the cache as it was; an empty one empties it. Either way
                    // the cached list is shown.
                    if (rewardsModel.getData() != null) {
                        RewardsDB.getInstance(mContext).insert(rewardsModel.getData());
                    }
                    loadRewards();
                }
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                // On failure the last cached rewards are shown, or the no-data text when the cache
                // is empty.
                loadRewards();
            }
        }, getContext());

        FeuService.getInstance().getPoints(new FeuService.ServiceHandler<ProfilePointsModel>() {
            @Override
            public void onSuccess(ProfilePointsModel profilePointsModel) {
                super.onSuccess(profilePointsModel);
                if (profilePointsModel != null){
                    LogUtils.d(TAG, "TEST getPoints getMessage---> " + profilePointsModel.getMessage());
                    // The server reports a missing balance through this exact message; in that
                    // case mPoints keeps its previous value.
                    if(!profilePointsModel.getMessage().equals("no points available")) {
                        LogUtils.d(TAG, "TEST getPoints getPoints---> " + profilePointsModel.getData().getPoints());
                        LogUtils.d(TAG, "TEST getPoints getPending_points---> " + profilePointsModel.getData().getPending_points());
                        mPoints = profilePointsModel.getData().getPoints();
                    }
                }
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                LogUtils.d(TAG, "TEST getPoints error---> " + e);
            }
        }, getUser().getId(), getContext());
        // The refresh spinner is cleared as soon as both requests are sent, not when their answers
        // arrive.
        swipeRefresh.setRefreshing(false);
    }

    private void loadRewards(){
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        rewards = RewardsDB.getInstance(mContext).getRewards();
        mAdapter.setData(rewards);
        // Zero cached rewards leaves the list empty and shows the no-data text; one or more hides
        // it.
        tvNoData.setVisibility(rewards.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks for confirmation first; only "Yes" sends postRedeem with the user id and the reward id
     * parsed to an Integer, which throws NumberFormatException for a non-numeric id.
     */
    public void redeemPrize(Reward rm){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to redeem this prize?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                FeuService.getInstance().postRedeem(getUser().getId(), Integer.valueOf(rm.getId()), new FeuService.ServiceHandler<RedeemResult>() {
                    @Override
                    public void onSuccess(RedeemResult redeem) {
                        super.onSuccess(redeem);
                        // A response whose isSuccess is false ends with no message; only a success
                        // raises RewardsTab.updateRedeemList and shows the reference code in its
                        // own dialog.
                        if(redeem.isSuccess()) {
                            RewardsTab.updateRedeemList = true;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage("Successfully redeemed.\nYour reference code is: " + redeem.getData().getReference()).setCancelable(false).setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }

                    @Override
                    public void onFault(ApiError e) {
                        super.onFault(e);
                        // Every fault gets the same connection message, whatever the ApiError
                        // says.
                        Toast.makeText(getContext(), "Failed to redeem. Please check your internet connection. ", Toast.LENGTH_SHORT).show();
                        LogUtils.d(TAG, "TEST onFault " + e);
                    }
                }, getContext());
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRewardClick(final Reward rm) {
        LogUtils.d(TAG, "TEST onClick Float.valueOf(mPoints)---> " + Float.valueOf(mPoints));
        LogUtils.d(TAG, "TEST onClick Float.valueOf(rm.getPrize_points())---> " + Float.valueOf(rm.getPrize_points()));
        // Both sides are parsed as floats: with mPoints "120" and a prize of "150" the toast is
        // shown, while a balance equal to the cost goes on to redeemPrize.
        if(Float.valueOf(mPoints) < Float.valueOf(rm.getPrize_points())){
            Toast.makeText(mContext, "You have insufficient points available for this reward", Toast.LENGTH_SHORT).show();
        } else {
            redeemPrize(rm);
        }
    }
}
