package com.example.storyhighlightmaker.Helper;

import android.view.MotionEvent;

/**
 * Follows the line through the first two fingers and reports each turn of it to its listener.
 * getAngle() is the turn in degrees since the previous report, positive for a counter-clockwise
 * turn on screen, so a caller that subtracts it turns its drawing with the fingers.
 */
public class RotateGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    private final OnRotationGestureListener listener;
    /**
     * A turn is measured only while both ids are set; INVALID_POINTER_ID in either slot means no
     * gesture.
     */
    private int firstPointerId = INVALID_POINTER_ID, secondPointerId = INVALID_POINTER_ID;
    private float lastLineAngle;
    private float angle;

    public RotateGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(0);
                // A fresh first touch drops any second finger left from an earlier gesture.
                secondPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger pairs up; a third finger is ignored.
                if (secondPointerId == INVALID_POINTER_ID && firstPointerId != INVALID_POINTER_ID) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    // Seeds the baseline so the first move reports only the turn made after this
                    // finger landed.
                    lastLineAngle = lineAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    float lineAngle = lineAngle(event);
                    angle = lastLineAngle - lineAngle;
                    // Across the +-180 degree seam the short way round is the turn that was made.
                    if (angle > 180) angle -= 360;
                    if (angle < -180) angle += 360;
                    lastLineAngle = lineAngle;
                    // Moves that do not turn the line send no report.
                    if (listener != null && angle != 0) {
                        listener.OnRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                // If one of the pair lifts, the remaining one becomes the first, and no turn is
                // reported until a new second finger lands and re-seeds the baseline. Lifting an
                // untracked finger changes nothing.
                if (id == firstPointerId || id == secondPointerId) {
                    firstPointerId = id == firstPointerId ? secondPointerId : firstPointerId;
                    secondPointerId = INVALID_POINTER_ID;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
        }
        // Every event is consumed, whatever its action.
        return true;
    }

    /**
     * Direction in degrees of the line from the first finger to the second, in screen coordinates.
     */
    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    public interface OnRotationGestureListener {
        boolean OnRotation(RotateGestureDetector rotationDetector);
    }
}
