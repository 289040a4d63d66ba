/*
 * Tells whether the device has a connected active network and which kind it is. Both public
 * methods read the same NetworkInfo through getActiveNetworkInfo(), which returns null when there
 * is no ConnectivityManager or the permission check throws. Each treats that null as having no
 * network. getNetworkType() sorts the network by its transport, and mobile networks are then
 * sorted by radio subtype in mobileType().
 */
package com.galnolix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state, read from the ConnectivityManager.
 */
public final class NetworkUtils {

    /**
     * Kind of the active network; {@link #getType()} is its short name.
     */
    public enum NetworkType {
        /**
         * Each constant carries the short lower-case name that getType() returns.
         */
        NETWORK_WIFI("wifi"),
        NETWORK_4G("4g"),
        NETWORK_3G("3g"),
        NETWORK_2G("2g"),
        NETWORK_ETHERNET("ethernet"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO("none");

        private final String type;

        NetworkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private NetworkUtils() {
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A null NetworkInfo counts as disconnected, so a missing permission reads as offline.
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active network, {@link NetworkType#NETWORK_NO} when there is none.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // This tests availability, not connection, so a network can be reported here as wifi, 4g
        // and so on while isConnected() is false.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // For cellular data the generation comes from the radio subtype, not the
                // transport.
                return mobileType(info);
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkType mobileType(NetworkInfo info) {
        // Subtypes are grouped by generation, so NETWORK_TYPE_HSPAP gives NETWORK_3G. IWLAN is
        // grouped with LTE as NETWORK_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                // This handles a subtype missing from the table above. The name is compared
                // without regard to case, so "wcdma" still gives NETWORK_3G, and a null name
                // matches nothing and gives NETWORK_UNKNOWN.
                String subtypeName = info.getSubtypeName();
                if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                        || "WCDMA".equalsIgnoreCase(subtypeName)
                        || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                    return NetworkType.NETWORK_3G;
                }
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo() {
        // The service is fetched again on every call; no manager is cached.
        ConnectivityManager cm = (ConnectivityManager) Abase.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE nothing can be known.
            return null;
        }
    }
}
