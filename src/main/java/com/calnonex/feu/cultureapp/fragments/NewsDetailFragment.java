/*
 * Shows one news item passed in under the "newsItem" argument. onCreate reads the item,
 * onCreateView inflates the layout and caches the views, and onViewCreated fills them. The
 * featured media depends on the item's featured type. A YouTube item gets a play overlay whose tap
 * opens the featured link through an ACTION_VIEW intent.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.NewsItem;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetailFragment extends BaseFragment{
    private static final String TAG = "NewsDetailFragment";

    private NewsItem newsItem;
    private ImageView imvImage;
    private ImageView imvPlay;
    private TextView tvTitle;
    private TextView tvBy;
    private TextView tvDate;
    private TextView tvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without the key, newsItem stays null and onViewCreated leaves every
        // view unfilled.
        if (getArguments() != null) {
            if (getArguments().containsKey("newsItem")) {
                newsItem = getArguments().getParcelable("newsItem");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view){
        imvImage = (ImageView) view.findViewById(R.id.imvImage);
        imvPlay = (ImageView) view.findViewById(R.id.imvPlay);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvBy = (TextView) view.findViewById(R.id.tvBy);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        // Lets links inside the HTML content set in onViewCreated respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(newsItem != null){
            // A featured type other than "youtube" or "image" leaves the image empty and the play
            // icon at its layout default. equals is called on the type itself, so a null type
            // throws.
            if(newsItem.getFeatured_type().equals("youtube")){
                PicassoTrustAll.getInstance(mContext).load(newsItem.getThumbnail()).fit().centerInside().into(imvImage);
                imvPlay.setOnClickListener(onPlayClicked);
                imvPlay.setVisibility(View.VISIBLE);
            }else if(newsItem.getFeatured_type().equals("image")){
                PicassoTrustAll.getInstance(mContext).load("https://culture.example/assets/images/"+newsItem.getNews_featured()).fit().centerInside().into(imvImage);
                imvPlay.setVisibility(View.GONE);
            }
            tvTitle.setText(newsItem.getNews_title());
            tvBy.setText("by: "+newsItem.getFirst_name()+" "+newsItem.getLast_name());
            try{
                // The stored timestamp is parsed as yyyy-MM-dd HH:mm:ss and reformatted as
                // weekday, month, day, year and 12-hour time in the device locale. A parse failure
                // only prints the stack trace and leaves the date text unset.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat formatOut = new SimpleDateFormat("EEEE MMM dd, yyyy | hh:mm a", Locale.getDefault());
                Date newDate = format.parse(newsItem.getNews_created());
                String newsDate = formatOut.format(newDate);
                tvDate.setText(newsDate);
            }catch(Exception e){
                e.printStackTrace();
            }
            tvContent.setText(Html.fromHtml(newsItem.getNews_content()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As a detail screen it turns the drawer off and back navigation on, the reverse of the
        // list screens.
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    private View.OnClickListener onPlayClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For a YouTube item the featured field is treated as a URL and handed to whatever app
            // handles ACTION_VIEW; startActivity throws if no app does.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getNews_featured())));
        }
    };
}
