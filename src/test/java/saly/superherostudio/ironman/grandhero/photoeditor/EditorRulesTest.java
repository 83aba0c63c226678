/*
 * Checks two editor building blocks on their own under Robolectric's native graphics. The filter
 * test draws one opaque pixel through each ColorFilterUtils filter with a Paint and reads the
 * result back. The brush test lays out an OverlayBrushView, drags across it with
 * MagicJobsTest.stroke and reads its drawn pixels.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorfilter.ColorFilterUtils;

/** The rules of the editor parts: the colour filters and the magic brush. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {
    /**
     * An opaque mid-tone with room to move both ways in every channel; both filter checks start
     * from it.
     */
    private static final int PIXEL = Color.rgb(120, 80, 40);

    @Test
    public void neutralFiltersAreIdentityAndPositiveBrightnessRaisesAPixel() {
        // The seek bar's starting colour is the neutral point for temperature: feeding its
        // channels back in must leave the pixel unchanged.
        int white = new ColorSeekBar(RuntimeEnvironment.getApplication()).getColor();
        ColorFilter[] neutral = {ColorFilterUtils.brightness(0), ColorFilterUtils.contrast(0), ColorFilterUtils.saturation(0),
                ColorFilterUtils.exposure(0), ColorFilterUtils.hue(0),
                ColorFilterUtils.temperature(Color.red(white), Color.green(white), Color.blue(white))};
        for (ColorFilter filter : neutral) {
            // Equality is exact, so a neutral filter may not shift any channel by even one unit.
            assertEquals(PIXEL, filtered(filter));
        }
        // Brightness 40 adds the same step to every channel: 120, 80, 40 become about 171, 131,
        // 91, each 51 higher, with one unit of rounding allowed.
        int brighter = filtered(ColorFilterUtils.brightness(40));
        assertEquals(171, Color.red(brighter), 1);
        assertEquals(131, Color.green(brighter), 1);
        assertEquals(91, Color.blue(brighter), 1);
    }

    @Test
    public void aBrushStrokeIsPaintedUndoneAndRefusedWhileLocked() {
        OverlayBrushView brush = new OverlayBrushView(RuntimeEnvironment.getApplication());
        // The view needs a size before it can be drawn, and 400 by 400 holds the stroke from x 50
        // to 350 on row 100.
        brush.layout(0, 0, 400, 400);
        Bitmap stamp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A solid stamp makes any painted point opaque, and opacity is all painted() looks at.
        stamp.eraseColor(Color.BLUE);
        brush.setBrushStamps(Collections.singletonList(stamp));
        MagicJobsTest.stroke(brush, 50, 100, 350, 100);
        // The brush starts locked, so the first stroke leaves nothing at its middle.
        assertFalse(painted(brush, 200, 100));
        brush.brushLocked = false;
        MagicJobsTest.stroke(brush, 50, 100, 350, 100);
        assertTrue(painted(brush, 200, 100));
        // Undo removes the only stroke, so the same point is empty again.
        brush.undoBrush();
        assertFalse(painted(brush, 200, 100));
    }

    /**
     * Draws the one-pixel source through the filter onto a fresh transparent bitmap; because the
     * source is opaque, the pixel read back is the filtered colour alone.
     */
    private static int filtered(ColorFilter filter) {
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(PIXEL);
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    /**
     * Renders the whole view into a bitmap of its own size and counts any alpha above zero at (x,
     * y) as paint.
     */
    private static boolean painted(View view, int x, int y) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return Color.alpha(b.getPixel(x, y)) > 0;
    }
}
