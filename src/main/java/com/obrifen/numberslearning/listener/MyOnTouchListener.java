package com.obrifen.numberslearning.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons: shrinks the view to 95% on down and restores it on up or when the
 * finger leaves the view. Clicks are still delivered.
 */
public class MyOnTouchListener implements View.OnTouchListener {
    private static MyOnTouchListener instance;

    public static MyOnTouchListener getInstance(Context context) {
        if (instance == null) {
            instance = new MyOnTouchListener();
        }
        return instance;
    }

    public void makeSmallerObject(View view) {
        view.setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Rect outRect = new Rect();
            int[] location = new int[2];
            view.getDrawingRect(outRect);
            view.getLocationInWindow(location);
            outRect.offset(location[0], location[1]);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        }
        // False lets the view's own handling, and so its OnClickListener, run.
        return false;
    }
}
