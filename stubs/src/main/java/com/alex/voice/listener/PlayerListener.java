// Stand-in for the audio player's (alex voice) listener. Called on the main thread.
package com.alex.voice.listener;

import com.alex.voice.player.SMediaPlayer;

public interface PlayerListener {
    /** Prepared and ready; the listener starts playback with mediaPlayer.start(). */
    void LoadSuccess(SMediaPlayer mediaPlayer);

    /** Download (cache on) or buffering (cache off) progress, 0..100. */
    void Loading(SMediaPlayer mediaPlayer, int progress);

    void onCompletion(SMediaPlayer mediaPlayer);

    void onError(Exception e);
}
