/*
 * Draws one bitmap through matrix, which maps bitmap pixels to view coordinates and is shared by
 * drawing, hit tests and gestures. A new bitmap is centred once the view has a size, whichever of
 * setBitmap and onSizeChanged comes last. In edit mode only, a touch on the delete corner calls
 * onDelete. A touch on the body calls onEditSticker and starts a drag. A second finger switches to
 * a pinch that scales and rotates about the fingers' starting midpoint, and lifting one finger
 * returns to dragging. inEdit changes only through setInEdit.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn through a matrix over the whole view: one finger moves it, two fingers scale and
 * rotate it. In edit mode a frame and a delete corner (top left) are drawn. Touches that miss the
 * sticker are not taken, so views below still get them.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEditSticker(StickerView view);
    }

    /**
     * NONE ignores moves. DRAG follows one finger. ZOOM rebuilds the matrix from savedMatrix on
     * each move.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a pinch starts.
     */
    private final Matrix savedMatrix = new Matrix();
    /**
     * Set after centring so that later size changes keep the user's placement. Only setBitmap
     * clears it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private float startSpan;
    private float startAngle;
    private float startMidX;
    private float startMidY;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp, so at density 2 the radius is 24 px.
        this.deleteRadius = 12f * density;
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(2f * density);
        this.framePaint.setColor(Color.WHITE);
        this.deletePaint.setColor(Color.RED);
        this.crossPaint.setColor(Color.WHITE);
        this.crossPaint.setStrokeWidth(2f * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed drops the previous sticker's position, scale and rotation, because
        // placeInCentre overwrites the matrix.
        this.placed = false;
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInCentre();
    }

    /** Once the size is known: the sticker's longer side becomes half the view's shorter side, centred. */
    private void placeInCentre() {
        // Before layout the size is 0, so the method returns here and onSizeChanged centres the
        // sticker later.
        if (this.placed || this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = this.bitmap.getWidth();
        int bh = this.bitmap.getHeight();
        // Example: view 1080 x 1920 and bitmap 400 x 200 give scale 540 / 400 = 1.35. The sticker
        // becomes 540 x 270 and is moved by (270, 825).
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bw, bh);
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        this.placed = true;
    }

    /** The sticker's corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Callers check bitmap for null before calling this.
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        // Index 0 is the bitmap's own top-left corner, so the delete circle follows it as the
        // sticker rotates.
        float[] pts = {0f, 0f, w, 0f, w, h, 0f, h};
        this.matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null) {
            return;
        }
        canvas.drawBitmap(this.bitmap, this.matrix, this.bitmapPaint);
        if (this.inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 to 0, which closes the frame from bottom left back to top left.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], this.framePaint);
            }
            float r = this.deleteRadius;
            // Each cross arm reaches 0.45 of the radius from the centre, so radius 24 gives arms
            // of 10.8 px each way.
            float d = r * 0.45f;
            canvas.drawCircle(c[0], c[1], r, this.deletePaint);
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, this.crossPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, this.crossPaint);
        }
    }

    private boolean onDeleteCorner(float x, float y) {
        float[] c = corners();
        // The touch target is 1.5 times the drawn radius, 36 px for a 24 px circle. It is tested
        // even where it lies outside the body.
        return Math.hypot(x - c[0], y - c[1]) <= this.deleteRadius * 1.5f;
    }

    private boolean onBody(float x, float y) {
        // Mapping the touch back into bitmap pixels makes the test follow rotation and scale. A
        // matrix that cannot be inverted, such as one with scale 0, counts as a miss.
        Matrix inverse = new Matrix();
        if (!this.matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0f && p[1] >= 0f && p[0] <= this.bitmap.getWidth() && p[1] <= this.bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // The corner is tested before the body, so a touch where the two overlap deletes
                // rather than drags.
                if (this.inEdit && onDeleteCorner(x, y)) {
                    this.mode = NONE;
                    if (this.listener != null) {
                        this.listener.onDelete();
                    }
                    return true;
                }
                if (!onBody(x, y)) {
                    this.mode = NONE;
                    // Returning false on ACTION_DOWN means this view gets no more events of the
                    // gesture, so views below receive them.
                    return false;
                }
                if (this.listener != null) {
                    this.listener.onEditSticker(this);
                }
                this.mode = DRAG;
                this.lastX = x;
                this.lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // mode NONE means the first finger missed the sticker or hit delete, so no pinch
                // starts. A third finger is ignored.
                if (this.mode != NONE && event.getPointerCount() == 2) {
                    this.startSpan = span(event);
                    // Span 0 would divide by zero in the move step, so the mode stays DRAG.
                    if (this.startSpan > 0f) {
                        this.startAngle = angle(event);
                        this.startMidX = (event.getX(0) + event.getX(1)) / 2f;
                        this.startMidY = (event.getY(0) + event.getY(1)) / 2f;
                        this.savedMatrix.set(this.matrix);
                        this.mode = ZOOM;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == ZOOM && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    // The matrix is rebuilt from savedMatrix on every move, so errors do not build
                    // up. Example: start span 200 and current span 100 give half the starting
                    // size. The sticker is then turned by the change in angle about the start
                    // midpoint and shifted by how far the midpoint moved.
                    float scale = span(event) / this.startSpan;
                    this.matrix.set(this.savedMatrix);
                    this.matrix.postScale(scale, scale, this.startMidX, this.startMidY);
                    this.matrix.postRotate(angle(event) - this.startAngle, this.startMidX, this.startMidY);
                    this.matrix.postTranslate(midX - this.startMidX, midY - this.startMidY);
                    invalidate();
                } else if (this.mode == DRAG) {
                    // getX() reads pointer index 0.
                    this.matrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (this.mode == ZOOM) {
                    // Continue as a drag with the finger that stays down.
                    int stay = event.getActionIndex() == 0 ? 1 : 0;
                    // The remaining finger becomes index 0 in later events, so the getX() in DRAG
                    // reads that same finger.
                    this.lastX = event.getX(stay);
                    this.lastY = event.getY(stay);
                    this.mode = DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends here, and moves are ignored until the next ACTION_DOWN.
                this.mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
