/*
 * Turns touch events on a view into swipe and tap callbacks. onTouch hands each event to a
 * GestureDetector, whose inner listener classifies a fling by its dominant axis and calls one of
 * the empty hook methods. A subclass overrides those hooks to react.
 */
package com.mirera.versepager;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener() {
        gestureDetector = new GestureDetector(new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum travel in pixels and speed in pixels per second for a fling to count as a swipe;
         * both must be exceeded on the dominant axis.
         */
        private static final int SWIPE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector keep receiving the rest of the gesture, so
            // later flings and confirmed taps are reported.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis. Example: diffX -120, diffY 30 and
                // velocityX -400 give a horizontal fling past both thresholds, and the negative
                // diffX calls onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Returns false whether or not a hook ran.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            onSingleTap();
            return true;
        }

    }

    /**
     * The hooks do nothing unless a subclass overrides them.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onSingleTap() {
    }

}
