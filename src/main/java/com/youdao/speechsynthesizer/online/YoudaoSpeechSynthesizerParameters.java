/*
 * Holds the speech-synthesis settings, copied from a Builder into final fields, and turns them
 * into the query for one request. params starts from the map that YDUrlGenerator builds for the
 * app key. It adds the input as "q", a random salt, a TranslateSdk signature over key, input and
 * salt, and the fixed and configured fields. paramString then joins the non-empty entries as
 * URL-encoded name=value pairs. Getters apply defaults: English when no language is set and 10000
 * when the timeout is below 1.
 */
package com.youdao.speechsynthesizer.online;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.Constants;
import com.youdao.sdk.common.YDUrlGenerator;
import com.youdao.sdk.ydtranslate.TranslateSdk;

import java.util.Map;
import java.util.Random;

public final class YoudaoSpeechSynthesizerParameters {

    private final String mLanType;
    private final int mTimeout;
    private final String mFormat;
    private final String mVoice;
    private final float mSpeed;
    private final String mSource;
    private final String filePath;
    private final String fileName;
    private final float mVolume;

    public String getmFormat() {
        return mFormat;
    }


    /**
     * Copies every builder field; later builder calls don't change this object.
     */
    public YoudaoSpeechSynthesizerParameters(Builder builder) {
        AppMethodBeat.i(34024);
        this.mTimeout = builder.timeout;
        this.mSource = builder.source;
        this.mLanType = builder.lanType;
        this.mFormat = builder.format;
        this.mVoice = builder.voice;
        this.mSpeed = builder.speed;
        this.mVolume = builder.volume;
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        AppMethodBeat.o(34024);
    }

    /**
     * A null or empty lanType falls back to the code of Language.ENGLISH.
     */
    public final String getLanType() {
        AppMethodBeat.i(34026);
        if (TextUtils.isEmpty(mLanType)) {
            String code = Language.ENGLISH.getCode();
            AppMethodBeat.o(34026);
            return code;
        } else {
            String str = mLanType;
            AppMethodBeat.o(34026);
            return str;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }


    /**
     * Read from YouDaoApplication.mAppKey on each call, so the key is not fixed at build time.
     */
    public final String getAppKey() {
        return YouDaoApplication.mAppKey;
    }

    public final int getTimeout() {
        // Zero or negative timeouts, including the Builder's default 0, give 10000; e.g.
        // timeout(5000) returns 5000.
        return (mTimeout < 1 ? 10000 : mTimeout);
    }

    Map<String, String> params(Context context, String input) {
        AppMethodBeat.i(34030);
        Map<String, String> params;
        final String key = getAppKey();
        YDUrlGenerator urlGenerator = new YDUrlGenerator(context);
        urlGenerator.withAppKey(key);
        params = urlGenerator.generateUrlMap();
        // The salt is 0 to 999 and is drawn fresh on each call; the same value must go into both
        // the signature and the "salt" entry.
        final int salt = new Random().nextInt(1000);
        // The signature covers the same input sent as "q", and the "v1" passed here matches the
        // signType entry below.
        final String sign = new TranslateSdk().sign(context, key, input, String.valueOf(salt), "", "v1");
        params.put("q", input);
        params.put("langType", getLanType());
        params.put("type", "1");
        params.put("channel", "1");
        params.put("salt", String.valueOf(salt));
        params.put("signType", "v1");
        params.put("sign", sign);
        // source, format and voice may be null; paramString skips null or empty values, so an
        // unset source is left out of the query.
        params.put("source", mSource);
        params.put("format", mFormat);
        params.put("voice", mVoice);
        // Floats are sent in Java's default form, so a speed of 1.0F becomes "1.0".
        params.put("speed", "" + mSpeed);
        params.put("volume", "" + mVolume);

        // Only a timeout set above 0 is sent; the 10000 default from getTimeout is not added to
        // the map.
        if (mTimeout > 0) {
            params.put("timeout", String.valueOf(mTimeout));
        }

        AppMethodBeat.o(34030);
        return params;

    }

    /**
     * Pairs follow the map's iteration order and each ends with '&', including the last.
     * Uri.encode percent-encodes values, e.g. input "a b" gives "q=a%20b&".
     */
    public String paramString(Context context, String input) {
        AppMethodBeat.i(34033);
        final Map<String, String> params = params(context, input);
        final StringBuilder result = new StringBuilder("");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String paramName = entry.getKey();
            String param = entry.getValue();

            if (!TextUtils.isEmpty(param)) {
                result.append(paramName).append("=").append(Uri.encode(param)).append("&");
            }
        }
        String retval = result.toString();
        AppMethodBeat.o(34033);
        return retval;
    }

    /**
     * Each setter returns this for chaining. timeout starts at 0, which getTimeout treats as
     * unset, and lanType and source start as null.
     */
    public static final class Builder {
        private int timeout;
        private String lanType;
        private String format = Constants.SOUND_OUTPUT_WAV;
        private String voice = Constants.VOICE_GIRL_TTS;
        private float speed = 1.0F;
        private float volume = 1.0F;
        private String source;
        private String filePath;
        private String fileName;

        public final Builder lanType(String lanType) {
            this.lanType = lanType;
            return this;
        }

        public final Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final Builder format(String format) {
            this.format = format;
            return this;
        }

        public final Builder voice(String voice) {
            this.voice = voice;
            return this;
        }

        public final Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public final Builder source(String source) {
            this.source = source;
            return this;
        }

        public final Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public final Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public final Builder volume(float volume) {
            this.volume = volume;
            return this;
        }

        /**
         * Can be called more than once; each call takes the Builder's current values.
         */
        public final YoudaoSpeechSynthesizerParameters build() {
            AppMethodBeat.i(34271);
            YoudaoSpeechSynthesizerParameters youdaoSpeechSynthesizerParameters = new YoudaoSpeechSynthesizerParameters(this);
            AppMethodBeat.o(34271);
            return youdaoSpeechSynthesizerParameters;
        }
    }
}
