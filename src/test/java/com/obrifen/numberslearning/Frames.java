package com.obrifen.numberslearning;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

final class Frames {
    /** Lets time pass a frame at a time, so that animations run. */
    static void idle(long millis) {
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
