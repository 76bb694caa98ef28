// Stand-in for the pronunciation-scoring engine's (xh voicengine) start request.
package com.xh.voicengine.entity;

public class StartObject {

    private int coreType;
    private String refText;
    private int maxRecorderTime;
    private String mediaPath;
    private boolean localFile;

    public StartObject setCoreType(int coreType) {
        this.coreType = coreType;
        return this;
    }

    public StartObject setRefText(String refText) {
        this.refText = refText;
        return this;
    }

    /** Milliseconds (see MaxRecoderCalc). */
    public StartObject setMaxRecorderTime(int maxRecorderTime) {
        this.maxRecorderTime = maxRecorderTime;
        return this;
    }

    /** The WAV file the take is recorded into. */
    public StartObject setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    /** True would mean: score an existing file instead of recording. This stand-in always records. */
    public StartObject setLocalFile(boolean localFile) {
        this.localFile = localFile;
        return this;
    }

    public int getMaxRecorderTime() {
        return maxRecorderTime;
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
