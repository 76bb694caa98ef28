/*
 * Entry point for online speech synthesis built around one parameters object. synthesizeAndCache
 * checks, in order, the listener, the application context from YouDaoApplication, non-empty text
 * and the write-storage permission. Each failure after the listener check goes to listener.onError
 * with a TTSErrorCode, the text, 1 and voiceName, and the method returns. When all checks pass,
 * the request goes to SpeechRequestHelper.synthesize together with the listener. YouDaoApplication
 * must be initialised first, since every path reads its context.
 */
package com.youdao.speechsynthesizer.online;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.AndroidUtils;
import com.youdao.sdk.common.YouDaoLog;
import com.youdao.speechsynthesizer.online.other.SpeechRequestHelper;

import java.util.List;

public class YoudaoSpeechSynthesizer {
    private String speakUrl = null;

    /**
     * Package-private and not final; passed unchanged into each SpeechRequestHelper call.
     */
    YoudaoSpeechSynthesizerParameters parameters;

    private YoudaoSpeechSynthesizer(YoudaoSpeechSynthesizerParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Creates a new object on every call, so nothing is shared between callers.
     */
    public static YoudaoSpeechSynthesizer getInstance(YoudaoSpeechSynthesizerParameters parameters) {
        AppMethodBeat.i(34193);
        YoudaoSpeechSynthesizer youdaoSpeechSynthesizer = new YoudaoSpeechSynthesizer(parameters);
        AppMethodBeat.o(34193);
        return youdaoSpeechSynthesizer;
    }

    /**
     * Returns the request URL for voice built from the parameters, or null when YouDaoApplication
     * has no application context.
     */
    private String synthesize(String voice) {
        AppMethodBeat.i(34196);
        Context applicationContext = YouDaoApplication.getApplicationContext();
        if (applicationContext == null) {
            YouDaoLog.e("This application may be not init,please use YouDaoApplication init");
            AppMethodBeat.o(34196);
            return null;
        }
        String buildRequestUrl = SpeechRequestHelper.buildRequestUrl(voice, parameters, applicationContext);
        AppMethodBeat.o(34196);
        return buildRequestUrl;
    }

    public void synthesizeAndCache(final String voice, final YoudaoSpeechSynthesizerListener listener, String voiceName) {
        AppMethodBeat.i(34200);
        // With no listener there is nowhere to report errors, so it only logs and returns.
        if (listener == null) {
            YouDaoLog.e("translate result callback is null listener!");
            AppMethodBeat.o(34200);
            return;
        }
        final Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            YouDaoLog.e("This application may be not init,please use YouDaoApplication init");
            // A missing context is reported with the invalid-key code, not a separate init error.
            listener.onError(TTSErrorCode.INPUT_PARAM_ILLEGAL_KEY_INVALID, voice, 1, voiceName);
            AppMethodBeat.o(34200);
            return;
        }
        if (TextUtils.isEmpty(voice)) {
            listener.onError(TTSErrorCode.INPUT_PARAM_ILLEGAL_MUST, voice, 1, voiceName);
            AppMethodBeat.o(34200);
            return;
        }
        // Permission is checked against a fresh getApplicationContext() call, the same source as
        // context above.
        if (!AndroidUtils.isPermissionGranted(YouDaoApplication.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            YouDaoLog.e("lookup failed, storage permission request.");
            listener.onError(TTSErrorCode.STORAGE_PERMISSION_ERROR, voice, 1, voiceName);
            AppMethodBeat.o(34200);
            return;
        }
        SpeechRequestHelper.synthesize(voice, listener, parameters, context, voiceName);
        AppMethodBeat.o(34200);
    }

    private void synthesizeAndCacheList(List<String> voiceList, YoudaoSpeechSynthesizerListener listener, String voiceName) {
        AppMethodBeat.i(34205);
        if (listener == null) {
            YouDaoLog.e("translate result callback is null listener!");
            AppMethodBeat.o(34205);
            return;
        }
        // A null or empty list is reported with null text and 0 as the third argument, where the
        // single-text path passes 1.
        if (voiceList == null || voiceList.size() == 0) {
            listener.onError(TTSErrorCode.INPUT_PARAM_ILLEGAL_MUST, null, 0, voiceName);
            AppMethodBeat.o(34205);
            return;
        }
        final Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            YouDaoLog.e("This application may be not init,please use YouDaoApplication init");
        }

        SpeechRequestHelper.synthesizeBatch(voiceList, listener, parameters, context, voiceName);
        AppMethodBeat.o(34205);
    }
}
