/*
 * Checks the more-apps dialog opened from the main menu. With two packages installed, opening it
 * plays the tap sound, shows a count and marks the installed tiles as selected. A selected tile
 * starts nothing, while an unselected one opens a store page and the dialog closes.
 */
package com.obrifen.numberslearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obrifen.numberslearning.activity.MainActivity;
import com.obrifen.numberslearning.dialog.MoreDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {

    @Test
    public void installedAppsAreCountedAndSelectedAndOtherTilesOpenTheStore() {
        MainActivity activity = MainMenuTest.start();
        // Registers the two packages with the test package manager before the dialog opens, so the
        // dialog's count and selected tiles can reflect them.
        for (String name : new String[]{"com.coloring.book.animals", "com.obrifen.xylophone"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(installed);
        }
        // Clears the sounds played during startup, so the check below sees only the sound from
        // this click.
        Sounds.of(activity).clearPlayed();
        activity.findViewById(R.id.more_apps_button).performClick();
        // Runs the work posted to the main looper, including the fragment transaction that adds
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sounds.of(activity).wasResourcePlayed(R.raw.tap));
        MoreDialogFragment more = (MoreDialogFragment) MainMenuTest.dialog(activity, "more_dialog");
        View view = more.requireView();
        for (int tile : new int[]{R.id.dialog_more_icon_3, R.id.dialog_more_icon_6, R.id.dialog_more_icon_9}) {
            GameTwoTest.assertShownWhole(view.findViewById(tile));
        }

        assertEquals("2/7", ((TextView) view.findViewById(R.id.dialog_more_text)).getText().toString());
        assertTrue(view.findViewById(R.id.dialog_more_icon_1).isSelected());
        assertTrue(view.findViewById(R.id.dialog_more_icon_4).isSelected());
        assertFalse(view.findViewById(R.id.dialog_more_icon_3).isSelected());
        view.findViewById(R.id.dialog_more_icon_1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        view.findViewById(R.id.dialog_more_icon_3).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.obrifen.colorslearning"));
        // Dismissal also goes through the main looper, so isAdded turns false only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(more.isAdded());
    }
}
