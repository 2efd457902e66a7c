/*
 * Robolectric tests for the picture game: eight pictures, of which exactly two carry the same tag
 * as the upper number. Tags hold the number's index, so the helpers split pictures into right and
 * wrong by comparing tags and count how many are visible. One test plays a whole round; the other
 * recreates the activity mid-round and checks that the retained state comes back.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obrifen.numberslearning.activity.GameTwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTwoTest {
    private static final int[] PICTURES = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4,
            R.id.pic_5, R.id.pic_6, R.id.pic_7, R.id.pic_8};
    private ActivityController<GameTwoActivity> controller;
    private ShadowSoundPool sounds;

    @Before
    public void openGame() {
        // setup brings the activity to resumed, so the first round is already drawn.
        controller = Robolectric.buildActivity(GameTwoActivity.class).setup();
        sounds = Sounds.of(controller.get());
        // Clearing drops sounds played while opening, so later checks see only those from the
        // taps.
        sounds.clearPlayed();
    }

    private View picture(int index) {
        return controller.get().findViewById(PICTURES[index]);
    }

    /** Indexes of the pictures that show the round's number (right) or not (wrong). */
    private List<Integer> pictures(boolean right) {
        Object number = controller.get().findViewById(R.id.upper_letter).getTag();
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < PICTURES.length; i++) {
            // Tags are boxed Integers, so equals compares index values; a picture lands in exactly
            // one of the two lists.
            if (number.equals(picture(i).getTag()) == right) found.add(i);
        }
        return found;
    }

    private int visiblePictures() {
        int visible = 0;
        for (int i = 0; i < PICTURES.length; i++) {
            if (picture(i).getVisibility() == View.VISIBLE) visible++;
        }
        return visible;
    }

    static void assertShownWhole(View view) {
        Rect shown = new Rect();
        // Returns false for a view entirely off screen; matching sizes then mean no part is
        // clipped.
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getWidth(), shown.width());
        assertEquals(view.getHeight(), shown.height());
    }

    @Test
    public void wrongTapShakesAndTwoRightTapsEndTheRound() {
        assertEquals(2, pictures(true).size());
        for (int i = 0; i < PICTURES.length; i++) {
            assertShownWhole(picture(i));
            int shown = shadowOf(((ImageView) picture(i)).getDrawable()).getCreatedFromResId();
            // Tag i shows drawable game2_(i+1); tag 0 shows game2_1.
            assertEquals("game2_" + ((int) picture(i).getTag() + 1),
                    controller.get().getResources().getResourceEntryName(shown));
        }
        View wrong = picture(pictures(false).get(0));
        wrong.performClick();
        // A wrong tap starts an animation but leaves the picture visible.
        assertNotNull(wrong.getAnimation());
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong));

        for (int right : pictures(true)) {
            picture(right).performClick();
            // Each right tap hides its picture at once, leaving six after both.
            assertEquals(View.INVISIBLE, picture(right).getVisibility());
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.correct));
        assertEquals(6, visiblePictures());

        // After 1250 ms the next round refills all eight pictures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals(8, visiblePictures());
        assertEquals(2, pictures(true).size());
    }

    @Test
    public void recreationKeepsTheRound() {
        Object number = controller.get().findViewById(R.id.upper_letter).getTag();
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < PICTURES.length; i++) tags.add(picture(i).getTag());
        int found = pictures(true).get(0);
        picture(found).performClick();

        // The retained fragment keeps its fields, so the same round and the hidden picture come
        // back on the new view.
        controller.recreate();

        assertEquals(number, controller.get().findViewById(R.id.upper_letter).getTag());
        for (int i = 0; i < PICTURES.length; i++) assertEquals(tags.get(i), picture(i).getTag());
        assertEquals(View.INVISIBLE, picture(found).getVisibility());
        // One right picture was found, so seven of eight remain visible.
        assertEquals(7, visiblePictures());
    }
}
