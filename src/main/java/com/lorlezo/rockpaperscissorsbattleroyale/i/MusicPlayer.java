/*
 * Wraps one MediaPlayer around an asset file descriptor. load resets the player and prepares it
 * asynchronously, and onPrepared starts playback once preparation finishes. The paused flag tells
 * resume whether to rebuild playback through a fresh load or to continue from the position where
 * pause stopped.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.i;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MusicPlayer implements MediaPlayer.OnPreparedListener {
    private final AssetFileDescriptor descriptor;
    private final MediaPlayer player;
    private boolean paused;

    /**
     * The AudioManager argument is not kept; only the descriptor is stored, and every later load
     * reuses it.
     */
    public MusicPlayer(final AssetFileDescriptor descriptor, final AudioManager manager) {
        this.descriptor = descriptor;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void load(final boolean loop) {
        try {
            // A player that is already playing is left untouched, so calling load twice does not
            // restart the track.
            if (player.isPlaying()) return;
            player.reset();
            player.setDataSource(
                    descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            player.setOnPreparedListener(this);
            player.prepareAsync();
            player.setLooping(loop);
            paused = false;
        } catch(final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When nothing is playing and no pause was recorded, playback is rebuilt through load with
     * looping on; otherwise start continues from where pause left off.
     */
    public void resume() {
        if (!player.isPlaying() && !paused) {
            load(true);
        } else {
            paused = false;
            player.start();
        }
    }

    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mp.start();
    }
}
