/*
 * Robolectric tests for the main menu: the first-start dialogs, how app opens are counted for
 * rating, the buttons and consent. Preferences live in the application's SharedPreferences, which
 * start empty in every test, so each test begins as a fresh install and calling start() again
 * plays a later app start. After the activity is built, start() idles the main looper so posted
 * work such as dialogs has run before checks.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.obrifen.numberslearning.activity.GameOneActivity;
import com.obrifen.numberslearning.activity.GameTwoActivity;
import com.obrifen.numberslearning.activity.LearnActivity;
import com.obrifen.numberslearning.activity.MainActivity;
import com.obrifen.numberslearning.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Built on the application, so it reads the same file the screens write.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        // Looked up by the tag each dialog was shown with; null means it is not showing.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstStartAsksForPrivacyThenNotificationsAndNextStartAsksNothing() {
        MainActivity activity = start();
        DialogFragment privacy = dialog(activity, "PrivacyDialog");
        // Not cancelable, so only its button closes the privacy dialog.
        assertFalse(privacy.isCancelable());
        TextView text = privacy.requireView().findViewById(R.id.dialog_privacy_text);
        assertTrue(text.getText().toString().startsWith(activity.getString(R.string.privacy_msg)));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // The text carries exactly one link.
        assertEquals(1, links.length);
        // The notification offer waits until privacy is accepted.
        assertNull(dialog(activity, "allow_notification_dialog"));

        privacy.requireView().findViewById(R.id.dialog_privacy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.isPrivacy());
        assertNull(dialog(activity, "PrivacyDialog"));

        dialog(activity, "allow_notification_dialog").requireView()
                .findViewById(R.id.dialog_allow_notification_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(889, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The test calls the activity's callback itself, which routes the answer to the menu.
        activity.onRequestPermissionsResult(889, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Even a denial closes the notification dialog.
        assertNull(dialog(activity, "allow_notification_dialog"));

        // With both answers stored, the next start shows neither dialog.
        MainActivity next = start();
        assertNull(dialog(next, "PrivacyDialog"));
        assertNull(dialog(next, "allow_notification_dialog"));
    }

    @Test
    public void opensCountForTheRateButtonAndTheScheduledRateDialog() {
        // The rate button is hidden on the first open and shown on the second.
        assertEquals(View.INVISIBLE, start().findViewById(R.id.rate_apps_button).getVisibility());
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.rate_apps_button).getVisibility());
        assertNull(dialog(second.get(), "rate_dialog"));
        // A recreation is not counted as an open, so the count stays at 2.
        second.recreate();
        assertEquals(2, preferences.getNumberOpened());

        // The third open shows the rate dialog and the fourth does not.
        assertNotNull(dialog(start(), "rate_dialog"));
        assertNull(dialog(start(), "rate_dialog"));
        preferences.setNumberOpened(4);
        preferences.setIsRate(true);
        // With the rated flag set, no rate dialog appears, even with the count set back to 4.
        assertNull(dialog(start(), "rate_dialog"));
    }

    @Test
    public void buttonsPressTapCountAndOpenTheirScreens() {
        MainActivity activity = start();
        Sounds.of(activity).clearPlayed();
        View learn = activity.findViewById(R.id.learn_button);
        long now = SystemClock.uptimeMillis();
        // Raw touch events check the press feedback: DOWN shrinks the button to 0.95 and UP
        // restores 1.
        learn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0.95f, learn.getScaleX(), 0f);
        learn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1f, learn.getScaleX(), 0f);
        // Idling runs the click's posted work before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LearnActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Sounds.of(activity).wasResourcePlayed(R.raw.tap));

        activity.findViewById(R.id.game_one_button).performClick();
        assertEquals(GameOneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.game_two_button).performClick();
        assertEquals(GameTwoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each of the three game and learn buttons adds one to the stored count.
        assertEquals(3, preferences.getGameOpened());
    }

    @Test
    public void consentFormIsShownOnceThenConsentIsObtained() {
        MainActivity activity = start();
        // One log under the tag ConsentForm means the form was shown once, and consent ends as
        // OBTAINED.
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        start();
        // A second start adds no log, so the form is not shown again.
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
    }
}
