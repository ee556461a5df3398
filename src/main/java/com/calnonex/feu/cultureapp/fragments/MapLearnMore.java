/*
 * Dialog that shows a building name and pages through its artworks. Both come from the arguments,
 * under "buildingName" and "artworks", and the artwork list is given to MapLearnMoreAdapter for
 * the ViewPager. ImageData is the Parcelable item of that list and carries two strings.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.adapters.MapLearnMoreAdapter;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

/**
 * Dialog paging the notable artworks of a map building ("buildingName", "artworks").
 */
public class MapLearnMore extends DialogFragment {

    public static final String TAG = "MapLearnMore";

    public MapLearnMore() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_map_learn_more, container, false);
        ((TextView) rootView.findViewById(R.id.tv_building_name)).setText(getArguments().getString("buildingName"));

        // The arguments must hold both keys, and the artwork list is read back as Parcelable
        // ImageData items.
        List<ImageData> artworks = getArguments().getParcelableArrayList("artworks");
        ViewPager vpArtworks = (ViewPager) rootView.findViewById(R.id.vp_artworks);
        vpArtworks.setAdapter(new MapLearnMoreAdapter(getActivity(), artworks));
        return rootView;
    }

    /**
     * One artwork of a building, as the building info answers it (keys "image" and "imageURL").
     */
    public static class ImageData implements Parcelable {
        private String image;
        private String imageURL;

        /**
         * Reads the two strings in the same order writeToParcel writes them, image then imageURL;
         * changing one order without the other swaps the fields.
         */
        protected ImageData(Parcel in) {
            image = in.readString();
            imageURL = in.readString();
        }

        /**
         * Lets a Parcel or Bundle rebuild ImageData items and arrays, which getParcelableArrayList
         * needs.
         */
        public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
            @Override
            public ImageData createFromParcel(Parcel in) {
                return new ImageData(in);
            }

            @Override
            public ImageData[] newArray(int size) {
                return new ImageData[size];
            }
        };

        public String getImage() {
            return image;
        }

        public String getImageURL() {
            return imageURL;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeString(imageURL);
        }
    }
}
