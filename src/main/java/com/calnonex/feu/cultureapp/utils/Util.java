package com.calnonex.feu.cultureapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.calnonex.feu.feuculturalapp.R;

public class Util {

    /**
     * Same test as MainActivity.isNetworkAvailable: a network that is still connecting counts.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Shows the message when there is a connection, otherwise says there is none.
     */
    public static void checkConnectionThenToast(Context context, String message) {
        if (isConnected(context)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
