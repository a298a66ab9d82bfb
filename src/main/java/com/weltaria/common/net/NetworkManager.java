/*
 * Answers whether the device has network access, first from the platform connectivity service and
 * then, for the ping variants, by running one system ping to a host. A lazily built singleton
 * keeps no state of its own. isConnectingNet delegates to isConnect, and both the sync and async
 * checks call it before isPingConnecting, so a ping only runs when the connectivity service
 * reports an active link. Exceptions inside the checks are swallowed and reported as false.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;

public class NetworkManager {
    /**
     * This field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully constructed instance.
     */
    private volatile static NetworkManager mInstance = null;
    private static Object lock = new Object();

    public static NetworkManager getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists, and the second
        // check inside the lock stops two racing threads from each building one.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new NetworkManager();
                }
            }

        }
        return mInstance;
    }

    public boolean isConnect(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            // From API 23 the active network's capabilities are read, while older releases fall
            // back to the deprecated NetworkInfo state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // The link counts as connected only over Wi-Fi, cellular, Ethernet or
                    // Bluetooth; any other transport, or null capabilities when no network is
                    // active, falls through to false.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ) {
                        return true;
                    }
                }
            }else {
                NetworkInfo loNetworkInfo = cm.getActiveNetworkInfo();
                if(loNetworkInfo!=null && loNetworkInfo.isConnected() && loNetworkInfo.getState() == NetworkInfo.State.CONNECTED )
                {
                    return true;
                }
            }
        }catch (Exception e){

        }

        return false;
    }

    public boolean isConnectByValidated(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // The VALIDATED capability is found by searching the capabilities' string
                    // form, so true means the system judged the network to reach the internet, not
                    // merely that a link exists.
                    return capabilities.toString().contains("VALIDATED");
                }
            } else {
                // Before API 23 there is no validation flag, so this branch gives the same answer
                // as isConnect.
                NetworkInfo loNetworkInfo = cm.getActiveNetworkInfo();
                if (loNetworkInfo != null && loNetworkInfo.isConnected() && loNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }



    /**
     * 检查是否有网络连接
     * @param context
     * @return
     */
    public boolean isConnectingNet(Context context) {
        return isConnect(context);
    }
    /**
     * 检测是否有网络，在有网络的情况下通过ping判断，
     * 比直接通过返回值更加正确的反映
     */
    public void isConnectingNetAsy(Context context,final String ip ,final NetConnectCallback callback){
        // With no callback there is nowhere to deliver a result, so no check is run.
        if(callback == null){
            return;
        }
        boolean isCon = isConnectingNet(context);
        if(isCon) {
            // The ping can block for about two seconds, so it runs on the shared pool and the
            // callback fires on a pool thread; when offline the callback runs synchronously on the
            // caller's thread instead.
            UserAppHelper.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(isPingConnecting(ip));
                }
            });
        }else {
            callback.onResult(false);
        }
    }
    /**
     * 检测是否有网络，在有网络的情况下通过ping判断，
     * 比直接通过返回值更加正确的反映
     */
    public boolean isConnectingNetSyc(Context context,String ip){
        // When the link check passes, the caller is blocked for the length of the ping.
        boolean isCon = isConnectingNet(context);
        if(isCon) {
            return isPingConnecting(ip);
        }else {
            return false;
        }

    }
    /**
     * 判断ip是否能PING通
     *
     * @param ip
     * @return
     */
    public boolean isPingConnecting(String ip) {
        boolean connect = true;
        // A null or empty ip falls back to the check address set in urlGroup.json ("ping"), and
        // without one to a public DNS server chosen by the AppLocation setting; 1 selects 8.8.8.8.
        if(ip == null || ip.length() <= 0) {
            ip = DBTNetHost.getInstance().getBizIp("ping");
        }
        if(ip == null || ip.length() <= 0) {
            boolean useGlobalDns = (ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1);
            if (useGlobalDns) {
                ip = "8.8.8.8";
            }else{
                ip="223.5.5.5";
            }
        }
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            // The -c 1 option sends one packet and -w 2 caps the whole run at two seconds; exec
            // splits the command on whitespace.
            process = runtime.exec("ping -c 1 -w 2 " + ip);// ping1次
            int exit = process.waitFor();
            // Ping exits 0 only when a reply arrived, so any non-zero code counts as unreachable.
            if (exit == 0) {
                connect = true;
            } else {
                connect = false;
            }
        } catch (InterruptedException e) {
            connect = false;
            e.printStackTrace();
            // The interrupt flag is restored so that callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            connect = false;
            e.printStackTrace();
        } finally {
            if (process != null) {
                // destroy releases the child process even when waitFor was interrupted or exec
                // failed partway.
                process.destroy();
            }
            runtime.gc();
        }
        return connect;
    }
}
