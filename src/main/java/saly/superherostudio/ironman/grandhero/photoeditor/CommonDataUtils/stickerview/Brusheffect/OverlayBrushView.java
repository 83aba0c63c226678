/*
 * Records finger strokes as lists of stamp centres and redraws every stroke on each draw pass.
 * Touches are taken only once setBrushStamps has supplied a non-empty list and brushLocked is
 * false. Each ACTION_DOWN starts a Stroke that keeps the list in use at that moment, ACTION_MOVE
 * adds evenly spaced centres through stampTowards, and onDraw paints each centre with that
 * stroke's stamps in turn. undoBrush and clearBrush edit the stroke list and ask for a redraw.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over the picture that stamps the chosen brush along the finger. While
 * brushLocked is true (the start, and after the brush panel's done) touches pass through.
 */
public class OverlayBrushView extends View {

    /** One finger stroke: the stamps it used and the centres it stamped them at. */
    private static class Stroke {
        final List<Bitmap> stamps;
        final ArrayList<float[]> points = new ArrayList<>();

        /**
         * The stroke keeps the list it was given, so a later setBrushStamps, which swaps the
         * field, leaves strokes already drawn unchanged.
         */
        Stroke(List<Bitmap> stamps) {
            this.stamps = stamps;
        }
    }

    public boolean brushLocked = true;

    private List<Bitmap> stamps;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private final float stampSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();

    public OverlayBrushView(Context context) {
        this(context, null);
    }

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 36 dp in pixels; at density 2 each stamp is fitted into a 72 px square.
        this.stampSize = 36f * context.getResources().getDisplayMetrics().density;
    }

    /** The stamps later strokes paint with (BrushManager.getBrushResources). */
    public void setBrushStamps(List<Bitmap> stamps) {
        this.stamps = stamps;
    }

    /** Drops the last stroke. */
    public void undoBrush() {
        if (!this.strokes.isEmpty()) {
            this.strokes.remove(this.strokes.size() - 1);
            invalidate();
        }
    }

    /** Drops every stroke. */
    public void clearBrush() {
        this.strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.brushLocked || this.stamps == null || this.stamps.isEmpty()) {
            // Returning false leaves the gesture unconsumed, so it reaches the views underneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.current = new Stroke(this.stamps);
                this.current.points.add(new float[]{event.getX(), event.getY()});
                this.strokes.add(this.current);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once drawing has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.current != null) {
                    // Samples batched since the last event are walked first, so a fast swipe still
                    // follows its real path.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        stampTowards(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    stampTowards(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.current = null;
                return true;
            default:
                return true;
        }
    }

    /** Adds stamps from the last one towards (x, y), spaced by most of a stamp's size. */
    private void stampTowards(float x, float y) {
        float gap = this.stampSize * 0.75f;
        float[] last = this.current.points.get(this.current.points.size() - 1);
        float dx = x - last[0];
        float dy = y - last[1];
        float distance = (float) Math.hypot(dx, dy);
        // Example: 72 px stamps give a gap of 54, and a 120 px move gives 2 steps with centres 54
        // and 108 px along. The next call measures from the centre at 108, so the leftover 12 px
        // carries over. A zero distance gives 0 steps, and the division below never runs.
        int steps = (int) (distance / gap);
        for (int i = 1; i <= steps; i++) {
            float t = i * gap / distance;
            this.current.points.add(new float[]{last[0] + dx * t, last[1] + dy * t});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : this.strokes) {
            for (int i = 0; i < stroke.points.size(); i++) {
                float[] p = stroke.points.get(i);
                // Centre i takes stamp i modulo the list size; the list was non-empty when the
                // stroke began.
                Bitmap stamp = stroke.stamps.get(i % stroke.stamps.size());
                // The stamp keeps its aspect ratio inside a stampSize square.
                float scale = this.stampSize / Math.max(stamp.getWidth(), stamp.getHeight());
                // Example: a 200x100 stamp at a 72 px size scales by 0.36 to 72x36, so w is 36 and
                // h is 18 around the centre.
                float w = stamp.getWidth() * scale / 2f;
                float h = stamp.getHeight() * scale / 2f;
                this.dst.set(p[0] - w, p[1] - h, p[0] + w, p[1] + h);
                canvas.drawBitmap(stamp, null, this.dst, this.paint);
            }
        }
    }
}
