// Stand-in for the audio player (alex voice): a small player over android.media.MediaPlayer; with its cache on,
// URLs are downloaded with OkHttp into the cache dir (file name = MD5 of the URL) and played from there.
package com.alex.voice;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One sound at a time: a new play, stop() or release() ends the current one. Use from the main thread. */
public class SPlayer {

    private static final SPlayer INSTANCE = new SPlayer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    private Context context;
    private boolean wakeMode;
    private boolean wifiLock;
    private boolean useCache;
    private String cacheDirPath;

    private SMediaPlayer player;
    private WifiManager.WifiLock heldWifiLock;
    /** Bumped by every play and stop, so a download that finishes late does not start playing. */
    private int generation;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static SPlayer instance() {
        return INSTANCE;
    }

    public SPlayer useWakeMode(boolean use) {
        wakeMode = use;
        return this;
    }

    public SPlayer useWifiLock(boolean use) {
        wifiLock = use;
        return this;
    }

    public SPlayer setUseCache(boolean use) {
        useCache = use;
        return this;
    }

    public SPlayer setCacheDirPath(String path) {
        cacheDirPath = path;
        return this;
    }

    public void playByUrl(final String url, final PlayerListener listener) {
        stop();
        final SMediaPlayer mp = newPlayer(listener);
        if (wifiLock && context != null) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            heldWifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "SPlayer");
            heldWifiLock.acquire();
        }
        if (!useCache || cacheDirPath == null) {
            prepare(mp, url, listener);
            return;
        }
        final File cached = new File(cacheDirPath, md5(url));
        if (cached.exists()) {
            prepare(mp, cached.getPath(), listener);
            return;
        }
        final int gen = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, cached, mp, gen, listener);
            }
        }, "splayer-download").start();
    }

    public void playByFile(String path, PlayerListener listener) {
        stop();
        prepare(newPlayer(listener), path, listener);
    }

    /** Stops and frees the current sound. */
    public void stop() {
        generation++;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            player.release();
            player = null;
        }
        if (heldWifiLock != null) {
            heldWifiLock.release();
            heldWifiLock = null;
        }
    }

    /** Frees the player; the next play makes a new one. */
    public void release() {
        stop();
    }

    private SMediaPlayer newPlayer(final PlayerListener listener) {
        final SMediaPlayer mp = new SMediaPlayer();
        if (wakeMode && context != null) {
            mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        }
        mp.setOnPreparedListener(p -> listener.LoadSuccess(mp));
        mp.setOnBufferingUpdateListener((p, percent) -> listener.Loading(mp, percent));
        mp.setOnCompletionListener(p -> listener.onCompletion(mp));
        mp.setOnErrorListener((p, what, extra) -> {
            listener.onError(new Exception("MediaPlayer error what=" + what + " extra=" + extra));
            return true;
        });
        player = mp;
        return mp;
    }

    private void prepare(SMediaPlayer mp, String source, PlayerListener listener) {
        try {
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            listener.onError(e);
        }
    }

    /** Runs off the main thread; every listener call is posted back to it. */
    private void download(final String url, final File target, final SMediaPlayer mp, final int gen,
                          final PlayerListener listener) {
        File tmp = new File(target.getPath() + ".tmp");
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            final int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(gen, () -> listener.Loading(mp, percent));
                            }
                        }
                    }
                }
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
            post(gen, () -> prepare(mp, target.getPath(), listener));
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            post(gen, () -> listener.onError(e));
        }
    }

    private void post(final int gen, final Runnable action) {
        mainHandler.post(() -> {
            if (gen == generation) {
                action.run();
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
