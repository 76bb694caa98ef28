/*
 * Collects device and network facts for outgoing requests: URL parameters from a YDUrlGenerator, a
 * fixed version string, the current Wi-Fi SSID and a coarse network class. Each call queries the
 * system services held by the stored Context afresh, and nothing is cached between calls.
 */
package com.youdao.sdk.app.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.youdao.sdk.common.YDUrlGenerator;

import java.util.Map;

public class DeviceInfoProvider {
    private Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Builds a new generator on every call, so each caller gets its own map and can add entries to
     * it.
     */
    public Map<String, String> getUrlParams() {
        YDUrlGenerator generator = new YDUrlGenerator(this.context);
        return generator.generateUrlMap();
    }

    public String getVersion() {
        return "1.1";
    }

    @SuppressWarnings("ResourceType")
    public String getWifiSsid() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getConnectionInfo is used without a null check, so a null WifiManager or WifiInfo throws
        // here.
        ssid = wifiInfo.getSSID();
        if (ssid == null) {
            return "";
        }

        // Android reports a UTF-8 SSID wrapped in double quotes, so "\"Home\"" becomes "Home".
        // Unquoted values, such as hex SSIDs, are returned unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @SuppressWarnings("ResourceType")
    public String getNetworkType() {
        // Stays "unknown" when there is no connectivity service or no active network.
        String type = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return type;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return type;
        }
        // Mobile subtypes are grouped by generation, for example EDGE gives "2g", HSPA gives "3g"
        // and LTE gives "4g".
        switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        type = "unknown";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        type = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4g";
                        break;
                    default:
                        // A mobile subtype not listed above, such as a newer radio technology,
                        // falls back to the network's type name, which is typically "MOBILE".
                        type = activeNetInfo.getTypeName();
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = "wifi";
                break;
            default:
                // Other transports, for example Ethernet or Bluetooth, report their type name as
                // given by NetworkInfo.
                type = activeNetInfo.getTypeName();
                break;
        }
        return type;
    }
}
