/*
 * Loads brush stamp pictures from the app's assets and keeps them per brush position for the life
 * of the process. One shared instance, made by getInstance, holds a context and a cache keyed by
 * position. getBrushResources looks in the cache first, else opens and decodes the asset, and
 * caches only a successful read.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.io.InputStream;
import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;

/**
 * The brushes of the magic brush, in the order of the brush list: brush pos stamps the picture
 * assets/brushthumb/b(pos + 1).png.
 */
public class BrushManager {

    private static BrushManager instance;

    private final Context context;
    private final SparseArray<ArrayList<Bitmap>> cache = new SparseArray<>();

    private BrushManager(Context context) {
        // Holding the application context keeps the static instance from pinning the activity that
        // first asked for it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BrushManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrushManager(context);
        }
        return instance;
    }

    /** The stamps of brush pos (0-based); empty when its picture cannot be read. */
    public ArrayList<Bitmap> getBrushResources(int pos) {
        // A cache hit returns the same list object each time, so every caller shares the cached
        // bitmaps.
        ArrayList<Bitmap> stamps = this.cache.get(pos);
        if (stamps != null) {
            return stamps;
        }
        stamps = new ArrayList<>();
        InputStream in = null;
        try {
            in = this.context.getAssets().open("brushthumb/b" + (pos + 1) + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                stamps.add(bitmap);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // An empty result is not cached, so a later call for the same pos tries the asset again.
        if (!stamps.isEmpty()) {
            this.cache.put(pos, stamps);
        }
        return stamps;
    }
}
