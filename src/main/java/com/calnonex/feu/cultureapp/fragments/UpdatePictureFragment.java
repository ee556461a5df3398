/*
 * Lets the user replace their profile picture from a dialog. onCreateView shows the stored picture
 * and routes both buttons to onClick. The camera path saves a target file path in
 * mCurrentPhotoPath before launching, and onActivityResult reads it back. The gallery path turns
 * the picked content URI into a file path through the media store. Either file goes to upload,
 * whose callback stores the returned URL in preferences, tells the listener to reload the profile
 * and closes the dialog.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.ApiHelper;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.io.File;

/**
 * Dialog for changing the profile picture: take a photo or pick one from the library (ProfileFragment
 * asks for the permissions before opening it), upload it, and store the new profile URL from the
 * answer, read as {"data": {"profile_url": ...}}.
 */
public class UpdatePictureFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "UpdatePictureFragment";
    /**
     * Request codes that onActivityResult compares to tell a camera result from a gallery result;
     * they must differ.
     */
    private static final int REQUEST_CAMERA = 7001;
    private static final int SELECT_FILE = 7002;

    protected PreferenceManager preferences;
    /**
     * Sent with the upload; set from the "userID" argument in onCreate and left at 0 when the
     * dialog has no arguments.
     */
    private int userID = 0;
    /**
     * Called after a successful upload; when null, only the stored preference changes.
     */
    private MainActivity.onSuccessListener listener;
    /**
     * Absolute path handed to the camera in takePhoto and read back for REQUEST_CAMERA, since the
     * photo is written to that file rather than returned in the result data.
     */
    private String mCurrentPhotoPath;

    public UpdatePictureFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the fragment as the success listener whose loadProfileData upload calls.
     */
    public void setListener(ProfileFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userID = getArguments().getInt("userID");
        }
        preferences = PreferenceManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_update_picture, container, false);
        getDialog().setTitle(R.string.change_picture);

        ImageView ivPicture = (ImageView) v.findViewById(R.id.iv_profile_picture);
        // Shows the currently stored profile URL, with the placeholder drawable while it loads.
        PicassoTrustAll.getInstance(getActivity()).load(preferences.getProfileImgUrl())
                .placeholder(R.drawable.ic_profile_placeholder)
                .into(ivPicture);

        ((Button) v.findViewById(R.id.btn_take_photo)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.btn_choose_photo)).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                takePhoto();
                break;
            case R.id.btn_choose_photo:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                break;
        }
    }

    private void takePhoto() {
        Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes on only when some app can handle the capture intent; otherwise the tap does
        // nothing.
        if (imageTakeIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Each tap gets a new name from the current time in milliseconds, in the public DCIM
            // folder, where the camera app writes the photo.
            File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    System.currentTimeMillis() + ".png");
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            // The camera app gets a content URI from FileProvider instead of the raw path; the
            // authority string must match a provider the app declares.
            Uri photoURI = FileProvider.getUriForFile(getActivity(),
                    "com.calnonex.feu.feuculturalapp.provider", photoFile);
            imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(imageTakeIntent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick ends here and nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            upload(new File(mCurrentPhotoPath));
        } else if (requestCode == SELECT_FILE) {
            // Asks the media store for the DATA column, the file path, of the picked item and
            // reads the first row.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            // A null path shows a toast and nothing is uploaded.
            if (imagePath != null) {
                upload(new File(imagePath));
            } else {
                Toast.makeText(getActivity(), "Invalid file. Please try another photo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void upload(File photo) {
        FeuService.getInstance().postUpdateProfilePic(userID, photo, new ApiHelper.PhotoUploadResult() {
            @Override
            public void onPostCallBack(String response) {
                LogUtils.d(TAG, "postUpdateProfilePic response : " + response);
                // A null response is handled like an answer without "data": a failure toast, and
                // the dialog stays open.
                JsonObject answer = response == null ? null : new JsonParser().parse(response).getAsJsonObject();
                if (answer == null || !answer.has("data")) {
                    Toast.makeText(getActivity(), R.string.failed_to_update, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the listener call, so anything reading preferences afterwards sees
                // the new URL.
                preferences.setProfileImgUrl(answer.getAsJsonObject("data").get("profile_url").getAsString());
                if (listener != null)
                    listener.loadProfileData();
                dismiss();
            }
        });
    }
}
