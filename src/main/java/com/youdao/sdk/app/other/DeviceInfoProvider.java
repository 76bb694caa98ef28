package com.youdao.sdk.app.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.youdao.sdk.common.YDUrlGenerator;

import java.util.Map;

public class DeviceInfoProvider {
    private Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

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
        ssid = wifiInfo.getSSID();
        if (ssid == null) {
            return "";
        }

        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @SuppressWarnings("ResourceType")
    public String getNetworkType() {
        String type = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return type;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return type;
        }
        switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (activeNetInfo.getSubtype()) {
                    case 0:
                        type = "unknown";
                        break;
                    case 7:
                    case 4:
                    case 2:
                    case 1:
                    case 11:
                        type = "2g";
                        break;
                    case 12:
                    case 10:
                    case 9:
                    case 8:
                    case 15:
                    case 3:
                    case 6:
                    case 5:
                    case 14:
                        type = "3g";
                        break;
                    case 13:
                        type = "4g";
                        break;
                    default:
                        type = activeNetInfo.getTypeName();
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = "wifi";
                break;
            default:
                type = activeNetInfo.getTypeName();
                break;
        }
        return type;
    }
}
