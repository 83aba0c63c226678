/*
 * Draws a rounded bar filled with a three-colour gradient, with a thumb coloured like the point it
 * sits on. onSizeChanged lays out the bar and builds the gradient, and onDraw places the thumb
 * from position. Touches turn the x coordinate into a position through setColorBarPosition, which
 * clamps, redraws and notifies the listener. getColor computes the same blend in code that the
 * gradient shows.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar, cool blue (position 0) through white (50) to warm orange (100). Touching
 * it or setColorBarPosition picks a position and reports its colour. There is no alpha bar, so the
 * alpha position reported is always 0.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * The gradient spaces these evenly, so the middle colour sits at position 50, which matches
     * getColor's two halves.
     */
    private static final int[] COLORS = {0xFF9DBEFF, 0xFFFFFFFF, 0xFFFFA54F};

    /**
     * setColorBarPosition always keeps this in 0..100.
     */
    private int position = 50;
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        this.thumbEdgePaint.setStyle(Paint.Style.STROKE);
        this.thumbEdgePaint.setStrokeWidth(2f * this.density);
        this.thumbEdgePaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to position (0..100) and reports the colour there. */
    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(100, position));
        invalidate();
        if (this.listener != null) {
            // The listener is called on every set, even when the position has not changed.
            this.listener.onColorChanged(this.position, 0, getColor());
        }
    }

    /** The colour at the current position. */
    public int getColor() {
        // Example: position 25 is segment 0 with t 0.5, halfway between the first two colours. 50
        // is segment 1 with t 0, the middle colour, and 100 is segment 1 with t 1, the last
        // colour. The min below keeps the index inside the array.
        int segment = this.position < 50 ? 0 : 1;
        float t = (this.position - segment * 50) / 50f;
        int from = COLORS[segment];
        int to = COLORS[Math.min(segment + 1, COLORS.length - 1)];
        return Color.rgb(mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t),
                mix(Color.blue(from), Color.blue(to), t));
    }

    private static int mix(int a, int b, float t) {
        // Rounds to the nearest channel value, so t 0 and t 1 return a and b exactly.
        return Math.round(a + (b - a) * t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32 dp tall unless the parent's spec fixes or limits the height; the width follows the
        // spec.
        int height = resolveSize((int) (32f * this.density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = thumbRadius();
        float barHalf = 4f * this.density;
        // The bar is inset by the thumb radius at each end, so a thumb at 0 or 100 stays inside
        // the view.
        this.bar.set(getPaddingLeft() + radius, h / 2f - barHalf, w - getPaddingRight() - radius, h / 2f + barHalf);
        // A null positions array spaces the colours evenly across the bar.
        this.barPaint.setShader(new LinearGradient(this.bar.left, 0f, this.bar.right, 0f, COLORS, null, Shader.TileMode.CLAMP));
    }

    private float thumbRadius() {
        // At most 10 dp, shrinking to half the height less 1 dp so the thumb and its edge stroke
        // fit.
        return Math.min(10f * this.density, getHeight() / 2f - this.density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = this.bar.height() / 2f;
        canvas.drawRoundRect(this.bar, r, r, this.barPaint);
        // Example: a bar from 20 to 220 puts position 50 at x 120.
        float x = this.bar.left + this.bar.width() * this.position / 100f;
        this.thumbPaint.setColor(getColor());
        canvas.drawCircle(x, this.bar.centerY(), thumbRadius(), this.thumbPaint);
        canvas.drawCircle(x, this.bar.centerY(), thumbRadius(), this.thumbEdgePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through: a touch-down picks its position too
            case MotionEvent.ACTION_MOVE:
                // The bar has zero width before layout, and this guard avoids dividing by it.
                if (this.bar.width() > 0f) {
                    // A touch past either end gives a value outside 0..100, which
                    // setColorBarPosition clamps.
                    setColorBarPosition(Math.round((event.getX() - this.bar.left) / this.bar.width() * 100f));
                }
                return true;
            default:
                return true;
        }
    }
}
