/*
 * View model for the second game screen that keeps the Application and the SavedStateHandle passed
 * in by the view model factory for its lifetime.
 */
package com.obrifen.numberslearning.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

public class GameOneViewModel extends AndroidViewModel {

    private final SavedStateHandle state;

    public GameOneViewModel(@NonNull Application application, SavedStateHandle state) {
        super(application);
        this.state = state;
    }

    /**
     * The body is empty, so calling this writes nothing into the handle.
     */
    public void saveViewModelData(){
    }
}
