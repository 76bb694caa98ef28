// Stand-in for the audio player's (alex voice) media player: android.media.MediaPlayer itself.
package com.alex.voice.player;

import android.media.MediaPlayer;

public class SMediaPlayer extends MediaPlayer {
}
