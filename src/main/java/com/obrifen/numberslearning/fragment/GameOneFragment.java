/*
 * Runs a drag-to-match number round: one draggable filled number must be dropped onto the one of
 * three shadowed fields that shows the same number, and a spoken sound names that number. The
 * three parallel resource arrays are indexed by the same number index, so index i picks the filled
 * image, the shadowed image and the sound together. nextExample draws a round into the shared
 * fields, the drag listener checks the finger against mRightImageView and, after the snap
 * animation, calls nextExample again. handleResumeGame repaints the same round from those fields
 * when the view is rebuilt. On a first run a fixed tutorial round plays a hand animation, and
 * dragging stays locked until that animation stores the tutorial flag.
 */
package com.obrifen.numberslearning.fragment;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.obrifen.numberslearning.R;
import com.obrifen.numberslearning.task.TaskFragment;
import com.obrifen.numberslearning.util.MySoundManager;
import com.obrifen.numberslearning.util.Preferences;
import com.obrifen.numberslearning.viewmodels.GameOneViewModel;

import java.util.Random;

public class GameOneFragment extends TaskFragment {

    /**
     * Index i of this array, mFilledField and mSoundResource all refer to the same number, so the
     * three arrays must keep the same length and order; with 12 entries, valid indices are 0 to
     * 11.
     */
    private static final int[] mEmptyField = {R.drawable.game1_1_shadowed, R.drawable.game1_2_shadowed,
            R.drawable.game1_3_shadowed, R.drawable.game1_4_shadowed, R.drawable.game1_5_shadowed,
            R.drawable.game1_6_shadowed, R.drawable.game1_7_shadowed, R.drawable.game1_8_shadowed,
            R.drawable.game1_9_shadowed, R.drawable.game1_10_shadowed, R.drawable.game1_11_shadowed,
            R.drawable.game1_12_shadowed};
    private static final int[] mFilledField = {R.drawable.game1_1, R.drawable.game1_2, R.drawable.game1_3,
            R.drawable.game1_4, R.drawable.game1_5, R.drawable.game1_6, R.drawable.game1_7, R.drawable.game1_8,
            R.drawable.game1_9, R.drawable.game1_10, R.drawable.game1_11, R.drawable.game1_12};
    private static final int[] mSoundResource = {R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five,
            R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine, R.raw.ten, R.raw.eleven, R.raw.twelve};

    public GameOneFragment() {
    }

    private View mRootView;
    private GameOneViewModel viewModel;
    private ImageView mHomeButton;
    private ImageView mFilledNumber;
    private ImageView mEmptyNumber1;
    private ImageView mEmptyNumber2;
    private ImageView mEmptyNumber3;
    private ImageView mRightImageView;
    private ImageView mTutorialHand;

    /**
     * Which of mEmptyNumber1..3 holds the matching shadowed image.
     */
    private int mRightAnswerPosition; //0 - 1st, 1 - 2nd, 2 - 3rd

    /**
     * Index into the three arrays; nextExample keeps it different from the previous round's value
     * and keeps both wrong indices different from it and from each other.
     */
    private int mRightNumber;
    private int mWrongNumber1;
    private int mWrongNumber2;
    /**
     * Position of the draggable view before its first drag; Integer.MIN_VALUE means not captured
     * yet, and nextExample and handleResumeGame only move the view back once both are captured.
     */
    private int mStartPositionX;
    private int mStartPositionY;
    /**
     * Cleared while the snap animation runs so further MOVE events cannot start a second snap;
     * nextExample sets it again.
     */
    private boolean mIsTouchable;
    private MySoundManager mSoundManager;
    /**
     * Fields outlive the view, so when onViewCreated runs again for this instance, this flag makes
     * it repaint the current round instead of drawing a new one.
     */
    private boolean mIsGameStarted;
    /**
     * Guards the global layout listener, which stays registered and can fire many times, so the
     * hand animation starts once per created view.
     */
    private boolean mTutorialFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same view model instance is shared with anything else in
        // that activity that requests GameOneViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(GameOneViewModel.class);
        mSoundManager = MySoundManager.getInstance(getActivity());
        mIsGameStarted = false;
        // Sentinel for "start position not captured"; see the drag listener.
        mStartPositionX = Integer.MIN_VALUE;
        mStartPositionY = Integer.MIN_VALUE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_game_1, container, false);

        mHomeButton = mRootView.findViewById(R.id.home_button_imageview);

        mEmptyNumber1 = mRootView.findViewById(R.id.empty_circle_one);
        mEmptyNumber2 = mRootView.findViewById(R.id.empty_circle_two);
        mEmptyNumber3 = mRootView.findViewById(R.id.empty_circle_three);
        mFilledNumber = mRootView.findViewById(R.id.filled_circle_imageview);

        mTutorialHand = mRootView.findViewById(R.id.tutorial_hand);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onTouchEffect(mHomeButton);
        mFilledNumber.setOnTouchListener(mMyOnTouchListener);

        // Plays the tap sound, then closes the whole activity with a custom exit transition;
        // getActivity() is checked because the fragment may already be detached.
        mHomeButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.animation7, R.anim.animation8);
            }
        });

        mTutorialFinished = false;
        mIsTouchable = true;
        // A new view has a fresh layout, so an old start position would not apply; the next
        // accepted touch captures it again.
        mStartPositionX = Integer.MIN_VALUE;
        mStartPositionY = Integer.MIN_VALUE;

        Preferences pref = new Preferences(getActivity());
        if (mIsGameStarted) {
            handleResumeGame();
        } else {
            // Tutorial round: number index 0 in the middle slot, with indices 8 and 3 as the wrong
            // answers, so the hand animation can point at a known slot.
            if (!pref.getTutorialGame1()) {
                mRightImageView = mEmptyNumber2;
                mRightNumber = 0;
                mWrongNumber1 = 8;
                mWrongNumber2 = 3;
                mRightAnswerPosition = 1;
                mSoundManager.playSound(getActivity(), mSoundResource[mRightNumber]);

                tutorialAnimation();

                mIsGameStarted = true;
            } else {
                mTutorialHand.setVisibility(View.GONE);
                nextExample();
                mIsGameStarted = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the view model store its data each time the fragment pauses.
        viewModel.saveViewModelData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores the round held in the fields without drawing new numbers; the slot layout rules
     * match nextExample, so a round looks the same after the view is rebuilt.
     */
    private void handleResumeGame() {
        mIsTouchable = true;
        mTutorialHand.setVisibility(View.GONE);
        mFilledNumber.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mFilledField[mRightNumber], null));
        // Only moves the view back if a start position was captured before the view was rebuilt;
        // otherwise it keeps its layout position.
        if (mStartPositionX != Integer.MIN_VALUE && mStartPositionY != Integer.MIN_VALUE) {
            mFilledNumber.setX(mStartPositionX);
            mFilledNumber.setY(mStartPositionY);
        }

        switch (mRightAnswerPosition) {
            case 0:
                mEmptyNumber1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightNumber], null));
                mEmptyNumber2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber1], null));
                mEmptyNumber3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber2], null));

                mRightImageView = mEmptyNumber1;
                break;
            case 1:
                mEmptyNumber2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightNumber], null));
                mEmptyNumber1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber1], null));
                mEmptyNumber3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber2], null));

                mRightImageView = mEmptyNumber2;
                break;
            case 2:
                mEmptyNumber3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightNumber], null));
                mEmptyNumber1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber1], null));
                mEmptyNumber2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber2], null));

                mRightImageView = mEmptyNumber3;
                break;
            default:
                break;
        }
    }

    // Drags the filled number; dropping it over the matching empty field snaps it there
    private final View.OnTouchListener mMyOnTouchListener = new View.OnTouchListener() {
        // Every event is consumed by returning true, so the filled number never forwards touches;
        // only ACTION_MOVE changes anything, so lifting the finger leaves the view where it was
        // dropped until the next round resets it.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect touchRect = new Rect((int) v.getX(), (int) v.getY(), (int) (v.getWidth() + v.getX()), (int) (v.getHeight() + v.getY()));
            // Events outside the view's current bounds are dropped, so a drag only continues while
            // the finger stays over the number.
            if (!touchRect.contains(x, y)) return true;
            if (!mIsTouchable) return true;

            Preferences pref = new Preferences(getActivity());
            // Dragging stays locked until the tutorial flag is stored at the end of the hand
            // animation.
            if (!pref.getTutorialGame1()) return true;

            // The first accepted touch records where the view sat, so later rounds can put it back
            // there.
            if (mStartPositionX == Integer.MIN_VALUE || mStartPositionY == Integer.MIN_VALUE) {
                mStartPositionX = (int) v.getX();
                mStartPositionY = (int) v.getY();
            }

            int[] location = new int[2];
            // Window coordinates of the matching slot, compared with the finger's raw coordinates
            // below.
            mRightImageView.getLocationInWindow(location);
            int rightX = location[0];
            int rightY = location[1];

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Hit test against the matching slot only: with the slot at (300, 500) and size
                // 200 by 200, a finger at (350, 600) lies inside both ranges and snaps; the two
                // wrong slots are never tested, so dragging over them just moves the view.
                if (rightX < x && rightX + mRightImageView.getWidth() > x) {
                    if (rightY < y && rightY + mRightImageView.getHeight() > y) {
                        mSoundManager.onCorrentAnswerClickedGame1Sound(getActivity());
                        mIsTouchable = false;
                        // Slides the number onto the slot in 350 ms; the next round starts only
                        // when the slide ends.
                        mFilledNumber.animate().x(rightX).y(rightY).setDuration(350).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The next round is started through runTaskCallback rather than
                                // directly from the animator callback.
                                runTaskCallback(() -> {
                                    nextExample();
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        return true;
                    }
                }
                // Centres the view on the finger: a 200-pixel-wide view at raw x 500 gets x 400.
                v.setX(x - v.getWidth() / 2);
                v.setY(y - v.getHeight() / 2);
            }
            return true;
        }
    };

    /**
     * Draws a new round and repaints all four images; it also serves as the end step of a correct
     * drop.
     */
    private void nextExample() {
        if (mStartPositionX != Integer.MIN_VALUE && mStartPositionY != Integer.MIN_VALUE) {
            mFilledNumber.setX(mStartPositionX);
            mFilledNumber.setY(mStartPositionY);
        }

        // Picks which of the three slots holds the answer, 0 to 2 inclusive.
        mRightAnswerPosition = generateFromRange(0, 2);

        // Redraws until the index differs from the previous round's, so the same number never
        // comes twice in a row; with previous index 4, a draw of 4 is thrown away and drawn again.
        int tmp = generateFromRange(0, mEmptyField.length - 1);
        while (mRightNumber == tmp) {
            tmp = generateFromRange(0, mEmptyField.length - 1);
        }
        mRightNumber = tmp;

        // -1 marks a wrong answer not yet chosen, since valid indices are never negative.
        mWrongNumber1 = -1;
        mWrongNumber2 = -1;

        mSoundManager.playSound(getActivity(), mSoundResource[mRightNumber]);

        // Redraws each wrong answer until it differs from the right answer and from the other
        // wrong answer; with 12 indices and three needed, this loop always has values left to
        // find.
        while (mWrongNumber1 == -1 || mWrongNumber2 == -1) {
            if (mWrongNumber1 == -1) {
                mWrongNumber1 = generateFromRange(0, mEmptyField.length - 1);
                if (mWrongNumber1 == mRightNumber || mWrongNumber1 == mWrongNumber2) mWrongNumber1 = -1;
            }

            if (mWrongNumber2 == -1) {
                mWrongNumber2 = generateFromRange(0, mEmptyField.length - 1);
                if (mWrongNumber2 == mRightNumber || mWrongNumber2 == mWrongNumber1) mWrongNumber2 = -1;
            }
        }

        mFilledNumber.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mFilledField[mRightNumber], null));

        // The first wrong index goes to the first non-answer slot in order and the second to the
        // other, so the answer slot and mRightImageView always point to the same view.
        switch (mRightAnswerPosition) {
            case 0:
                mEmptyNumber1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightNumber], null));
                mEmptyNumber2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber1], null));
                mEmptyNumber3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber2], null));

                mRightImageView = mEmptyNumber1;
                break;
            case 1:
                mEmptyNumber2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightNumber], null));
                mEmptyNumber1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber1], null));
                mEmptyNumber3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber2], null));

                mRightImageView = mEmptyNumber2;
                break;
            case 2:
                mEmptyNumber3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mRightNumber], null));
                mEmptyNumber1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber1], null));
                mEmptyNumber2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mEmptyField[mWrongNumber2], null));

                mRightImageView = mEmptyNumber3;
                break;
            default:
                break;
        }
        // Re-enables dragging, which the snap in the touch listener switched off.
        mIsTouchable = true;
    }

    /**
     * Returns a value in [min, max] with both ends included: (0, 11) calls nextInt(12) and yields
     * 0 to 11; reversed bounds are swapped first, so (2, 0) gives 0 to 2.
     */
    private int generateFromRange(int min, int max) {
        Random r = new Random();
        if (min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * Press feedback: shrinks the view to 95% on press and restores it on release or when the
     * finger leaves the view's window bounds.
     */
    private void onTouchEffect(View v) {
        v.setOnTouchListener((view, event) -> {
            Rect outRect = new Rect();
            int[] location = new int[2];
            view.getDrawingRect(outRect);
            view.getLocationInWindow(location);
            outRect.offset(location[0], location[1]);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (view.getScaleX() < 1.0f) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (view.getScaleX() < 1.0f) {
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                    }
                }
            }
            // Returning false lets the view run its own touch handling, so the click listener set
            // in onViewCreated still fires.
            return false;
        });
    }

    /**
     * Starts the tutorial hand only after layout has given the needed views real sizes, because
     * positions read before layout would be zero.
     */
    private void tutorialAnimation() {
        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                runTaskCallback(() -> {
                    // The size checks skip layout passes that run before the views are measured.
                    if (!mTutorialFinished && mEmptyNumber2.getWidth() != 0 && mEmptyNumber2.getHeight() != 0 && mFilledNumber.getWidth() != 0 && mFilledNumber.getHeight() != 0) {
                        mTutorialFinished = true;

                        int[] location = new int[2];

                        mEmptyNumber2.getLocationInWindow(location);
                        float initY = location[1];

                        mFilledNumber.getLocationInWindow(location);
                        float finalY = location[1];

                        // Moves the hand up by the vertical gap between the middle slot and the
                        // filled number: slot at y 400 and number at y 1100 gives translationY of
                        // -700, after a 1000 ms delay and over 2000 ms.
                        mTutorialHand.animate().translationY(-(finalY - initY))
                                .setDuration(2000).setStartDelay(1000).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                runTaskCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fades the hand out and stores the tutorial flag; storing
                                        // it is what lets the touch listener accept drags.
                                        mTutorialHand.animate().alpha(0f).setStartDelay(100).setDuration(500).setListener(null);
                                        Preferences pref = new Preferences(getActivity());
                                        pref.setTutorialGame1(true);
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });
            }
        });
    }
}
