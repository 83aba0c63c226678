// Stand-in for the GPUImage library: no GL here, so the filter is computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Holds a picture and a filter; hands back the filtered picture. */
public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: the picture with the filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        // Computed on the CPU here; the library renders the filter with OpenGL ES.
        return this.filter.apply(this.image);
    }
}
