/*
 * Keeps one AdView in static fields for the whole process and moves it between screens. loadAd
 * creates it on first use and requests an ad, and its listener sets adLoaded, which isAdLoaded
 * reads. getAdView detaches the view from its last parent before a screen adds it. Pause, resume
 * and destroy follow the host screen's lifecycle.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The banner shared by every screen. It counts as loaded only once its listener reports loaded.
 */
public class BannerAdUtils {
    private static AdView adView;
    private static boolean adLoaded;

    /** Requests a banner, creating the shared view on first use. */
    public static void loadAd(Context context) {
        if (adView == null) {
            // The application context lets the view outlive the activity that first asked for it.
            adView = new AdView(context.getApplicationContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adLoaded = false;
                }
            });
        }
        // Each call sends a new request, and adLoaded keeps its last value until the listener
        // reports again.
        adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequestConstants.DEVICE_ID_FIRST).addTestDevice(AdRequestConstants.DEVICE_ID_SECOND).addTestDevice(AdRequestConstants.DEVICE_ID_THIRD).build());
    }

    /** The shared view, taken out of the container that showed it before. */
    public static View getAdView(Context context) {
        if (adView == null) {
            // Creating the view here also starts a request, so a screen can add the view before
            // any ad has loaded.
            loadAd(context);
        }
        // A view can have only one parent, and adding it elsewhere while still attached throws
        // IllegalStateException.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    public static boolean hasAdView(Context context) {
        return adView != null;
    }

    public static boolean isAdLoaded(Context context) {
        return adView != null && adLoaded;
    }

    public static void pauseAdView(Context context) {
        if (adView != null) {
            adView.pause();
        }
    }

    public static void resumeAdView(Context context) {
        if (adView != null) {
            adView.resume();
        }
    }

    /** Destroys and drops the shared view. */
    public static void destroyAdView(Context context) {
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
        // Reset even when there is no view, so isAdLoaded stays false until a new view reports a
        // load.
        adLoaded = false;
    }

    /** Same as destroyAdView (the home screen calls it so). */
    public static void destroyAd(Context context) {
        destroyAdView(context);
    }
}
