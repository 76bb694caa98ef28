/*
 * Turns text into encrypted TTS request URLs and starts one AudioDownloader per text. Each
 * download's callbacks become a TTSResult or a TTSErrorCode for a YoudaoSpeechSynthesizerListener.
 * buildRequestUrl encrypts the parameter string into two query values. synthesize and
 * synthesizeBatch call it, start their downloads and return at once, while results arrive later on
 * the download threads. toErrorCode maps the numeric codes that AudioDownloader reports, whether
 * local or taken from the service's JSON reply, onto TTSErrorCode.
 */
package com.youdao.speechsynthesizer.online.other;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.youdao.sdk.app.EncryptHelper;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.speechsynthesizer.online.TTSErrorCode;
import com.youdao.speechsynthesizer.online.TTSResult;
import com.youdao.speechsynthesizer.online.YoudaoSpeechSynthesizerListener;
import com.youdao.speechsynthesizer.online.YoudaoSpeechSynthesizerParameters;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechRequestHelper {

    /**
     * Returns null for null or empty input. Otherwise it encrypts the parameter string built from
     * parameters and input through EncryptHelper, whose first two results become the s and et
     * query values.
     */
    public static String buildRequestUrl(String input, YoudaoSpeechSynthesizerParameters parameters, Context context) {
        AppMethodBeat.i(34429);
        if (TextUtils.isEmpty(input)) {
            AppMethodBeat.o(34429);
            return null;
        } else {
            String[] params = EncryptHelper.generateEncryptV1(parameters.paramString(context, input));
            String urlString = "https://openapi.youdao.com/ttsopenapi?";
            // Each value is percent-encoded with Uri.encode so characters in the encrypted text
            // cannot break the query string.
            urlString = urlString + "s=" + Uri.encode(params[0]) + "&et=" + Uri.encode(params[1]);
            AppMethodBeat.o(34429);
            return urlString;
        }
    }

    public static void synthesizeBatch(final List<String> input, final YoudaoSpeechSynthesizerListener listener, YoudaoSpeechSynthesizerParameters parameters, Context context, final String requestId) {
        AppMethodBeat.i(34430);
        // A null or empty list returns without any callback at all.
        if (input != null && input.size() != 0) {
            // Shared by every download in this batch, so the count passed to the listener follows
            // the order in which downloads finish, successes and errors alike. It is not the
            // item's index: the nth callback to run receives n.
            final AtomicInteger counter = new AtomicInteger(0);

            for (int i = 0; i < input.size(); i++) {
                // An empty item yields a null URL; its download then fails inside its thread and
                // is reported through onError.
                String url = buildRequestUrl(input.get(i), parameters, context);
                // Captured per iteration, so each callback reports its own text.
                final String finalInput = input.get(i);
                (new AudioDownloader(YouDaoApplication.getApplicationContext(), url, input.get(i), parameters.getTimeout(), parameters.getmFormat(), parameters.getFilePath(), parameters.getFileName())).start(new AudioDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(String url, String filePath, String text) {
                        AppMethodBeat.i(34091);
                        TTSResult result = new TTSResult();
                        result.setSpeechUrl(url);
                        result.setInput(finalInput);
                        result.setSpeechFilePath(filePath);
                        // An error code of 0 marks success.
                        result.setErrorCode(0);
                        if (listener != null) {
                            // incrementAndGet is atomic, so downloads that complete at the same
                            // time on different threads still get distinct counts.
                            listener.onResult(result, finalInput, counter.incrementAndGet(), requestId);
                        }
                        AppMethodBeat.o(34091);
                    }

                    @Override
                    public void onError(String url, int code, String text) {
                        AppMethodBeat.i(34094);
                        TTSErrorCode errorCode = SpeechRequestHelper.toErrorCode(code);
                        if (listener != null) {
                            listener.onError(errorCode, finalInput, counter.incrementAndGet(), requestId);
                        }
                        AppMethodBeat.o(34094);
                    }
                });
            }
            AppMethodBeat.o(34430);
        } else {
            AppMethodBeat.o(34430);
        }
    }

    /**
     * The single-text form starts one download, and the listener always receives 1 as the count.
     * Unlike the batch form, it does not check the input first, so empty input leads to a null URL
     * and an error callback.
     */
    public static void synthesize(final String input, final YoudaoSpeechSynthesizerListener listener, YoudaoSpeechSynthesizerParameters parameters, Context context, final String requestId) {
        AppMethodBeat.i(34431);
        String url = buildRequestUrl(input, parameters, context);
        (new AudioDownloader(YouDaoApplication.getApplicationContext(), url, input, parameters.getTimeout(), parameters.getmFormat(), parameters.getFilePath(), parameters.getFileName())).start(new AudioDownloader.DownloadListener() {
            @Override
            public void onSuccess(String url, String filePath, String text) {
                AppMethodBeat.i(34014);
                TTSResult result = new TTSResult();
                result.setSpeechUrl(url);
                result.setInput(input);
                result.setSpeechFilePath(filePath);
                result.setErrorCode(0);
                if (listener != null) {
                    listener.onResult(result, input, 1, requestId);
                }
                AppMethodBeat.o(34014);
            }

            @Override
            public void onError(String url, int code, String text) {
                AppMethodBeat.i(34015);
                TTSErrorCode errorCode = SpeechRequestHelper.toErrorCode(code);
                if (listener != null) {
                    listener.onError(errorCode, input, 1, requestId);
                }
                AppMethodBeat.o(34015);
            }
        });
        AppMethodBeat.o(34431);
    }

    /**
     * Codes 1 and 2 come from AudioDownloader itself: 1 for an HTTP failure, 2 for a JSON or
     * content-type problem. The other listed codes are errorCode values from the service's JSON
     * reply, and codes that run sends from TTSErrorCode values pass through here too.
     */
    private static TTSErrorCode toErrorCode(int code) {
        if (code == 1) {
            return TTSErrorCode.HTTP_REQUEST_ERROR;
        } else if (code == 2) {
            return TTSErrorCode.JSON_PARSE_ERROR;
        } else if (code == 100) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL;
        } else if (code == 101) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_MUST;
        } else if (code == 102) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_NOT_SPPORT_LANG;
        } else if (code == 103) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_TEXT_TOO_LONG;
        } else if (code == 104) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_VER_NOT_SUPPORTED;
        } else if (code == 105) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_SIGN_NOT_SUPPORTED;
        } else if (code == 106) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_RESPONSE;
        } else if (code == 107) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_ENCRYPT;
        } else if (code == 108) {
            return TTSErrorCode.INPUT_PARAM_ILLEGAL_KEY_INVALID;
        } else if (code == 109) {
            return TTSErrorCode.INVALID_BATCH_LOG;
        } else if (code == 110) {
            return TTSErrorCode.INVALID_INSTANCE_KEY;
        } else if (code == 111) {
            return TTSErrorCode.INVALID_DEVELOPERID;
        } else if (code == 112) {
            return TTSErrorCode.INVALID_PRODUCTID;
        } else if (code == 113) {
            return TTSErrorCode.INVALID_TEXTS_INPUT;
        } else if (code == 201) {
            return TTSErrorCode.INPUT_DECRYPTION_ERROR;
        } else if (code == 202) {
            return TTSErrorCode.INPUT_DECRYPTION_ERROR_SIGN;
        } else if (code == 203) {
            return TTSErrorCode.INVALID_IP;
        } else if (code == 303) {
            return TTSErrorCode.SERVER_LOOKUP_ERROR;
        } else if (code == 401) {
            return TTSErrorCode.ACCOUNT_OVERDUE_BILL;
        } else if (code == 402) {
            return TTSErrorCode.OFFLINE_SDK_UNAVAIABLE;
        } else if (code == 411) {
            return TTSErrorCode.TTS_MAX_QUERY_COUNT_ERROR;
        } else if (code == 412) {
            return TTSErrorCode.TTS_MAX_QUERY_LENGTH_ERROR;
        } else if (code == 4001) {
            return TTSErrorCode.TTS_MAX_QUERY_LENGTH_ERROR;
        } else if (code == 2003) {
            return TTSErrorCode.TTS_LANGUAGE_ERROR;
        } else if (code == 2004) {
            return TTSErrorCode.TTS_INPUT_TOOLONG_ERROR;
        } else if (code == 2005) {
            return TTSErrorCode.TTS_SOUND_TYPE_ERROR;
        } else if (code == 2006) {
            return TTSErrorCode.TTS_VOICE_TYPE_ERROR;
        } else if (code == 2201) {
            return TTSErrorCode.TTS_SERVER_DECRYPTION_ERROR;
        } else if (code == 2301) {
            return TTSErrorCode.TTS_SERVER_ERROR;
        } else if (code == 2411) {
            return TTSErrorCode.TTS_FREQUENCY_ERROR;
        } else if (code == 2412) {
            return TTSErrorCode.TTS_MAX_QUERY_TIME_ERROR;
        } else {
            return TTSErrorCode.UN_SPECIFIC_ERROR;
        }
    }
}
