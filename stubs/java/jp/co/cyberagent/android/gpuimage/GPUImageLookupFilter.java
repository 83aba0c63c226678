// Stand-in for the GPUImage library: no GL here, so the filter is computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * A colour lookup table filter. The table is 512x512: 8x8 tiles of 64x64. For a pixel (r, g, b),
 * b/4 picks the tile (x = index % 8, y = index / 8), r/4 and g/4 the cell in it; alpha is kept.
 */
public class GPUImageLookupFilter {
    private int[] table;

    /** The lookup table; scaled to 512x512 when it has another size. */
    public void setBitmap(Bitmap bitmap) {
        Bitmap lookup = bitmap;
        if (lookup.getWidth() != 512 || lookup.getHeight() != 512) {
            lookup = Bitmap.createScaledBitmap(bitmap, 512, 512, false);
        }
        this.table = new int[512 * 512];
        lookup.getPixels(this.table, 0, 512, 0, 0, 512, 512);
    }

    /** A new bitmap: the source with the table applied. */
    Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int k = 0; k < pixels.length; k++) {
            int p = pixels[k];
            int r = (p >> 16 & 0xff) >> 2;
            int g = (p >> 8 & 0xff) >> 2;
            int b = (p & 0xff) >> 2;
            // Picks one cell with no blending: for example, b = 63 gives tile (7, 7), so x = 448 +
            // r and y = 448 + g. The library's shader blends the two nearest blue tiles.
            int x = (b % 8) * 64 + r;
            int y = (b / 8) * 64 + g;
            pixels[k] = (p & 0xff000000) | (this.table[y * 512 + x] & 0x00ffffff);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
