/*
 * Robolectric tests for the learning screen: the current page is read from the drawable of the
 * main image, and sound checks use the shadow SoundPool's record of played resources. They cover
 * the spoken first page, arrows that wrap between pages 1 and 12 and survive a recreation, and a
 * presentation that turns pages on a timer until an arrow stops it.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.obrifen.numberslearning.activity.LearnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;


@RunWith(RobolectricTestRunner.class)
public class LearnTest {
    private ActivityController<LearnActivity> controller;
    private LearnActivity activity;
    private ShadowSoundPool sounds;

    /**
     * Paused, frames advance only with the test's clock, so that animations start after the screen
     * is resumed and take their time, as on a device.
     */
    private void openLearnScreen(boolean pausedFrames) {
        // Set on every open, so each test states its own frame mode.
        ShadowChoreographer.setPaused(pausedFrames);
        controller = Robolectric.buildActivity(LearnActivity.class).setup();
        activity = controller.get();
        sounds = Sounds.of(activity);
        sounds.clearPlayed();
    }

    private int shownPage() {
        ImageView number = activity.findViewById(R.id.alphabet_imageview);
        return shadowOf(number.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingSpeaksPageOne() {
        openLearnScreen(true);
        assertEquals(R.drawable.learn_1, shownPage());
        // The page's sound is checked only after 600 ms of frames.
        Frames.idle(600);
        assertTrue(sounds.wasResourcePlayed(R.raw.one));
    }

    @Test
    public void arrowsWrapAroundAndThePageSurvivesARecreation() {
        openLearnScreen(false);
        // Left from page 1 wraps round to page 12.
        activity.findViewById(R.id.left_arrow_imageview).performClick();
        Frames.idle(600);
        assertEquals(R.drawable.learn_12, shownPage());
        assertTrue(sounds.wasResourcePlayed(R.raw.tap));
        assertTrue(sounds.wasResourcePlayed(R.raw.twelve));
        // recreate returns the controller, whose get is the new activity; the old reference would
        // still point at the destroyed views.
        activity = controller.recreate().get();
        assertEquals(R.drawable.learn_12, shownPage());

        // Right from page 12 wraps back to page 1.
        activity.findViewById(R.id.right_arrow_imageview).performClick();
        Frames.idle(600);
        assertEquals(R.drawable.learn_1, shownPage());
        assertTrue(sounds.wasResourcePlayed(R.raw.one));
    }

    @Test
    public void presentationTurnsPagesUntilAnArrowStopsIt() {
        openLearnScreen(true);
        Frames.idle(2000);
        activity.findViewById(R.id.presentation_button_imageview).performClick();
        // Starting the presentation turns to the next page at once.
        assertEquals(R.drawable.learn_2, shownPage());
        // Each 2800 ms wait turns exactly one page: 2, then 3, then 4.
        Frames.idle(2800);
        assertEquals(R.drawable.learn_3, shownPage());
        Frames.idle(2800);
        assertEquals(R.drawable.learn_4, shownPage());

        activity.findViewById(R.id.right_arrow_imageview).performClick();
        // The arrow still turns one page but ends the presentation: 6 s later the page is
        // unchanged.
        assertEquals(R.drawable.learn_5, shownPage());
        Frames.idle(6000);
        assertEquals(R.drawable.learn_5, shownPage());
    }
}
