/*
 * Turns a raw touch stream into high-level gestures for one OnGestureListener. Every event goes
 * through three detectors in turn: a GestureDetectorCompat for taps, double taps and long presses,
 * a one-finger drag tracker, and a two-finger tracker built on ScaleGestureDetector that also
 * reports rotation and scale. The private listener classes only forward to the outer
 * gestureListener, so every gesture ends up there. Both trackers reset whenever the pointer count
 * changes, so a drag stops once a second finger lands and does not resume until all fingers have
 * lifted.
 */
package com.cyvirix.emb3dviewer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import androidx.core.view.GestureDetectorCompat;

public class GestureManager {
    @SuppressWarnings({"WeakerAccess", "unused"})
    public interface OnGestureListener {
        boolean onSingleMoveBegin(float x, float y);

        boolean onSingleMove(float x, float y, float distance, float speed);

        boolean onSingleMoveEnd();

        boolean onMultiMoveBegin(float x, float y);

        boolean onMultiMove(float x, float y);

        boolean onMultiMoveEnd();

        boolean onRotate(float fx, float fy, float angle);

        boolean onScale(float fx, float fy, float scale);

        boolean onDoubleTap(float x, float y);

        boolean onLongPress(float x, float y);

        boolean onSingleTap(float x, float y);
    }

    private static final String LOG_TAG = "GestureManager";

    private final GestureDetectorCompat tapGestureDetector;
    private final SingleGestureDetector singleGestureDetector;
    private final MultiGestureDetector multiGestureDetector;
    private final OnGestureListener gestureListener;

    public GestureManager(Context context, OnGestureListener listener) {
        TapListener tapListener = new TapListener();

        tapGestureDetector = new GestureDetectorCompat(context, tapListener);
        tapGestureDetector.setOnDoubleTapListener(tapListener);

        SingleGestureListener singleGestureListener = new SingleGestureListener();
        singleGestureDetector = new SingleGestureDetector(singleGestureListener);

        MultiGestureListener multiGestureListener = new MultiGestureListener();
        multiGestureDetector = new MultiGestureDetector(context, multiGestureListener);

        gestureListener = listener;
    }

    /**
     * All three detectors see every event, so one touch sequence can report both a tap and a drag;
     * their results are ignored and every event is reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        tapGestureDetector.onTouchEvent(event);
        singleGestureDetector.onTouchEvent(event);
        multiGestureDetector.onTouchEvent(event);

        return true;
    }

    private interface OnSingleGestureListener {
        boolean onMoveBegin(float x, float y);

        boolean onMove(float x, float y, float distance, float speed);
        boolean onMoveEnd();
    }

    /**
     * Follows the pointer that went down first and reports its drag. There is no movement
     * threshold: the first ACTION_MOVE with a single pointer starts a move.
     */
    private class SingleGestureDetector {
        private int id;
        private float x, y;

        private boolean inProgress = false;
        private VelocityTracker velocityTracker = null;

        private OnSingleGestureListener listener = null;

        public SingleGestureDetector(OnSingleGestureListener listener) {
            this.listener = listener;
        }

        public boolean isInProgress() {
            return inProgress;
        }

        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The move does not begin here; this point is kept so the first ACTION_MOVE
                    // can pass it to onMoveBegin.
                    id = event.getPointerId(event.getActionIndex());

                    int index = event.findPointerIndex(id);
                    x = event.getX(index);
                    y = event.getY(index);

                    // Obtained once per detector and reused across touch sequences; reset() only
                    // clears its samples.
                    if (velocityTracker == null)
                        velocityTracker = VelocityTracker.obtain();

                    break;

                case MotionEvent.ACTION_UP:
                    if (inProgress) {
                        listener.onMoveEnd();
                    }

                    reset();

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger clears the tracked id, so the ACTION_MOVE check below
                    // ignores every event until the next ACTION_DOWN.
                    reset();

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1 && id != MotionEvent.INVALID_POINTER_ID) {
                        int moveIndex = event.findPointerIndex(id);
                        float newX = event.getX(moveIndex);
                        float newY = event.getY(moveIndex);

                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);

                            // Pixels per second, up to 7500
                            velocityTracker.computeCurrentVelocity(1000, 7500f);
                        }

                        if (!inProgress) {
                            inProgress = true;

                            listener.onMoveBegin(x, y);
                        }

                        // Distance is measured from the previously reported point, not from the
                        // start: going from (10,10) to (13,14) gives dx 3, dy 4 and distance 5.
                        float dx = newX - x, dy = newY - y;
                        float distance = (float)Math.sqrt(dx * dx + dy * dy);

                        float velocity = 0f;

                        if (velocityTracker != null) {
                            float vx = velocityTracker.getXVelocity(id), vy = velocityTracker.getYVelocity(id);

                            // Speed is the magnitude of the tracked velocity: vx 300 and vy 400
                            // px/s give 500. Each axis is capped at 7500, so the result is at most
                            // about 10607.
                            velocity = (float) Math.sqrt(vx * vx + vy * vy);
                        }

                        listener.onMove(newX, newY, distance, velocity);

                        // Storing the new point makes the next distance the step of one event.
                        x = newX;
                        y = newY;
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the drag, and the finger that remains is not tracked
                // again.
                case MotionEvent.ACTION_POINTER_UP:
                    if (inProgress) {
                        listener.onMoveEnd();
                    }

                    reset();

                    break;

                default:
                    break;
            }

            return true;
        }

        private void reset() {
            id = MotionEvent.INVALID_POINTER_ID;

            x = 0f;
            y = 0f;

            inProgress = false;

            if (velocityTracker != null)
                velocityTracker.clear();
        }
    }

    private interface OnMultiGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
        boolean onMultiMoveBegin(float x, float y);
        boolean onMultiMove(float x, float y);
        boolean onMultiMoveEnd();

        boolean onRotate(float fx, float fy, float angle);
    }

    /**
     * Scale comes from the base ScaleGestureDetector, while this class tracks the two pointers
     * itself to report movement and rotation.
     */
    private class MultiGestureDetector extends ScaleGestureDetector {
        private int p1Id, p2Id;
        private float p1x, p1y;
        private float p2x, p2y;

        private OnMultiGestureListener listener;

        private boolean inProgress = false;

        public MultiGestureDetector(Context context, OnMultiGestureListener listener) {
            super(context, listener);

            this.listener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Runs first, so getFocusX and getFocusY below already reflect this event.
            super.onTouchEvent(event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the first finger's id is kept here; the second one is taken when it
                    // goes down.
                    p1Id = event.getPointerId(event.getActionIndex());

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only a second pointer starts a multi-move; a third pointer ends it, clears
                    // both ids, and later moves are ignored.
                    if (event.getPointerCount() != 2 || p1Id == MotionEvent.INVALID_POINTER_ID) {
                        if (inProgress) {
                            listener.onMultiMoveEnd();
                        }

                        reset();

                        break;
                    }

                    int p1Index = event.findPointerIndex(p1Id);
                    p1x = event.getX(p1Index);
                    p1y = event.getY(p1Index);

                    p2Id = event.getPointerId(event.getActionIndex());

                    int p2Index = event.findPointerIndex(p2Id);
                    p2x = event.getX(p2Index);
                    p2y = event.getY(p2Index);

                    inProgress = true;

                    // The focus is the base detector's mean of the pointer positions, not either
                    // finger.
                    listener.onMultiMoveBegin(getFocusX(), getFocusY());

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves count only with exactly two pointers and both ids set, so moves after
                    // a third finger has cleared the ids are dropped.
                    if (event.getPointerCount() == 2 && p1Id != MotionEvent.INVALID_POINTER_ID && p2Id != MotionEvent.INVALID_POINTER_ID) {
                        p1Index = event.findPointerIndex(p1Id);
                        float p1xNew = event.getX(p1Index);
                        float p1yNew = event.getY(p1Index);

                        p2Index = event.findPointerIndex(p2Id);
                        float p2xNew = event.getX(p2Index);
                        float p2yNew = event.getY(p2Index);

                        float fx = getFocusX();
                        float fy = getFocusY();

                        listener.onMultiMove(fx, fy);
                        // The angle is the rotation since the previous event only, so a listener
                        // sums the values to get the total turn.
                        listener.onRotate(fx, fy, (float)computeAngle(p1x, p1y, p2x, p2y, p1xNew, p1yNew, p2xNew, p2yNew));

                        p1x = p1xNew;
                        p1y = p1yNew;
                        p2x = p2xNew;
                        p2y = p2yNew;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                // Any finger lifting ends the multi-move and clears both ids, so two fingers must
                // land again to start another.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (inProgress) {
                        listener.onMultiMoveEnd();
                    }

                    reset();

                    break;

                default:
                    break;
            }

            return true;
        }

        private void reset() {
            p1Id = MotionEvent.INVALID_POINTER_ID;
            p1x = 0f;
            p1y = 0f;

            p2Id = MotionEvent.INVALID_POINTER_ID;
            p2x = 0f;
            p2y = 0f;

            inProgress = false;
        }

        /**
         * Returns the change in direction of the line from p2 to p1, in radians, as old minus new.
         * For example, an old vector of (1,0) has angle 0 and a new one of (0,1) has π/2, so the
         * result is -π/2. A turn across ±π gives a value near 2π: old 3.1 and new -3.1 give 6.2.
         */
        private double computeAngle(float oldP1x, float oldP1y, float oldP2x, float oldP2y, float newP1x, float newP1y, float newP2x, float newP2y) {
            double oldAngle = Math.atan2(oldP1y - oldP2y, oldP1x - oldP2x);

            return oldAngle - Math.atan2(newP1y - newP2y, newP1x - newP2x);
        }
    }

    /**
     * Maps the internal multi-gesture callbacks onto the public listener; the base detector's
     * scale callbacks are settled here instead of forwarded one to one.
     */
    private class MultiGestureListener implements OnMultiGestureListener {
        @Override
        public boolean onMultiMoveBegin(float x, float y) {
            return gestureListener.onMultiMoveBegin(x, y);
        }

        @Override
        public boolean onMultiMove(float x, float y) {
            return gestureListener.onMultiMove(x, y);
        }

        @Override
        public boolean onMultiMoveEnd() {
            return gestureListener.onMultiMoveEnd();
        }

        @Override
        public boolean onRotate(float fx, float fy, float angle) {
            return gestureListener.onRotate(fx, fy, angle);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale is forwarded only during a two-finger move, so a pinch with three fingers down
            // reports nothing.
            if (!multiGestureDetector.inProgress) {
                return true;
            }

            // ScaleGestureDetector uses this result: when it is false, the previous span is kept,
            // so the next factor is measured from the last accepted span.
            return gestureListener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepting every begin lets the base detector report scale at once; the gating
            // happens in onScale.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private class SingleGestureListener implements OnSingleGestureListener {
        @Override
        public boolean onMoveBegin(float x, float y) {
            return gestureListener.onSingleMoveBegin(x, y);
        }

        @Override
        public boolean onMove(float x, float y, float distance, float speed) {
            return gestureListener.onSingleMove(x, y, distance, speed);
        }

        @Override
        public boolean onMoveEnd() {
            return gestureListener.onSingleMoveEnd();
        }

    }

    /**
     * onSingleTapUp fires on the release of every tap, even the first tap of a double tap;
     * onDoubleTap is delivered only because the constructor also registers this object as the
     * double-tap listener.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            // Get the first pointer.
            int pointerIndex = event.getPointerId(event.getActionIndex());

            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            // onLongPress returns void, so the listener's result is dropped here.
            gestureListener.onLongPress(x, y);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Get the first pointer.
            int pointerIndex = event.getPointerId(event.getActionIndex());

            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            return gestureListener.onSingleTap(x, y);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Get the first pointer.
            int pointerIndex = event.getPointerId(event.getActionIndex());

            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            return gestureListener.onDoubleTap(x, y);
        }
    }
}
