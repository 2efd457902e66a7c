/*
 * Singleton that maps raw sound resources to SoundPool sound ids and plays them. getInstance
 * builds it once on the application context, the constructor loads every listed resource, and
 * loadSound caches each id so later calls reuse it. A sound is either played at once with
 * playSound or one of its named wrappers, or prepared with setupSound and played later by
 * executeSound, which share mPreparedSound.
 */
package com.obrifen.numberslearning.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.obrifen.numberslearning.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's short sounds through one SoundPool. Every sound the app uses is loaded when the
 * manager is made, so it is ready by the time a screen asks for it.
 */
public class MySoundManager {
    /**
     * Loaded in this order when the manager is made; a resource missing here is loaded on its
     * first use instead.
     */
    private static final int[] mSoundResource = {R.raw.one, R.raw.two, R.raw.three, R.raw.four,
            R.raw.five, R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine, R.raw.ten, R.raw.eleven,
            R.raw.twelve, R.raw.tap, R.raw.correct, R.raw.wrong};
    private static MySoundManager instance;
    private final SoundPool mSoundPool;
    /** Raw resource to SoundPool sound id. */
    private final Map<Integer, Integer> mSoundIds = new HashMap<>();
    /** The sound that setupSound prepared for executeSound; 0 while none is. */
    private int mPreparedSound;

    public static MySoundManager getInstance(Context context) {
        if (instance == null) {
            // The instance is static, so it holds the application context rather than an activity
            // that would outlive its screen.
            instance = new MySoundManager(context.getApplicationContext());
        }
        return instance;
    }

    private MySoundManager(Context context) {
        // At most four streams play at once; a further play stops one of the running streams.
        mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        for (int resource : mSoundResource) {
            loadSound(context, resource);
        }
    }

    public void playTapSound(Context context) {
        playSound(context, R.raw.tap);
    }

    public void onCorrentAnswerClickedGame1Sound(Context context) {
        playSound(context, R.raw.correct);
    }

    public void onCorrentAnswerClickedSound(Context context) {
        playSound(context, R.raw.correct);
    }

    public void onWrongAnswerClickedSound(Context context) {
        playSound(context, R.raw.wrong);
    }

    public void playSound(Context context, int resource) {
        // Full volume on both channels, priority 1, no loop and normal rate.
        mSoundPool.play(loadSound(context, resource), 1f, 1f, 1, 0, 1f);
    }

    public void setupSound(Context context, int resource) {
        mPreparedSound = loadSound(context, resource);
    }

    public void executeSound() {
        // Does nothing until setupSound has run at least once.
        if (mPreparedSound != 0) {
            mSoundPool.play(mPreparedSound, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * Each resource is loaded once; a second playTapSound finds R.raw.tap in the map and plays the
     * same id.
     */
    private int loadSound(Context context, int resource) {
        Integer soundId = mSoundIds.get(resource);
        if (soundId == null) {
            soundId = mSoundPool.load(context, resource, 1);
            mSoundIds.put(resource, soundId);
        }
        return soundId;
    }
}
