/*
 * Shows the twelve number pictures one at a time, with arrows that step through them cyclically
 * and a tap on the picture that replays its sound. Each page change starts a circular animation
 * whose start listener speaks the number 500 ms later. When presentation mode is on, the end
 * listener waits 1000 ms and advances again, forming a loop that runs until an arrow, home or
 * resume clears the flag. The current page index lives in the activity-scoped LearnViewModel, and
 * mPicSoundHashMap translates the shown drawable to its clip, so every drawable in
 * mImageViewResource needs an entry there.
 */
package com.obrifen.numberslearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.obrifen.numberslearning.R;
import com.obrifen.numberslearning.listener.MyOnTouchListener;
import com.obrifen.numberslearning.task.TaskFragment;
import com.obrifen.numberslearning.util.MySoundManager;
import com.obrifen.numberslearning.viewmodels.LearnViewModel;

import java.util.HashMap;
import java.util.Map;

public class LearnFragment extends TaskFragment {
    /**
     * Presentation mode flag, read when an animation ends to decide whether to schedule the next
     * page.
     */
    private boolean mAutoAnimationActiv = false;
    /**
     * True between the animation's start and end callbacks; while set, picture taps are ignored
     * and the presentation button does not advance.
     */
    private boolean mAnimationIsRunning = false;
    /**
     * False until the first animation starts; tells onViewCreated whether to animate fresh or just
     * redisplay the saved page.
     */
    private boolean mIsGameRunning;
    private LearnViewModel viewModel;
    private ImageView mHomeButton;
    private ImageView mLeftArrow;
    private ImageView mPresentationButton;
    private ImageView mRightArrow;
    private ImageView mNumberImageView;
    private MyOnTouchListener mOnTouchEffect;
    private final Handler mHandler = new Handler();
    private final Handler mEndAnimationHandler = new Handler();
    private MySoundManager mSoundManager;
    /**
     * One row per page; only column 0 is read, and the row index is viewModel.mLineNumber in
     * 0..11.
     */
    private static final int[][] mImageViewResource = {
            {R.drawable.learn_1},
            {R.drawable.learn_2},
            {R.drawable.learn_3},
            {R.drawable.learn_4},
            {R.drawable.learn_5},
            {R.drawable.learn_6},
            {R.drawable.learn_7},
            {R.drawable.learn_8},
            {R.drawable.learn_9},
            {R.drawable.learn_10},
            {R.drawable.learn_11},
            {R.drawable.learn_12}
    };

    private Map<Integer, Integer> mPicSoundHashMap;

    /**
     * Posted 500 ms after an animation starts: loads the current page's clip and then plays it.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            soundSetup();
            mSoundManager.executeSound();
        }
    };

    /**
     * Auto-advance step, posted only from onAnimationEnd while presentation mode is on; the
     * animation it starts ends and posts it again, which keeps the slideshow going.
     */
    private final Runnable mEndAnimationRunnable = () -> {
        nextPage();
        mainAnimation();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(LearnViewModel.class);
        mSoundManager = MySoundManager.getInstance(getActivity());
        mOnTouchEffect = MyOnTouchListener.getInstance(getActivity());
        mIsGameRunning = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_learn, container, false);
        mHomeButton = rootView.findViewById(R.id.home_button_imageview);
        mLeftArrow = rootView.findViewById(R.id.left_arrow_imageview);
        mPresentationButton = rootView.findViewById(R.id.presentation_button_imageview);
        mRightArrow = rootView.findViewById(R.id.right_arrow_imageview);
        mNumberImageView = rootView.findViewById(R.id.alphabet_imageview);
        setupPicSoundHashMap();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnTouchEffect.makeSmallerObject(mHomeButton);
        mOnTouchEffect.makeSmallerObject(mLeftArrow);
        mOnTouchEffect.makeSmallerObject(mPresentationButton);
        mOnTouchEffect.makeSmallerObject(mRightArrow);

        if (!mIsGameRunning) {
            mainAnimation();
        } else {
            restoreGame();
        }

        mHomeButton.setOnClickListener(v -> {
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.animation3, R.anim.animation4);
            }
        });

        mLeftArrow.setOnClickListener(v -> {
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            // Turning presentation off stops the loop, since onAnimationEnd will no longer repost
            // mEndAnimationRunnable.
            presentationOff();
            previousPage();
        });

        // Toggles presentation; either way, when no animation is running the tap advances a page
        // at once, which starts the loop when the mode was just turned on. Turning it off during
        // an animation only stops the next advance.
        mPresentationButton.setOnClickListener(v -> {
            cancelRunningRunnable();
            onOffPresentationSwitcher();
            if (!mAnimationIsRunning) {
                nextPage();
                mainAnimation();
            }
        });

        mRightArrow.setOnClickListener(v -> {
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            presentationOff();
            nextPage();
        });


        mNumberImageView.setOnClickListener(v -> {
            if (!mAnimationIsRunning) {
                playSoundAndAnimation(v);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Presentation mode never survives a pause: any pending step is dropped and the flag
        // cleared.
        cancelRunningRunnable();
        mAutoAnimationActiv = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.saveViewModelData();
        cancelRunningRunnable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRunningRunnable();
    }

    private void restoreGame() {
        // Redisplay the saved page without animation or sound and clear both flags, since any
        // animation from before the rebuild is gone.
        mNumberImageView.setImageResource(mImageViewResource[viewModel.mLineNumber][0]);
        mAnimationIsRunning = false;
        mAutoAnimationActiv = false;
    }

    private void setupPicSoundHashMap() {
        mPicSoundHashMap = new HashMap<>();
        mPicSoundHashMap.put(R.drawable.learn_1, R.raw.one);
        mPicSoundHashMap.put(R.drawable.learn_2, R.raw.two);
        mPicSoundHashMap.put(R.drawable.learn_3, R.raw.three);
        mPicSoundHashMap.put(R.drawable.learn_4, R.raw.four);
        mPicSoundHashMap.put(R.drawable.learn_5, R.raw.five);
        mPicSoundHashMap.put(R.drawable.learn_6, R.raw.six);
        mPicSoundHashMap.put(R.drawable.learn_7, R.raw.seven);
        mPicSoundHashMap.put(R.drawable.learn_8, R.raw.eight);
        mPicSoundHashMap.put(R.drawable.learn_9, R.raw.nine);
        mPicSoundHashMap.put(R.drawable.learn_10, R.raw.ten);
        mPicSoundHashMap.put(R.drawable.learn_11, R.raw.eleven);
        mPicSoundHashMap.put(R.drawable.learn_12, R.raw.twelve);
    }

    /**
     * Steps forward with wraparound: at index 11, 11 < 11 fails so the page resets to 0; otherwise
     * the index goes up by one. Every page change replays the animation and with it the sound.
     */
    private void nextPage() {
        if (viewModel.mLineNumber < (mImageViewResource.length) - 1) {
            viewModel.mLineNumber++;
            mNumberImageView.setImageResource(mImageViewResource[viewModel.mLineNumber][0]);
        } else {
            mNumberImageView.setImageResource(mImageViewResource[0][0]);
            viewModel.mLineNumber = 0;
        }
        mainAnimation();
    }

    /**
     * Backward counterpart: from 0 it wraps to the last index, 11; otherwise it goes down by one.
     */
    private void previousPage() {
        if (viewModel.mLineNumber != 0) {
            viewModel.mLineNumber--;
            mNumberImageView.setImageResource(mImageViewResource[viewModel.mLineNumber][0]);
        } else {
            mNumberImageView.setImageResource(mImageViewResource[mImageViewResource.length - 1][0]);
            viewModel.mLineNumber = mImageViewResource.length - 1;
        }
        mainAnimation();
    }

    private void mainAnimation() {
        numberPicAnimation();
        mIsGameRunning = true;
    }

    private void numberPicAnimation() {
        Animation AnimationMainLetter = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_word_animation);
        AnimationMainLetter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationIsRunning = true;
                // Sound is delayed relative to the animation start; cancelRunningRunnable removes
                // it if the user navigates first.
                mHandler.postDelayed(mRunnable, 500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationIsRunning = false;
                if (mAutoAnimationActiv) {
                    mEndAnimationHandler.postDelayed(mEndAnimationRunnable, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mNumberImageView.setAnimation(AnimationMainLetter);
        mNumberImageView.startAnimation(AnimationMainLetter);
    }

    private void soundSetup() {
        // Looks up the clip by the drawable shown on the current page; the map is keyed by
        // drawable id, not by page index.
        mSoundManager.setupSound(getActivity(), mPicSoundHashMap.get(mImageViewResource[viewModel.mLineNumber][0]));
    }


    private void onOffPresentationSwitcher() {
        if (!mAutoAnimationActiv) {
            mAutoAnimationActiv = true;
        } else {
            mAutoAnimationActiv = false;
        }
    }

    private void presentationOff() {
        mAutoAnimationActiv = false;
        mAnimationIsRunning = false;
    }

    private void cancelRunningRunnable() {
        mHandler.removeCallbacks(mRunnable);
        mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
    }

    private void playSoundAndAnimation(View view) {
        Animation singlePicAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.single_view_animation);
        // Clearing the old animation first lets repeated taps restart this animation from the
        // beginning.
        view.clearAnimation();
        view.setAnimation(singlePicAnimation);
        view.startAnimation(singlePicAnimation);
        // Unlike the page animation, the sound plays at once through playSound rather than through
        // setupSound and executeSound.
        mSoundManager.playSound(getActivity(), mPicSoundHashMap.get(mImageViewResource[viewModel.mLineNumber][0]));
    }

}
