/*
 * Lists news and announcements as cards with title, author, HTML-rendered content, a formatted
 * creation time and a featured thumbnail, and passes taps and paging requests to
 * NewsListInterface. Each holder registers its click listener once and reads the news item stored
 * on it at tap time, so binding only updates that field. Binding the last row asks the host to
 * load more, and setData swaps the list and refreshes all rows.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.NewsItem;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Custom recyclerview adapter for news and announcements
 *  </p>
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
    /**
     * Must not be null; its size drives getItemCount and the last-row check.
     */
    private List<NewsItem> newsList;
    private Context mContext; // for picasso to use
    private NewsListInterface newsListInterface;

    // implement callback for every item list click event
    public interface NewsListInterface {
        void showNewsDetails(NewsItem newsItem);
        void loadMore();
    }
    public NewsListAdapter(NewsListInterface newsListInterface, List<NewsItem> newsList) {
        this.newsListInterface = newsListInterface;
        this.newsList = newsList;
    }

    // updates recyclerview data
    public void setData(List<NewsItem> newsList) {
        this.newsList = newsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.news_list_card_item, viewGroup, false);
        mContext = viewGroup.getContext();

        return new ViewHolder(view);
    }

    /**
     * <p>Simple recyclerview card items</p>
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // get reference to views inside the custom layout
        NewsItem newsItem;
        TextView tvTitle;
        TextView tvBy;
        TextView tvContent;
        TextView tvDate;
        ImageView imvImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.artist_name);
            tvBy = (TextView) itemView.findViewById(R.id.artist_work);
            tvContent = (TextView) itemView.findViewById(R.id.artist_biography);
            tvDate = (TextView) itemView.findViewById(R.id.date);

            imvImage = (ImageView) itemView.findViewById(R.id.artist_poster);

            // this itemView represents single list item layout(card here) inside recyclerview
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // newsItem is read at tap time, so it is the item last bound to this holder.
                    newsListInterface.showNewsDetails(newsItem); // point to fragment
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Clears the previous item's thumbnail, which also stays cleared when the featured type
        // matches neither branch below.
        viewHolder.imvImage.setImageDrawable(null);
        NewsItem newsItem = newsList.get(position);
        viewHolder.newsItem = newsItem;
        viewHolder.tvTitle.setText(newsItem.getNews_title());
        // The names are concatenated as they are, so a null name shows as the text null.
        viewHolder.tvBy.setText("by: " + newsItem.getFirst_name() + " " + newsItem.getLast_name());
        // Html.fromHtml turns the stored markup into styled text instead of showing raw tags.
        viewHolder.tvContent.setText(Html.fromHtml(newsItem.getNews_content()));
        // The raw timestamp is shown first so it remains if parsing below fails; a successful
        // parse replaces it.
        viewHolder.tvDate.setText(newsItem.getNews_created());
        try {
            // format created date/time (e.g. Monday Jan 01, 2000 | 12:00 AM)
            final String pattern = "yyyy-MM-dd HH:mm:ss";
            DateFormat df = new SimpleDateFormat(pattern);
            String pattern2 = "EEEE MMM dd, yyyy | hh:mm a";
            DateFormat df2 = new SimpleDateFormat(pattern2, Locale.getDefault());
            // A value in yyyy-MM-dd HH:mm:ss form is shown with full day and month names from the
            // device locale, and a time of 14:05:00 becomes 02:05 PM.
            String date_created = newsItem.getNews_created();
            Date res = df.parse(date_created);
            String formattedDate = df2.format(res);
            viewHolder.tvDate.setText(formattedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // load image
        // check if featured is video
        if (newsItem.getFeatured_type().equals("youtube")) {
            // For youtube items the thumbnail value is loaded directly as a full URL.
            PicassoTrustAll.getInstance(mContext).load(newsItem.getThumbnail())
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.image_placeholder_square)
                    .error(R.drawable.image_placeholder_square)
                    .into(viewHolder.imvImage);
        } else if (newsItem.getFeatured_type().equals("image")) {
            // featured type is image
            String imageUrl = "https://media.example/assets/images/" + newsItem.getThumbnail();
            // For image items the thumbnail is a path appended to the base URL; any other featured
            // type loads nothing.
            PicassoTrustAll.getInstance(mContext).load(imageUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.image_placeholder_square)
                    .error(R.drawable.image_placeholder_square)
                    .into(viewHolder.imvImage);
        }
        if (position == newsList.size() - 1) {
            // Runs each time the last row is bound, so the host may receive repeated calls for the
            // same end of the list and must guard against duplicate loads.
            newsListInterface.loadMore();
        }
    }
}
