// Stand-in for the pronunciation-scoring engine's (xh voicengine) listener. Called on the recording thread.
package com.xh.voicengine.core;

import com.xh.voicengine.entity.MeasureResult;

public interface Callback {
    void onStarted();

    /** 0..100, the loudness of the last 20 ms frame. */
    void onVolumeChanged(int volume);

    /** Raw 16-bit little-endian PCM just read. */
    void onData(byte[] data, int size);

    void onStopped();

    /** origin: the result as JSON text. */
    void onResult(String origin, MeasureResult result);

    void onError(int code, String msg);
}
