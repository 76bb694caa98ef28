/*
 * Carries a word's UK and US pronunciation sources, each as a remote URL plus an optional local
 * file path. The voice-path getters prefer the local file while it exists on disk and otherwise
 * fall back to the URL, so callers get whichever source is usable. The voice-path setters sort a
 * single value into the file-path field or the URL field by the same existence test. dictionaryId
 * starts as an empty string rather than null.
 */
package com.xh.dict.bean;

import android.text.TextUtils;

import com.xh.dict.common.FileUtils;

import java.io.Serializable;

/**
 * 功能描述：播放地址bean <br>
 */
public class SpeakUrlBean implements Serializable {

    /**
     * Fixes the serialized form; changing it makes previously serialized instances unreadable by
     * Java deserialization.
     */
    private static final long serialVersionUID = -1720821179557378022L;
    /**
     * 数据库中唯一id
     */
    private String dictionaryId = "";
    /**
     * 对应词汇
     */
    private String words;
    /**
     * 英音url
     */
    private String ukSpeech;
    /**
     * 英音文件路径
     */
    private String ukSpeechFilePath;
    /**
     * 美音url
     */
    private String usSpeech;
    /**
     * 美音文件路径
     */
    private String usSpeechFilePath;

    public String getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getUkSpeech() {
        return ukSpeech;
    }

    public void setUkSpeech(String ukSpeech) {
        this.ukSpeech = ukSpeech;
    }

    public String getUkSpeechFilePath() {
        return ukSpeechFilePath;
    }

    public void setUkSpeechFilePath(String ukSpeechFilePath) {
        this.ukSpeechFilePath = ukSpeechFilePath;
    }

    public String getUsSpeech() {
        return usSpeech;
    }

    public void setUsSpeech(String usSpeech) {
        this.usSpeech = usSpeech;
    }

    public String getUsSpeechFilePath() {
        return usSpeechFilePath;
    }

    public void setUsSpeechFilePath(String usSpeechFilePath) {
        this.usSpeechFilePath = usSpeechFilePath;
    }

    /**
     * The file is checked on every call, so if it was deleted after being set, this returns
     * ukSpeech instead, which may be null.
     */
    public String getUkVoicePath() {
        if (!TextUtils.isEmpty(ukSpeechFilePath) && FileUtils.isFileExist(ukSpeechFilePath)) {
            return ukSpeechFilePath;
        }
        return ukSpeech;
    }

    /**
     * A path naming an existing file goes to ukSpeechFilePath; anything else, such as a URL, null
     * or a missing file, overwrites ukSpeech. So setting a URL never clears a stored file path,
     * and getUkVoicePath keeps returning that file while it exists.
     */
    public void setUkVoicePath(String ukSpeechFilePath) {
        if (!TextUtils.isEmpty(ukSpeechFilePath) && FileUtils.isFileExist(ukSpeechFilePath)) {
            this.ukSpeechFilePath = ukSpeechFilePath;
        }else {
            this.ukSpeech = ukSpeechFilePath;
        }
    }

    public String getUsVoicePath() {
        if (!TextUtils.isEmpty(usSpeechFilePath) && FileUtils.isFileExist(usSpeechFilePath)) {
            return usSpeechFilePath;
        }
        return usSpeech;
    }

    /**
     * Routes the value exactly as setUkVoicePath does, but into the US fields.
     */
    public void setUsVoicePath(String usSpeechFilePath) {
        if (!TextUtils.isEmpty(usSpeechFilePath) && FileUtils.isFileExist(usSpeechFilePath)) {
            this.usSpeechFilePath = usSpeechFilePath;
        }else {
            this.usSpeech = usSpeechFilePath;
        }
    }

    @Override
    public String toString() {
        return "SpeakUrlBean{" +
                "dictionaryId='" + dictionaryId + '\'' +
                ", words='" + words + '\'' +
                ", ukSpeech='" + ukSpeech + '\'' +
                ", ukSpeechFilePath='" + ukSpeechFilePath + '\'' +
                ", usSpeech='" + usSpeech + '\'' +
                ", usSpeechFilePath='" + usSpeechFilePath + '\'' +
                '}';
    }
}
