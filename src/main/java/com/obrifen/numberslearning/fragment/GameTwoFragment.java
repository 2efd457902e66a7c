/*
 * Runs a matching round: a number is shown in the upper view and eight pictures below it, and the
 * player taps pictures whose tag equals the upper view's tag. Each correct tap hides that picture
 * and clears its slot in mVisibleImageViews. The second correct tap schedules mRunnable, which
 * after 1250 ms shows all pictures again, draws a new round through the shared RandomGenerator and
 * speaks the new number. Round state lives in fields that outlive the view, so onViewCreated
 * restores the round and the hidden pictures instead of drawing a new one. The pending reset is
 * cancelled on pause, home and destroy, and re-posted on resume.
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
import com.obrifen.numberslearning.util.RandomGenerator;
import com.obrifen.numberslearning.viewmodels.GameTwoViewModel;

import java.util.Arrays;

public class GameTwoFragment extends TaskFragment {
    private int mActualNumber;
    /**
     * Correct taps in the current round; 2 ends the round and stays 2 until mRunnable resets it,
     * which also mutes wrong-tap feedback in the meantime.
     */
    private int mRightAnswers = 0;
    private boolean mIsGameStarted;
    private final Handler mHandler = new Handler();
    private GameTwoViewModel viewModel;
    private MySoundManager mSoundManager;
    private MyOnTouchListener mOnTouchEffect;
    private RandomGenerator mRandomGenerator;
    private ImageView mHomeButton;
    private ImageView mUpperNumber;
    private ImageView mPic1;
    private ImageView mPic2;
    private ImageView mPic3;
    private ImageView mPic4;
    private ImageView mPic5;
    private ImageView mPic6;
    private ImageView mPic7;
    private ImageView mPic8;
    private ImageView[] mPicField;
    /**
     * Parallel to mPicField by index: false marks a picture already matched and hidden, so its
     * visibility can be reapplied when the view is recreated.
     */
    private boolean[] mVisibleImageViews;
    /**
     * Indexed by mActualNumber, so the generator's number must lie in 0..11 for these twelve
     * clips.
     */
    private static final int[] mSoundResource = {R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five, R.raw.six,
            R.raw.seven, R.raw.eight, R.raw.nine, R.raw.ten, R.raw.eleven, R.raw.twelve};

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard makes the runnable do nothing unless a round was finished; onResume posts
            // it unconditionally, so this check lets a resume after a pause during the delay still
            // advance, while an ordinary resume does nothing.
            if (mRightAnswers == 2) {
                mRightAnswers = 0;
                resetVisibility();
                randomGenerator();
                mSoundManager.playSound(getActivity(), mSoundResource[mActualNumber]);
            }
        }
    };

    private final View.OnClickListener mOnPicsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matching is by view tag, not by image; the upper view's tag must be non-null or
            // equals throws.
            if (mUpperNumber.getTag().equals(v.getTag())) {
                v.setVisibility(View.INVISIBLE);
                // Find the tapped view's slot by identity so its hidden state survives view
                // recreation.
                for (int i = 0; i < mPicField.length; i++) {
                    if (mPicField[i] == v) mVisibleImageViews[i] = false;
                }
                mRightAnswers++;
                mSoundManager.onCorrentAnswerClickedSound(getActivity());
                if (mRightAnswers == 2) {
                    mHandler.postDelayed(mRunnable, 1250);
                }
            } else {
                // Between the second correct tap and the reset, wrong taps get no shake and no
                // sound.
                if (mRightAnswers != 2) {
                    startShakingAnimation(v);
                    mSoundManager.onWrongAnswerClickedSound(getActivity());
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(GameTwoViewModel.class);
        mSoundManager = MySoundManager.getInstance(getActivity());
        mOnTouchEffect = MyOnTouchListener.getInstance(getActivity());
        mRandomGenerator = RandomGenerator.getInstance(getActivity());
        mIsGameStarted = false;
        // Eight slots, one per picture view; all start visible.
        mVisibleImageViews = new boolean[8];
        Arrays.fill(mVisibleImageViews, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_2, container, false);
        mHomeButton = rootView.findViewById(R.id.home_button_imageview);
        mUpperNumber = rootView.findViewById(R.id.upper_letter);
        mPic1 = rootView.findViewById(R.id.pic_1);
        mPic2 = rootView.findViewById(R.id.pic_2);
        mPic3 = rootView.findViewById(R.id.pic_3);
        mPic4 = rootView.findViewById(R.id.pic_4);
        mPic5 = rootView.findViewById(R.id.pic_5);
        mPic6 = rootView.findViewById(R.id.pic_6);
        mPic7 = rootView.findViewById(R.id.pic_7);
        mPic8 = rootView.findViewById(R.id.pic_8);
        // This order fixes the index used by mVisibleImageViews and the order in which the
        // generator receives the pictures.
        mPicField = new ImageView[]{mPic1, mPic2, mPic3, mPic4, mPic5, mPic6, mPic7, mPic8};
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnTouchEffect.makeSmallerObject(mHomeButton);
        // A retained round: re-apply the same number and images, then hide each picture already
        // matched.
        if (mIsGameStarted) {
            restoreGame();
            for (int i = 0; i < mPicField.length; i++) {
                if (mVisibleImageViews[i]) {
                    mPicField[i].setVisibility(View.VISIBLE);
                } else {
                    mPicField[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // First view only: draw a round and speak its number; setting mIsGameStarted keeps
            // later view rebuilds from drawing again.
            randomGenerator();
            mSoundManager.playSound(getActivity(), mSoundResource[mActualNumber]);
            mIsGameStarted = true;
        }

        mHomeButton.setOnClickListener(v -> {
            // Drop any pending round reset so it cannot run against a finishing activity.
            cancelRunningRunnable();
            mSoundManager.playTapSound(getActivity());
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.animation5, R.anim.animation6);
            }

        });

        mPic1.setOnClickListener(mOnPicsClickListener);
        mPic2.setOnClickListener(mOnPicsClickListener);
        mPic3.setOnClickListener(mOnPicsClickListener);
        mPic4.setOnClickListener(mOnPicsClickListener);
        mPic5.setOnClickListener(mOnPicsClickListener);
        mPic6.setOnClickListener(mOnPicsClickListener);
        mPic7.setOnClickListener(mOnPicsClickListener);
        mPic8.setOnClickListener(mOnPicsClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-post in case a pause cancelled the round reset; mRunnable ignores it when no round is
        // complete.
        mHandler.postDelayed(mRunnable, 1250);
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

    /**
     * Fills the upper view and the pictures through the shared generator, then reads back the
     * chosen number, so mActualNumber is only current after both fill calls.
     */
    private void randomGenerator() {
        mRandomGenerator.randomLetterGenerator(mUpperNumber);
        mRandomGenerator.randomImagesGenerator(mPicField);
        mActualNumber = mRandomGenerator.getActualLetter();
    }

    /**
     * Same steps as randomGenerator but through the generator's restore calls, so the rebuilt
     * views get the current round back.
     */
    private void restoreGame() {
        mRandomGenerator.restoreLetterGenerator(mUpperNumber);
        mRandomGenerator.restoreImagesGenerator(mPicField);
        mActualNumber = mRandomGenerator.getActualLetter();
    }

    private void resetVisibility() {
        Arrays.fill(mVisibleImageViews, true);
        for (int i = 0; i < mPicField.length; i++) {
            mPicField[i].setVisibility(View.VISIBLE);
        }
    }

    private void startShakingAnimation(View view) {
        Animation shakingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shaking_animation);
        // Clearing first lets a repeated wrong tap restart the shake from the beginning.
        view.clearAnimation();
        view.setAnimation(shakingAnimation);
        view.startAnimation(shakingAnimation);
    }

    private void cancelRunningRunnable() {
        mHandler.removeCallbacks(mRunnable);
    }
}
