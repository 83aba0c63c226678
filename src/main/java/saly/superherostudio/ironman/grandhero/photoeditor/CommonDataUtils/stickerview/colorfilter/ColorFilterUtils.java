/*
 * Builds one ColorMatrixColorFilter per adjustment from a 4x5 matrix. In that matrix each output
 * channel is a weighted sum of red, green, blue and alpha, plus a fifth-column offset in 0..255
 * units. Every call returns a new filter and no state is shared between calls. The alpha row is
 * always left as identity, so transparency passes through unchanged.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorfilter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Picture adjustments as colour matrix filters. The editors pass -100..100 with 0 meaning no
 * change; 0 gives the identity matrix.
 */
public class ColorFilterUtils {

    /** Adds value * 1.275 (up to +-127) to red, green and blue. */
    public static ColorMatrixColorFilter brightness(int value) {
        // value 100 gives 127.5 added to every colour channel. Results outside 0..255 are clamped,
        // so large values push colours towards white or black.
        float offset = value * 1.275f;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Stretches (value > 0, up to 2x) or flattens (value < 0) the colours around mid grey. */
    public static ColorMatrixColorFilter contrast(int value) {
        float scale = 1f + value / 100f;
        // The offset keeps mid grey fixed. value 50 gives scale 1.5 and offset -63.75, and 127.5 *
        // 1.5 - 63.75 = 127.5. value -100 gives scale 0 and offset 127.5, which turns every pixel
        // grey.
        float offset = 127.5f * (1f - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** -100 gives grey, 100 twice the saturation. */
    public static ColorMatrixColorFilter saturation(int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f + value / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** value / 100 stops: red, green and blue are multiplied by 2^(value / 100), 0.5x to 2x. */
    public static ColorMatrixColorFilter exposure(float value) {
        // value 100 gives 2^1 = 2 and value -100 gives 0.5. A fractional value such as 50 gives
        // about 1.41.
        float scale = (float) Math.pow(2.0, value / 100.0);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Rotates the hue by value * 1.8 degrees (-180..180), keeping the luminance. */
    public static ColorMatrixColorFilter hue(float value) {
        ColorMatrix matrix = new ColorMatrix();
        // At 0 the matrix stays the identity that new ColorMatrix starts as. value 100 gives 180
        // degrees, with cos -1 and sin about 0.
        if (value != 0f) {
            double angle = Math.toRadians(value * 1.8f);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float lr = 0.213f;
            float lg = 0.715f;
            float lb = 0.072f;
            matrix.set(new float[]{
                    lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                    lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f), 0, 0,
                    lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                    0, 0, 0, 1, 0});
        }
        return new ColorMatrixColorFilter(matrix);
    }

    /** Multiplies each channel by the given colour's channel / 255, so white changes nothing. */
    public static ColorMatrixColorFilter temperature(int red, int green, int blue) {
        ColorMatrix matrix = new ColorMatrix();
        // red 255, green 200 and blue 150 scale the channels by 1, about 0.78 and about 0.59,
        // which warms the picture.
        matrix.setScale(red / 255f, green / 255f, blue / 255f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
