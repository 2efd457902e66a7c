package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.obrifen.numberslearning.activity.LearnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
    private LearnActivity activity;
    private ShadowSoundPool sounds;

    @Before
    public void openLearnScreen() {
        activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        sounds = Sounds.of(activity);
        sounds.clearPlayed();
    }

    private int shownPage() {
        ImageView number = activity.findViewById(R.id.alphabet_imageview);
        return shadowOf(number.getDrawable()).getCreatedFromResId();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void arrowsWrapAroundAndSpeakThePage() {
        activity.findViewById(R.id.left_arrow_imageview).performClick();
        idle(600);
        assertEquals(R.drawable.learn_12, shownPage());
        assertTrue(sounds.wasResourcePlayed(R.raw.tap));
        assertTrue(sounds.wasResourcePlayed(R.raw.twelve));

        activity.findViewById(R.id.right_arrow_imageview).performClick();
        idle(600);
        assertEquals(R.drawable.learn_1, shownPage());
        assertTrue(sounds.wasResourcePlayed(R.raw.one));
    }

    @Test
    public void presentationTurnsPagesUntilAnArrowStopsIt() {
        idle(2000);
        activity.findViewById(R.id.presentation_button_imageview).performClick();
        assertEquals(R.drawable.learn_2, shownPage());
        idle(2600);
        assertEquals(R.drawable.learn_3, shownPage());
        idle(2600);
        assertEquals(R.drawable.learn_4, shownPage());

        activity.findViewById(R.id.right_arrow_imageview).performClick();
        assertEquals(R.drawable.learn_5, shownPage());
        idle(6000);
        assertEquals(R.drawable.learn_5, shownPage());
    }
}
