// Stand-in for the pronunciation-scoring engine's (xh voicengine) recording-time helper.
package com.xh.voicengine.utils;

public class MaxRecoderCalc {

    /**
     * Maximum recording time in milliseconds: {@code seconds} seconds, at least one second. The word
     * count and core type do not change it here.
     */
    public static int calc(int wordCount, int coreType, int seconds) {
        return Math.max(seconds, 1) * 1000;
    }
}
