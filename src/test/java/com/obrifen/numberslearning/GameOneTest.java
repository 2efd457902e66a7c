/*
 * Robolectric tests for the drag game, where the filled number must be dropped on the one field of
 * three whose drawable has the number's name plus "_shadowed". Helpers read which drawable each
 * view was created from, pick the right or a wrong field by that naming, and replay a drag as a
 * series of ACTION_MOVE events. Frames.idle then lets the snap-back and new-round animations run,
 * and the tutorial test pauses frames so the hand can be checked mid-way.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obrifen.numberslearning.activity.GameOneActivity;
import com.obrifen.numberslearning.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GameOneTest {
    /**
     * Each round exactly one of these matches the number, which field(true) relies on.
     */
    private static final int[] FIELDS = {R.id.empty_circle_one, R.id.empty_circle_two, R.id.empty_circle_three};
    private GameOneActivity activity;

    /**
     * Written before the activity is built, so the flag decides whether the tutorial runs on open.
     */
    private void openGame(boolean tutorialSeen) {
        new Preferences(RuntimeEnvironment.getApplication()).setTutorialGame1(tutorialSeen);
        activity = Robolectric.buildActivity(GameOneActivity.class).setup().get();
    }

    private String shown(int id) {
        // The shadow tells which resource id created the drawable, and its entry name turns it
        // into text such as game1_1.
        int resource = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(resource);
    }

    private ImageView field(boolean right) {
        for (int id : FIELDS) {
            // Right when the names pair up, e.g. game1_4 with game1_4_shadowed; the first field on
            // the wanted side is returned.
            if (shown(id).equals(shown(R.id.filled_circle_imageview) + "_shadowed") == right) {
                return activity.findViewById(id);
            }
        }
        throw new AssertionError("no such field");
    }

    /** Drags the filled number in small steps from where it is to the middle of the target. */
    private void drag(View target) {
        View number = activity.findViewById(R.id.filled_circle_imageview);
        int[] to = new int[2];
        target.getLocationInWindow(to);
        float x = number.getX() + number.getWidth() / 2f, y = number.getY() + number.getHeight() / 2f;
        float toX = to[0] + target.getWidth() / 2f, toY = to[1] + target.getHeight() / 2f;
        // Steps 0 to 20 inclusive make 21 events, the last landing exactly on the target's centre;
        // step 10 is halfway.
        for (int step = 0; step <= 20; step++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 20, y + (toY - y) * step / 20, 0);
            number.dispatchTouchEvent(move);
            move.recycle();
        }
    }

    @Test
    public void dragIntoTheRightFieldSnapsAndDrawsANewRound() {
        openGame(true);
        View number = activity.findViewById(R.id.filled_circle_imageview);
        float homeY = number.getY();
        String before = shown(R.id.filled_circle_imageview);
        // Cleared so the later check sees only the sound from this drag.
        Sounds.of(activity).clearPlayed();

        drag(field(true));
        assertTrue(Sounds.of(activity).wasResourcePlayed(R.raw.correct));
        // 400 ms of frames lets the snap and the round change finish.
        Frames.idle(400);

        assertNotEquals(before, shown(R.id.filled_circle_imageview));
        // Throws unless the new round again has a right field.
        field(true);
        assertEquals(homeY, number.getY(), 0f);
    }

    @Test
    public void dragIntoAWrongFieldLeavesTheRound() {
        openGame(true);
        View number = activity.findViewById(R.id.filled_circle_imageview);
        float homeY = number.getY();
        String round = shown(R.id.filled_circle_imageview) + shown(FIELDS[0]) + shown(FIELDS[1]) + shown(FIELDS[2]);

        drag(field(false));
        Frames.idle(400);

        assertEquals(round, shown(R.id.filled_circle_imageview) + shown(FIELDS[0]) + shown(FIELDS[1]) + shown(FIELDS[2]));
        // After a wrong drop the number stays where it was left instead of returning home.
        assertNotEquals(homeY, number.getY(), 0f);
    }

    @Test
    public void tutorialBlocksDraggingUntilTheHandHasShownTheWay() {
        // Frames advance the clock only when the test does, so the hand doesn't finish while the screen opens.
        ShadowChoreographer.setPaused(true);
        openGame(false);
        Frames.idle(100);
        // With the tutorial unseen the first round is fixed: number game1_1, whose right field is
        // the middle one.
        assertEquals("game1_1 game1_9_shadowed game1_1_shadowed game1_4_shadowed", shown(R.id.filled_circle_imageview)
                + " " + shown(FIELDS[0]) + " " + shown(FIELDS[1]) + " " + shown(FIELDS[2]));
        View number = activity.findViewById(R.id.filled_circle_imageview);
        float homeY = number.getY();
        drag(field(true));
        // While the hand plays, the drag does not move the number.
        assertEquals(homeY, number.getY(), 0f);

        // After 4 s the hand is done: the tutorial is stored as seen and the hand is faded to
        // alpha 0.
        Frames.idle(4000);
        assertTrue(new Preferences(activity).getTutorialGame1());
        assertEquals(0f, activity.findViewById(R.id.tutorial_hand).getAlpha(), 0f);
        drag(field(true));
        Frames.idle(400);
        // A new number after the drop shows that dragging now counts.
        assertNotEquals("game1_1", shown(R.id.filled_circle_imageview));
    }
}
