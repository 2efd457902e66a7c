package com.obrifen.numberslearning.task;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments. Callbacks that arrive while the fragment is not resumed wait, in
 * order, for the next onResume.
 */
public class TaskFragment extends Fragment {
    private final List<Runnable> mPendingCallbacks = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        while (!mPendingCallbacks.isEmpty()) {
            mPendingCallbacks.remove(0).run();
        }
    }

    protected void runTaskCallback(Runnable callback) {
        if (isResumed()) {
            callback.run();
        } else {
            mPendingCallbacks.add(callback);
        }
    }
}
