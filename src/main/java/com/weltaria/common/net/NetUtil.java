/*
 * Wraps connectivity checks and report sending. The network type is read from the active network's
 * transports, and the connection and ping checks are delegated to NetworkManager. A report goes
 * out as one plain HTTP POST to a given address and port.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.weltaria.common.utils.DBTLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Network state checks and the raw report upload to the ad statistics server.
 */
public class NetUtil {
    private static final String TAG = "DBT-NetUtil";

    /** "wifi", "mobile", "ethernet" or "other"; "" when offline. */
    public static String checkNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the active network counts; no active network or no capabilities reads as
            // offline.
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return "";
            }
            // Transports are checked in this order, so a network with several reports the first
            // match, with wifi before cellular.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "mobile";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ethernet";
            }
            return "other";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isConnectingNet(Context ctx) {
        return NetworkManager.getInstance().isConnectingNet(ctx);
    }

    /** Blocking ping; a null ip pings the configured check address. */
    public static boolean isPingConnecting(String ip) {
        return NetworkManager.getInstance().isPingConnecting(ip);
    }

    /**
     * Posts one signed report to the report server at ip:port, naming the report host; the caller
     * runs it off the main thread. Failures are logged and the report is dropped.
     */
    public static void sendDataByDbtClient(String data, String host, String ip, int port) {
        HttpURLConnection conn = null;
        try {
            // The connection goes to the raw ip and port, and the report host name travels in
            // X-Report-Host instead of the URL.
            conn = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/report").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("X-Report-Host", host);
            try (OutputStream out = conn.getOutputStream()) {
                // The data is sent as given, encoded to UTF-8 bytes, so it must already be
                // form-encoded to match the content type.
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status code completes the exchange; the body is never read, and any
            // status is logged as sent.
            DBTLogger.LogD(TAG, "report sent, answer " + conn.getResponseCode());
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "report not sent: " + e);
        } finally {
            if (conn != null) {
                // The connection is released in every case, including timeouts after the 10-second
                // connect or read limit.
                conn.disconnect();
            }
        }
    }
}
