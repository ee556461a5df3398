/*
 * Shows each Media of a list as one title row in a RecyclerView and reports the tapped row's Media
 * to the MediaAdapterInterface given at construction.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.Media;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

/**
 * Rows of a campus info entry's media; a click hands the media to the listener.
 */
public class CampusMediaAdapter extends RecyclerView.Adapter<CampusMediaAdapter.MediaViewHolder> {

    private List<Media> mediaList;
    private MediaAdapterInterface mediaAdapterInterface;

    public interface MediaAdapterInterface {
        void onMediaClicked(Media media);
    }

    public CampusMediaAdapter(List<Media> mediaList, MediaAdapterInterface mediaAdapterInterface) {
        this.mediaList = mediaList;
        this.mediaAdapterInterface = mediaAdapterInterface;
    }

    /**
     * Replaces the list reference and redraws all rows; later changes to the old list no longer
     * reach the adapter.
     */
    public void setData(List<Media> mediaList) {
        this.mediaList = mediaList;
        this.notifyDataSetChanged();
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        final TextView vTitle;
        /**
         * Set on every bind, so the listener attached once in the constructor always passes the
         * media this recycled row now shows.
         */
        Media media;

        public MediaViewHolder(View itemView) {
            super(itemView);
            vTitle = (TextView) itemView.findViewById(R.id.tv_media_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mediaAdapterInterface.onMediaClicked(media);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // The holder's media is assigned before the title is read from it, so the row's text and
        // its click target refer to the same item.
        holder.media = mediaList.get(position);
        holder.vTitle.setText(holder.media.getTitle());
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_campus_media, viewGroup, false);
        return new MediaViewHolder(view);
    }
}
