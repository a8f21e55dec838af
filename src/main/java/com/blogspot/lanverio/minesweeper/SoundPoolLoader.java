/*
 * Loads sound effects from the app's assets into one SoundPool shared by every sound, with up to
 * 20 streams at once, and wraps each loaded id in a SoundPoolSound. Construction also points the
 * hardware volume keys at the music stream the pool plays on.
 */
package com.blogspot.lanverio.minesweeper;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundPoolLoader implements AudioLoader {

    AssetManager assets;
    SoundPool soundPool;

    public SoundPoolLoader(Activity activity) {
        // volume buttons control media sounds
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public Sound loadSound(String file) {
        try {
            AssetFileDescriptor descriptor = assets.openFd(file);
            // The descriptor is closed once load returns; only the pool's id is kept.
            int soundId = soundPool.load(descriptor, 0);
            descriptor.close();
            return new SoundPoolSound(soundPool, soundId);
        } catch (IOException e) {
            // A file that cannot be opened becomes an unchecked exception naming it, so callers
            // need not catch IOException.
            throw new RuntimeException("Cannot to load sound '" + file + "'");
        }
    }
}
