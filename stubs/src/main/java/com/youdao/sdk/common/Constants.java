// Stand-in for Youdao's SDK constants (only the defaults used).
package com.youdao.sdk.common;

public class Constants {
    public static final String SOUND_OUTPUT_WAV = "wav";
    public static final String VOICE_GIRL_TTS = "0";
}
