/*
 * Shows favorite artists as cards with name, profession, biography and portrait, and reports the
 * tapped artist to the host through FavoriteArtistListInterface. Each holder registers its click
 * listener once when created and reads the artist stored on it at tap time, so binding only has to
 * update holder.artist for taps to follow a recycled row. setData swaps the list and refreshes
 * every row.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.FavoriteArtist;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

/**
 * Custom recycler view adapter to display list of artist
 */
// adapter for artist card
public class FavoriteArtistListAdapter extends RecyclerView.Adapter<FavoriteArtistListAdapter.ArtistViewHolder> {


    /**
     * Held without copying and must not be null, as getItemCount calls size on it.
     */
    private List<FavoriteArtist> artistList;
    /**
     * Set in onCreateViewHolder and used by Picasso when binding.
     */
    private Context mContext;
    private FavoriteArtistListInterface artisListInterface;

    // implement callback for every item list click event
    public interface FavoriteArtistListInterface {
        void showArtistDetails(FavoriteArtist artist);
    }
    public FavoriteArtistListAdapter(FavoriteArtistListInterface artisListInterface, List<FavoriteArtist> artistList) {
        this.artisListInterface = artisListInterface;
        this.artistList = artistList;
    }

    // updates recyclerview data
    public void setData(List<FavoriteArtist> artistList) {
        this.artistList = artistList;
        this.notifyDataSetChanged();
    }

    // listens to single item on click event
    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        // get reference to views inside the custom layout
        final TextView vName;
        final TextView vWork;
        final TextView vBiography;
        final ImageView vPoster;
        FavoriteArtist artist;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            vName = (TextView) itemView.findViewById(R.id.artist_name);
            vWork = (TextView) itemView.findViewById(R.id.artist_work);
            vBiography = (TextView) itemView.findViewById(R.id.artist_biography);
            vPoster = (ImageView) itemView.findViewById(R.id.artist_poster);
            // this itemView represents single list item layout(card here) inside recyclerview
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // artist is read when the tap happens, so it is the one last bound to this
                    // holder.
                    artisListInterface.showArtistDetails(artist); // point to fragment
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // clear image data in preparation for loading recycled view
        holder.vPoster.setImageDrawable(null);
        FavoriteArtist artist = artistList.get(position);
        holder.artist = artist;
        holder.vName.setText(artist.getArtist_name());
        holder.vWork.setText(artist.getProfession());
        holder.vBiography.setText(artist.getBiography());
        // The image value is always appended to the fixed base URL with no check for a full URL;
        // centerInside scales the whole portrait into the view without cropping.
        String imageUrl = "https://media.example/assets/images/" + artist.getImage_url();
        PicassoTrustAll.getInstance(mContext).load(imageUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder_square)
                .error(R.drawable.image_placeholder_square)
                .into(holder.vPoster);
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so RecyclerView attaches the card itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.favorite_artist_list_card_item, viewGroup, false);
        mContext = viewGroup.getContext();

        return new ArtistViewHolder(view);
    }
}
