/*
 * A lazily created singleton reads the active network through the application context. It folds
 * the network's type, and for mobile data its radio subtype, into one of five constants.
 */
package net.drarorel.okms.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import net.drarorel.okms.OKMSApp;

/**
 * The kind of network the device is on, read from ConnectivityManager.
 */
public class NetworkUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_MOBILE = 3;
    public static final int NETWORK_WIFI = 4;

    private static NetworkUtil instance;

    private NetworkUtil() {
    }

    /**
     * Synchronized, so calls racing on first use create only one instance; the instance holds no
     * state.
     */
    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    /**
     * 0 no connection, 1 2G, 2 3G, 3 4G or other mobile data, 4 Wi-Fi (or cable).
     */
    @SuppressWarnings("deprecation")
    public int getNetWorkType() {
        Context context = OKMSApp.getInstance();
        // Before the application object exists, no system service can be reached, so this reports
        // no connection.
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is not connected yet, for example one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // The outer switch picks the transport, and the inner one picks the generation of the
        // mobile radio.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_3G;
                    // Every subtype not listed above, including LTE and any unknown one, lands
                    // here.
                    default:
                        return NETWORK_MOBILE;
                }
            default:
                // Other connection types, such as Bluetooth or VPN, are also reported as mobile.
                return NETWORK_MOBILE;
        }
    }
}
