/*
 * Gives activities a shared base for banner and interstitial ads, storage permission requests and
 * progress indicators. Banner display starts in initAdView, which posts a delayed check. That
 * check either shows a banner held by BannerAdUtils or, with reload_ad_view set, loads a Google or
 * Facebook banner directly, and a failed retry falls back once to the other network. Interstitials
 * follow one of two modes chosen by the direct_position preference: a static preloaded ad shown
 * before starting an activity, or an on-demand load shown behind a progress dialog. All timed work
 * runs through one Handler, whose three runnables are cancelled in hideAdView, removeAds and
 * onDestroy.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.BannerAdUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.permission.PermissionDialogHelper;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.progressview.ColorProgressView;

/**
 * Many methods wrap their body in try/catch and log through LogUtils, so a failure in ad or view
 * handling is logged and the activity keeps running instead of crashing.
 */
public class BaseAdActivity
        extends AppCompatActivity {
    public String logTag;
    /**
     * Used by the on-demand path in loadAndShowInterstitial, which replaces it on each call that
     * finds it null or not loaded.
     */
    protected InterstitialAd interstitialAd;
    /**
     * Static, so one preloaded interstitial is shared by every instance of this class and its
     * subclasses; a preload started in one activity can be shown when another activity calls
     * startActivityWithAd.
     */
    private static InterstitialAd preloadedInterstitialAd;
    /**
     * Created lazily by toggleProgressDialog and set back to null when dismissed, so each show
     * after a dismiss builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    public PermissionDialogHelper permissionRequester;
    /**
     * Carries the three delayed runnables below; each removeCallbacks call only cancels work
     * posted to this same instance, so it is created once in the constructor and never replaced.
     */
    public Handler handler;
    protected Runnable networkCheckedAdRunnable;
    protected Runnable checkAdRunnable;
    protected Runnable rotateAdRunnable;
    /**
     * Built on the first show in toggleProgressView and reused afterwards.
     */
    ColorProgressView progressView;
    /**
     * Looked up lazily, either from the id passed to initAdView or from R.id.adLayout in the
     * banner loaders; whichever runs first fixes it for the life of the activity.
     */
    protected LinearLayout adContainer;
    /**
     * True once the current banner reports a load; rotateAd does nothing while it is false, and
     * refreshAd loads again while it is false.
     */
    protected boolean adLoaded;
    /**
     * Toggle state read by rotateAdRunnable to decide between the hide step and the show step;
     * starts true.
     */
    protected boolean adVisible;
    protected boolean rotateEnabled;
    /**
     * Set by the banner loaders from their isRetry argument and read by both banner failure
     * listeners, which clear it before falling back, so a failed load triggers at most one switch
     * to the other network.
     */
    private boolean retryPending;
    private AdView bannerAdView;
    private com.facebook.ads.AdView facebookBannerView;
    /**
     * Shared by every Google banner created in loadGoogleBannerAd; it only tracks adLoaded and
     * handles the fallback when a load fails.
     */
    private AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            try {
                adLoaded = false;
                // Destroying and nulling the failed view makes refreshAd see bannerAdView as null
                // and load again on its next call.
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
                LogUtils.log("LocalBaseActivity", "isRetry: " + retryPending);
                // A failed retry falls back to the Facebook banner
                if (retryPending) {
                    // Example: refreshAd calls loadGoogleBannerAd(true); that load fails, so this
                    // branch clears retryPending and calls loadFacebookBannerAd(false); if that
                    // also fails, retryPending is false there and no further load is made.
                    retryPending = false;
                    loadFacebookBannerAd(false);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                adLoaded = true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Reads rotate_data into rotateEnabled, resolves the container once, then either schedules the
     * first ad check or removes ads when any of the four AppUtils gates fails.
     */
    public void initAdView(int parent) {
        this.setRotateEnabled(AppUtils.getBooleanPreference(this.getActivityContext(), "rotate_data", false));
        // Later calls keep the container found the first time, so passing a different id has no
        // effect once it is set.
        if (this.adContainer == null) {
            this.adContainer = (LinearLayout) this.findViewById(parent);
            try {
                // Software layering is set on API 21 and above, or on any model whose name
                // contains "nexus".
                boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                boolean isNexusDevice = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipopOrLater || isNexusDevice) {
                    this.adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        try {
            if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                if (!AppUtils.isAdsRemoved(this.getActivityContext()) && !AppUtils.isAdsBlocked(this.getActivityContext()) && AppUtils.isNetworkAvailable(this.getActivityContext())) {
                    // Removing before posting keeps at most one check pending, so repeated calls
                    // within 1500 ms restart the delay instead of stacking checks.
                    this.handler.removeCallbacks(this.networkCheckedAdRunnable);
                    this.handler.postDelayed(this.networkCheckedAdRunnable, 1500);
                } else {
                    // A failed gate, such as no network, clears the container and cancels pending
                    // checks through removeAds.
                    this.removeAds();
                }
            } else {
                this.removeAds();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * Cancels all three scheduled runnables unconditionally, then clears the container only when
     * reload_ad_view is false; GONE frees the container's layout space, while INVISIBLE keeps it
     * so the surrounding layout does not shift.
     */
    public void hideAdView(boolean hidePermanently) {
        try {
            this.handler.removeCallbacks(this.networkCheckedAdRunnable);
            this.handler.removeCallbacks(this.checkAdRunnable);
            this.handler.removeCallbacks(this.rotateAdRunnable);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        try {
            // With reload_ad_view true the banner views stay attached; only the scheduled work
            // stops.
            if (!AppUtils.getBooleanPreference(this.getActivityContext(), "reload_ad_view", false)) {
                if (this.adContainer != null) {
                    this.adContainer.removeAllViews();
                    if (hidePermanently) {
                        if (this.adContainer.getVisibility() == View.VISIBLE) {
                            this.adContainer.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.adContainer.getVisibility() == View.VISIBLE) {
                            this.adContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Picks one of four paths in order: request write when its rationale flag is set, request read
     * when its flag is set, request both on the first call, otherwise show the helper's dialog.
     * Example: on a first run with neither rationale flag set, firstTimePermission defaults to
     * true, is stored as false and both permissions are requested; a later call where neither
     * rationale flag is reported goes to the dialog.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermission(int requestCode) {
        // Defaults to true, so the first call on a fresh install takes the request-both branch.
        boolean filePermissionRequested = AppUtils.getBooleanPreference(this.getActivityContext(), "firstTimePermission", true);

        if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this.getActivityContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivityContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this.getActivityContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else if (filePermissionRequested) {
            // Stored before the request, so this branch is taken at most once while the preference
            // is kept.
            AppUtils.putBooleanPreference(this.getActivityContext(), "firstTimePermission", false);
            ActivityCompat.requestPermissions(this.getActivityContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            this.permissionRequester.showAllowPermissionDialog(this.getActivityContext());
        }
    }

    /**
     * Shows or hides a reusable ColorProgressView, recoloring it on every show from the
     * APP_COLOR_THEME preference.
     */
    public void toggleProgressView(boolean isShow) {
        try {
            if (isShow) {
                if (this.progressView == null) {
                    this.progressView = new ColorProgressView(this.getActivityContext());

                }
                // A stored value that Color.parseColor cannot read throws
                // IllegalArgumentException, which the catch below logs, so the view is then not
                // run.
                int progressViewColor = Color.parseColor(AppUtils.getStringPreference(this.getActivityContext(), "APP_COLOR_THEME", "#424242"));
                this.progressView.setColor(progressViewColor);
                this.progressView.run();
            } else {
                // Hiding before any show does nothing, because the view does not exist yet.
                if (this.progressView != null) {
                    this.progressView.hide();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Most context arguments in this class come from here; it returns the activity itself as a
     * FragmentActivity.
     */
    public FragmentActivity getActivityContext() {
        return this;
    }

    protected void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    /**
     * Shows a dialog only when show_progress is true; with rotate_data true the dialog cannot be
     * cancelled with the back key, so it stays until a listener hides it.
     */
    private void toggleProgressDialog(boolean isShow) {
        try {
            if (isShow) {
                if (AppUtils.getBooleanPreference(this.getActivityContext(), "show_progress", false)) {
                    if (this.progressDialog == null) {
                        // The cancelable setting is fixed when the dialog is built, since later
                        // shows reuse this instance until it is dismissed.
                        this.progressDialog = new ProgressDialog(AppUtils.getDialogContext(this.getActivityContext()));
                        this.progressDialog.setMessage(this.getString(R.string.please_wait));
                        this.progressDialog.setTitle("");
                        this.progressDialog.setIndeterminate(true);
                        if (AppUtils.getBooleanPreference(this.getActivityContext(), "rotate_data", false)) {
                            this.progressDialog.setCancelable(false);
                        } else {
                            this.progressDialog.setCancelable(true);
                        }
                    }
                    this.progressDialog.show();
                }
            } else {
                // Nulling after dismiss forces a rebuild on the next show, so a changed
                // rotate_data value is picked up then.
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static preloaded ad with a new instance and starts its load; the listener only
     * logs, so readiness is checked later through isLoaded() in startActivityWithAd.
     */
    private void preloadGoogleInterstitialAd() {
        LogUtils.log(this.logTag, "preloadGoogleInterstitialAd  Call");
        // Any earlier instance, loaded or not, is dropped here.
        preloadedInterstitialAd = new InterstitialAd(this.getActivityContext());
        preloadedInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        preloadedInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    LogUtils.log(logTag, "preloadGoogleInterstitialAd New onAdLoaded");

                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
        LogUtils.log(this.logTag, "preloadGoogleInterstitialAd  New Request");
        preloadedInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequestConstants.DEVICE_ID_FIRST).addTestDevice(AdRequestConstants.DEVICE_ID_SECOND).addTestDevice(AdRequestConstants.DEVICE_ID_THIRD).build());
    }

    /**
     * Starts intent for a result on activity, possibly after an interstitial. Every branch starts
     * the activity when intent is non-null; they differ only in whether a preloaded ad is shown
     * first, in which case the start waits for onAdClosed. A null intent is accepted and only
     * drives the ad counters and preloading.
     */
    public void startActivityWithAd(final Activity activity, final Intent intent, final int requestCode) {
        try {
            // With show_progress true the activity starts at once, and the preloaded ad is neither
            // shown nor requested.
            if (AppUtils.getBooleanPreference(this.getActivityContext(), "show_progress", false)) {
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                if (!AppUtils.isAdsRemoved(this.getActivityContext()) && !AppUtils.isAdsBlocked(this.getActivityContext()) && AppUtils.isNetworkAvailable(this.getActivityContext())) {
                    // direct_position defaults to 5; a value of 0 turns this preload path off and
                    // leaves interstitials to maybeShowInterstitial.
                    if (AppUtils.getIntPreference(this.getActivityContext(), "direct_position", 5) != 0) {
                        // The counter is incremented before the check, so each call counts toward
                        // the next show whether or not an ad ends up displayed.
                        AppUtils.incrementDirectAdCounter(this.getActivityContext());
                        if (AppUtils.shouldShowDirectAd(this.getActivityContext())) {
                            // If the counter allows an ad but none is loaded, the counter is not
                            // reset, so the next call checks again.
                            if (preloadedInterstitialAd != null && preloadedInterstitialAd.isLoaded()) {
                                LogUtils.log(this.logTag, "interstitialAd Already Loaded");
                                AppUtils.resetDirectAdCounter(this.getActivityContext());
                                preloadedInterstitialAd.show();
                                // The activity is started once the shown ad is closed
                                preloadedInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // A fresh preload is requested before the activity starts,
                                        // so a later eligible call can find an ad ready; it also
                                        // replaces this instance and the listener set here.
                                        preloadGoogleInterstitialAd();
                                        if (intent != null) {
                                            activity.startActivityForResult(intent, requestCode);
                                        }
                                    }
                                });
                            } else if (intent != null) {
                                activity.startActivityForResult(intent, requestCode);
                            }
                        } else {
                            // A new preload is requested only when there is none, or when the
                            // current one returns false from both isLoaded() and isLoading(); otherwise the
                            // pending instance is kept.
                            if (preloadedInterstitialAd != null && !preloadedInterstitialAd.isLoaded() && !preloadedInterstitialAd.isLoading()) {
                                this.preloadGoogleInterstitialAd();
                            } else if (preloadedInterstitialAd == null) {
                                this.preloadGoogleInterstitialAd();
                            }
                            if (intent != null) {
                                activity.startActivityForResult(intent, requestCode);
                            }
                        }
                    } else {
                        if (intent != null) {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }

                } else {

                    if (intent != null) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            } else {
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Builds a new Google banner, destroying any previous one, and puts it in the container at
     * once while the load proceeds; a retry uses the fixed BANNER size, otherwise SMART_BANNER.
     */
    private void loadGoogleBannerAd(boolean isRetry) {
        LogUtils.log(this.logTag, "loadGoogleBannerAdd Call");
        this.adLoaded = false;
        this.retryPending = isRetry;
        if (this.adContainer == null) {
            this.adContainer = (LinearLayout) this.findViewById(R.id.adLayout);
            try {
                // Unlike initAdView, this check matches API 21 exactly, so on API 22 and later
                // software layering is set here only on a Nexus model.
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexusDevice = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexusDevice) {
                    this.adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        this.bannerAdView = new AdView(this.getActivityContext());
        this.bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        if (isRetry) {
            this.bannerAdView.setAdSize(AdSize.BANNER);
        } else {
            this.bannerAdView.setAdSize(AdSize.SMART_BANNER);
        }
        this.bannerAdView.setAdListener(this.bannerAdListener);
        this.bannerAdView.loadAd(new AdRequest.Builder().build());
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
            this.adContainer.addView(this.bannerAdView);
            // Only GONE is changed; a container made INVISIBLE by hideAdView(false) stays
            // invisible after this load.
            if (this.adContainer.getVisibility() == View.GONE) {
                this.adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same flow as the Google loader, but for the Facebook banner, whose failure listener falls
     * back to loadGoogleBannerAd(false) when this call was a retry.
     */
    public void loadFacebookBannerAd(boolean isRetry) {
        LogUtils.log(this.logTag, "loadFacebookBannerAdd Call");
        this.adLoaded = false;
        this.retryPending = isRetry;
        if (this.adContainer == null) {
            this.adContainer = (LinearLayout) this.findViewById(R.id.adLayout);
            try {
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexusDevice = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexusDevice) {
                    this.adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        boolean isTablet = this.getResources().getBoolean(R.bool.is_tablet);
        LogUtils.log("LocalBaseActivity", "isRetry: " + isRetry);
        if (this.facebookBannerView != null) {
            this.facebookBannerView.destroy();
        }
        if (isRetry) {
            this.facebookBannerView = new com.facebook.ads.AdView(this.getActivityContext(), "", isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        } else {
            this.facebookBannerView = new com.facebook.ads.AdView(this.getActivityContext(), "", isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
        // facebookAdListener is an instance field initialised before the constructor body runs, so
        // it is already set whenever this method is called.
        this.facebookBannerView.setAdListener(facebookAdListener);
        this.facebookBannerView.loadAd();
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
            this.adContainer.addView(this.facebookBannerView);
            if (this.adContainer.getVisibility() == View.GONE) {
                this.adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors bannerAdListener for the Facebook banner: it tracks adLoaded and destroys and nulls
     * the failed view.
     */
    com.facebook.ads.AdListener facebookAdListener = new com.facebook.ads.AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            try {
                adLoaded = true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                adLoaded = false;
                if (facebookBannerView != null) {
                    facebookBannerView.destroy();
                    facebookBannerView = null;
                }
                // A failed retry falls back to the Google banner
                if (retryPending) {
                    retryPending = false;
                    loadGoogleBannerAd(false);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Does nothing without network or before a container exists. With reload_ad_view true it loads
     * a banner directly, choosing the network from getBannerAdNetwork (1 Google, 2 Facebook, any
     * other value Google), always as a retry so one fallback is allowed; otherwise it places the
     * BannerAdUtils view in the container.
     */
    protected void refreshAd() {
        if (AppUtils.isNetworkAvailable(this.getActivityContext())) {
            if (this.adContainer != null) {
                try {
                    if (AppUtils.getBooleanPreference(this.getActivityContext(), "reload_ad_view", false)) {
                        // A Google banner that exists and has loaded is kept, so repeated calls do
                        // not restart a good load.
                        if (this.bannerAdView == null || !this.adLoaded) {
                            if (AppUtils.getBannerAdNetwork(this.getApplicationContext()) == 1) {
                                this.loadGoogleBannerAd(true);
                            } else if (AppUtils.getBannerAdNetwork(this.getApplicationContext()) == 2) {
                                this.loadFacebookBannerAd(true);
                            } else {
                                this.loadGoogleBannerAd(true);
                            }
                        }
                    } else {
                        LogUtils.log(this.logTag, "AddUtils.getAdView Call");
                        // Emptying first leaves the BannerAdUtils view as the container's only
                        // child.
                        this.adContainer.removeAllViews();
                        this.adContainer.setVisibility(View.VISIBLE);
                        this.adContainer.addView(BannerAdUtils.getAdView(this.getActivityContext()));
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    /**
     * Polls until the shared banner is ready. If BannerAdUtils reports it loaded, the view is
     * shown and the rotation runnable is scheduled 3 s later; if not, the container is hidden, a
     * load is requested and this method runs again after 1.5 s through checkAdRunnable. The chain
     * ends when the ad loads or the network check fails, since neither of those paths reposts.
     */
    protected void checkAndShowAd() {
        if (AppUtils.isNetworkAvailable(this.getActivityContext())) {
            // Cancelling first keeps a single poll pending when this is also called from outside
            // the runnable.
            this.handler.removeCallbacks(this.checkAdRunnable);
            if (AppUtils.getBooleanPreference(this.getActivityContext(), "reload_ad_view", false)) {
                this.refreshAd();
            } else {
                if (BannerAdUtils.isAdLoaded(this.getActivityContext())) {
                    this.refreshAd();
                    this.adLoaded = true;
                    this.handler.removeCallbacks(this.rotateAdRunnable);
                    this.handler.postDelayed(this.rotateAdRunnable, 3000);
                } else {
                    this.adLoaded = false;
                    if (this.adContainer != null && this.adContainer.getVisibility() == View.VISIBLE) {
                        this.adContainer.setVisibility(View.GONE);
                    }
                    BannerAdUtils.loadAd(this.getActivityContext());
                    this.handler.postDelayed(this.checkAdRunnable, 1500);
                }
            }
        }
    }

    /**
     * Field initializers, including both ad listeners, run before this body; the no-argument
     * Handler is bound to the looper of the thread that constructs the activity.
     */
    public BaseAdActivity() {
        this.logTag = "LocalBaseActivity";
        this.permissionRequester = new PermissionDialogHelper();
        this.handler = new Handler();
        this.retryPending = false;
        // Checks the network again after initAdView's 1.5 s delay, so a connection lost during the
        // delay skips the ad check.
        this.networkCheckedAdRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    checkAndShowAd();
                }
            }
        };
        this.checkAdRunnable = new Runnable() {
            @Override
            public void run() {
                checkAndShowAd();
            }
        };
        this.adLoaded = false;
        this.adVisible = true;
        this.rotateEnabled = false;
        // With rotateEnabled true, a run only makes the container visible. With it false, a run
        // that finds adVisible false hides the container, sets adVisible true and runs again after
        // 3 s; that second run shows the container and stops. Example: rotateAd sets adVisible
        // false and posts, so the container is hidden at 0 s and shown again at 3 s. From
        // checkAndShowAd, with adVisible still at its initial true, the first run just shows the
        // container.
        this.rotateAdRunnable = new Runnable() {
            @Override
            public void run() {
                if (rotateEnabled) {
                    adVisible = false;
                    if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!adVisible) {
                        adVisible = true;
                        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                            adContainer.setVisibility(View.GONE);
                        }
                        handler.postDelayed(rotateAdRunnable, 3000);
                    } else {
                        adVisible = false;
                        if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Cancels every pending runnable before the views are released, so none runs after
     * destruction; both banner views are destroyed and nulled.
     */
    @Override
    protected void onDestroy() {
        try {
            this.handler.removeCallbacks(this.networkCheckedAdRunnable);
            this.handler.removeCallbacks(this.checkAdRunnable);
            this.handler.removeCallbacks(this.rotateAdRunnable);
            if (this.bannerAdView != null) {
                this.bannerAdView.destroy();
                this.bannerAdView = null;
            }
            if (this.facebookBannerView != null) {
                this.facebookBannerView.destroy();
                this.facebookBannerView = null;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Pauses the shared BannerAdUtils view only when it exists and has loaded, plus this
     * activity's own Google banner, before calling super.
     */
    @Override
    protected void onPause() {
        try {
            if (BannerAdUtils.hasAdView(this.getActivityContext())) {
                if (BannerAdUtils.isAdLoaded(this.getActivityContext())) {
                    BannerAdUtils.pauseAdView(this.getActivityContext());
                }
            }
            if (this.bannerAdView != null) {
                this.bannerAdView.pause();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        super.onPause();
    }

    /**
     * Resumes the same two views after super.onResume(), mirroring onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (BannerAdUtils.hasAdView(this.getActivityContext())) {
                if (BannerAdUtils.isAdLoaded(this.getActivityContext())) {
                    BannerAdUtils.resumeAdView(this.getActivityContext());
                }
            }
            if (this.bannerAdView != null) {
                this.bannerAdView.resume();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only when a container exists and adLoaded is true; the rotate counter is incremented on
     * every such call, and canShowRotateAd decides whether the hide-and-show cycle runs now.
     * rotate_data is read again each time that check passes, so the runnable sees the current
     * setting.
     */
    public void rotateAd() {
        try {
            LogUtils.log(this.logTag, "rotateAd Call");
            if (this.adContainer != null && this.adLoaded) {
                LogUtils.log(this.logTag, "rotateAd Call with add loaded");
                AppUtils.incrementRotateCounter(this.getActivityContext());
                if (AppUtils.canShowRotateAd(this.getActivityContext())) {
                    this.setRotateEnabled(AppUtils.getBooleanPreference(this.getActivityContext(), "rotate_data", false));
                    LogUtils.log(this.logTag, "canShowRotateAd Now");
                    // Forcing adVisible to false makes the runnable start with the hide step when
                    // rotation is disabled.
                    this.adVisible = false;
                    this.handler.removeCallbacks(this.rotateAdRunnable);
                    // Any pending run is removed and the cycle starts on the handler's next pass,
                    // without the 3 s delay used elsewhere.
                    this.handler.post(this.rotateAdRunnable);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Cancels the runnables, empties and hides the container, destroys the shared banner (only
     * when it has loaded) and this activity's Google banner, and resets adLoaded so rotateAd stays
     * idle afterwards.
     */
    public void removeAds() {
        try {
            this.handler.removeCallbacks(this.networkCheckedAdRunnable);
            this.handler.removeCallbacks(this.checkAdRunnable);
            this.handler.removeCallbacks(this.rotateAdRunnable);
            if (this.adContainer != null) {
                this.adContainer.removeAllViews();
                if (this.adContainer.getVisibility() == View.VISIBLE) {
                    this.adContainer.setVisibility(View.GONE);
                }
            }
            try {
                if (BannerAdUtils.hasAdView(this.getActivityContext())) {
                    if (BannerAdUtils.isAdLoaded(this.getActivityContext())) {
                        BannerAdUtils.destroyAdView(this.getActivityContext());
                    }
                }
                this.adLoaded = false;
                if (this.bannerAdView != null) {
                    this.bannerAdView.destroy();
                    this.bannerAdView = null;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Selects the on-demand interstitial: it is always tried when show_progress is true, otherwise
     * only when the four gates pass and direct_position is 0, the case in which
     * startActivityWithAd skips its preload path; showInterstitialAd then applies its own gate
     * checks.
     */
    public void maybeShowInterstitial() {
        if (AppUtils.getBooleanPreference(this.getActivityContext(), "show_progress", false)) {
            this.showInterstitialAd();
        } else if (AppUtils.isAdsEnabled(this.getActivityContext())) {
            if (!AppUtils.isAdsRemoved(this.getActivityContext()) && !AppUtils.isAdsBlocked(this.getActivityContext()) && AppUtils.isNetworkAvailable(this.getActivityContext())) {
                if (AppUtils.getIntPreference(this.getActivityContext(), "direct_position", 5) == 0) {
                    this.showInterstitialAd();
                }
            }
        }
    }

    /**
     * Counterpart of maybeShowInterstitial: preloads only in the mode where startActivityWithAd
     * uses the preloaded ad, that is show_progress false, all gates passed and direct_position
     * non-zero.
     */
    public void preloadInterstitialIfNeeded() {
        if (!AppUtils.getBooleanPreference(this.getActivityContext(), "show_progress", false)) {
            if (AppUtils.isAdsEnabled(this.getActivityContext())
                    && !AppUtils.isAdsRemoved(this.getActivityContext())
                    && !AppUtils.isAdsBlocked(this.getActivityContext())
                    && AppUtils.isNetworkAvailable(this.getActivityContext())) {
                if (AppUtils.getIntPreference(this.getActivityContext(), "direct_position", 5) != 0) {
                    this.preloadGoogleInterstitialAd();
                }
            }
        }
    }

    /**
     * After the gates pass, the interstitial counter is initialised and incremented on every call,
     * and shouldShowInterstitial decides whether this call loads or shows an ad.
     */
    public void showInterstitialAd() {
        try {
            if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                if (!AppUtils.isAdsRemoved(this.getActivityContext()) && !AppUtils.isAdsBlocked(this.getActivityContext()) && AppUtils.isNetworkAvailable(this.getActivityContext())) {
                    AppUtils.initInterstitialCounter(this.getActivityContext());
                    AppUtils.incrementInterstitialCounter(this.getActivityContext());
                    if (AppUtils.shouldShowInterstitial(this.getActivityContext())) {
                        this.showInterstitialSafely();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Protected, so a subclass can override how the ad is shown while keeping the gating and
     * counting in showInterstitialAd.
     */
    protected void showInterstitialSafely() {
        try {
            this.loadAndShowInterstitial();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * An instance whose isLoaded() is true is shown straight away. Otherwise a new instance is created
     * and the progress dialog is shown when show_progress allows it. All three listener callbacks
     * dismiss the dialog, so it does not stay on a failed load.
     */
    protected void loadAndShowInterstitial() {
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            LogUtils.log(this.logTag, "interstitialAd Load");
            this.toggleProgressDialog(true);
            // Each call without a loaded ad builds a new instance, replacing any pending load from
            // an earlier call; the listener reads this field, so a late callback from the old load
            // checks and shows the newer instance.
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            this.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequestConstants.DEVICE_ID_FIRST).addTestDevice(AdRequestConstants.DEVICE_ID_SECOND).addTestDevice(AdRequestConstants.DEVICE_ID_THIRD).build());
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        toggleProgressDialog(false);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        toggleProgressDialog(false);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        toggleProgressDialog(false);
                        // Shown only if isLoaded() still reports true at this point.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
        } else {
            LogUtils.log(this.logTag, "interstitialAd Loaded");
            this.interstitialAd.show();
        }
    }

    /**
     * Below Android 6.0 (API 23) this returns true without any check; otherwise write is checked
     * first, read only when write is granted, and both must be granted for true.
     */
    public boolean hasStoragePermission() {
        boolean hasStoragePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
            } else {
                int readStoragePermissionStatus = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readStoragePermissionStatus != PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = false;
                }
            }
        }
        return hasStoragePermission;
    }
}
