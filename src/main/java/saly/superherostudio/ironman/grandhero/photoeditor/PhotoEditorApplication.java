/*
 * Sets up the shared Universal Image Loader singleton when the process starts. Every later display
 * request that passes no options of its own then caches in memory and on disk.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises Universal Image Loader once for the whole app; every screen calls
 * ImageLoader.getInstance() and expects it ready.
 */
public class PhotoEditorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The loader is built from the application context, so it holds no activity, and init runs
        // before any screen asks for the instance.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }
}
