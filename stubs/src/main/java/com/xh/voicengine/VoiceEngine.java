// Stand-in for the pronunciation-scoring engine (xh voicengine): records on the device and scores the take itself, no network.
// SCORING RULE: the take is cut into 20 ms frames (320 samples of 16 kHz mono 16-bit PCM); a frame is "voiced" when its
// RMS amplitude is at least 1000 (of 32767). score = round(100 * voiced frames / all frames), 0..100; no frames or silence = 0.
package com.xh.voicengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;

import java.io.IOException;
import java.io.RandomAccessFile;

public class VoiceEngine {

    static final int SAMPLE_RATE = 16000;
    static final int FRAME_SAMPLES = SAMPLE_RATE / 50;
    static final double VOICED_RMS = 1000;

    /** Error codes given to Callback.onError. */
    public static final int ERROR_RECORDER = 1;
    public static final int ERROR_FILE = 3;

    private static volatile boolean initialized;
    private static volatile Callback callback;
    private static Take current;

    public static void init(Context context, VoiceInitConfig config) {
        initialized = true;
    }

    public static boolean initSuccessful() {
        return initialized;
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** Records into the start object's media path until stop(), cancel() or its max time. A running take is cancelled. */
    public static synchronized void start(StartObject obj) {
        if (current != null) {
            current.finish(false);
        }
        current = new Take(obj, callback);
        current.start();
    }

    /** Ends the take; it is then scored and reported through onResult. */
    public static synchronized void stop() {
        if (current != null) {
            current.finish(true);
            current = null;
        }
    }

    /** Ends the take without a result. */
    public static synchronized void cancel() {
        if (current != null) {
            current.finish(false);
            current = null;
        }
    }

    /** The rule at the top of this file, over the frame counts. */
    static int score(int voicedFrames, int frames) {
        return frames == 0 ? 0 : (int) Math.round(100.0 * voicedFrames / frames);
    }

    private static final class Take extends Thread {
        private final StartObject obj;
        private final Callback cb;
        private volatile boolean running = true;
        private volatile boolean report = true;

        Take(StartObject obj, Callback cb) {
            super("voice-engine-take");
            this.obj = obj;
            this.cb = cb;
        }

        void finish(boolean withResult) {
            report = withResult;
            running = false;
        }

        @Override
        public void run() {
            long maxMs = obj.getMaxRecorderTime();
            long maxSamples = maxMs * SAMPLE_RATE / 1000;
            int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufBytes = Math.max(minBuf, FRAME_SAMPLES * 2 * 4);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufBytes);
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    record.release();
                    error(ERROR_RECORDER, "recorder not initialized");
                    return;
                }
            } catch (RuntimeException e) {
                error(ERROR_RECORDER, String.valueOf(e.getMessage()));
                return;
            }
            int frames = 0;
            int voiced = 0;
            long samples = 0;
            try (RandomAccessFile wav = new RandomAccessFile(obj.getMediaPath(), "rw")) {
                wav.setLength(0);
                wav.write(new byte[44]);
                record.startRecording();
                if (cb != null) {
                    cb.onStarted();
                }
                long startedAt = System.currentTimeMillis();
                byte[] buf = new byte[FRAME_SAMPLES * 2];
                double sumSquares = 0;
                int inFrame = 0;
                while (running && samples < maxSamples && System.currentTimeMillis() - startedAt < maxMs) {
                    int n = record.read(buf, 0, buf.length);
                    if (n <= 0) {
                        break;
                    }
                    n -= n % 2;
                    wav.write(buf, 0, n);
                    if (cb != null) {
                        cb.onData(buf, n);
                    }
                    for (int i = 0; i < n; i += 2) {
                        int sample = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                        sumSquares += (double) sample * sample;
                        if (++inFrame == FRAME_SAMPLES) {
                            double rms = Math.sqrt(sumSquares / FRAME_SAMPLES);
                            frames++;
                            if (rms >= VOICED_RMS) {
                                voiced++;
                            }
                            if (cb != null) {
                                cb.onVolumeChanged((int) Math.min(100, rms * 100 / 32767));
                            }
                            sumSquares = 0;
                            inFrame = 0;
                        }
                    }
                    samples += n / 2;
                }
                writeHeader(wav, (int) (samples * 2));
            } catch (IOException e) {
                stopQuietly(record);
                error(ERROR_FILE, String.valueOf(e.getMessage()));
                return;
            } catch (RuntimeException e) {
                stopQuietly(record);
                error(ERROR_RECORDER, String.valueOf(e.getMessage()));
                return;
            }
            stopQuietly(record);
            if (cb != null) {
                cb.onStopped();
            }
            if (report && cb != null) {
                MeasureResult result = new MeasureResult(score(voiced, frames));
                cb.onResult("{\"score\":" + result.getScore() + "}", result);
            }
        }

        private void error(int code, String msg) {
            if (report && cb != null) {
                cb.onError(code, msg);
            }
        }

        private static void stopQuietly(AudioRecord record) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            record.release();
        }

        private static void writeHeader(RandomAccessFile wav, int dataBytes) throws IOException {
            wav.seek(0);
            wav.writeBytes("RIFF");
            wav.writeInt(Integer.reverseBytes(36 + dataBytes));
            wav.writeBytes("WAVEfmt ");
            wav.writeInt(Integer.reverseBytes(16));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            wav.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            wav.writeShort(Short.reverseBytes((short) 2));
            wav.writeShort(Short.reverseBytes((short) 16));
            wav.writeBytes("data");
            wav.writeInt(Integer.reverseBytes(dataBytes));
        }
    }
}
