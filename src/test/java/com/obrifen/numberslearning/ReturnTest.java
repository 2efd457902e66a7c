/*
 * Checks what follows a return from game two to the menu. Depending on the stored games-opened
 * count and whether the user has rated, either the rate dialog appears or an interstitial is
 * shown. It also checks the rate dialog's close and rate buttons.
 */
package com.obrifen.numberslearning;

import static com.obrifen.numberslearning.MainMenuTest.dialog;
import static com.obrifen.numberslearning.MainMenuTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.obrifen.numberslearning.activity.MainActivity;
import com.obrifen.numberslearning.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReturnTest {
    /**
     * Writes to the same application's preferences that the activity reads, so values set before
     * start take effect.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /** Opens game two from the menu and comes back from it. */
    private static void playAndReturn(MainActivity menu) {
        menu.findViewById(R.id.game_two_button).performClick();
        // The menu opens the game for a result. Handing that intent back with RESULT_OK simulates
        // the return, and idling runs whatever the menu does on it.
        Intent launched = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(launched, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int interstitialsShown() {
        // Each shown interstitial writes one log line under this tag, so the count adds up across
        // all returns within one test.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private MainActivity returnWithGamesOpened(int gamesOpened) {
        // Stores one less than the argument, and the tests rely on the game's open in
        // playAndReturn to bring the count up to gamesOpened.
        preferences.setGameOpened(gamesOpened - 1);
        MainActivity menu = start();
        playAndReturn(menu);
        return menu;
    }

    @Test
    public void gamesOpenedCountPicksWhatFollowsAReturn() {
        // Past the opens on which the rate dialog shows by itself.
        preferences.setNumberOpened(20);
        assertNotNull(dialog(returnWithGamesOpened(4), "rate_dialog"));
        // Without the Play Store the in-app review fails, and the own dialog takes its place.
        assertNotNull(dialog(returnWithGamesOpened(2), "rate_dialog"));
        assertEquals(0, interstitialsShown());

        // At three opens no rate dialog appears, and the first interstitial is shown instead.
        assertNull(dialog(returnWithGamesOpened(3), "rate_dialog"));
        assertEquals(1, interstitialsShown());

        // Once the user has rated, a count of four no longer brings the rate dialog and an
        // interstitial shows instead. A further return from the same menu shows another
        // interstitial.
        preferences.setIsRate(true);
        MainActivity menu = returnWithGamesOpened(4);
        assertNull(dialog(menu, "rate_dialog"));
        assertEquals(2, interstitialsShown());
        playAndReturn(menu);
        assertEquals(3, interstitialsShown());
    }

    @Test
    public void rateDialogButtonOpensTheStoreAndCloseOnlyDismisses() {
        preferences.setNumberOpened(1);
        MainActivity menu = start();
        menu.findViewById(R.id.rate_apps_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rate = dialog(menu, "rate_dialog");
        // Close must dismiss the dialog without marking the app rated or starting any activity.
        rate.requireView().findViewById(R.id.dialog_rate_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(menu, "rate_dialog"));
        assertFalse(preferences.getIsRate());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.rate_apps_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(menu, "rate_dialog").requireView().findViewById(R.id.dialog_rate_button).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obrifen.numberslearning", store.getDataString());
        assertTrue(preferences.getIsRate());
    }
}
