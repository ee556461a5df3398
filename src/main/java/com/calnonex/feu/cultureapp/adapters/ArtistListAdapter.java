/*
 * Binds a list of Artist objects to card rows in a RecyclerView; each card shows the name, the
 * profession, a favorite star and a poster loaded by URL. A click on a card passes the artist
 * bound to that holder to the ArtistListInterface given at construction. setData swaps the whole
 * list and redraws every row.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.Artist;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

/**
 * Custom recycler view adapter to display list of artist
 */
// adapter for artist card
public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.ArtistViewHolder> {


    private List<Artist> artistList;
    /**
     * Taken from the parent in onCreateViewHolder and used for image loading while binding, which
     * works because a holder is always created before it is bound.
     */
    private Context mContext;
    private ArtistListInterface artisListInterface;

    // implement callback for every item list click event
    public interface ArtistListInterface {
        void showArtistDetails(Artist artist);
    }
    public ArtistListAdapter(ArtistListInterface artisListInterface, List<Artist> artistList) {
        this.artisListInterface = artisListInterface;
        this.artistList = artistList;
    }

    // updates recyclerview data
    public void setData(List<Artist> artistList) {
        this.artistList = artistList;
        this.notifyDataSetChanged();
    }

    // listens to single item on click event
    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        // get reference to views inside the custom layout
        final TextView vName;
        final TextView vWork;
        final ImageView vPoster;
        final ImageView vFavorite;
        /**
         * Reassigned on each bind, so the click listener set once in the constructor always
         * reports the artist this recycled card currently shows.
         */
        Artist artist;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            vName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            vWork = (TextView) itemView.findViewById(R.id.tv_artist_profession);
            vPoster = (ImageView) itemView.findViewById(R.id.iv_artist);
            vFavorite = (ImageView) itemView.findViewById(R.id.iv_favorite);
            // this itemView represents single list item layout(card here) inside recyclerview
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        Artist artist = artistList.get(position);
        holder.artist = artist;
        holder.vName.setText(artist.getArtist_name());
        holder.vWork.setText(artist.getProfession());
        // Picks the framework's on or off star drawable from the artist's favorite flag.
        holder.vFavorite.setImageResource(artist.isFavorite()
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        // The artist's image_url is a relative file name appended to a fixed asset path, e.g.
        // "a.jpg" becomes that path ending in a.jpg.
        String imageUrl = "https://media.example/assets/images/" + artist.getImage_url();
        // fit() resizes to the ImageView's measured size and centerInside keeps the whole image
        // visible; the square placeholder shows while loading and also stands in when the load
        // fails.
        PicassoTrustAll.getInstance(mContext).load(imageUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder_square)
                .error(R.drawable.image_placeholder_square)
                .into(holder.vPoster);
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_artist, viewGroup, false);
        // Stored for onBindViewHolder; every holder is created under the same parent, so the last
        // value serves all rows.
        mContext = viewGroup.getContext();

        return new ArtistViewHolder(view);
    }
}
