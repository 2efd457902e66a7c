/*
 * Starts Firebase, adds the main menu fragment to the content container on a fresh start, and
 * forwards runtime permission answers to that fragment, which asks for them but gets no callback
 * of its own.
 */
package com.obrifen.numberslearning.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.obrifen.numberslearning.fragment.MainMenuFragment;

/**
 * Launcher: shows the main menu and hands it the notification permission answer.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised first, so the remote config can read the app's defaults.
        FirebaseApp.initializeApp(this);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the menu itself, so adding it here again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainMenuFragment()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The menu is added at android.R.id.content, so a lookup by that id finds it; any other
        // fragment found there receives nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof MainMenuFragment) {
            ((MainMenuFragment) fragment).onCustomRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
