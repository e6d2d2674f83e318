package com.selneto.yaoleme.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All requests go through one client. When the system property "yaoleme.server" holds a base URL
 * such as http://127.0.0.1:8080, every request is sent there instead, keeping the URL's path.
 */
public class NetUtils {
    public static final String SERVER_PROPERTY = "yaoleme.server";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(route(url), params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(route(url), params, handler);
    }

    private static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + Uri.parse(url).getPath();
    }
}
