// Stand-in for Youdao's speech-synthesis listener.
package com.youdao.speechsynthesizer.online;

public interface YoudaoSpeechSynthesizerListener {
    void onResult(TTSResult result, String input, int seq, String requestId);

    void onError(TTSErrorCode errorCode, String input, int seq, String requestId);
}
