/*
 * Shows one favorite artist passed in the "artist" argument: name, profession and notable works as
 * text, the biography as justified HTML in a WebView, and a photo loaded by URL. onCreate reads
 * the argument before onCreateView uses mArtist, and onViewCreated relies on onCreateView having
 * already found imageView. onResume locks the drawer and shows a back arrow while the detail is
 * open.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.FavoriteArtist;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.cultureapp.utils.Util;
import com.calnonex.feu.feuculturalapp.R;

public class FavoriteArtistDetailFragment  extends BaseFragment {


    private static final String TAG = FavoriteArtistDetailFragment.class.getSimpleName();
    private ImageView imageView;
    /**
     * Read from the arguments in onCreate; onCreateView, onViewCreated and the header title all
     * use it.
     */
    private FavoriteArtist mArtist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            mArtist = getArguments().getParcelable("artist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_favorite_artist_view, container, false);

        mListener.setHeaderTitle(mArtist.getArtist_name());

        TextView tvArtistNmae = (TextView) v.findViewById(R.id.artist_detail_name);
        TextView tvArtistWork = (TextView) v.findViewById(R.id.artist_detail_work);
        TextView tvArtistBio = (TextView) v.findViewById(R.id.artist_detail_biography);

        tvArtistNmae.setText(mArtist.getArtist_name());
        tvArtistWork.setText(mArtist.getProfession());

        // Commas become line breaks, so "Mural, Sculpture" turns into "Mural\n  Sculpture" under
        // the label. The literal string "null" means no works are known, leaving only the label.
        String notable_works = mArtist.getNotable_work().replace(",","\n ");
        notable_works = !mArtist.getNotable_work().equals("null") ? getString(R.string.notable_works) + ":\n " + notable_works : getString(R.string.notable_works) + ":\n ";

        Log.d(TAG, "notableWorks : " + notable_works);

        tvArtistBio.setText(notable_works);

        // The biography is wrapped in a small page with grey justified text. Curly quotes, dashes,
        // the ellipsis, ñ and ä are swapped for plain characters before the page is loaded as
        // UTF-8.
        String customHtml = "<html>" +
                "<head>" +
                "<style type=\"text/css\">body{color: #808080;}" +
                "</style>" +
                "</head>" +
                "<body><p align=\"justify\">" + mArtist.getBiography()
                .replace("‘", "'")
                .replace("’","'")
                .replace("—","-")
                .replace("“","\"")
                .replace("”","\"")
                .replace("ñ","n")
                .replace("ä","a")
                .replace("…","...")
                .replace("–","-")

                + "</p> </body></html>";
        WebView webView = (WebView) v.findViewById(R.id.artist_detail_biography2);
        webView.loadData(customHtml, "text/html", "utf-8");

        // Kept as a field because the photo is loaded into it later, in onViewCreated.
        imageView = (ImageView) v.findViewById(R.id.artist_detail_photo);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The photo URL is a fixed images path plus image_url; the same address is requested
        // whatever Util.isConnected or getIs_featured report.
        if (Util.isConnected(mContext)) {
            String photoUrl = "https://culture.example/assets/images/" + mArtist.getImage_url();
            PicassoTrustAll.getInstance(mContext).load(photoUrl).into(imageView);

        }else {
            if(mArtist.getIs_featured()) {
                PicassoTrustAll.getInstance(mContext).load("https://culture.example/assets/images/" + mArtist.getImage_url()).into(imageView);
            }else{
                PicassoTrustAll.getInstance(mContext).load("https://culture.example/assets/images/" + mArtist.getImage_url()).into(imageView);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

}
