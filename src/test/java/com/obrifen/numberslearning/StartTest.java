/*
 * Starts MainActivity and checks the initial menu. The learn button and both game buttons are
 * visible, while the more-apps and rate buttons are INVISIBLE, keeping their layout space rather
 * than being GONE.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obrifen.numberslearning.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheMainMenu() {
        // setup drives the activity through create, start and resume and makes it visible, so the
        // layout is inflated before the lookups.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.learn_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_one_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_two_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.more_apps_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rate_apps_button).getVisibility());
    }
}
