/*
 * Shows saved images one at a time in a zoomable full-screen view, with next and previous buttons
 * and actions to delete the current image, set it as wallpaper or share it. onCreate reads a start
 * index, a count and an optional JSON frame from the intent. It then posts a reload of the
 * saved-frame list through handler2 and wires up the views. Because the reload is only posted,
 * initViews runs before the list is filled. currentIndex, totalCount, frameList and currentFrame
 * are shared state: navigation moves currentIndex, showCurrentFrame turns it into currentFrame,
 * and loadImageIntoView displays that frame. A delete reloads the list with flag 1, so
 * handleBoundary picks the next image to show.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;

public class ImageViewsActivity extends BaseAdActivity {
    /**
     * Wraps fullImage; after each bitmap finishes loading it gets update and then reset, so its
     * zoom state follows the new image.
     */
    private saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.zoom.ZoomImageHelper zoomHelper;
    private ImageView previousImage, nextImage, shareImage, deleteImage, wallpaperImage;
    private FrameLayout nextFrame, previousFrame, shareFrame, deleteFrame, wallpaperFrame;
    private ImageView fullImage;
    private saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem currentFrame;
    ImageLoader imageLoader;
    /**
     * Debug log tag, taken from the runtime class name.
     */
    private String logTag2 = getClass().getSimpleName();
    private saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.dialog.AlertDialogManager alertHelper = new saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.dialog.AlertDialogManager();
    private boolean loaded = false;
    /**
     * The share dialog currently open, or null; it is kept so it can be closed before a new one
     * opens or when a share target is tapped.
     */
    private AlertDialog shareDialog;

    /**
     * Cleared and refilled on every posted reload; currentIndex is a position in this list.
     */
    private ArrayList<saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem> frameList = new ArrayList<saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem>();
    /**
     * totalCount starts from the "total" intent extra and is overwritten with frameList.size() on
     * each reload; currentIndex starts from the "start" extra.
     */
    private int currentIndex = 0, totalCount = 0;

    /**
     * Shared by the delete, wallpaper and share frames. When storage permission is missing, a
     * click only requests it and does nothing else, so the user must tap again after granting it.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            boolean permissionRequested = false;
            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.REQUEST_CODE_STORAGE);
                permissionRequested = true;
            }

            if (!permissionRequested && currentFrame != null) {
                // A delete removes the file, then reloads with flag 1 so handleBoundary chooses
                // what to show; a null or empty a shows a toast instead.
                if (view == deleteFrame) {

                    if (currentFrame.a != null && currentFrame.a.length() > 0) {
                        File fdelete = new File(currentFrame.a);
                        AppUtils.deleteImageFile(getActivityContext(), fdelete);
                        // currentIndex is left as it was. The reload shrinks totalCount, and
                        // handleBoundary then works out the new position from the old index and
                        // the new count.
                        loadFrameList(1);
                    } else {
                        alertHelper.showToast(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
                    }
                } else if (view == wallpaperFrame) {
                    setCurrentAsWallpaper();
                } else if (view == shareFrame) {
                    shareCurrentImage();
                }
            }
        }
    };

    /**
     * Routes the two arrow frames to goNext and goPrevious.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == nextFrame) {
                goNext();
            } else if (view == previousFrame) {
                goPrevious();
            }
        }
    };

    /**
     * Runs after every successful load. The two checks are independent, so with a single image
     * (index 0, count 1) both arrows are dimmed.
     */
    private void updateArrowColors() {
        if (currentIndex == totalCount - 1)
            dimNextArrow();
        if (currentIndex == 0) {
            dimPreviousArrow();
        }
    }

    private void dimNextArrow() {
        Color.parseColor("#4D4D4D");
    }

    private void highlightNextArrow() {
        Color.parseColor("#FFFFFF");
    }

    private void dimPreviousArrow() {
        Color.parseColor("#4D4D4D");
    }

    private void highlightPreviousArrow() {
        Color.parseColor("#FFFFFF");
    }

    /**
     * Every click shows and rotates an ad, even at the last image where the index does not change.
     */
    private void goNext() {

        // Upper bound is totalCount - 1. With a count of 0 the test is 0 < -1, which is false, so
        // the else branch runs.
        if (currentIndex < totalCount - 1) {
            currentIndex = currentIndex + 1;
            highlightNextArrow();
            highlightPreviousArrow();
            showCurrentFrame();
            showInterstitialAd();
            rotateAd();
        } else {
            dimNextArrow();
            showInterstitialAd();
            rotateAd();
        }

    }

    private void goPrevious() {

        // Index 0 is the lower bound; below it only the dim-and-ad branch runs.
        if (currentIndex > 0) {
            currentIndex = currentIndex - 1;
            highlightNextArrow();
            highlightPreviousArrow();
            showCurrentFrame();
            showInterstitialAd();
            rotateAd();
        } else {
            dimPreviousArrow();
            showInterstitialAd();
            rotateAd();
        }
    }

    /**
     * Maps currentIndex to currentFrame and displays it. The size check skips the step while the
     * list is still empty, before the posted reload has run, or when the index is past the end.
     */
    private void showCurrentFrame() {
        try {
            if (frameList.size() > currentIndex) {
                currentFrame = frameList.get(currentIndex);
                loadImageIntoView();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * Needs currentFrame and imageLoader to be set. The view is blanked first so the old bitmap is
     * not shown while the new file loads from the URI built for currentFrame.
     */
    private void loadImageIntoView() {
        fullImage.setImageResource(android.R.color.transparent);
        fullImage.setImageBitmap(null);
        imageLoader.displayImage(saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.uri.UriBuilder.buildFileUri(getActivityContext(), currentFrame), fullImage, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Action buttons stay disabled from the start of loading until onLoadingComplete
                // enables them.
                toggleProgressView(true);
                disableButtons();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    toggleProgressView(false);
                    // Called in this order once the new bitmap is in the view.
                    zoomHelper.update();
                    zoomHelper.reset();
                    loaded = true;
                    enableButtons();
                    updateArrowColors();

                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try {
                    // enableButtons is not called here, so after a failed load the action buttons
                    // stay disabled until a later load succeeds.
                    toggleProgressView(false);
                    alertHelper.showToast(getActivityContext(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    toggleProgressView(false);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });

    }

    private void enableButtons() {
        deleteFrame.setEnabled(true);
        wallpaperFrame.setEnabled(true);
        shareFrame.setEnabled(true);
    }

    private void disableButtons() {
        deleteFrame.setEnabled(false);
        wallpaperFrame.setEnabled(false);
        shareFrame.setEnabled(false);
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference; when no dialog is
     * held it does nothing. Exceptions are only logged.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog.cancel();
                shareDialog = null;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Requires currentFrame to be non-null, which the click listener checks. A null or empty a
     * gives a toast instead of a wallpaper request.
     */
    private void setCurrentAsWallpaper() {
        if (currentFrame.a != null && currentFrame.a.length() > 0) {
            setAsWallpaper(currentFrame.a);
        } else {
            alertHelper.showToast(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Each extra is optional. The numeric ones arrive as strings, so a non-numeric value makes
     * Integer.parseInt throw NumberFormatException, and nothing in this method catches it.
     */
    private void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("start"))
                currentIndex = Integer.parseInt(b.getString("start"));

            if (b.containsKey("total"))
                totalCount = Integer.parseInt(b.getString("total"));

            // The frame is deserialized with Gson. When it is present, initViews shows it
            // directly, and the initial reload (flag 0) does not replace it.
            if (b.containsKey("FrameCategory")) {
                String frameJson = b.getString("FrameCategory");
                LogUtils.logDebug(logTag2, "FrameCategory Image Deatails::" + frameJson);
                currentFrame = new saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem();
                currentFrame = new Gson().fromJson(frameJson, saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem.class);
            }

        }
    }

    /**
     * Uses the library singleton; this must run before initViews, because initViews may call
     * loadImageIntoView straight away.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void initViews() {
        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        // Both arrow frames share navClickListener, which compares the clicked view to decide the
        // direction.
        nextFrame.setOnClickListener(navClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        shareImage = (ImageView) findViewById(R.id.imgShare);
        shareFrame = (FrameLayout) findViewById(R.id.frmShare);
        shareFrame.setOnClickListener(shareClickListener);

        deleteImage = (ImageView) findViewById(R.id.imgDownload);
        // The frame with the download ids acts as the delete button; only its icon is swapped to
        // the delete drawable.
        deleteImage.setImageResource(R.drawable.ic_delete);
        deleteFrame = (FrameLayout) findViewById(R.id.frmDownload);
        deleteFrame.setOnClickListener(shareClickListener);

        wallpaperImage = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        wallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        wallpaperFrame.setOnClickListener(shareClickListener);

        fullImage = (ImageView) findViewById(R.id.imgFullPhoto);

        // Wraps fullImage, which must already be looked up, with CENTER_INSIDE as the base scale.
        zoomHelper = new saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.zoom.ZoomImageHelper(fullImage);
        zoomHelper.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        preloadGoogleInterstitialAd();

        // A frame passed in the intent is shown directly. Otherwise a lookup by currentIndex is
        // tried; the list may still be empty here, and then the posted load shows it.
        if (currentFrame != null) {
            loadImageIntoView();
        } else {
            showCurrentFrame();
        }

    }

    // Chooses which image to show after the list has been reloaded
    private void handleBoundary() {
        if (currentIndex == totalCount) {
            //all images finished
            if (totalCount == 0) {
                getActivityContext().onBackPressed();
            } else {
                goPrevious();
            }

        } else if (totalCount == 1 && currentIndex == 0) {
            // One image is left and the index already points at it, so it is shown again without
            // moving.
            showCurrentFrame();

        } else if (totalCount > 1 && currentIndex == 0) {
            // With currentIndex 0 and more than one image left, the image that moved into index 0
            // is shown.
            showCurrentFrame();
        } else {
            // The index is still in range but steps back one. For example, with 5 images and index
            // 2 deleted, the count becomes 4 and index 1 is shown.
            goPrevious();
        }

    }

    /**
     * Created during construction, so it posts to the main thread's looper; posted reloads run
     * after the current UI work finishes.
     */
    Handler handler2 = new Handler();

    /**
     * Closes any earlier dialog, then builds a new one with a preview of path and one button per
     * share target. A button is visible only when its app package is installed.
     */
    public void showShareDialog(Activity activity, final String path) {

        try {
            dismissShareDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getActivityContext()));
            View view = getActivityContext().getLayoutInflater().inflate(R.layout.dialog_share_photo_layout, null);

            builder.setView(view);

            ImageView crop_photo = (ImageView) view.findViewById(R.id.crop_photo);

            // Evicting both the memory and disk cache entries for the file URI makes the preview
            // re-read the file instead of showing a cached bitmap.
            MemoryCacheUtils.removeFromCache("file://" + path, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + path, crop_photo);

            ImageView share_facebook = (ImageView) view.findViewById(R.id.share_facebook);
            // Each target button follows the same steps: close the dialog, show progress, then
            // pass the path, app name and the target package to shareImageToApp. onActivityResult
            // hides the progress view again.
            share_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        AdRequestConstants.shareImageToApp(getActivityContext(), path, getString(R.string.app_name), "com.facebook.katana");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView share_whatsapp = (ImageView) view.findViewById(R.id.share_whatup);
            share_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        AdRequestConstants.shareImageToApp(getActivityContext(), path, getString(R.string.app_name), "com.whatsapp");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView share_instagram = (ImageView) view.findViewById(R.id.share_instagram);
            share_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        AdRequestConstants.shareImageToApp(getActivityContext(), path, getString(R.string.app_name), "com.instagram.android");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView share_gplus = (ImageView) view.findViewById(R.id.share_gplus);
            share_gplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        AdRequestConstants.shareImageToApp(getActivityContext(), path, getString(R.string.app_name), "com.google.android.apps.plus");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });


            ImageView share_twitter = (ImageView) view.findViewById(R.id.share_twitter);
            share_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        AdRequestConstants.shareImageToApp(getActivityContext(), path, getString(R.string.app_name), "com.twitter.android");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            // Shares without a package so the system picks the target. Only the dismiss is inside
            // the try; the progress call and the share call are outside it.
            ImageView share_other = (ImageView) view.findViewById(R.id.share_other);
            share_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    toggleProgressView(true);
                    AdRequestConstants.shareImage(getActivityContext(), path, getString(R.string.app_name));
                }
            });

            // The visibility checks run after the listeners are set, and each one depends only on
            // whether that package is installed.
            if (AppUtils.isPackageInstalled(getActivityContext(), "com.facebook.katana")) {
                share_facebook.setVisibility(View.VISIBLE);
            } else {
                share_facebook.setVisibility(View.GONE);
            }

            if (AppUtils.isPackageInstalled(getActivityContext(), "com.whatsapp")) {
                share_whatsapp.setVisibility(View.VISIBLE);
            } else {
                share_whatsapp.setVisibility(View.GONE);
            }

            if (AppUtils.isPackageInstalled(getActivityContext(), "com.instagram.android")) {
                share_instagram.setVisibility(View.VISIBLE);
            } else {
                share_instagram.setVisibility(View.GONE);
            }

            if (AppUtils.isPackageInstalled(getActivityContext(), "com.google.android.apps.plus")) {
                share_gplus.setVisibility(View.VISIBLE);
            } else {
                share_gplus.setVisibility(View.GONE);
            }

            if (AppUtils.isPackageInstalled(getActivityContext(), "com.twitter.android")) {
                share_twitter.setVisibility(View.VISIBLE);
            } else {
                share_twitter.setVisibility(View.GONE);
            }

            shareDialog = builder.create();
            shareDialog.show();

            // The colour comes from the "APP_COLOR_THEME" preference, with "#424242" as the
            // default. An unparsable value makes parseColor throw after the dialog is already
            // showing, and the outer catch only logs it.
            int appColor = Color.parseColor(AppUtils.getStringPreference(getActivityContext(), "APP_COLOR_THEME", "#424242"));
            shareDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(appColor);
            shareDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(appColor);

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Acts only when path is an existing regular file; otherwise nothing happens and no toast is
     * shown. The file is scanned first so that a content URI is available for the intent.
     */
    public void setAsWallpaper(String path) {
        try {
            File file = new File(path);

            if (file.isFile()) {

                MediaScannerConnection.scanFile(getActivityContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, final Uri uri) {
                        try {
                            // The scan callback is moved to the UI thread with runOnUiThread
                            // before it touches the progress view or starts an activity.
                            getActivityContext().runOnUiThread(new Runnable() {
                                public void run() {
                                    toggleProgressView(false);
                                    LogUtils.logDebug(logTag2, "picUri : " + uri);
                                    try {
                                        // Offers the image to apps that accept ACTION_ATTACH_DATA
                                        // through a chooser. If starting it throws, the fallback
                                        // opens the image with ACTION_VIEW.
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent, "Set as:"));
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "image/*");
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            LogUtils.logException(ex);
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            LogUtils.logException(e);
                            toggleProgressView(false);
                            alertHelper.showToast(getActivityContext(), getString(R.string.Fail_to_load_image));
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            toggleProgressView(false);
            alertHelper.showToast(getActivityContext(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Does its work inside a post, so a call from onCreate runs after initViews.
     */
    public void loadFrameList(final int showAfterLoad) {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                frameList.clear();
                // Without storage permission the list stays empty and totalCount becomes 0.
                if (hasStoragePermission()) {
                    frameList.addAll(AppUtils.getSavedFrames());
                }
                totalCount = frameList.size();
                // Only 1 makes the screen move to a surviving image after the reload; 0 refills the
                // list, and shows the image at currentIndex when no frame came in the intent.
                if (showAfterLoad == 1) {
                    handleBoundary();
                } else if (currentFrame == null) {
                    showCurrentFrame();
                }
            }
        });

    }

    public void preloadGoogleInterstitialAd() {
        try {
            Color.parseColor("#FFFFFF");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Requires a non-null currentFrame. A null or empty a gives a toast instead of the dialog.
     */
    public void shareCurrentImage() {
        if (currentFrame.a != null && currentFrame.a.length() > 0) {
            showShareDialog(getActivityContext(), currentFrame.a);
        } else {
            alertHelper.showToast(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Hides the progress view shown by the share buttons, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleProgressView(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        // Order matters here: the extras must be read before initViews checks currentFrame. The
        // image loader must exist before initViews may display an image. loadFrameList is only
        // posted here, so its body runs after initViews.
        readIntentExtras();
        initImageLoader();
        loadFrameList(0);
        initViews();

        // The ad view and interstitial are set up only when ads are enabled.
        if (AppUtils.isAdsEnabled(getActivityContext())) {
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }

    }

    @Override
    public void onDestroy() {
        try {
            // The ad view is hidden before super.onDestroy; a failure there is only logged, so the
            // destroy still completes.
            hideAdView(true);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        super.onDestroy();
    }

}
