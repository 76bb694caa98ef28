// Stand-in for Youdao's speech-synthesis result.
package com.youdao.speechsynthesizer.online;

public class TTSResult {

    private String speechUrl;
    private String input;
    private String speechFilePath;
    private int errorCode;

    public String getSpeechUrl() {
        return speechUrl;
    }

    public void setSpeechUrl(String speechUrl) {
        this.speechUrl = speechUrl;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getSpeechFilePath() {
        return speechFilePath;
    }

    public void setSpeechFilePath(String speechFilePath) {
        this.speechFilePath = speechFilePath;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
