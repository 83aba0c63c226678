/*
 * Moves, scales and rotates the view it is attached to by writing the view's translation, scale
 * and rotation properties. With one finger, each move adds the change from the last parent-space
 * position. When a second finger lands, the view's transform and the fingers' span, angle and
 * midpoint are snapshotted. Each later move sets absolute values from that snapshot, so rounding
 * errors do not build up. Lifting any finger ends the pinch and the gesture continues as a drag.
 * The optional callback sees every event first, and every event is consumed.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on with one finger, scales and rotates it with two. Positions are
 * taken in the parent's coordinates, so moving the view does not disturb the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final TouchCallback callback;
    /**
     * Last drag position in parent coordinates, renewed on every one-finger move.
     */
    private float lastX;
    private float lastY;
    private boolean twoFingers;
    /**
     * Pinch start snapshot: the finger span and angle, their midpoint, and the view's scale,
     * rotation and translation at that moment.
     */
    private float startSpan;
    private float startAngle;
    private float startMidX;
    private float startMidY;
    private float startScale;
    private float startRotation;
    private float startTransX;
    private float startTransY;

    public MultiTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.callback != null) {
            this.callback.onTouchEvent(view, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = toParent(view, event, 0);
                this.lastX = p[0];
                this.lastY = p[1];
                this.twoFingers = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger leaves the snapshot as it
                // is.
                if (event.getPointerCount() == 2) {
                    float[] a = toParent(view, event, 0);
                    float[] b = toParent(view, event, 1);
                    this.startSpan = span(a, b);
                    this.startAngle = angle(a, b);
                    this.startMidX = (a[0] + b[0]) / 2f;
                    this.startMidY = (a[1] + b[1]) / 2f;
                    this.startScale = view.getScaleX();
                    this.startRotation = view.getRotation();
                    this.startTransX = view.getTranslationX();
                    this.startTransY = view.getTranslationY();
                    // Two fingers on the same point give span 0, which would divide by zero in the
                    // move step, so the gesture stays a drag.
                    this.twoFingers = this.startSpan > 0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.twoFingers && event.getPointerCount() >= 2) {
                    float[] a = toParent(view, event, 0);
                    float[] b = toParent(view, event, 1);
                    // Example: scale 1, start span 200 and current span 300 give 1.5. The same
                    // value goes to both axes, so the aspect ratio is kept.
                    float scale = this.startScale * span(a, b) / this.startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // atan2 gives -180..180 degrees. Crossing that boundary makes the rotation
                    // jump by 360, which looks the same on screen.
                    view.setRotation(this.startRotation + angle(a, b) - this.startAngle);
                    view.setTranslationX(this.startTransX + (a[0] + b[0]) / 2f - this.startMidX);
                    view.setTranslationY(this.startTransY + (a[1] + b[1]) / 2f - this.startMidY);
                } else if (!this.twoFingers) {
                    float[] p = toParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - this.lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - this.lastY);
                    this.lastX = p[0];
                    this.lastY = p[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Continue as a drag with the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                float[] p = toParent(view, event, stay);
                this.lastX = p[0];
                this.lastY = p[1];
                // Once a finger lifts, the pinch stays off until a second finger lands while
                // exactly two are down.
                this.twoFingers = false;
                break;
            }
            default:
                break;
        }
        return true;
    }

    /** Maps pointer index's view-local position through the view's transform to the parent. */
    private static float[] toParent(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(p);
        // getMatrix holds the translation, plus scale and rotation about the pivot, relative to
        // the view's left and top. Adding left and top therefore gives parent coordinates. For
        // example, with no scale, left 100 and translation 20, local x 10 becomes 130.
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }

    private static float span(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
