// Stand-in for the xhcore micro-service address list: server type -> base URL, taken from the app config
// (BaseXHAppConfig.getMicroServerDefaultMap); the system property "dict.server.url", when set, replaces every entry.
package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.HashMap;
import java.util.Map;

public class XHMicroServer {

    private static final XHMicroServer INSTANCE = new XHMicroServer();
    private static volatile Map<String, String> serverMap;

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** Loads the map from the app config (no network) and reports success on the main thread. */
    public void getMicroServiceIPListWithRESTFul(final XHRequestCallBack.HttpCallBack<String> callback) {
        loadMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success("");
            }
        });
    }

    /** Base URL for a server type: the "dict.server.url" property if set, else the app config's entry (null if none). */
    public static String getServerUrl(String serverType) {
        String override = System.getProperty("dict.server.url");
        if (override != null && !override.isEmpty()) {
            return override;
        }
        if (serverMap == null) {
            loadMap();
        }
        return serverMap.get(serverType);
    }

    private static void loadMap() {
        Map<String, String> map = new HashMap<>();
        if (XhBaseApplication.mContext instanceof XhBaseApplication) {
            map.putAll(((XhBaseApplication) XhBaseApplication.mContext).getAppConfig().getMicroServerDefaultMap());
        }
        serverMap = map;
    }
}
