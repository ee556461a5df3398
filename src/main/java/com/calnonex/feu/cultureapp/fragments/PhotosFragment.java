/*
 * Shows the user's photo gallery as a three-column grid whose pages come from FeuService and are
 * cached in PhotosDB. getImages requests page currentPageNo, writes the rows or clears the cache,
 * and then calls loadImages, which reads the whole cache back into images and the adapter.
 * Scrolling near the end calls loadMore, which shares noOfPages, currentPageNo and loadingMore
 * with the getImages callbacks. Adding a photo runs from the button through a permission check,
 * the picker dialog, the camera or gallery, and onActivityResult to UploadPhotoActivity. A
 * successful upload clears the grid and refetches page 1.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.melnykov.fab.FloatingActionButton;
import com.calnonex.feu.cultureapp.activities.UploadPhotoActivity;
import com.calnonex.feu.cultureapp.adapters.PhotosAdapter2;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.PhotosDB;
import com.calnonex.feu.cultureapp.interfaces.PhotosAdapterListener;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.GetImagesResult;
import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends BaseFragment {

    public static final String TAG = "PhotosFragment";

    /**
     * Set from the container in onCreateView, so it is null before the view exists; the dialogs,
     * the grid layout manager, the camera check and FileProvider all use it.
     */
    Context context;

    private RecyclerView recyclerView;
    private PhotosAdapter2 adapter;
    private ShimmerFrameLayout mShimmerViewContainer;

    private SwipeRefreshLayout swipeRefresh;
    private View tvNoData;
    private FloatingActionButton fab;
    /**
     * The request codes 6001, 6002 and 6003 tell apart the camera, gallery and upload results
     * handled in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 6001;
    public static final int REQUEST_UPLOAD = 6003;
    public static final int SELECT_FILE = 6002;
    public static final String KEY_UPLOAD_CAMERA = "";
    public static final String KEY_UPLOAD_SELECT_PIC = "";
    public static final String KEY_BITMAP_BYTE = "byteArray";
    /**
     * Serves both as the saved-state key for mCurrentPhotoPath and as the extra that carries the
     * image path to UploadPhotoActivity.
     */
    public static final String KEY_FILE_PATH = "file_path";
    /**
     * Bundle keys read by PhotoViewFragment together with the other photo keys used in
     * showPhotoView.
     */
    public static final String UPLOADER = "uploader";
    public static final String DATE_UPLOADED = "date_uploaded";
    /**
     * Replaced by the PhotosDB contents on each loadImages, and submitted to the adapter, so a
     * grid position is also an index into this list.
     */
    private List<Image> images = new ArrayList<>();

    /**
     * Absolute path of the file the camera is told to write to; it is set before the camera starts
     * and read back when the camera result arrives.
     */
    private String mCurrentPhotoPath;
    /**
     * Paging state: noOfPages and photoCount come from the last successful response, currentPageNo
     * is the page being or last requested, and loadingMore blocks overlapping load-more requests.
     */
    private int noOfPages = 0;
    private int photoCount = 0;
    private int currentPageNo = 1;
    private boolean firstLoad;
    private boolean loadingMore;
    private static final int PHOTOS_FRAGMENT = 1002;

    private final int REQ_CODE_PERMISSIONS = 1;
    /**
     * All three must be granted before the picker opens; only CAMERA and READ_EXTERNAL_STORAGE
     * denials lead to a dialog.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PhotosAdapterListener photosAdapterListener = new PhotosAdapterListener() {
        @Override
        public void showPhotoView(int position) {
            // Opens the viewer at the tapped index and passes that item's URL, caption, uploader
            // and date, plus the whole list so the viewer can page through it.
            Fragment fragment = new PhotoViewFragment();
            Bundle bundle = new Bundle();

            bundle.putInt(PHOTO_PAGE_NUM, position);
            bundle.putString(PHOTO_URL, images.get(position).getImage_url());
            bundle.putString(PHOTO_CAPTION, images.get(position).getImage_caption());
            bundle.putString(UPLOADER, images.get(position).getUploader());
            bundle.putString(DATE_UPLOADED, images.get(position).getDate_uploaded());
            bundle.putParcelableArrayList(PHOTOS_ALL, (ArrayList<? extends Parcelable>) images);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

        @Override
        public void loadMore() {
            // Fetches only while pages remain and no page is still loading. With noOfPages 3 and
            // currentPageNo 3, nothing is requested. The page number is advanced before the request
            // starts, and taken back if it fails, so the next call asks for that page again.
            if (noOfPages > currentPageNo && !loadingMore) {
                // Set before the request so the many scroll events that follow while the fetch
                // runs do not start a second fetch.
                loadingMore = true;
                currentPageNo++;
                getImages(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance always starts at page 1 and fetches from the server, while a view rebuilt
        // for the same instance (firstLoad already false) is filled from the cache.
        currentPageNo = 1;
        firstLoad = true;
        if (savedInstanceState != null) {
            // Restores the camera target path in case the fragment was recreated while the camera
            // app was open.
            mCurrentPhotoPath = savedInstanceState.getString(KEY_FILE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FILE_PATH, mCurrentPhotoPath);
    }

    private void onAddClicked() {
        // The picker opens only when every permission is already held; otherwise the system prompt
        // is shown and its outcome is handled in onRequestPermissionsResult.
        if (!hasPermissions(mContext, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQ_CODE_PERMISSIONS);
        } else {
            selectImage();
        }
    }

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null; otherwise it returns false at the first permission not
     * granted, e.g. camera granted but storage denied gives false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode);

        if (requestCode == REQ_CODE_PERMISSIONS) {
            for (int j = 0; j < permissions.length; j++) {
                String permission = permissions[j];

                // Each denied permission is checked on its own, so denying both storage and camera
                // shows two dialogs.
                if (grantResults[j] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // When no rationale is due, the system prompt will not appear again, so the
                    // dialog sends the user to app settings; otherwise it offers to ask again.
                    if (!showRationale) {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            showPermissionRationaleDialog(getString(R.string.rationale_storage));
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            showPermissionRationaleDialog(getString(R.string.rationale_camera));
                        }
                    } else {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            showPermissionDialog(getString(R.string.rationale_storage));
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            showPermissionDialog(getString(R.string.rationale_camera));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a Material alert on M and later, and its positive button opens this app's details
     * page in system settings.
     */
    private void showPermissionRationaleDialog(String msg) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(getString(R.string.read_permission))
                .setMessage(msg)
                // Continue to settings
                .setPositiveButton(R.string.goto_permissions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI naming this app makes the settings screen open on this
                        // app's own details.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Same dialog layout, but its positive button re-requests all of PERMISSIONS instead of
     * leaving the app.
     */
    private void showPermissionDialog(String msg) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(getString(R.string.read_permission))
                .setMessage(msg)
                // Ask for the permissions again
                .setPositiveButton(R.string.set_permissions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(PERMISSIONS, REQ_CODE_PERMISSIONS);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d(TAG, "Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        LogUtils.d(TAG, "Build.VERSION.RELEASE " + Build.VERSION.RELEASE);
        // Needs a non-null container; the context taken here is stored for the dialogs and the
        // camera check.
        context = container.getContext();
        View view = inflater.inflate(R.layout.fragment_photos2, container, false);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNodata);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);

        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_photos);
        // Every item gets the same spacing on all four sides, so two neighbouring items are
        // separated by twice that spacing.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacing));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // GridLayoutManager extends LinearLayoutManager, so this cast works for the grid
                // set above.
                final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int totalItemCount = layoutManager.getItemCount();
                final int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Counts as the end when the last visible item is within five of the total: with
                // 30 items and last visible 25, 25 + 5 >= 30 is true and loadMore is called.
                final boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    photosAdapterListener.loadMore();
                }
            }
        });

        //set data and list adapter
        adapter = new PhotosAdapter2(new PhotosAdapter2.PhotoDiffUtilCallback(), mContext, photosAdapterListener, preferences);
        recyclerView.setAdapter(adapter);

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh starts again from page 1 as a normal fetch, not a load-more.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPageNo = 1;
                getImages(false);
            }
        });

        // Only the first view of this instance goes to the server; later views show the cached
        // rows.
        if (firstLoad) {
            currentPageNo = 1;
            getImages(false);
        } else {
            loadImages();
        }

        firstLoad = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode " + requestCode + " | resultCode " + resultCode);
        // The camera wrote the image to mCurrentPhotoPath through EXTRA_OUTPUT, so that stored
        // path is sent on and the returned intent is not read.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {

            try {
                Intent intent = new Intent(mContext, UploadPhotoActivity.class);

                Log.d(TAG, "Passed Path: " + mCurrentPhotoPath);
                intent.putExtra(KEY_FILE_PATH, mCurrentPhotoPath);
                startActivityForResult(intent, REQUEST_UPLOAD);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_FILE) {

            // Returns without a message if permissions were withdrawn while the gallery was open.
            if (!hasPermissions(mContext, PERMISSIONS)) {
                return;
            }

            Uri filePath = data.getData();
            // Asks the content resolver for the DATA column of the picked URI to turn it into a
            // file path for UploadPhotoActivity.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = mContext.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            String image_path = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    image_path = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            // The DATA column can be null for a picked item that has no file path, and there is no
            // row at all when the item cannot be read. Such items are rejected with a toast.
            if (image_path != null) {
                Intent intent = new Intent(mContext, UploadPhotoActivity.class);
                intent.putExtra(KEY_FILE_PATH, image_path);
                startActivityForResult(intent, REQUEST_UPLOAD);
            } else {
                Toast.makeText(mContext, "Invalid file. Please try another photo.", Toast.LENGTH_SHORT).show();
            }

        }

        // Acts only when the upload screen returned the uploadSuccess flag; a true value shows the
        // spinner, empties the grid at once and refetches page 1.
        if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK && data.getExtras().containsKey("uploadSuccess")) {
            boolean uploadSuccess = data.getExtras().getBoolean("uploadSuccess");
            Log.d(TAG, "REQUEST_UPLOAD success? --> " + uploadSuccess);

            if (uploadSuccess) {
                swipeRefresh.setRefreshing(true);
                adapter.submitList(new ArrayList<Image>());
                currentPageNo = 1;
                getImages(false);
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 and returns the encoded bytes.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = System.currentTimeMillis() + ".png";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = new File(storageDir, imageFileName);

        Log.d(TAG, "Show Path -----> " + image);

        // Stored before the camera starts so onActivityResult knows which file was written.
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d(TAG, "Show Path ----> " + mCurrentPhotoPath);

        return image;
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Dispatches on the label text, so any change to the items array must match these
                // comparisons.
                if (items[item].equals("Take Photo")) {

                    Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Ensure that there's a camera activity to handle the intent
                    if (imageTakeIntent.resolveActivity(context.getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // From M on, the file is shared through a FileProvider content URI,
                            // whose authority has to match the provider declared for the app;
                            // older versions pass a plain file URI.
                            Uri photoURI = (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) ? FileProvider.getUriForFile(context,
                                    "com.calnonex.feu.feuculturalapp.provider",
                                    photoFile) : Uri.fromFile(photoFile);

                            imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(imageTakeIntent, REQUEST_CAMERA);
                        }
                    }
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                }
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void loadImages() {
        // The getImages callbacks can arrive after the view is gone, and the views touched below
        // would then be unusable.
        if (getView() == null) {
            // fragment's view is destroyed
            return;
        }
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        // Reads every cached row, not just the latest page, so each load-more shows pages 1
        // through currentPageNo.
        images = PhotosDB.getInstance(mContext).getPhotos();
        adapter.submitList(images);
        if (images != null && images.size() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }

        // The header is updated only while this page is attached and shown to the user. Counts of 0 and
        // 1 use the singular: "(1 Photo)", "(2 Photos)".
        if (isAdded() && getUserVisibleHint()) {
            if (photoCount <= 1) {
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery) + " (" + photoCount + " Photo)");
            } else {
                mListener.setHeaderTitle(getString(R.string.dashboard_gallery) + " (" + photoCount + " Photos)");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Item decoration that pads every grid cell by the same pixel amount on each side.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }


    /**
     * Requests page currentPageNo, so callers set the page first. On success with rows, it passes
     * them to PhotosDB along with isLoadMore and stores photoCount in preferences. An empty page
     * or an unsuccessful result clears the whole cache, even during load-more. In every case it
     * ends in loadImages.
     */
    public void getImages(final boolean isLoadMore) {
        FeuService.getInstance().postGetImages(preferences.getUserId(), currentPageNo,
                new FeuService.ServiceHandler<GetImagesResult>() {
                    @Override
                    public void onSuccess(GetImagesResult result) {
                        super.onSuccess(result);
                        if (result.isSuccess()) {
                            noOfPages = result.getNo_of_pages();
                            photoCount = result.getPhoto_count();
                        }
                        if (result.isSuccess()) {
                            noOfPages = result.getNo_of_pages();
                            photoCount = result.getPhoto_count();

                            if (result.getData() != null && result.getData().size() > 0) {
                                LogUtils.d(TAG, "getImages onSuccess size: " + result.getData().size());
                                PhotosDB.getInstance(mContext).insert(result.getData(), isLoadMore);
                                preferences.setPhoto(photoCount);
                            } else {
                                PhotosDB.getInstance(mContext).deleteAll();
                            }
                        } else {

                            PhotosDB.getInstance(mContext).deleteAll();
                        }

                        // Releases the load-more guard only after the page has been handled, so
                        // loadMore can fetch the next one.
                        if (isLoadMore) {
                            loadingMore = false;
                        }
                        loadImages();
                        // Stops the spinner started by pull-to-refresh or by the upload-success
                        // path.
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFault(ApiError apiError) {
                        super.onFault(apiError);
                        LogUtils.d(TAG, "getImages onFault");
                        // On a fault the cached rows are shown unchanged, and a page that failed
                        // to load is asked for again on the next load-more.
                        if (isLoadMore) {
                            currentPageNo--;
                            loadingMore = false;
                        }
                        loadImages();
                        swipeRefresh.setRefreshing(false);
                    }
                }, getContext());
    }

    /**
     * Returns the photo count last saved through PreferenceManager, which getImages updates after
     * each non-empty page.
     */
    public int getImageCount() {
        return PreferenceManager.getInstance().getPhoto();
    }
}
