/*
 * Keeps one lazily created holder for Firebase Remote Config. It sets defaults from an XML
 * resource, starts a fetch, and answers whether ads are switched on.
 */
package com.obrifen.numberslearning.firebase;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obrifen.numberslearning.R;

/**
 * Singleton holding the Firebase Remote Config instance.
 */
public class ConfigSingleton {
    private static ConfigSingleton instance;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static ConfigSingleton getInstance() {
        if (instance == null) {
            instance = new ConfigSingleton();
        }
        return instance;
    }

    protected ConfigSingleton() {
        try {
            // A failure anywhere in setup is only logged and can leave the field null; isReklamyOn
            // then falls back to true through its catch.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            fetchReklamy();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    private void fetchReklamy() {
        // The argument is the cache expiration in seconds, so values cached less than 4800 s (80
        // minutes) ago are reused rather than fetched again. activate makes a successful fetch
        // visible to getBoolean, which until then reads previously activated values or the XML
        // defaults.
        mFirebaseRemoteConfig.fetch(4800)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activate();
                    }
                });
    }

    // ads in the game ON/OFF from Firebase
    public boolean isReklamyOn() {
        try {
            return mFirebaseRemoteConfig.getBoolean("numbers_reklamy");
        } catch (Exception e) {
            Log.e("error", "err: " + e.toString());
            return true;
        }
    }
}
