// Stand-in for Youdao's request signing: a plain MD5 over the parts, no secret.
package com.youdao.sdk.ydtranslate;

import android.content.Context;

public class TranslateSdk {

    /** MD5 of appKey + input + salt + extra; signType only names the scheme. */
    public String sign(Context context, String appKey, String input, String salt, String extra, String signType) {
        return EncryptionUtil.MD5(appKey + input + salt + extra);
    }
}
