package com.obrifen.numberslearning.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obrifen.numberslearning.fragment.LearnFragment;

/**
 * Hosts the screen's fragment. The fragment is retained across configuration changes, so its
 * fields, and with them the screen's state, outlive the view.
 */
public class LearnActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LearnFragment fragment = new LearnFragment();
            fragment.setRetainInstance(true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
