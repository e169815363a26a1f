/*
 * Splits each touch event between Android's ScaleGestureDetector, which reports pinches, and two
 * switch passes in ScaleDragDetector: the first decides which pointer is active, the second turns
 * that pointer's motion into drag and fling callbacks. The active pointer id, last touch position,
 * dragging flag and VelocityTracker persist in fields from one event to the next, so one instance
 * should see a single view's events in order, beginning with ACTION_DOWN. newInstance builds the
 * detector and attaches the listener that all three callbacks go to.
 */
package com.selnolin.lensunc.diy.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 拖拽/缩放手势检测
 * Turns touch events into three callbacks: onDrag (one finger moved past the touch slop), onFling
 * (the finger left fast enough) and onScale (two fingers pinched). newInstance returns the detector
 * for the running platform; every supported platform has ScaleGestureDetector and multi-touch, so
 * there is one implementation.
 */
public abstract class VersionedGestureDetector {

    /**
     * Receives every callback; newInstance assigns it, and both the scale callback and
     * onTouchEvent read it.
     */
    OnGestureListener mListener;

    /**
     * The listener is stored without a null check, so passing null makes the first drag, fling or
     * pinch throw NullPointerException.
     */
    public static VersionedGestureDetector newInstance(Context context, OnGestureListener listener) {
        VersionedGestureDetector detector = new ScaleDragDetector(context);
        detector.mListener = listener;
        return detector;
    }

    /**
     * @return true, the events are always used
     */
    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * onDrag receives the movement since the last recorded position, not since the first touch;
     * onFling receives the lift position and velocities in pixels per second.
     */
    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    /**
     * Drags follow the active pointer; when it is lifted, the remaining finger takes over without
     * a jump. While a pinch is in progress no drags are reported.
     */
    private static class ScaleDragDetector extends VersionedGestureDetector {

        /**
         * Pointer ids from MotionEvent are never negative, so -1 cannot clash with a real finger.
         */
        private static final int INVALID_POINTER_ID = -1;

        /**
         * The distance, scaled for screen density, that a finger must travel from where it went
         * down before drags begin.
         */
        private final float mTouchSlop;
        /**
         * The fling threshold in pixels per second, the same unit that
         * computeCurrentVelocity(1000) produces below.
         */
        private final float mMinimumVelocity;
        private final ScaleGestureDetector mScaleDetector;

        /**
         * Obtained on ACTION_DOWN and recycled on UP or CANCEL, so it is null between gestures,
         * which is why it is null-checked before use.
         */
        private VelocityTracker mVelocityTracker;
        /**
         * Set once the slop is crossed and kept for the rest of the gesture, so later small moves
         * are still reported.
         */
        private boolean mIsDragging;
        private float mLastTouchX;
        private float mLastTouchY;
        private int mActivePointerId = INVALID_POINTER_ID;
        /**
         * Recomputed for every event, because pointer indices shift as fingers go down and up
         * while pointer ids stay fixed.
         */
        private int mActivePointerIndex = 0;

        /**
         * Reads the density-scaled thresholds once from ViewConfiguration; they are final, so this
         * detector keeps them for its lifetime.
         */
        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The factor is the current finger span divided by the previous one, so
                    // fingers moving from 200 to 220 px apart give 1.1; a zero previous span can
                    // give NaN or infinity, and returning false drops that frame instead of
                    // passing it on.
                    float scaleFactor = detector.getScaleFactor();
                    if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                        return false;
                    }
                    mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees the event first, so isInProgress in the second pass already
            // reflects this event.
            mScaleDetector.onTouchEvent(ev);

            // The first pass only updates which finger is active; movement is handled in the
            // second pass.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If the active pointer went up, the other finger becomes active and the last
                    // position is taken from it.
                    int pointerIndex = ev.getActionIndex();
                    if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                        // Uses index 1 when the lifted finger is at index 0, and index 0
                        // otherwise; with two fingers down that is always the remaining finger.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        // Moving the last position to the new finger makes the next dx measure
                        // from that finger, so the view does not jump by the distance between the
                        // two fingers.
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                default:
                    break;
            }
            // Falls back to id 0 when no finger is active; findPointerIndex returns -1 for an id
            // missing from this event, and clamping that to 0 keeps getX from receiving a negative
            // index.
            mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
            if (mActivePointerIndex < 0) {
                mActivePointerIndex = 0;
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh tracker per gesture keeps velocities from an earlier gesture out of
                    // this fling.
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = ev.getX(mActivePointerIndex);
                    mLastTouchY = ev.getY(mActivePointerIndex);
                    // Cleared on each down, so every new gesture must cross the slop again before
                    // it can drag.
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = ev.getX(mActivePointerIndex);
                    float y = ev.getY(mActivePointerIndex);
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // With a slop of 24 px, dx 10 and dy 20 give about 22.4, which is not yet
                        // a drag, while dx 15 and dy 20 give 25, which is; that first onDrag then
                        // reports the whole 15, 20 because the last position stayed at the down
                        // point.
                        mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        // While a pinch is in progress the drag is suppressed, but the last
                        // position still moves, so no jump occurs when the pinch ends.
                        if (!mScaleDetector.isInProgress()) {
                            mListener.onDrag(dx, dy);
                        }
                        mLastTouchX = x;
                        mLastTouchY = y;
                        if (mVelocityTracker != null) {
                            // Only moves after the slop is crossed are added, together with the
                            // down event, so movement inside the slop does not count toward fling
                            // speed.
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never flings; the tracker is simply released.
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        // The lift point becomes the fling start position passed to onFling.
                        mLastTouchX = ev.getX(mActivePointerIndex);
                        mLastTouchY = ev.getY(mActivePointerIndex);
                        mVelocityTracker.addMovement(ev);
                        // An argument of 1000 puts velocities in pixels per second, matching
                        // mMinimumVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity();
                        float vY = mVelocityTracker.getYVelocity();
                        // Either axis alone can trigger the fling; with a minimum of 50, vX -40
                        // and vY 60 give a largest magnitude of 60, so onFling fires.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            mListener.onFling(mLastTouchX, mLastTouchY, vX, vY);
                        }
                    }
                    // Released on every up, whether or not a fling fired, so the next down starts
                    // with a new tracker.
                    recycleVelocityTracker();
                    break;
                default:
                    break;
            }
            // Returning true on ACTION_DOWN is what makes the view keep delivering the MOVE and UP
            // events of that gesture to this detector.
            return true;
        }

        /**
         * Calling this again once the tracker is null does nothing, so both UP and CANCEL can call
         * it without any extra check.
         */
        private void recycleVelocityTracker() {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }
}
