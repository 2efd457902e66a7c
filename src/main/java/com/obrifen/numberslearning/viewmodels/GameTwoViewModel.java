/*
 * View model for the second game screen that holds a SavedStateHandle, which is kept only as a
 * field and read nowhere in this class.
 */
package com.obrifen.numberslearning.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

public class GameTwoViewModel extends AndroidViewModel {

    private final SavedStateHandle state;

    public GameTwoViewModel(@NonNull Application application, SavedStateHandle state) {
        super(application);
        this.state = state;
    }

    /**
     * The body is empty; unlike the learn screen's version, this stores no keys.
     */
    public void saveViewModelData(){
    }
}
