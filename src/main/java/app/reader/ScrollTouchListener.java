/*
 * Gesture listener of a ZoomScrollView; only onDown is overridden, so every other gesture keeps
 * the default answer of SimpleOnGestureListener.
 */
package app.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of a ZoomScrollView, whose dispatchTouchEvent returns this listener's answer.
 */
class ScrollTouchListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomScrollView scrollView;

    ScrollTouchListener(ZoomScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Claims the gesture at its start, so the scroll view keeps receiving its moves.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
