/*
 * Keeps the learn screen's current line index, restoring it from the SavedStateHandle when
 * constructed and copying it back whenever saveViewModelData is called.
 */
package com.obrifen.numberslearning.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

public class LearnViewModel extends AndroidViewModel {

    /**
     * Public and mutable; changes only reach the saved state after saveViewModelData runs.
     */
    public int mLineNumber = 0;
    private final SavedStateHandle state;
    private static final String TAG_LINE_NUMBER = "TAG_LINE_NUMBER";

    public LearnViewModel(Application application, SavedStateHandle state){
        super(application);
        this.state = state;

        // Falls back to 0 when the key is absent, as on first creation; the cast unboxes the
        // stored Integer.
        mLineNumber = (state.get(TAG_LINE_NUMBER) != null) ? (int) state.get(TAG_LINE_NUMBER) : 0;
    }

    public void saveViewModelData(){
        if (state != null){
            state.set(TAG_LINE_NUMBER, mLineNumber);
        }
    }
}
