/*
 * Shows a dialog about one performing group or media item and lets the user open its video in
 * another app. onCreateView reads the fragment arguments. A VideoPCC under "video" picks a bundled
 * image and description by id and plays a remote MP4 built from the video's file name. A Media
 * under "media" takes its text from the item, loads its thumbnail over the network and opens the
 * item's own URL. Both paths give the dismiss button a handler that closes the dialog.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.Media;
import com.calnonex.feu.cultureapp.model.VideoPCC;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

public class OpenGroup extends DialogFragment {

    public static final String TAG = "OpenGroup";

    /**
     * The framework recreates fragments through a public no-argument constructor, so data arrives
     * only through the arguments bundle read in onCreateView.
     */
    public OpenGroup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_open_group, container, false);
        ImageView img = (ImageView) rootView.findViewById(R.id.imageView);
        TextView tv_descrip = (TextView) rootView.findViewById(R.id.tvText);
        Button btnDismiss = (Button) rootView.findViewById(R.id.btnDismiss);
        Button btnPlay = (Button) rootView.findViewById(R.id.btnPlay);

        // With no arguments, or with neither key present, the inflated layout is returned
        // unchanged and neither button gets a click handler.
        if (getArguments() != null) {
            if (getArguments().containsKey("video")) {
                final VideoPCC video = getArguments().getParcelable("video");
                // getDialog() is non-null only when the fragment is shown as a dialog, so this
                // path requires being displayed that way rather than embedded in a layout.
                getDialog().setTitle(video.getVideo_title());
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.custom_button_gradient_green);
                // Ids 1 through 5 each map to a bundled drawable and string; any other id leaves
                // the image and text as the layout defines them.
                switch (video.getId()) {
                    case 1:
                        img.setImageResource(R.drawable.feu_bamboo_band);
                        tv_descrip.setText(R.string.feu_bamboo_band);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.feu_chorale);
                        tv_descrip.setText(R.string.feu_chorale);
                        break;
                    case 3:
                        img.setImageResource(R.drawable.feu_dance_company);
                        tv_descrip.setText(R.string.feu_dance_company);
                        break;
                    case 4:
                        img.setImageResource(R.drawable.feu_drums_and_bugle_corps);
                        tv_descrip.setText(R.string.feu_drums_and_bugle_corps);
                        break;
                    case 5:
                        img.setImageResource(R.drawable.feu_theater_guild);
                        tv_descrip.setText(R.string.feu_theater_guild);
                        break;
                }
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://videos.example/assets/videos/" +
                                        video.getVideo_url()));
                        // setDataAndType replaces the constructor's data with the same URI plus
                        // the video/mp4 MIME type, so apps that declare MP4 playback can handle
                        // the intent.
                        i.setDataAndType(Uri.parse("https://videos.example/assets/videos/" +
                                video.getVideo_url()), "video/mp4");
                        startActivity(i);
                    }
                });
            }
            // Checked after the video case, so a bundle carrying both keys would have its title,
            // text, image and both click handlers overwritten here.
            if (getArguments().containsKey("media")) {
                final Media media = getArguments().getParcelable("media");
                getDialog().setTitle(media.getTitle());
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.custom_button_gradient_green);
                tv_descrip.setText(media.getDescription());
                // The thumbnail loads asynchronously; the placeholder shows while loading and
                // stays if the load fails.
                PicassoTrustAll.getInstance(getContext()).load(media.getThumbnail()).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).into(img);
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No MIME type is set here, so the system picks a handler from the URL
                        // alone.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl()));
                        startActivity(i);
                    }
                });
            }
        }
        return rootView;
    }
}
