package com.blogspot.lanverio.minesweeper;

import android.media.SoundPool;

/**
 * A sound loaded into a SoundPool: the pool and the id it gave the sound.
 */
public class SoundPoolSound implements Sound {
    SoundPool soundPool;
    int soundId;

    public SoundPoolSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }
}
