/*
 * Lists the user's redeemed rewards and opens or downloads the voucher PDF for each. The list is
 * fetched through FeuService, stored in RedeemDB and read back from there, so a failed fetch still
 * shows the cached entries. Tapping a voucher builds a file name from the prize name and
 * reference. An existing file under FEUApp on external storage opens in a PDF viewer; otherwise,
 * after confirmation, a worker thread downloads it and posts the result to the handler, which
 * closes the progress dialog and reports the outcome.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.adapters.RedeemAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.data.RedeemDB;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.RedeemItem;
import com.calnonex.feu.cultureapp.model.RedeemList;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class RewardsRedeem extends BaseFragment implements RedeemAdapter.RedeemAdapterInterface {

    public static final String TAG = "RewardsRedeem";
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rvRedeemList;
    /**
     * Created on the "Yes" tap just before the worker thread starts, and dismissed by the handler.
     */
    private ProgressDialog pd;
    private TextView tvNoData;
    private RedeemAdapter mAdapter;
    /**
     * Starts as an immutable empty list so the adapter has data before the first load;
     * loadRedeemList replaces it.
     */
    private List<RedeemItem> redeemList = Collections.emptyList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_redeem, container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads on each view creation; the swipe listener below reuses the same call.
        getRedeemList();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh()
            {
                getRedeemList();
            }
        });
    }

    private void setupView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        rvRedeemList = (RecyclerView) view.findViewById(R.id.rvRedeemList);
        rvRedeemList.setHasFixedSize(true);
        rvRedeemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        mAdapter = new RedeemAdapter(this, redeemList);
        rvRedeemList.setAdapter(mAdapter);
    }

    public void getRedeemList(){
        FeuService.getInstance().getRedeemList(PreferenceManager.getInstance().getUserId(), new FeuService.ServiceHandler<RedeemList>() {
            @Override
            public void onSuccess(RedeemList redeem) {
                super.onSuccess(redeem);
                // The spinner stops on any answer, but the list reloads from RedeemDB only when
                // isSuccess is true; an unsuccessful response leaves what is on screen.
                swipeRefresh.setRefreshing(false);
                if(redeem.isSuccess()){
                    RedeemDB.getInstance(mContext).insert(redeem.getData());
                    loadRedeemList();
                }
            }

            @Override
            public void onFault(ApiError e) {
                super.onFault(e);
                swipeRefresh.setRefreshing(false);
                // On failure the cached redeems are shown, or the no-data text when none are
                // cached.
                loadRedeemList();
            }
        }, getContext());
    }

    private void loadRedeemList(){
        redeemList = RedeemDB.getInstance(mContext).getRedeems();
        mAdapter.setData(redeemList);
        tvNoData.setVisibility(redeemList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on a worker thread. Every exception is printed and swallowed; the result tells whether
     * the file was written in full. A failed copy leaves no partial file behind.
     */
    public boolean downloadPdfContent(String urlStr, String fileName) {
        boolean done = false;
        try {
            // The same folder openOrDownload looks in, so a finished download is found on the next
            // tap.
            String path = Environment.getExternalStorageDirectory() + "/FEUApp/";

            File myDir = new File(path);
            File file = new File(myDir, fileName);
            // The name is checked before any connection opens, so a rejected name costs no request
            // and creates no file.
            if (!isWithin(myDir, file)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            URL Url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) Url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // Made only after connecting; if the folder cannot be created, opening the output
            // stream below fails and the method returns false.
            myDir.mkdirs();

            try (FileOutputStream fileOutput = new FileOutputStream(file);
                 InputStream inputStream = urlConnection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
                // file takes writes of 1024, 1024 and 452.
                while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            } catch (IOException e) {
                // The partial file is removed before the error is rethrown to the outer catch,
                // which leaves done false.
                file.delete();
                throw e;
            }
            done = true;

            Toast.makeText(getContext(),"File successfully downloaded.",Toast.LENGTH_LONG).show();
            System.out.println("--pdf downloaded--ok--"+ urlStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. With dir
     * /sd/FEUApp, the name "../x.pdf" resolves to /sd/x.pdf and fails; the trailing separator also
     * stops a sibling such as /sd/FEUAppOld/x.pdf from passing. A path that cannot be resolved
     * gives false.
     */
    private static boolean isWithin(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It shows "download finished"
     * when the download succeeded (what 1), else that it failed. A screen that is gone by then took
     * its dialog with it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Stops getString and getContext from running on a fragment that is no longer
            // attached.
            if (!isAdded()) return;
            pd.dismiss();
            Toast.makeText(getContext(), msg.what == 1 ? getString(R.string.download_finished) : "Download failed", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onVoucherClick(RedeemItem item) {
        openOrDownload(item);
    }

    private void openOrDownload(final RedeemItem rm){
        LogUtils.d(TAG, "item.getPdf_url() " + rm.getPdf_url());
        LogUtils.d(TAG, "item.getPrize_name() + item.getReference() " + rm.getPrize_name() + rm.getReference());
        final String fileURL = rm.getPdf_url();
        // Joins prize name, reference and ".pdf" with no separator: "Mug" and "R12" give
        // "MugR12.pdf". A name that resolves outside FEUApp fails isWithin, so it is never opened
        // and its download is refused.
        final String fileName = rm.getPrize_name() + rm.getReference() + ".pdf";
        String path = Environment.getExternalStorageDirectory() + "/FEUApp/" + fileName;
        final File pdfFile = new File(path);
        LogUtils.d(TAG, "file.exists() " + pdfFile.exists());
        LogUtils.d(TAG, "file.isFile() " + pdfFile.isFile());
        if(pdfFile.exists() && isWithin(new File(Environment.getExternalStorageDirectory() + "/FEUApp/"), pdfFile)){
            // getUriForFile throws IllegalArgumentException unless this authority names a
            // FileProvider whose configured paths cover the file.
            Uri pdfUri = FileProvider.getUriForFile(mContext, "com.calnonex.feu.feuculturalapp.provider", pdfFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfUri,"application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Gives the viewer app read access to the content URI, which it would otherwise lack.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(pdfIntent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Download File?");
            builder.setMessage("Do you want to download this file?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();
                    pd = ProgressDialog.show(getContext(), "Download Voucher", "Downloading file please wait...");
                    Thread t = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            // Turns the boolean result into the message's what: 1 for a complete
                            // file, 0 otherwise.
                            handler.sendEmptyMessage(downloadPdfContent(fileURL,fileName) ? 1 : 0);
                        }
                    });
                    t.start();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
