/*
 * Shows a searchable list of event cards, filling each card with title, details, view and feedback
 * counts, a formatted start time, an optional rating and a poster thumbnail. The host passes a
 * listener, the list and a fragment id. The id decides whether the feedback count and rating bar
 * appear, and it is passed back with the tapped event. setData replaces the list, setFilter
 * narrows it by title and flushFilter restores it, and each calls notifyDataSetChanged so
 * RecyclerView rebinds the rows, which read only from filteredData.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.fragments.EventOngoingFragment;
import com.calnonex.feu.cultureapp.fragments.EventPastListFragment;
import com.calnonex.feu.cultureapp.fragments.EventUpcomingFragment;
import com.calnonex.feu.cultureapp.interfaces.EventsAdapterListener;
import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Custom recyclerview adapter for events (activity and upcoming) list and favorite
 * events list
 * </p>
 */

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {

    private static final String TAG = EventListAdapter.class.getSimpleName();
    /**
     * originalData keeps the full list and filteredData is what the rows show; after the
     * constructor or setData both point at the same list object, and only setFilter or flushFilter
     * give filteredData a list of its own.
     */
    private List<Event> originalData = Collections.emptyList(), filteredData = Collections.emptyList();
    private EventsAdapterListener eventsAdapterListener; // for callback
    /**
     * Captured in onCreateViewHolder and used for Picasso when binding; RecyclerView creates a
     * holder before binding it, so this is set by the time onBindViewHolder reads it.
     */
    private Context mContext;
    private int fragmentId = 0; // decides which extra views (feedbacks, rating) are shown

    public class EventViewHolder extends RecyclerView.ViewHolder {
        protected TextView vTitle;
        protected TextView vDesc;
        protected TextView vDateTime;
        protected TextView vDateTimeEnd;
        protected RatingBar vRatingBar;
        protected TextView numOfViews;
        protected TextView numOfFeedbacks;
        protected ImageView vPoster;
        protected Event event;

        public EventViewHolder(View v) {
            super(v);
            vTitle = (TextView) v.findViewById(R.id.event_title);
            vDesc = (TextView) v.findViewById(R.id.event_desc);
            vDateTime = (TextView) v.findViewById(R.id.event_date);
            // The end-time view is hidden here and nothing in this class makes it visible again,
            // so the end text set while binding stays off screen.
            vDateTimeEnd = (TextView) v.findViewById(R.id.event_date_end); vDateTimeEnd.setVisibility(View.GONE);
            vDateTime = (TextView) v.findViewById(R.id.event_date);
            vPoster = (ImageView) v.findViewById(R.id.event_poster);
            vRatingBar = (RatingBar) v.findViewById(R.id.event_list_rating_bar);
            // Tints the third layer of the rating bar's progress drawable, which in the default
            // star drawable is the filled-star layer; the cast assumes a LayerDrawable with at
            // least three layers.
            LayerDrawable layerDrawable = (LayerDrawable) vRatingBar.getProgressDrawable();
            layerDrawable.getDrawable(2).setColorFilter(Color.parseColor("#f4c035"), PorterDuff.Mode.SRC_ATOP);

            numOfViews = (TextView) v.findViewById(R.id.event_views);
            numOfFeedbacks = (TextView) v.findViewById(R.id.event_feedbacks);
        }
    }

    public EventListAdapter(EventsAdapterListener eventsAdapterListener, List<Event> data, int fragmentId) {
        // The list is stored without copying and must not be null, since getItemCount calls size
        // on it.
        this.originalData = data;
        this.filteredData = data;
        this.eventsAdapterListener = eventsAdapterListener;
        this.fragmentId = fragmentId;
    }

    /**
     * Replaces both lists and the fragment id, so later binds and taps use the new id.
     */
    public void setData(List<Event> data, int fragmentId) {
        this.originalData = data;
        this.filteredData = data;
        this.fragmentId = fragmentId;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the current fragment id; any active filter is dropped because filteredData is reset to
     * the new list.
     */
    public void setData(List<Event> data) {
        this.originalData = data;
        this.filteredData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    /**
     * <p> Flushing the search/filter
     * This will display back all items in the data/list
     *  </p>
     */
    public void flushFilter() {
        // Copies originalData into a new list so filteredData no longer shares the original
        // object.
        filteredData = new ArrayList<>();
        filteredData.addAll(originalData);
        notifyDataSetChanged();
    }
    /**
     * <p> Searching/Filtering list items</p>
     * @param searchValue
     */
    public void setFilter(String searchValue) {
        // Matching is a case-insensitive substring test on the title, and searchValue and every
        // title must be non-null; an empty string keeps every event, and "art" keeps both "Art
        // Fair" and "Smart Talk".
        filteredData = new ArrayList<>();
        for (Event event : originalData) {
            if (event.getEvent_title().toLowerCase().contains(searchValue.toLowerCase()))
                filteredData.add(event);
        }
        notifyDataSetChanged();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.event_list_item_card, viewGroup, false);
        mContext = viewGroup.getContext();
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // clear image data in preparation for loading recycled view
        holder.vPoster.setImageDrawable(null);

        Event event = filteredData.get(position);
        holder.event = event;
        holder.vTitle.setText(event.getEvent_title());
        holder.vDesc.setText(event.getEvent_details());

        // More than one view gives the plural label, so 5 becomes "5 views", while 1 gives "1
        // view".
        holder.numOfViews.setText(
                (event.getViews() > 1) ? String.valueOf(event.getViews()) + " views" : String.valueOf(event.getViews()) + " view");
        // A zero count leaves the text empty rather than showing "0 feedback"; INVISIBLE instead
        // of GONE keeps the label's space in the other lists.
        holder.numOfFeedbacks.setText(
                (event.getFeedbacks() > 0) ? String.valueOf(event.getFeedbacks()) + " feedback" : "");
        // num of feedback is only shown for fragment 300
        holder.numOfFeedbacks.setVisibility((fragmentId == EventPastListFragment.eventPastListFragmentID) ? View.VISIBLE : View.INVISIBLE);
        try {
            // format start date/time and end date/time (e.g. Monday Jan 01, 2000 | 12:00 AM)
            final String pattern = "yyyy-MM-dd HH:mm:ss";
            DateFormat df = new SimpleDateFormat(pattern);
            String pattern2 = "EEEE MMM dd, yyyy | hh:mm a";
            DateFormat df2 = new SimpleDateFormat(pattern2, Locale.getDefault());
            // Date and time are joined before parsing with the yyyy-MM-dd HH:mm:ss pattern; the
            // output pattern uses day and month names from the device locale and shows a time of
            // 14:05:00 as 02:05 PM.
            String start_date = event.getStart_date() + "  " + event.getStart_time();
            String end_date = event.getEnd_date() + "  " + event.getEnd_time();
            Date res = df.parse(start_date);
            Date res2 = df.parse(end_date);

            String start_date_time_format = df2.format(res);
            String end_date_time_format = df2.format(res2);


            holder.vDateTime.setText(start_date_time_format);
            holder.vDateTimeEnd.setText("End : " + end_date_time_format);
        } catch (Exception e) {
            // Any failure, such as a null field or text that does not match the pattern, blanks
            // both date views so a recycled row does not keep another event's dates.
            e.printStackTrace();
            holder.vDateTime.setText("");
            holder.vDateTimeEnd.setText("");
        }

        // hide event rating bar for fragments 200 and 100
        if (fragmentId == EventUpcomingFragment.eventUpcomingFragmentId || fragmentId == EventOngoingFragment.eventOngoingFragmentId) {
            // Both branches set visibility because a recycled holder may have been bound under
            // another fragment id; without the VISIBLE branch a row hidden once would stay hidden.
            holder.vRatingBar.setVisibility(View.GONE);
        } else {
            holder.vRatingBar.setVisibility(View.VISIBLE);
            holder.vRatingBar.setRating(event.getRating());
        }
        // load image
        String baseUrl = event.getPoster_url().contains("http") ? "" : "https://media.example/assets/images/";
        // make thumbnail path from url
        String thumbnailURl = event.getPoster_url().replaceAll("\\.(?=[^.]*$)", "_thumbnail.");
        String url = baseUrl + thumbnailURl;
        // fit with centerCrop fills the poster view and crops the overflow, and the same
        // placeholder shows while loading and on error.
        PicassoTrustAll.getInstance(mContext).load(url).fit()
                .centerCrop().placeholder(R.drawable.image_placeholder_square).error(R.drawable.image_placeholder_square).into(holder.vPoster);
        // handle item click event
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // event is the local bound in this call, while fragmentId is read from the field
                // at tap time, so a later setData with a new id changes what is reported.
                eventsAdapterListener.showEventDetails(event, fragmentId);
            }
        });
    }
}
