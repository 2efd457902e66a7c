/*
 * Thin wrapper over one private SharedPreferences file, with a getter and a setter per key.
 * Setters write with apply, so a following read sees the new value at once while the disk write
 * happens in the background. Any new Preferences, on any context, reads the same file, which is
 * how the tests check what the screens stored.
 */
package com.obrifen.numberslearning.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags and counts. Flags start false, counts 0.
 */
public class Preferences {
    /**
     * Renaming the file or any key loses what is stored, since reads then fall back to their
     * defaults.
     */
    private static final String PREFERENCES_NAME = "numbers_learning";
    private static final String KEY_PRIVACY = "privacy";
    private static final String KEY_IS_RATE = "is_rate";
    /**
     * Nothing here increments the counts; a caller reads, adds and writes back through the setter.
     */
    private static final String KEY_NUMBER_OPENED = "number_opened";
    private static final String KEY_GAME_OPENED = "game_opened";
    private static final String KEY_NOTIFICATION_DIALOG = "notification_dialog";
    private static final String KEY_TUTORIAL_GAME_1 = "tutorial_game_1";

    private final SharedPreferences mPreferences;

    public Preferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Read with default false, so a fresh install reports the privacy dialog as not yet accepted.
     */
    public boolean isPrivacy() {
        return mPreferences.getBoolean(KEY_PRIVACY, false);
    }

    public void setPrivacy(boolean privacy) {
        mPreferences.edit().putBoolean(KEY_PRIVACY, privacy).apply();
    }

    public boolean getIsRate() {
        return mPreferences.getBoolean(KEY_IS_RATE, false);
    }

    public void setIsRate(boolean isRate) {
        mPreferences.edit().putBoolean(KEY_IS_RATE, isRate).apply();
    }

    public int getNumberOpened() {
        return mPreferences.getInt(KEY_NUMBER_OPENED, 0);
    }

    public void setNumberOpened(int numberOpened) {
        mPreferences.edit().putInt(KEY_NUMBER_OPENED, numberOpened).apply();
    }

    public int getGameOpened() {
        return mPreferences.getInt(KEY_GAME_OPENED, 0);
    }

    public void setGameOpened(int gameOpened) {
        mPreferences.edit().putInt(KEY_GAME_OPENED, gameOpened).apply();
    }

    public boolean isNotificationDialog() {
        return mPreferences.getBoolean(KEY_NOTIFICATION_DIALOG, false);
    }

    public void setNotificationDialog(boolean notificationDialog) {
        mPreferences.edit().putBoolean(KEY_NOTIFICATION_DIALOG, notificationDialog).apply();
    }

    /**
     * Default false means a fresh install counts as not having seen game one's tutorial, which the
     * tests use to start it.
     */
    public boolean getTutorialGame1() {
        return mPreferences.getBoolean(KEY_TUTORIAL_GAME_1, false);
    }

    public void setTutorialGame1(boolean tutorialGame1) {
        mPreferences.edit().putBoolean(KEY_TUTORIAL_GAME_1, tutorialGame1).apply();
    }
}
