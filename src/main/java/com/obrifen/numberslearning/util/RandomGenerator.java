package com.obrifen.numberslearning.util;

import android.content.Context;
import android.widget.ImageView;

import com.obrifen.numberslearning.R;

import java.util.Random;

/**
 * Draws game two's rounds: one of the twelve numbers, and pictures of which exactly two show it.
 * Each view's tag is the index (0..11) of the number it shows. The last round is kept, so a new
 * view can be given it again.
 */
public class RandomGenerator {
    private static final int[] mNumberResource = {R.drawable.game1_1, R.drawable.game1_2,
            R.drawable.game1_3, R.drawable.game1_4, R.drawable.game1_5, R.drawable.game1_6,
            R.drawable.game1_7, R.drawable.game1_8, R.drawable.game1_9, R.drawable.game1_10,
            R.drawable.game1_11, R.drawable.game1_12};
    private static final int[] mPictureResource = {R.drawable.game2_1, R.drawable.game2_2,
            R.drawable.game2_3, R.drawable.game2_4, R.drawable.game2_5, R.drawable.game2_6,
            R.drawable.game2_7, R.drawable.game2_8, R.drawable.game2_9, R.drawable.game2_10,
            R.drawable.game2_11, R.drawable.game2_12};
    private static RandomGenerator instance;
    private final Random mRandom = new Random();
    private int mActualLetter;
    /** The number each picture of the last round shows, in view order. */
    private int[] mPictures = new int[0];

    public static RandomGenerator getInstance(Context context) {
        if (instance == null) {
            instance = new RandomGenerator();
        }
        return instance;
    }

    public void randomLetterGenerator(ImageView letterView) {
        mActualLetter = mRandom.nextInt(mNumberResource.length);
        restoreLetterGenerator(letterView);
    }

    public void restoreLetterGenerator(ImageView letterView) {
        letterView.setImageResource(mNumberResource[mActualLetter]);
        letterView.setTag(mActualLetter);
    }

    /**
     * Two places, picked at random, show the number; every other place shows another number.
     */
    public void randomImagesGenerator(ImageView[] pictureViews) {
        mPictures = new int[pictureViews.length];
        int first = mRandom.nextInt(pictureViews.length);
        int second = mRandom.nextInt(pictureViews.length - 1);
        if (second >= first) second++;
        for (int i = 0; i < mPictures.length; i++) {
            if (i == first || i == second) {
                mPictures[i] = mActualLetter;
            } else {
                int other = mRandom.nextInt(mPictureResource.length - 1);
                mPictures[i] = other >= mActualLetter ? other + 1 : other;
            }
        }
        restoreImagesGenerator(pictureViews);
    }

    public void restoreImagesGenerator(ImageView[] pictureViews) {
        for (int i = 0; i < pictureViews.length; i++) {
            pictureViews[i].setImageResource(mPictureResource[mPictures[i]]);
            pictureViews[i].setTag(mPictures[i]);
        }
    }

    public int getActualLetter() {
        return mActualLetter;
    }
}
