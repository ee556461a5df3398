/*
 * Shows the campus map screen and a details dialog for a tapped building. Each building button
 * sends its click to onClick, which turns the view id into a numeric building id and asks
 * FeuService for that building's details. On a successful response, the first BuildingInfo in the
 * list fills an AlertDialog with a remotely loaded poster and a text description. When that
 * building has artworks, the dialog also gets a button that opens MapLearnMore. The created dialog
 * is kept in mapDialog so that button's handler can dismiss it. getMapResources and getDrawable
 * build a MapResource from parallel resource arrays read at the same index.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.BuildingInfo;
import com.calnonex.feu.cultureapp.model.GetCampusBuildingInfo;
import com.calnonex.feu.cultureapp.model.MapResource;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MapFragment";
    /**
     * Latest dialog built by showBuildingInfoDialog. The artworks button's handler reads it to
     * dismiss the dialog. It is assigned by create before show, so it is set before that button
     * can be pressed.
     */
    AlertDialog mapDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every button listed here shares this fragment as its click listener. A button registered
        // here also needs a case in onClick; without one its click falls to default and sends no
        // request.
        view.findViewById(R.id.btnMapAdminBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapAlfredoReyes).setOnClickListener(this);
        view.findViewById(R.id.btnMapAnnexBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapArts).setOnClickListener(this);
        view.findViewById(R.id.btnMapChapel).setOnClickListener(this);
        view.findViewById(R.id.btnMapEducationBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapFERN).setOnClickListener(this);
        view.findViewById(R.id.btnMapFIT).setOnClickListener(this);
        view.findViewById(R.id.btnMapGrandstand).setOnClickListener(this);
        view.findViewById(R.id.btnMapGymnasium).setOnClickListener(this);
        view.findViewById(R.id.btnMapLawBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapMainBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapMemorialSquare).setOnClickListener(this);
        view.findViewById(R.id.btnMapNicanorReyes).setOnClickListener(this);
        view.findViewById(R.id.btnMapNursingBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapPavilion1).setOnClickListener(this);
        view.findViewById(R.id.btnMapPlaza).setOnClickListener(this);
        view.findViewById(R.id.btnMapPresCommiteeCulture).setOnClickListener(this);
        view.findViewById(R.id.btnMapScienceBuilding).setOnClickListener(this);
        view.findViewById(R.id.btnMapTamarrawSculpture).setOnClickListener(this);
        view.findViewById(R.id.btnMapTechnologyBuilding).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Map is a top-level screen, so on each resume back navigation is turned off and the
        // drawer is re-enabled, reversing what detail screens such as NewsDetailFragment set.
        mListener.setBackEnabled(false);
        mListener.setHeaderTitle(getString(R.string.dashboard_map));
        mListener.enableDrawer();
    }

    /**
     * Resolves a drawable resource id from its name, lower-cased in the default locale.
     * getIdentifier returns 0 for an unknown name rather than throwing, so callers still check for
     * 0. The catch covers failures such as a null name or a fragment with no activity.
     */
    public int getDrawable(String name) {
        try {
            return getResources().getIdentifier(name.toLowerCase(Locale.getDefault()),
                    "drawable", getActivity().getPackageName());
        } catch (Exception e) {
            return R.drawable.bg_blur;
        }
    }

    /**
     * Builds the MapResource for one index by reading three parallel arrays at the same position:
     * building names, drawable names and references to description arrays. position must be a
     * valid index into all three, or the array access throws.
     */
    public MapResource getMapResources(int position) {
        String[] buildingName = getResources().getStringArray(R.array.buildings_names);
        String name = buildingName[position];

        int image;
        String[] buildingImage = getResources().getStringArray(R.array.buildings_drawable);
        String drawableName = buildingImage[position];
        image = getDrawable(drawableName);
        // An unmatched drawable name yields 0, so the blurred background is used instead.
        if (image == 0) {
            image = R.drawable.bg_blur;
        }
        // Each building_descriptions entry is itself a reference to a string array. The entry at
        // position is read as a resource id (0 if absent) and then expanded into that inner array.
        TypedArray array = getResources().obtainTypedArray(R.array.building_descriptions);
        int id = array.getResourceId(position, 0);
        String[] desc = array.getResources().getStringArray(id);
        array.recycle(); // a TypedArray has to be recycled after use
        return new MapResource(name, image, desc);
    }

    @Override
    public void onClick(View view) {
        // 0 doubles as "no building": any view id without a case below leaves it at 0, and the
        // request is skipped.
        int id = 0;
        switch (view.getId()) {
            case R.id.btnMapAdminBuilding:
                id = 15;
                break;
            case R.id.btnMapAlfredoReyes:
                id = 2;
                break;
            case R.id.btnMapAnnexBuilding:
                id = 9;
                break;
            case R.id.btnMapArts:
                id = 4;
                break;
            case R.id.btnMapChapel:
                id = 8;
                break;
            case R.id.btnMapEducationBuilding:
                id = 12;
                break;
            case R.id.btnMapFIT:
                id = 20;
                break;
            case R.id.btnMapGrandstand:
                id = 3;
                break;
            case R.id.btnMapGymnasium:
                id = 19;
                break;
            case R.id.btnMapLawBuilding:
                id = 13;
                break;
            case R.id.btnMapMainBuilding:
                id = 16;
                break;
            case R.id.btnMapMemorialSquare:
                id = 6;
                break;
            case R.id.btnMapNicanorReyes:
                id = 1;
                break;
            case R.id.btnMapNursingBuilding:
                id = 14;
                break;
            case R.id.btnMapPavilion1:
                id = 11;
                break;
            case R.id.btnMapPlaza:
                id = 7;
                break;
            case R.id.btnMapPresCommiteeCulture:
                id = 17;
                break;
            case R.id.btnMapScienceBuilding:
                id = 5;
                break;
            case R.id.btnMapTamarrawSculpture:
                id = 10;
                break;
            case R.id.btnMapTechnologyBuilding:
                id = 18;
                break;


            default:
                break;
        }
        if (id != 0) {
            FeuService.getInstance().getCampusBuildingInfo(id, new FeuService.ServiceHandler<GetCampusBuildingInfo>() {
                @Override
                public void onSuccess(GetCampusBuildingInfo buildingData) {
                    super.onSuccess(buildingData);
                    // The dialog opens only when the response flags success. An unsuccessful
                    // response is dropped without any message, while a fault shows the timeout
                    // toast.
                    if (buildingData.isSuccess()) {
                        LogUtils.d(TAG, "getCampusBuildingInfo onSuccess size: " + buildingData.getData().size());
                        // Index 0 is read without a size check, so a successful response is
                        // expected to carry at least one building.
                        LogUtils.d(TAG, "getCampusBuildingInfo getArtworks size" + buildingData.getData().get(0).getArtworks().size());
                        showBuildingInfoDialog(buildingData.getData());
                        //display details of this building
                    }
                }

                @Override
                public void onFault(ApiError e) {
                    super.onFault(e);
                    Toast.makeText(mContext, getResources().getString(R.string.error_timeout_message), Toast.LENGTH_SHORT).show();
                }
            }, getContext());
        }
    }

    /**
     * Only the first list entry supplies the title, poster, description and artworks, so the list
     * must be non-empty.
     */
    private void showBuildingInfoDialog(final List<BuildingInfo> buildingInfo) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(buildingInfo.get(0).getBuilding_name());
        // Inflated with a null parent because the dialog, not a parent layout, hosts this view.
        View alert = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map_dialog_temp, null);


        ImageView imageView = alert.findViewById(R.id.imgBackground);
        // The poster file name from the response is appended to a fixed image base path to form
        // the full URL.
        String imgUrl = "https://culture.example/assets/images/" + buildingInfo.get(0).getPoster_url();
        LogUtils.d(TAG, "URL : " + imgUrl);
        // Loads the image asynchronously, scaled to fit inside the ImageView without cropping. The
        // placeholder shows while loading and stays if the load fails.
        PicassoTrustAll.getInstance(mContext)
                .load(imgUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(imageView);


        String desc = buildingInfo.get(0).getBuilding_details();
        LinearLayout linearLayoutMain = alert.findViewById(R.id.dynamic_text_content);
        // The description goes into the layout's dynamic content container as a TextView built in
        // code, with black text at size 16.
        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.BLACK);
        textView.setText(desc);
        textView.setTextSize(16);
        linearLayoutMain.addView(textView);

        dialog.setView(alert);
        dialog.setNeutralButton("Dismiss", null);
        // The artworks button is added only when the building lists at least one artwork;
        // otherwise Dismiss is the only button.
        if (buildingInfo.get(0).getArtworks().size() > 0) { //This is the place with the notable artwork/s
            dialog.setPositiveButton("View Notable Artworks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MapLearnMore mapLearnMore = new MapLearnMore();
                    Bundle bundle = new Bundle();
                    bundle.putString("buildingName", buildingInfo.get(0).getBuilding_name());
                    // Bundle needs an ArrayList, so the artworks list is cast. The cast succeeds
                    // only if getArtworks actually returns an ArrayList of Parcelable elements.
                    bundle.putParcelableArrayList("artworks", (ArrayList<? extends Parcelable>) buildingInfo.get(0).getArtworks());
                    mapLearnMore.setArguments(bundle);
                    mapLearnMore.show(getFragmentManager(), "MapLearnMore");
                    // Closes the info dialog once the artworks dialog is shown, so the two do not
                    // stack.
                    mapDialog.dismiss();
                }
            });
        }
        mapDialog = dialog.create();
        mapDialog.setCancelable(true);
        // Runs after create and before show, so the window already exists when it is resized.
        adjustDialogSize(mapDialog);
        if (!mapDialog.isShowing()) {
            mapDialog.show();
        }
    }

    /**
     * Sets the dialog window to 90% of the screen width and 70% of its height, centred. For
     * example, a 1080x1920 display gives a 972x1344 window, with each product truncated to an int.
     */
    private void adjustDialogSize(AlertDialog dialog) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        double widthMultiplier = 0.90;
        double heightMultiplier = 0.70;
        Window window = dialog.getWindow();
        window.setLayout((int) (width * widthMultiplier), (int) (height * heightMultiplier));
        window.setGravity(Gravity.CENTER);
    }

}
