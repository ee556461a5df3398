/*
 * Shows a local image file passed in the launching intent. On the upload button, it sends the file
 * with a non-empty trimmed caption and the stored user id through service.addPhoto. The raw
 * response string is parsed with Gson, and only an answer whose success flag is set closes the
 * activity with a result. Anything else shows a toast and keeps the screen open so the user can
 * try again.
 */
package com.calnonex.feu.cultureapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnonex.feu.cultureapp.api.ApiHelper;
import com.calnonex.feu.cultureapp.model.BaseApiResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.cultureapp.utils.PicassoTrustAll;
import com.calnonex.feu.feuculturalapp.R;

import java.io.File;

/**
 * Shows the photo picked in PhotosFragment (extra "file_path") with a caption field, uploads it
 * for the logged-in user and answers RESULT_OK with "uploadSuccess" true once the server accepts.
 */
public class UploadPhotoActivity extends BaseActivity {

    private static final String TAG = "UploadPhotoActivity";

    private EditText etCaption;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        // The launching intent must carry "file_path": new File throws NullPointerException for a
        // null path.
        photo = new File(getIntent().getStringExtra("file_path"));
        ImageView ivPhoto = (ImageView) findViewById(R.id.iv_upload_photo);
        PicassoTrustAll.getInstance(this).load(photo).fit().centerInside().into(ivPhoto);

        etCaption = (EditText) findViewById(R.id.et_caption);
        ((Button) findViewById(R.id.btn_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        String caption = etCaption.getText().toString().trim();
        if (caption.isEmpty()) {
            Toast.makeText(this, "Caption can not be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callback receives the raw response body as a string, which is parsed below rather
        // than by the service.
        service.addPhoto(preferences.getUserId(), caption, photo, new ApiHelper.PhotoUploadResult() {
            @Override
            public void onPostCallBack(String response) {
                LogUtils.d(TAG, "addPhoto response : " + response);
                // A null response means the upload threw; a JSON answer without success is a
                // refusal.
                if (response != null && new Gson().fromJson(response, BaseApiResult.class).isSuccess()) {
                    // The caller reads the "uploadSuccess" extra from this RESULT_OK intent, and
                    // finish() returns to it.
                    Intent data = new Intent();
                    data.putExtra("uploadSuccess", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to upload photo", Toast.LENGTH_SHORT).show();
                }
            }
        }, this);
    }
}
