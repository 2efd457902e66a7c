/*
 * Counts main menu openings by raising a counter stored in Preferences once each time this view
 * model is constructed.
 */
package com.obrifen.numberslearning.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import com.obrifen.numberslearning.util.Preferences;

public class MainMenuViewModel extends AndroidViewModel {

    private SavedStateHandle state;

    public MainMenuViewModel(@NonNull Application application, SavedStateHandle state) {
        super(application);

        this.state = state;
        Preferences preferences = new Preferences(getApplication());
        // Read-modify-write; for example, a stored 3 becomes 4. A ViewModel survives configuration
        // changes, so a rotation does not add to the count.
        preferences.setNumberOpened(preferences.getNumberOpened() + 1);
    }
}
