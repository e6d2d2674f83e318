/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 * There is no update server, so a check never finds a new version: with a network it answers
 * 1 (no update), without one 3 (time out). The listener, when set, hears the answer.
 */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean popup) {
        // With no new version ever found there is nothing to pop up.
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void forceUpdate(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int status = info != null && info.isConnected() ? 1 : 3;
        if (listener != null) {
            listener.onUpdateReturned(status, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        Toast.makeText(context, "发现新版本 " + updateInfo.version, Toast.LENGTH_LONG).show();
    }
}
