/*
 * Loads short effects into a SoundPool and one MusicPlayer per music asset at construction, then
 * lets the game play effects by asset path and switch between music tracks. A load-complete
 * counter sets ready once every effect that opened successfully has finished loading. Only one
 * MusicPlayer is current at a time, and switching to another track stops the old one. The music
 * actions check the sound setting before loading or pausing, but stopMusic does not.
 * IllegalStateException from the media player is swallowed by the music calls.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.i;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.util.MathUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    private static final String[] musicTracks = new String[] {
        "music/POL-battle-march-short.ogg",
            "music/Blackmoor Colossus.mp3",
            "music/The Last Encounter (90s RPG Version).mp3"
    };
    private final SoundPool soundPool;
    private final Map<String, Integer> soundIds;
    private final Map<String, MusicPlayer> music;
    private final AudioManager audioManager;
    private MusicPlayer currentMusic;
    private final Settings settings;
    public Context context;
    private int loadedCount;
    private int pendingCount;
    private boolean ready;

    /**
     * ready starts true only for an empty sound list, because in that case no load-complete
     * callback will ever arrive to set it.
     */
    public SoundManager(final Context context, final Settings settings, final String[] sounds) {
        this.context = context;
        this.settings = settings;
        ready = sounds.length == 0;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                ++loadedCount;
                if (loadedCount == pendingCount) {
                    ready = true;
                }
            }
        });
        soundIds = new HashMap<>();
        music = new HashMap<>();
        // Counts the requested effects and is lowered for each one that fails to open, so e.g. 5
        // names with one missing file wait for 4 callbacks.
        pendingCount = sounds.length;

        for (final String sound : sounds) {
            loadSound("sound/" + sound);
        }

        for (final String music : musicTracks) {
            loadMusic(music);
        }

        // The battle theme is loaded separately from musicTracks, so playRandomMusic never picks
        // it.
        loadMusic("music/battleThemeA.mp3");
    }

    private void loadMusic(final String tag) {
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(tag);
            MusicPlayer player = new MusicPlayer(descriptor, audioManager);
            music.put(tag, player);
        } catch(final IOException ex) {
            System.out.println("Failed to load music: " + tag);
        }
    }

    private void loadSound(final String tag) {
        // A failed open still stores -1 under the tag, which playSoundLooped treats as having no
        // sound.
        int id = -1;

        try (AssetFileDescriptor descriptor = context.getAssets().openFd(tag)) {
            id = soundPool.load(descriptor, 1);
        } catch(final Exception ex) {
            --pendingCount;
            System.out.println("Failed to load sound effect: " + tag);
        }

        soundIds.put(tag, id);
    }

    private void startMusic(final String tag, final boolean play) {
        switchMusic(tag, true, play);
    }

    /**
     * Requesting the current track again only reloads it if it has stopped. A different track
     * stops the current one first. An unknown tag leaves no current track. With now false, the new
     * track becomes current without starting, and a later resumeMusic begins it through load.
     */
    private void switchMusic(final String tag, final boolean loop, final boolean now) {
        try {
            final MusicPlayer player = music.get(tag);
            if (currentMusic != null) {
                if (currentMusic.equals(player)) {
                    if (!currentMusic.isPlaying() && settings.isSoundEnabled()) {
                        currentMusic.load(loop);
                    }
                    return;
                } else {
                    currentMusic.stop();
                }
            }
            currentMusic = player;
            if (player != null) {
                if (settings.isSoundEnabled()) {
                    if (now) {
                        currentMusic.load(loop);
                    }
                }
            }
        } catch (final IllegalStateException ex) {
            // ignore
        }
    }

    public void pauseMusic() {
        try {
            if (currentMusic != null) {
                if (settings.isSoundEnabled()) {
                    currentMusic.pause();
                }
            }
        } catch (final IllegalStateException ex) {
            // Ignore.
        }
    }

    public void playRandomMusic(final boolean play) {
        startMusic(musicTracks[MathUtil.randomInt(musicTracks.length)], play);
    }

    public void playSound(final String tag) {
        playSoundLooped(tag, 0);
    }

    /**
     * loop is passed to SoundPool as its loop count: 0 plays once and -1 repeats until stopped.
     */
    public void playSoundLooped(final String tag, final int loop) {
        if (!settings.isSoundEnabled()) return;
        final Integer id = soundIds.get(tag);
        if (id == null || id == -1) return;
        soundPool.play(id, 1.0f, 1.0f, 0, loop, 1.0f);
    }

    public void playBattleTheme(final boolean play) {
        startMusic("music/battleThemeA.mp3", play);
    }

    public void resumeMusic() {
        try {
            if (currentMusic != null) {
                if (settings.isSoundEnabled()) {
                    currentMusic.resume();
                }
            }
        } catch (final IllegalStateException ex) {
            // Ignore
        }
    }

    /**
     * Stops the track whatever the sound setting, unlike pauseMusic and resumeMusic.
     */
    public void stopMusic() {
        try {
            if (currentMusic != null) {
                currentMusic.stop();
            }
        } catch (final IllegalStateException ex) {
            // Ignore
        }
    }
}
