package com.obrifen.numberslearning;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.obrifen.numberslearning.util.MySoundManager;

import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The sound pool that MySoundManager plays through, to see which sounds were played. */
final class Sounds {
    static ShadowSoundPool of(Context context) {
        SoundPool pool = ReflectionHelpers.getField(MySoundManager.getInstance(context), "mSoundPool");
        return shadowOf(pool);
    }
}
