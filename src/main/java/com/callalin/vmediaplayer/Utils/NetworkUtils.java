/*
 * Reports whether the device has a connected active network, reading the state again on each
 * check.
 */
package com.callalin.vmediaplayer.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo networkInfo;


    public static boolean isNetworkConnected(Context context)
    {
        // Refreshes the shared static fields first. A null NetworkInfo, as when no network is
        // active, gives false.
        setManagers(context);
        return ((networkInfo != null) && networkInfo.isConnected());
    }



    public static void setManagers(Context act)
    {
        connectivityManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }
}
