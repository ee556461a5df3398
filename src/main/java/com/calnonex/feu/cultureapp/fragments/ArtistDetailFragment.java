/*
 * Shows one artist passed in the fragment arguments: name, profession, a notable-works list, an
 * HTML biography in a WebView and a photo loaded over the network. onCreate reads the artist,
 * onCreateView fills the text views and stores the ImageView, and onViewCreated then requests the
 * image into it. A star item in the options menu toggles isLike and sends the add or remove
 * favorite request for the current user, showing the server's message as a toast.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.Artist;
import com.calnonex.feu.cultureapp.model.FavoriteResult;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

public class ArtistDetailFragment extends BaseFragment {

    private static final String TAG = ArtistDetailFragment.class.getSimpleName();
    /**
     * Local favorite state, seeded from the artist in onCreate and flipped on each star tap; it
     * decides which request setFavorite sends.
     */
    boolean isLike = false;
    private Artist mArtist;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The arguments must carry the artist under "artist", the key ArtistListFragment uses;
            // every later callback reads mArtist.
            mArtist = getArguments().getParcelable("artist");
            isLike = mArtist.isFavorite();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_artist_view, container, false);

        mListener.setHeaderTitle(mArtist.getArtist_name());

        ((TextView) rootView.findViewById(R.id.artist_detail_name)).setText(mArtist.getArtist_name());
        ((TextView) rootView.findViewById(R.id.artist_detail_work)).setText(mArtist.getProfession());

        // Commas become a newline plus a space, so "A,B" turns into "A\n B" and each work sits on
        // its own indented line under the heading.
        String newNotableWorks = mArtist.getNotable_work().replace(",", "\n ");

        // When the field holds the literal text "null", only the heading and its line break are
        // shown.
        String notableWorks = mArtist.getNotable_work().equals("null") ? getString(R.string.notable_works) + ":\n " : getString(R.string.notable_works) + ":\n " + newNotableWorks;
        ((TextView) rootView.findViewById(R.id.artist_detail_biography)).setText(notableWorks);
        Log.d(TAG, "notableWorks: " + notableWorks);
        // The biography is wrapped in a small HTML page with grey, justified text; curly quotes,
        // dashes, the ellipsis and the accented n and a are first swapped for plain ASCII forms.
        String biography = "<html><head><style type=\"text/css\">body{color: #808080;}</style></head><body><p align=\"justify\">" + mArtist.getBiography()
                .replace("‘", "'")
                .replace("’", "'")
                .replace("—", "-")
                .replace("“", "\"")
                .replace("”", "\"")
                .replace("ñ", "n")
                .replace("ä", "a")
                .replace("…", "...")
                .replace("–", "-")
                + "</p> </body></html>";

        ((WebView) rootView.findViewById(R.id.artist_detail_biography2)).loadDataWithBaseURL(null, biography, "text/html", "utf-8", null);

        imageView = (ImageView) rootView.findViewById(R.id.artist_detail_photo);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Online, the full image name is always used; offline, featured artists (is_featured == 1)
        // still use it while others fall back to the thumbnail name, both joined to the same base
        // path.
        if (Util.isConnected(mContext)) {
            String image_url = "https://images.campus.example/assets/images/" + mArtist.getImage_url();
            PicassoTrustAll.getInstance(mContext).load(image_url).into(imageView);
        } else {
            String image_url = "https://images.campus.example/assets/images/" + (mArtist.getIs_featured() == 1 ? mArtist.getImage_url() : mArtist.getThumbnail());
            PicassoTrustAll.getInstance(mContext).load(image_url).into(imageView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Detail screen: the drawer is turned off and back enabled, the reverse of what the list
        // screens set.
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_artist, menu);

        // The starting icon follows the artist's stored favorite flag, not isLike.
        MenuItem fav = menu.findItem(R.id.action_favorite);
        if (mArtist.isFavorite()) {
            fav.setIcon(android.R.drawable.btn_star_big_on);
        } else {
            fav.setIcon(android.R.drawable.btn_star_big_off);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_favorite) {
            // Local state and icon flip at once, before the server answers; the request is then
            // sent with the new value.
            if (isLike) {
                isLike = false;
                item.setIcon(android.R.drawable.btn_star_big_off);
            } else {
                isLike = true;
                item.setIcon(android.R.drawable.btn_star_big_on);
            }
            setFavorite(isLike);
        }
        // Returning super's result leaves other menu items to default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * false removes and true adds the artist as a favorite for the user from getUser; both
     * handlers toast the message the server returns and pass faults to the base ServiceHandler.
     */
    public void setFavorite(boolean isLiked) {

        if (!isLiked) {
            service.unfavoriteArtist(getUser().getId(), mArtist.getId(), new FeuService.ServiceHandler<FavoriteResult>() {
                @Override
                public void onSuccess(FavoriteResult getDataResult) {
                    super.onSuccess(getDataResult);

                    Log.d("test", "--->" + getDataResult.getMessage());
                    Toast.makeText(mContext, getDataResult.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFault(ApiError e) {
                    super.onFault(e);
                }
            }, getContext());
        } else {
            service.addFavoriteArtist(getUser().getId(), mArtist.getId(), new FeuService.ServiceHandler<FavoriteResult>() {
                @Override
                public void onSuccess(FavoriteResult getDataResult) {
                    super.onSuccess(getDataResult);

                    Log.d("test", "--->" + getDataResult.getMessage());
                    Toast.makeText(mContext, getDataResult.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFault(ApiError e) {
                    super.onFault(e);
                }
            }, getContext());
        }

    }
}
