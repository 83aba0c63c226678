/*
 * Takes over an ImageView when constructed: switches it to MATRIX scaling, installs itself as its
 * touch listener and watches its size. The shown matrix is always baseMatrix, the fit of the
 * drawable to the view, followed by zoomMatrix, the user's zoom and pan in view coordinates; apply
 * composes the two. update rebuilds the fit and must be called after the drawable changes for the
 * fit to match it, since nothing here watches for that. reset clears the zoom. Touch handling
 * edits only zoomMatrix, clamps the zoom to 1x..4x and pans back so the fitted area is never left
 * uncovered.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom and pan of an ImageView's picture through its image matrix. The picture first fits
 * the view by the scale type given to setScaleType; zoom runs from that fit (1x) to 4x.
 */
public class ZoomImageHelper implements View.OnTouchListener {

    private static final float MAX_ZOOM = 4f;

    private final ImageView imageView;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Fit of the drawable into the padded view area. It stays identity until both the drawable and
     * the view have a size.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan. It only ever gets uniform scales and translations.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * zoomMatrix as it was at the start of a pinch.
     */
    private final Matrix savedZoom = new Matrix();
    private boolean pinching;
    private float lastX;
    private float lastY;
    private float startSpan;
    private float startMidX;
    private float startMidY;

    public ZoomImageHelper(ImageView imageView) {
        this.imageView = imageView;
        // MATRIX makes the ImageView draw through the matrix given by setImageMatrix instead of
        // its own fit.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of size counts, including the first layout from 0. The fit is
                // rebuilt and the zoom dropped, because old pan offsets belong to the old size. A
                // pure move is ignored.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    update();
                    reset();
                }
            }
        });
    }

    /** The way the picture fits the view when not zoomed. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    /** Recomputes the fit for the current drawable and view size, keeping the zoom. */
    public void update() {
        this.baseMatrix.reset();
        Drawable d = this.imageView.getDrawable();
        // ImageView draws inside its padding, so the fit uses the area left after the padding.
        int vw = this.imageView.getWidth() - this.imageView.getPaddingLeft() - this.imageView.getPaddingRight();
        int vh = this.imageView.getHeight() - this.imageView.getPaddingTop() - this.imageView.getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            // Example: view 1000 x 800 and drawable 2000 x 1000 give sx 0.5 and sy 0.8. FIT_CENTER
            // uses 0.5, giving 1000 x 500 moved down 150. CENTER_CROP uses 0.8, giving 1600 x 800
            // moved left 300.
            float sx = vw / dw;
            float sy = vh / dh;
            float scale;
            switch (this.scaleType) {
                case CENTER:
                    scale = 1f;
                    break;
                case CENTER_CROP:
                    scale = Math.max(sx, sy);
                    break;
                case CENTER_INSIDE:
                    // Never enlarges the picture. When the drawable is bigger, it shrinks like
                    // FIT_CENTER.
                    scale = Math.min(1f, Math.min(sx, sy));
                    break;
                case FIT_XY:
                    // Stretches each axis separately from the top left, so the centring step is
                    // skipped.
                    this.baseMatrix.setScale(sx, sy);
                    apply();
                    return;
                // FIT_CENTER and every type not listed, such as FIT_START, get the centred fit.
                default:
                    scale = Math.min(sx, sy);
                    break;
            }
            this.baseMatrix.setScale(scale, scale);
            this.baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        apply();
    }

    /** Back to the plain fit. */
    public void reset() {
        this.zoomMatrix.reset();
        apply();
    }

    private void apply() {
        Matrix m = new Matrix(this.baseMatrix);
        // The zoom is applied after the fit, so it works in view coordinates on the fitted
        // picture.
        m.postConcat(this.zoomMatrix);
        this.imageView.setImageMatrix(m);
        this.imageView.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable d = this.imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            // Without a sized drawable, the event is left unconsumed.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pinching = false;
                this.lastX = event.getX();
                this.lastY = event.getY();
                if (v.getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture. The framework clears
                    // this flag when the gesture ends.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    this.startSpan = span(event);
                    this.startMidX = (event.getX(0) + event.getX(1)) / 2f;
                    this.startMidY = (event.getY(0) + event.getY(1)) / 2f;
                    this.savedZoom.set(this.zoomMatrix);
                    this.pinching = this.startSpan > 0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.pinching && event.getPointerCount() >= 2) {
                    // zoomMatrix holds only uniform scale and translation, so MSCALE_X is the zoom
                    // factor.
                    float saved = scaleOf(this.savedZoom);
                    // Example: saved zoom 2 and span going from 100 to 300 give 6, clamped to 4,
                    // so postScale uses 4 / 2 = 2. A span going from 300 to 100 gives 0.67,
                    // clamped to 1, so postScale uses 0.5.
                    float target = Math.max(1f, Math.min(MAX_ZOOM, saved * span(event) / this.startSpan));
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    this.zoomMatrix.set(this.savedZoom);
                    this.zoomMatrix.postScale(target / saved, target / saved, this.startMidX, this.startMidY);
                    this.zoomMatrix.postTranslate(midX - this.startMidX, midY - this.startMidY);
                    keepInView();
                    apply();
                } else if (!this.pinching) {
                    // At 1x, keepInView cancels this pan at once.
                    this.zoomMatrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    keepInView();
                    apply();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The pan goes on with the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                this.lastX = event.getX(stay);
                this.lastY = event.getY(stay);
                this.pinching = false;
                break;
            }
            default:
                break;
        }
        return true;
    }

    /** Pans back so the zoomed picture covers the fitted picture's area (at 1x it cannot move). */
    private void keepInView() {
        Drawable d = this.imageView.getDrawable();
        RectF fit = new RectF(0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Both rectangles are in the view's padded coordinates: fit is the picture at 1x, and
        // shown is the picture after the zoom.
        this.baseMatrix.mapRect(fit);
        RectF shown = new RectF();
        this.zoomMatrix.mapRect(shown, fit);
        float dx = 0f;
        float dy = 0f;
        // With zoom at least 1x, shown is never smaller than fit, so at most one side per axis can
        // leave a gap. Example: fit spans 0..1000 and shown spans 50..2050 at 2x, so dx = -50.
        if (shown.left > fit.left) {
            dx = fit.left - shown.left;
        } else if (shown.right < fit.right) {
            dx = fit.right - shown.right;
        }
        if (shown.top > fit.top) {
            dy = fit.top - shown.top;
        } else if (shown.bottom < fit.bottom) {
            dy = fit.bottom - shown.bottom;
        }
        this.zoomMatrix.postTranslate(dx, dy);
    }

    private static float scaleOf(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
