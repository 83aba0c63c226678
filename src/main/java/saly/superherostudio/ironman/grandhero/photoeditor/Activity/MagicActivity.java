/*
 * Runs a single-photo editing screen. It loads the path passed as "image_uri" into a background
 * ImageView and lets the user add sticker and text bitmaps on a canvas above it, paint brush
 * stamps on an overlay, apply lookup-table filters and preview colour adjustments, then capture
 * the frame to a file. One click listener handles every toolbar, adjustment and brush button, and
 * most of its branches first hide the panels the other branches open. Filters start from
 * originalBitmap each time, while confirmed adjustments are written back only into the ImageView.
 * The modified flag decides whether leaving asks to save, and child screens return through request
 * codes handled in onActivityResult.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.Brusheffect.BrushManager;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.FileUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorfilter.ColorFilterUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.dialog.AlertDialogManager;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.SplashResponse;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.multitouch.MultiTouchListener;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.multitouch.TouchCallback;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.BrushAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.EffectAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.model.LabelEntry;

/**
 * Screen activity built on BaseAdActivity. From it comes every helper called here but not declared
 * here, such as toggleProgressView, hideAdView, initAdView, startActivityWithAd and
 * getActivityContext.
 */
public class MagicActivity extends BaseAdActivity {

    ImageView hueView;
    ImageView tempView;
    ImageView cancelView;
    ImageView saveEffectView;
    ImageView backView;
    SeekBar adjustSeekBar;
    ColorSeekBar tempSeekBar;
    HorizontalScrollView optionsScrollView;
    View brightnessIndicator;
    View contrastIndicator;
    View saturationIndicator;
    View exposureIndicator;
    View hueIndicator;
    private BrushManager brushManager;
    private OverlayBrushView brushOverlay;
    private LinearLayout brushDeleteButton;
    private LinearLayout brushUndoButton;
    private LinearLayout brushDoneButton;
    private LinearLayout brushEffectsHorLayout;
    private RecyclerView brushEffectsList;
    private LinearLayout effectsHorLayout;
    private LinearLayout adjustPanel;
    private LinearLayout brushPanel;
    private RecyclerView effectsList;
    /**
     * Base image for filters and for the remove-all button. setBaseBitmap replaces it each time a
     * file finishes loading, and it stays null until the first load completes.
     */
    private Bitmap originalBitmap;
    /**
     * Result of the latest ApplyFilterTask. It is the same object as originalBitmap after a load
     * or after choosing filter 0, and it is written from the task's background thread.
     */
    private Bitmap currentBitmap;
    /**
     * Sticker now in edit mode. setActiveSticker swaps it, while clearActiveSticker only turns
     * edit mode off and keeps the reference.
     */
    private StickerView activeSticker;
    private AlertDialog exitDialog;
    /**
     * Created once in onCreate and reused by every ApplyFilterTask, which swaps in a new lookup
     * bitmap for each filter choice.
     */
    private GPUImageLookupFilter lookupFilter;
    private GPUImage gpuImage;
    View tempIndicator;
    LinearLayout bottomMenu;
    ImageLoader imageLoader;
    RelativeLayout mainFrame;
    ImageView backgroundImage;
    RelativeLayout canvasView;
    ImageView cropButton;
    ImageView addPhotoButton;
    ImageView emojiButton;
    ImageView textButton;
    ImageView emojiRemoveButton;
    ImageView effectButton;
    ImageView saveButton;
    ImageView lockButton;
    ImageView adjustButton;
    ImageView magicBrushButton;
    /**
     * Local-broadcast receiver for remote settings. It is registered in registerUpdateReceiver and
     * unregistered in onDestroy.
     */
    MagicActivity.UpdateReceiver updateReceiver;
    // StikerEdit's "ACTION_DASH" carries the saved sticker's path under "sticker_path"
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        // decodeFile returns null for a missing or undecodable file, and addStickerFromBitmap
        // ignores a null bitmap, so such a broadcast adds nothing.
        public void onReceive(Context context, Intent intent) {
            MagicActivity.this.addStickerFromBitmap(BitmapFactory.decodeFile(intent.getStringExtra("sticker_path")));
        }
    };
    /**
     * Set only when the gallery picker returns a path that resolves. cropCurrentImage crops this
     * file rather than the image passed in at start, so crop shows the not-found toast until a
     * photo has been picked here.
     */
    File pickedFile;
    private String tag = this.getClass().getSimpleName();
    private AlertDialogManager dialogHelper = new AlertDialogManager();
    /**
     * Starts true, so the background image has no touch listener until the lock button is pressed
     * once.
     */
    boolean controlsLocked = true;
    /**
     * Guards loadFilterThumbs so the filter list and its adapter are built on the first press of
     * the effect button only.
     */
    private boolean effectsLoaded = false;
    LinearLayout brightnessButton;
    LinearLayout contrastButton;
    LinearLayout saturationButton;
    LinearLayout exposureButton;
    LinearLayout hueButton;
    LinearLayout tempButton;
    LinearLayout adjustSeekBarLayout;
    LinearLayout bottomColorView;
    ImageView brightnessView;
    ImageView contrastView;
    ImageView saturationView;
    ImageView exposureView;
    /**
     * Shared click handler for every button wired in initViews. Each click first calls
     * showInterstitialAd and rotateAd. The click then requests storage permission and does nothing
     * more if that permission is missing, so the user has to tap again after granting it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MagicActivity.this.showInterstitialAd();
            MagicActivity.this.rotateAd();
            boolean permissionDenied = false;
            if (!MagicActivity.this.hasStoragePermission()) {
                MagicActivity.this.requestStoragePermission(AppConstants.STORAGE_PERMISSION);
                permissionDenied = true;
            }

            if (!permissionDenied) {
                // Any button press takes the active sticker out of edit mode before the chosen
                // action runs.
                MagicActivity.this.clearActiveSticker();
                // Crop closes the brush and adjust panels and the effects strip, then opens the
                // crop screen for pickedFile.
                if (v == MagicActivity.this.cropButton) {
                    MagicActivity.this.brushPanel.setVisibility(View.GONE);
                    MagicActivity.this.adjustPanel.setVisibility(View.GONE);
                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        }
                        MagicActivity.this.cropCurrentImage();
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.addPhotoButton) {
                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        }
                        MagicActivity.this.openGalleryPicker();
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.emojiButton) {
                    MagicActivity.this.adjustPanel.setVisibility(View.GONE);
                    MagicActivity.this.brushPanel.setVisibility(View.GONE);
                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        }
                        MagicActivity.this.hideAdView(false);
                        Intent intent = new Intent(MagicActivity.this.getActivityContext(), StickerActivity.class);
                        if (AppUtils.isAdsEnabled(MagicActivity.this.getActivityContext())) {
                            MagicActivity.this.startActivityWithAd(MagicActivity.this.getActivityContext(), intent, 333);
                        } else {
                            MagicActivity.this.startActivityForResult(intent, 333);
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.textButton) {
                    MagicActivity.this.adjustPanel.setVisibility(View.GONE);
                    MagicActivity.this.brushPanel.setVisibility(View.GONE);
                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        }
                        MagicActivity.this.hideAdView(false);
                        Intent intent = new Intent(MagicActivity.this.getActivityContext(), TextActivity.class);
                        if (AppUtils.isAdsEnabled(MagicActivity.this.getActivityContext())) {
                            MagicActivity.this.startActivityWithAd(MagicActivity.this.getActivityContext(), intent, 444);
                        } else {
                            MagicActivity.this.startActivityForResult(intent, 444);
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.effectButton) {
                    MagicActivity.this.adjustPanel.setVisibility(View.GONE);
                    MagicActivity.this.brushPanel.setVisibility(View.GONE);
                    try {
                        if (!MagicActivity.this.effectsLoaded) {
                            MagicActivity.this.loadFilterThumbs();
                            MagicActivity.this.effectsLoaded = true;
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }

                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        } else {
                            MagicActivity.this.showView(MagicActivity.this.effectsHorLayout);
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.emojiRemoveButton) {
                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        }
                        MagicActivity.this.canvasView.removeAllViews();
                        MagicActivity.this.stickerViews.clear();
                        if (MagicActivity.this.originalBitmap != null) {
                            MagicActivity.this.setBaseBitmap(MagicActivity.this.originalBitmap);
                        } else {
                            MagicActivity.this.loadImage(imagePath, false);
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.saveButton) {
                    MagicActivity.this.brushPanel.setVisibility(View.GONE);
                    try {
                        if (MagicActivity.this.effectsHorLayout.getVisibility() == View.VISIBLE) {
                            MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                        }
                        (new MagicActivity.SaveImageTask(true, false)).execute(new RelativeLayout[]{MagicActivity.this.mainFrame});
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.lockButton) {
                    if (MagicActivity.this.controlsLocked) {
                        MagicActivity.this.controlsLocked = false;
                        MagicActivity.this.lockButton.setImageResource(R.drawable.btn_unlock);
                        MagicActivity.this.backgroundImage.setOnTouchListener(new MultiTouchListener(MagicActivity.this.touchCallback));
                    } else {
                        MagicActivity.this.controlsLocked = true;
                        MagicActivity.this.lockButton.setImageResource(R.drawable.btn_lock);
                        MagicActivity.this.backgroundImage.setOnTouchListener(null);
                    }
                } else if (v == MagicActivity.this.adjustButton) {
                    MagicActivity.this.toggleAdjustPanel();
                } else if (v == MagicActivity.this.magicBrushButton) {
                    MagicActivity.this.clearActiveSticker();
                    MagicActivity.this.hideView(MagicActivity.this.effectsHorLayout);
                    MagicActivity.this.adjustPanel.setVisibility(View.GONE);
                    MagicActivity.this.brushPanel.setVisibility(View.VISIBLE);
                    MagicActivity.this.bottomMenu.setVisibility(View.GONE);
                    try {
                        if (!MagicActivity.this.brushesLoaded) {
                            MagicActivity.this.loadBrushThumbs();
                            MagicActivity.this.brushesLoaded = true;
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                } else if (v == MagicActivity.this.brushDeleteButton) {
                    MagicActivity.this.brushOverlay.clearBrush();
                } else if (v == MagicActivity.this.brushUndoButton) {
                    MagicActivity.this.brushOverlay.undoBrush();
                } else if (v == MagicActivity.this.brushDoneButton) {
                    MagicActivity.this.brushOverlay.brushLocked = true;
                    MagicActivity.this.brushPanel.setVisibility(View.GONE);
                    MagicActivity.this.bottomMenu.setVisibility(View.VISIBLE);
                } else if (v == MagicActivity.this.brightnessButton) {
                    MagicActivity.this.hideIndicators();
                    MagicActivity.this.brightnessIndicator.setVisibility(View.VISIBLE);
                    // Scrolls the horizontal options bar so the tapped option is brought into
                    // view.
                    MagicActivity.this.optionsScrollView.requestChildFocus(MagicActivity.this.brightnessButton, MagicActivity.this.brightnessButton);
                    // Must come after the indicator is shown, because resetAdjustSeekBar picks its
                    // range from the visible indicator.
                    MagicActivity.this.resetAdjustSeekBar();
                    MagicActivity.this.tempSeekBar.setVisibility(View.GONE);
                    MagicActivity.this.adjustSeekBar.setVisibility(View.VISIBLE);
                    if (MagicActivity.this.adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        MagicActivity.this.setVisible(MagicActivity.this.adjustSeekBarLayout);
                    }
                } else if (v == MagicActivity.this.contrastButton) {
                    MagicActivity.this.hideIndicators();
                    MagicActivity.this.contrastIndicator.setVisibility(View.VISIBLE);
                    MagicActivity.this.optionsScrollView.requestChildFocus(MagicActivity.this.contrastIndicator, MagicActivity.this.contrastIndicator);
                    MagicActivity.this.resetAdjustSeekBar();
                    MagicActivity.this.tempSeekBar.setVisibility(View.GONE);
                    MagicActivity.this.adjustSeekBar.setVisibility(View.VISIBLE);
                    if (MagicActivity.this.adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        MagicActivity.this.setVisible(MagicActivity.this.adjustSeekBarLayout);
                    }
                } else if (v == MagicActivity.this.saturationButton) {
                    MagicActivity.this.hideIndicators();
                    MagicActivity.this.saturationIndicator.setVisibility(View.VISIBLE);
                    MagicActivity.this.optionsScrollView.requestChildFocus(MagicActivity.this.saturationIndicator, MagicActivity.this.saturationIndicator);
                    MagicActivity.this.resetAdjustSeekBar();
                    MagicActivity.this.tempSeekBar.setVisibility(View.GONE);
                    MagicActivity.this.adjustSeekBar.setVisibility(View.VISIBLE);
                    if (MagicActivity.this.adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        MagicActivity.this.setVisible(MagicActivity.this.adjustSeekBarLayout);
                    }
                } else if (v == MagicActivity.this.exposureButton) {
                    MagicActivity.this.hideIndicators();
                    MagicActivity.this.exposureIndicator.setVisibility(View.VISIBLE);
                    MagicActivity.this.optionsScrollView.requestChildFocus(MagicActivity.this.exposureIndicator, MagicActivity.this.exposureIndicator);
                    MagicActivity.this.resetAdjustSeekBar();
                    MagicActivity.this.tempSeekBar.setVisibility(View.GONE);
                    MagicActivity.this.adjustSeekBar.setVisibility(View.VISIBLE);
                    if (MagicActivity.this.adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        MagicActivity.this.setVisible(MagicActivity.this.adjustSeekBarLayout);
                    }
                } else if (v == MagicActivity.this.hueButton) {
                    MagicActivity.this.hideIndicators();
                    MagicActivity.this.hueIndicator.setVisibility(View.VISIBLE);
                    MagicActivity.this.optionsScrollView.requestChildFocus(MagicActivity.this.hueIndicator, MagicActivity.this.hueIndicator);
                    MagicActivity.this.resetAdjustSeekBar();
                    MagicActivity.this.tempSeekBar.setVisibility(View.GONE);
                    MagicActivity.this.adjustSeekBar.setVisibility(View.VISIBLE);
                    if (MagicActivity.this.adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        MagicActivity.this.setVisible(MagicActivity.this.adjustSeekBarLayout);
                    }
                } else if (v == MagicActivity.this.tempButton) {
                    MagicActivity.this.hideIndicators();
                    MagicActivity.this.tempIndicator.setVisibility(View.VISIBLE);
                    MagicActivity.this.optionsScrollView.requestChildFocus(MagicActivity.this.tempIndicator, MagicActivity.this.tempIndicator);
                    MagicActivity.this.resetAdjustSeekBar();
                    MagicActivity.this.tempSeekBar.setVisibility(View.VISIBLE);
                    MagicActivity.this.adjustSeekBar.setVisibility(View.GONE);
                    if (MagicActivity.this.adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        MagicActivity.this.setVisible(MagicActivity.this.adjustSeekBarLayout);
                    }
                } else if (v == MagicActivity.this.cancelView) {
                    MagicActivity.this.backgroundImage.setColorFilter(0);
                    MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                    if (MagicActivity.this.brightnessIndicator.getVisibility() == View.VISIBLE) {
                        MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                        MagicActivity.this.adjustSeekBar.setProgress(100);
                    } else if (MagicActivity.this.contrastIndicator.getVisibility() == View.VISIBLE) {
                        MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                        MagicActivity.this.adjustSeekBar.setProgress(100);
                    } else if (MagicActivity.this.saturationIndicator.getVisibility() == View.VISIBLE) {
                        MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                        MagicActivity.this.adjustSeekBar.setProgress(100);
                    } else if (MagicActivity.this.exposureIndicator.getVisibility() == View.VISIBLE) {
                        MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                        MagicActivity.this.adjustSeekBar.setProgress(100);
                    } else if (MagicActivity.this.hueIndicator.getVisibility() == View.VISIBLE) {
                        MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                        MagicActivity.this.adjustSeekBar.setProgress(100);
                    } else if (MagicActivity.this.tempIndicator.getVisibility() == View.VISIBLE) {
                        MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                        MagicActivity.this.adjustSeekBar.setProgress(70);
                    }
                } else if (v == MagicActivity.this.saveEffectView) {
                    if (MagicActivity.this.bottomColorView.getVisibility() == View.VISIBLE) {
                        if (MagicActivity.this.brightnessIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap b = AppUtils.captureView(MagicActivity.this.backgroundImage);
                            MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                            MagicActivity.this.backgroundImage.setImageBitmap(b);
                            MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                        } else if (MagicActivity.this.contrastIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap b = AppUtils.captureView(MagicActivity.this.backgroundImage);
                            MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                            MagicActivity.this.backgroundImage.setImageBitmap(b);
                            MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                        } else if (MagicActivity.this.saturationIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap b = AppUtils.captureView(MagicActivity.this.backgroundImage);
                            MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                            MagicActivity.this.backgroundImage.setImageBitmap(b);
                            MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                        } else if (MagicActivity.this.exposureIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap b = AppUtils.captureView(MagicActivity.this.backgroundImage);
                            MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                            MagicActivity.this.backgroundImage.setImageBitmap(b);
                            MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                        } else if (MagicActivity.this.hueIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap b = AppUtils.captureView(MagicActivity.this.backgroundImage);
                            MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                            MagicActivity.this.backgroundImage.setImageBitmap(b);
                            MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                        } else if (MagicActivity.this.tempIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap b = AppUtils.captureView(MagicActivity.this.backgroundImage);
                            MagicActivity.this.backgroundImage.setColorFilter((ColorFilter) null);
                            MagicActivity.this.backgroundImage.setImageBitmap(b);
                            MagicActivity.this.setGone(MagicActivity.this.adjustSeekBarLayout);
                        }
                    }
                } else if (v == MagicActivity.this.backView) {
                    if (MagicActivity.this.modified) {
                        MagicActivity.this.clearActiveSticker();
                        MagicActivity.this.showExitDialog();
                    } else {
                        MagicActivity.this.finish();
                    }
                }
            }
        }
    };
    /**
     * Path of the image being edited. It comes from the launch intent and is replaced by each
     * picked gallery file.
     */
    private String imagePath;
    /**
     * Asset URIs for the brush thumbnails. Its positions match the indexes passed to
     * brushManager.getBrushResources.
     */
    private ArrayList<String> brushThumbs = new ArrayList<>();
    private boolean brushesLoaded = false;
    /**
     * Maps the 0–200 slider to an offset of -100 to 100 for the adjustment whose indicator is
     * visible. For example, progress 150 gives 50 and progress 100 gives 0. Each change replaces
     * the previous colour filter rather than adding to it.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int Value;
            if (MagicActivity.this.brightnessIndicator.getVisibility() == View.VISIBLE) {
                LogUtils.logDebug(MagicActivity.this.tag, "Brightness Adjust Seekbar");
                Value = progress != 100 ? progress - 100 : 0;
                ColorFilter filter = ColorFilterUtils.brightness(Value);
                MagicActivity.this.backgroundImage.setColorFilter(filter);
            } else if (MagicActivity.this.contrastIndicator.getVisibility() == View.VISIBLE) {
                LogUtils.logDebug(MagicActivity.this.tag, "Contrast Adjust Seekbar");
                Value = progress != 100 ? progress - 100 : 0;
                ColorFilter filter = ColorFilterUtils.contrast(Value);
                MagicActivity.this.backgroundImage.setColorFilter(filter);
            } else if (MagicActivity.this.saturationIndicator.getVisibility() == View.VISIBLE) {
                LogUtils.logDebug(MagicActivity.this.tag, "Saturation Adjust Seekbar");
                Value = progress != 100 ? progress - 100 : 0;
                ColorFilter filter = ColorFilterUtils.saturation(Value);
                MagicActivity.this.backgroundImage.setColorFilter(filter);
            } else if (MagicActivity.this.exposureIndicator.getVisibility() == View.VISIBLE) {
                LogUtils.logDebug(MagicActivity.this.tag, "Exposure Adjust Seekbar");
                Value = progress != 100 ? progress - 100 : 0;
                ColorFilter filter = ColorFilterUtils.exposure((float) Value);
                MagicActivity.this.backgroundImage.setColorFilter(filter);
            } else if (MagicActivity.this.hueIndicator.getVisibility() == View.VISIBLE) {
                LogUtils.logDebug(MagicActivity.this.tag, "Hue Adjust Seekbar");
                Value = progress != 100 ? progress - 100 : 0;
                ColorFilter filter = ColorFilterUtils.hue((float) Value);
                MagicActivity.this.backgroundImage.setColorFilter(filter);
            }

        }

        // Filters are applied live in onProgressChanged, so start and stop of tracking need no
        // work.
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Temperature preview takes the red, green and blue parts of the colour picked on the bar. It
     * acts only while the temperature indicator is visible.
     */
    ColorSeekBar.OnColorChangeListener colorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        public void onColorChanged(int position, int value, int color) {
            if (MagicActivity.this.tempIndicator.getVisibility() == View.VISIBLE) {
                LogUtils.logDebug(MagicActivity.this.tag, "Tempature Adjust Seekbar");
                ColorFilter filter = ColorFilterUtils.temperature(Color.red(color), Color.green(color), Color.blue(color));
                MagicActivity.this.backgroundImage.setColorFilter(filter);
            }

        }
    };
    /**
     * Stickers on the canvas. An entry is removed when its sticker is deleted, and the list is
     * cleared with the canvas by the remove-all button.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Set by image loads, stickers, filter picks and background touches, and cleared only by a
     * successful save. Back and the back button show the exit dialog while it is true.
     */
    boolean modified = false;
    /**
     * Attached through MultiTouchListener only while the lock button is in its unlocked state.
     */
    TouchCallback touchCallback = new TouchCallback() {
        public void onTouchEvent(View view, MotionEvent event) {
            // Only a touch-down marks the image as modified and takes any sticker out of edit mode.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                MagicActivity.this.modified = true;
                MagicActivity.this.clearActiveSticker();
            }
        }
    };
    /**
     * Save settings passed to AppUtils.saveBitmap. The format and file name are set in the
     * constructor.
     */
    private int saveQuality = 100;
    private String saveFormat;
    private String saveFileName;
    /**
     * One entry per filter in the effects strip. Entry 0 stands for the unfiltered image.
     */
    private ArrayList<LabelEntry> filterItems;

    /**
     * The file name is fixed when the activity is constructed, so repeated saves from one screen
     * use the same name. The suffix is whole seconds: 1,234,567 ms gives 1234.
     */
    public MagicActivity() {
        this.saveFormat = "png";
        this.saveFileName = "Grand Iron Photo Editor_" + System.currentTimeMillis() / 1000L;
        this.filterItems = new ArrayList<>();
    }

    /**
     * Fetches the image loader singleton used by loadImage and BrushAdapter. A failure here is
     * only logged.
     */
    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    /**
     * Looks up and wires every view to the shared listeners. It ends by starting the fitted load
     * of imagePath, so imagePath must already be read from the intent.
     */
    private void initViews() {
        this.mainFrame = (RelativeLayout) this.findViewById(R.id.layout_main_frame);
        this.backgroundImage = (ImageView) this.findViewById(R.id.img_main_background);
        this.canvasView = (RelativeLayout) this.findViewById(R.id.canvasView);
        this.bottomMenu = (LinearLayout) this.findViewById(R.id.bottom_menu);
        this.cropButton = (ImageView) this.findViewById(R.id.img_crop);
        this.cropButton.setOnClickListener(this.clickListener);
        this.addPhotoButton = (ImageView) this.findViewById(R.id.img_add_photo);
        this.addPhotoButton.setOnClickListener(this.clickListener);
        this.emojiButton = (ImageView) this.findViewById(R.id.img_emoji);
        this.emojiButton.setOnClickListener(this.clickListener);
        this.textButton = (ImageView) this.findViewById(R.id.img_textplus);
        this.textButton.setOnClickListener(this.clickListener);
        this.effectButton = (ImageView) this.findViewById(R.id.img_effect);
        this.effectButton.setOnClickListener(this.clickListener);
        this.emojiRemoveButton = (ImageView) this.findViewById(R.id.img_emojiremove);
        this.emojiRemoveButton.setOnClickListener(this.clickListener);
        this.saveButton = (ImageView) this.findViewById(R.id.img_save);
        this.saveButton.setOnClickListener(this.clickListener);
        this.lockButton = (ImageView) this.findViewById(R.id.img_lock);
        this.lockButton.setOnClickListener(this.clickListener);
        this.adjustButton = (ImageView) this.findViewById(R.id.img_adj);
        this.adjustButton.setOnClickListener(this.clickListener);
        this.magicBrushButton = (ImageView) this.findViewById(R.id.img_magic_brush);
        this.magicBrushButton.setOnClickListener(this.clickListener);
        this.optionsScrollView = (HorizontalScrollView) this.findViewById(R.id.horizontal_scroll_view);
        this.brightnessView = (ImageView) this.findViewById(R.id.img_brightness);
        this.contrastView = (ImageView) this.findViewById(R.id.img_contrast);
        this.saturationView = (ImageView) this.findViewById(R.id.img_saturation);
        this.exposureView = (ImageView) this.findViewById(R.id.img_exposure);
        this.hueView = (ImageView) this.findViewById(R.id.img_hue);
        this.tempView = (ImageView) this.findViewById(R.id.img_temp);
        this.cancelView = (ImageView) this.findViewById(R.id.img_cancel);
        this.cancelView.setOnClickListener(this.clickListener);
        this.saveEffectView = (ImageView) this.findViewById(R.id.img_saveEffect);
        this.saveEffectView.setOnClickListener(this.clickListener);
        this.backView = (ImageView) this.findViewById(R.id.img_back);
        this.backView.setOnClickListener(this.clickListener);
        this.adjustSeekBar = (SeekBar) this.findViewById(R.id.seekbar_adjust);
        this.tempSeekBar = (ColorSeekBar) this.findViewById(R.id.seekbar_adjustTemp);
        this.adjustSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.tempSeekBar.setOnColorChangeListener(this.colorChangeListener);
        this.brightnessButton = (LinearLayout) this.findViewById(R.id.ll_img_brightness);
        this.contrastButton = (LinearLayout) this.findViewById(R.id.ll_img_contrast);
        this.saturationButton = (LinearLayout) this.findViewById(R.id.ll_img_saturation);
        this.exposureButton = (LinearLayout) this.findViewById(R.id.ll_img_exposure);
        this.hueButton = (LinearLayout) this.findViewById(R.id.ll_img_hue);
        this.tempButton = (LinearLayout) this.findViewById(R.id.ll_img_temp);
        this.brightnessButton.setOnClickListener(this.clickListener);
        this.contrastButton.setOnClickListener(this.clickListener);
        this.saturationButton.setOnClickListener(this.clickListener);
        this.exposureButton.setOnClickListener(this.clickListener);
        this.hueButton.setOnClickListener(this.clickListener);
        this.tempButton.setOnClickListener(this.clickListener);
        this.brightnessIndicator = this.findViewById(R.id.indicator_brightness);
        this.contrastIndicator = this.findViewById(R.id.indicator_contrast);
        this.saturationIndicator = this.findViewById(R.id.indicator_saturation);
        this.exposureIndicator = this.findViewById(R.id.indicator_exposure);
        this.hueIndicator = this.findViewById(R.id.indicator_hue);
        this.tempIndicator = this.findViewById(R.id.indicator_temp);
        this.adjustSeekBarLayout = (LinearLayout) this.findViewById(R.id.ll_adjustSeekbar);
        this.bottomColorView = (LinearLayout) this.findViewById(R.id.bottom_view_color);
        this.adjustPanel = (LinearLayout) this.findViewById(R.id.ll_adj);
        this.brushPanel = (LinearLayout) this.findViewById(R.id.ll_bursh);
        // Singleton that returns the stamp resources for a brush index chosen in the brush list.
        this.brushManager = BrushManager.getInstance(this.getActivityContext());
        this.brushOverlay = (OverlayBrushView) this.findViewById(R.id.brushoverlay);
        this.brushDeleteButton = (LinearLayout) this.findViewById(R.id.layMagicBrushDelete);
        this.brushDeleteButton.setOnClickListener(this.clickListener);
        this.brushUndoButton = (LinearLayout) this.findViewById(R.id.layMagicBrushUndo);
        this.brushUndoButton.setOnClickListener(this.clickListener);
        this.brushDoneButton = (LinearLayout) this.findViewById(R.id.layMagicBrushDone);
        this.brushDoneButton.setOnClickListener(this.clickListener);
        this.brushEffectsHorLayout = (LinearLayout) this.findViewById(R.id.brush_effects_hor);
        this.brushEffectsList = (RecyclerView) this.findViewById(R.id.brush_effects_layout);
        // Both lists scroll horizontally, each with its own layout manager, because a layout
        // manager can serve only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.brushEffectsList.setLayoutManager(linearLayoutManager);
        this.brushEffectsList.setItemAnimator(new DefaultItemAnimator());
        this.effectsHorLayout = (LinearLayout) this.findViewById(R.id.effects_hor);
        this.adjustPanel = (LinearLayout) this.findViewById(R.id.ll_adj);
        this.effectsList = (RecyclerView) this.findViewById(R.id.effects_layout);
        LinearLayoutManager effectsLayoutManager = new LinearLayoutManager(this);
        effectsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.effectsList.setLayoutManager(effectsLayoutManager);
        this.effectsList.setItemAnimator(new DefaultItemAnimator());
        // Asynchronous load scaled to the screen width. The image appears and modified is set when
        // the loader calls back.
        this.loadImage(this.imagePath, true);
    }

    /**
     * Fills the ten brush asset URIs off the UI thread, then attaches the adapter on the UI
     * thread. The progress view is shown in onPreExecute and hidden once the adapter is set.
     */
    private void loadBrushThumbs() {
        (new AsyncTask<Void, Void, Void>() {
            // Called from doInBackground. It clears the list first so a second run would not
            // duplicate entries.
            protected Void loadBrushList(Void... params) {
                try {
                    brushThumbs.clear();
                    brushThumbs.add("assets://brushthumb/b1.png");
                    brushThumbs.add("assets://brushthumb/b2.png");
                    brushThumbs.add("assets://brushthumb/b3.png");
                    brushThumbs.add("assets://brushthumb/b4.png");
                    brushThumbs.add("assets://brushthumb/b5.png");
                    brushThumbs.add("assets://brushthumb/b6.png");
                    brushThumbs.add("assets://brushthumb/b7.png");
                    brushThumbs.add("assets://brushthumb/b8.png");
                    brushThumbs.add("assets://brushthumb/b9.png");
                    brushThumbs.add("assets://brushthumb/b10.png");
                } catch (Exception ex) {
                    try {
                        LogUtils.logException(ex);
                    } catch (Exception logEx) {
                        LogUtils.logException(logEx);
                    }
                }
                return null;
            }

            // Runs on the UI thread through onPostExecute, after brushThumbs is complete, and
            // binds the list to the adapter.
            protected void onBrushListLoaded(Void param) {
                super.onPostExecute(param);
                BrushAdapter effectsAdapter = new BrushAdapter(MagicActivity.this, MagicActivity.this.brushThumbs, MagicActivity.this.imageLoader);
                MagicActivity.this.brushEffectsList.setAdapter(effectsAdapter);
                effectsAdapter.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
                    // Picking a brush waits 500 ms before loading that brush's stamps into the
                    // overlay. It then unlocks the overlay, undoing the lock set by the done
                    // button.
                    public void onItemClick(View v, final int pos) {
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                brushOverlay.setBrushStamps(MagicActivity.this.brushManager.getBrushResources(pos));
                                brushOverlay.brushLocked = false;
                            }
                        }, 500L);
                    }
                });
                toggleProgressView(false);
            }

            // Delegates so the work can be called by name. AsyncTask only invokes the overridden
            // callbacks.
            @Override
            protected Void doInBackground(Void... params) {
                return loadBrushList(params);
            }

            @Override
            protected void onPostExecute(Void param) {
                onBrushListLoaded(param);
            }

            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressView(true);
            }
        }).execute();
    }

    /**
     * Closes the brush panel and effects strip, then fades the adjust panel in or out depending on
     * its current visibility.
     */
    private void toggleAdjustPanel() {
        brushPanel.setVisibility(View.GONE);
        this.hideView(this.effectsHorLayout);
        if (adjustPanel.getVisibility() == View.VISIBLE) {
            hideView(adjustPanel);
        } else {
            showView(adjustPanel);
        }

    }

    /**
     * Registers two receivers. Settings arrive as a local broadcast named after the package, for
     * example "com.example.UPDATE_ACTION". Stickers arrive as an app-wide "ACTION_DASH" broadcast.
     * Failures are printed, not rethrown.
     */
    private void registerUpdateReceiver() {
        try {
            this.updateReceiver = new MagicActivity.UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(this.getActivityContext().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(this.getActivityContext()).registerReceiver(this.updateReceiver, filter);
            this.registerReceiver(this.stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unregisters both receivers. unregisterReceiver throws IllegalArgumentException for a
     * receiver that was not registered, which the catch logs.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (this.updateReceiver != null) {
                LocalBroadcastManager.getInstance(this.getActivityContext()).unregisterReceiver(this.updateReceiver);
            }
            this.unregisterReceiver(this.stickerReceiver);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    /**
     * Closes and forgets any exit dialog, so showExitDialog never leaves two dialogs open.
     */
    private void dismissExitDialog() {
        try {
            if (this.exitDialog != null) {
                if (this.exitDialog.isShowing()) {
                    this.exitDialog.dismiss();
                }

                this.exitDialog.cancel();
                this.exitDialog = null;
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    /**
     * Builds 21 unselected entries named "filter_0" to "filter_20". Entry 0 restores the original
     * and entry n uses lookup n-1 in ApplyFilterTask.
     */
    private void buildFilterList() {
        this.filterItems.clear();

        for(int i = 0; i < 21; ++i) {
            String entryName = "filter_" + i;
            LabelEntry entry = new LabelEntry(entryName, false);
            this.filterItems.add(entry);
        }

    }

    /**
     * Builds the filter entries off the UI thread, then binds them to the effects list with entry
     * 0 preselected. The progress view covers the whole load.
     */
    private void loadFilterThumbs() {
        (new AsyncTask<Void, Void, Void>() {
            protected Void buildFilterItems(Void... params) {
                try {
                    MagicActivity.this.buildFilterList();
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }

                return null;
            }

            protected void onFilterItemsLoaded(Void param) {
                super.onPostExecute(param);
                // Preselects "no filter", matching the unfiltered image shown before any pick.
                if (MagicActivity.this.filterItems.size() > 0) {
                    ((LabelEntry)MagicActivity.this.filterItems.get(0)).selected = true;
                }

                EffectAdapter effectsAdapter = new EffectAdapter(MagicActivity.this, MagicActivity.this.filterItems);
                MagicActivity.this.effectsList.setAdapter(effectsAdapter);
                effectsAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
                    // Keeps exactly one entry selected by clearing all flags before setting the
                    // tapped one. It then filters originalBitmap in the background. For example,
                    // position 3 loads "lookup2".
                    public void onItemClick(View v, int pos) {
                        for(int i = 0; i < MagicActivity.this.filterItems.size(); ++i) {
                            ((LabelEntry)MagicActivity.this.filterItems.get(i)).selected = false;
                        }

                        ((LabelEntry)MagicActivity.this.filterItems.get(pos)).selected = true;
                        effectsAdapter.notifyDataSetChanged();
                        MagicActivity.this.modified = true;
                        (MagicActivity.this.new ApplyFilterTask(pos)).execute();
                    }
                });
                MagicActivity.this.toggleProgressView(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return buildFilterItems(params);
            }

            @Override
            protected void onPostExecute(Void param) {
                onFilterItemsLoaded(param);
            }

            protected void onPreExecute() {
                super.onPreExecute();
                MagicActivity.this.toggleProgressView(true);
            }
        }).execute();
    }

    /**
     * Shows the view at once, without the fade used by showView.
     */
    private void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a file through the image loader. With fitImage the bitmap is scaled to the image
     * view's width before becoming the base bitmap. On failure or cancel only the progress view is
     * hidden and the previous image stays.
     */
    private void loadImage(String file_path, final boolean fitImage) {
        LogUtils.logInfo(this.tag, "file_path:" + file_path);
        // drop any cached copy so an edited file at the same path is reloaded
        MemoryCacheUtils.removeFromCache("file://" + file_path, this.imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + file_path, this.imageLoader.getDiskCache());
        this.imageLoader.loadImage("file://" + file_path, new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {
                LogUtils.logInfo(MagicActivity.this.tag, "onLoadingStarted");
                MagicActivity.this.toggleProgressView(true);
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtils.logInfo(MagicActivity.this.tag, "Image Loaded");
                MagicActivity.this.toggleProgressView(false);
                // Fitted loads are used for the initial image and crop results, while gallery
                // picks and the remove-all reload keep the decoded size.
                if (fitImage) {
                    float incrScale = MagicActivity.this.computeFitScale(loadedImage);
                    Bitmap scaledBitmap = MagicActivity.this.scaleBitmap(loadedImage, incrScale);
                    MagicActivity.this.setBaseBitmap(scaledBitmap);
                } else {
                    MagicActivity.this.setBaseBitmap(loadedImage);
                }

            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.logInfo(MagicActivity.this.tag, "onLoadingFailed");
                MagicActivity.this.toggleProgressView(false);
            }

            public void onLoadingCancelled(String imageUri, View view) {
                LogUtils.logInfo(MagicActivity.this.tag, "onLoadingCancelled");
                MagicActivity.this.toggleProgressView(false);
            }
        });
    }

    /**
     * Moves edit mode to the given sticker, switching the previous one off first. Exceptions are
     * logged rather than thrown.
     */
    private void setActiveSticker(StickerView stickerView) {
        try {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }

            this.activeSticker = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    /**
     * Scale that makes the bitmap as wide as the display minus the image view's side margins. For
     * example, a 1080 px display with 20 px margins gives 1040, so a 2080 px-wide bitmap gets 0.5
     * and a 520 px one gets 2.0.
     */
    private float computeFitScale(Bitmap bitmap) {
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)this.backgroundImage.getLayoutParams();
        screenWidth -= parms.leftMargin + parms.rightMargin;
        float incrScale = (float)screenWidth / (float)bitmap.getWidth();
        return incrScale;
    }

    /**
     * Hides the view at once and frees its layout space, unlike hideView, which keeps the space.
     */
    private void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Starts the crop screen with request code 393. The cropped path comes back in
     * onActivityResult under "cropp_path".
     */
    private void openCrop(String path) {
        this.hideAdView(false);
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image-path", path);
        if (AppUtils.isAdsEnabled(this.getActivityContext())) {
            this.startActivityWithAd(this.getActivityContext(), intent, 393);
        } else {
            this.startActivityForResult(intent, 393);
        }

    }

    /**
     * A null bitmap is ignored. Otherwise both bitmap fields point at the new image, any filter
     * result is discarded, and modified is set, including on the first load from initViews.
     */
    private void setBaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.modified = true;
            this.originalBitmap = bitmap;
            this.currentBitmap = this.originalBitmap;
            this.backgroundImage.setImageBitmap(this.originalBitmap);
        }
    }

    /**
     * Multiplies both sides by the scale and truncates. For example, 1000×750 at 0.5 gives
     * 500×375, and 333 px at 0.5 gives 166. createScaledBitmap throws if a side truncates to 0.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float incrScale) {
        int newHeight = (int)((float)bitmap.getHeight() * incrScale);
        int newWidth = (int)((float)bitmap.getWidth() * incrScale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        return scaledBitmap;
    }

    /**
     * Wraps the bitmap in a StickerView that fills and centres in the canvas. It tracks the view
     * in stickerViews and makes it the one in edit mode. Null bitmaps add nothing.
     */
    public void addStickerFromBitmap(Bitmap stickerBitmap) {
        if (stickerBitmap != null) {
            try {
                this.modified = true;
                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(stickerBitmap);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    // Deleting removes the sticker from both the tracking list and the canvas.
                    public void onDelete() {
                        MagicActivity.this.stickerViews.remove(sticker);
                        MagicActivity.this.canvasView.removeView(sticker);
                    }

                    // Moves edit mode from the current sticker to the one being edited and marks
                    // the image modified.
                    public void onEditSticker(StickerView view) {
                        MagicActivity.this.activeSticker.setInEdit(false);
                        MagicActivity.this.activeSticker = view;
                        MagicActivity.this.modified = true;
                        MagicActivity.this.activeSticker.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.canvasView.addView(sticker, layoutParams);
                this.stickerViews.add(sticker);
                this.setActiveSticker(sticker);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }

    }

    /**
     * Hands the saved file to the share screen under "image_uri" and closes this screen.
     */
    public void shareImage(String filePath) {
        Intent i = new Intent(this.getApplicationContext(), SharePhoto.class);
        i.putExtra("image_uri", filePath);
        this.startActivity(i);
        this.finish();
    }

    /**
     * Fades the view to transparent over 100 ms and then makes it invisible, keeping its layout
     * space. Before Jelly Bean it is hidden at once.
     */
    public void hideView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hiding all six indicators means no adjustment is selected, so slider changes apply nothing
     * until one is shown.
     */
    public void hideIndicators() {
        this.brightnessIndicator.setVisibility(View.INVISIBLE);
        this.contrastIndicator.setVisibility(View.INVISIBLE);
        this.exposureIndicator.setVisibility(View.INVISIBLE);
        this.hueIndicator.setVisibility(View.INVISIBLE);
        this.saturationIndicator.setVisibility(View.INVISIBLE);
        this.tempIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the slider for the selected adjustment to a 0–200 range at 100, which seekBarListener
     * maps to offset 0. For temperature, the colour bar goes to position 50.
     */
    public void resetAdjustSeekBar() {
        if (this.brightnessIndicator.getVisibility() == View.VISIBLE) {
            this.adjustSeekBar.setMax(200);
            this.adjustSeekBar.setProgress(100);
        } else if (this.contrastIndicator.getVisibility() == View.VISIBLE) {
            this.adjustSeekBar.setMax(200);
            this.adjustSeekBar.setProgress(100);
        } else if (this.saturationIndicator.getVisibility() == View.VISIBLE) {
            this.adjustSeekBar.setMax(200);
            this.adjustSeekBar.setProgress(100);
        } else if (this.exposureIndicator.getVisibility() == View.VISIBLE) {
            this.adjustSeekBar.setMax(200);
            this.adjustSeekBar.setProgress(100);
        } else if (this.hueIndicator.getVisibility() == View.VISIBLE) {
            this.adjustSeekBar.setMax(200);
            this.adjustSeekBar.setProgress(100);
        } else if (this.tempIndicator.getVisibility() == View.VISIBLE) {
            this.tempSeekBar.setColorBarPosition(50);
        }

    }

    /**
     * Ends edit mode without clearing activeSticker, so a later setActiveSticker still switches
     * that sticker off.
     */
    public void clearActiveSticker() {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }

    }

    /**
     * The progress view is hidden first because openGalleryPicker leaves it shown while the picker
     * is open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.toggleProgressView(false);
        LogUtils.logInfo(this.tag, "requestCode: " + requestCode);
        LogUtils.logInfo(this.tag, "resultCode : " + resultCode);
        // Request codes: 444 is the text screen, 292 the gallery picker, 393 the crop screen and
        // 333 the sticker screen, whose sticker comes back through the "ACTION_DASH" broadcast.
        // Each branch re-creates the ad view that was hidden before
        // leaving the screen.
        if (requestCode == 444) {
            if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                this.initAdView(R.id.adLayout);
            }

            String textPath;
            // Only a successful result carrying a non-empty "text_path" adds a sticker. Its
            // decoded bitmap goes through the same path as picked stickers.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                textPath = data.getStringExtra("text_path");
                if (textPath != null && textPath.length() != 0) {
                    try {
                        Bitmap textBitmap = BitmapFactory.decodeFile(textPath);
                        if (textBitmap != null) {
                            LogUtils.logInfo(this.tag, "decodeFile getHeight is " + textBitmap.getHeight());
                            LogUtils.logInfo(this.tag, "decodeFile getHeight is " + textBitmap.getWidth());
                            this.addStickerFromBitmap(textBitmap);
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                }
            }
        } else if (requestCode == 292) {
            if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                this.initAdView(R.id.adLayout);
            }

            // If the returned URI does not resolve to a path, pickedFile keeps its previous value,
            // so an earlier pick is reloaded. If there was none, the toast is shown.
            if (resultCode == RESULT_OK) {
                this.showInterstitialAd();
                if (data != null && data.getData() != null) {
                    Uri pickedUri = data.getData();
                    LogUtils.logInfo(this.tag, "tmp_fileUri : " + pickedUri.getPath());
                    String selectedImagePath = FileUtils.getRealPathFromUri(this.getActivityContext(), pickedUri);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        LogUtils.logInfo(this.tag, "selectedImagePath : " + selectedImagePath);
                        this.pickedFile = new File(selectedImagePath);
                        LogUtils.logInfo(this.tag, "fileUri : " + this.pickedFile.getAbsolutePath());
                    }
                }

                if (this.pickedFile != null && this.pickedFile.exists()) {
                    String file_path = this.pickedFile.getAbsolutePath();
                    // Updating imagePath makes the remove-all button reload this file when no
                    // bitmap is loaded.
                    this.imagePath = file_path;
                    LogUtils.logInfo(this.tag, "file_path::" + file_path);
                    this.loadImage(file_path, false);
                } else {
                    this.dialogHelper.showToast(this.getActivityContext(), this.getString(R.string.Picture_not_exist_in_memory_card));
                }
            }
        } else if (requestCode == 393 || requestCode == 333) {
            if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                this.initAdView(R.id.adLayout);
            }

            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("cropp_path")) {
                String croppedPath = data.getStringExtra("cropp_path");
                if (croppedPath != null && croppedPath.length() != 0) {
                    this.loadImage(croppedPath, true);
                }
            }
        }

    }

    /**
     * Back first closes the effects strip, then asks to save when there are changes, and otherwise
     * closes normally.
     */
    public void onBackPressed() {
        if (this.effectsHorLayout.getVisibility() == View.VISIBLE) {
            this.hideView(this.effectsHorLayout);
        } else if (this.modified) {
            this.clearActiveSticker();
            this.showExitDialog();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * A launch without "image_uri" calls finish(), which only schedules closing, so the rest of
     * setup still runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_magic);
        if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("image_uri")) {
            this.imagePath = this.getIntent().getExtras().getString("image_uri");
        } else {
            this.finish();
        }

        this.initImageLoader();
        this.registerUpdateReceiver();
        // The lookup filter and GPU renderer are created once here, before any ApplyFilterTask can
        // run.
        this.lookupFilter = new GPUImageLookupFilter();
        this.gpuImage = new GPUImage(this.getActivityContext());
        this.initViews();
    }

    /**
     * Releases the ad view and both receivers before the superclass tears down the activity.
     * Errors are logged so super.onDestroy still runs.
     */
    public void onDestroy() {
        try {
            this.hideAdView(true);
            this.unregisterUpdateReceiver();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        super.onDestroy();
    }

    /**
     * Animates alpha back to 1 over 100 ms and sets VISIBLE when the animation ends. Before Jelly
     * Bean it shows the view at once.
     */
    public void showView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks whether to keep changes. Save runs SaveImageTask with finishAfterSave, which closes the
     * screen instead of sharing after a successful save. Discard closes without saving, and
     * cancelling the dialog keeps editing.
     */
    public void showExitDialog() {
        try {
            this.dismissExitDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(this.getActivityContext()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        (MagicActivity.this.new SaveImageTask(true, true)).execute(new RelativeLayout[]{MagicActivity.this.mainFrame});
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }

                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        MagicActivity.this.getActivityContext().finish();
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }

                }
            });
            this.exitDialog = builder.create();
            this.exitDialog.show();
            // getButton returns the dialog's buttons only after show(), so the colours are applied
            // here rather than on the builder. The theme colour preference falls back to "#424242".
            int color = Color.parseColor(AppUtils.getStringPreference(this.getActivityContext(), "APP_COLOR_THEME", "#424242"));
            this.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.txt_light_gray));
            this.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    /**
     * Launches an image picker with request code 292 and leaves the progress view shown until
     * onActivityResult. The picker is kept out of the recent-apps list.
     */
    public void openGalleryPicker() {
        try {
            this.hideAdView(false);
            this.toggleProgressView(true);
            Intent intentExternalPicker = new Intent();
            intentExternalPicker.setType("image/*");
            intentExternalPicker.setAction("android.intent.action.PICK");
            intentExternalPicker.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (AppUtils.isAdsEnabled(this.getActivityContext())) {
                this.startActivityWithAd(this.getActivityContext(), intentExternalPicker, 292);
            } else {
                this.startActivityForResult(intentExternalPicker, 292);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    /**
     * Opens the crop screen for the last gallery pick, or shows the not-found toast when there is
     * none or the file was removed.
     */
    public void cropCurrentImage() {
        if (this.pickedFile != null && this.pickedFile.exists()) {
            String file_path = this.pickedFile.getAbsolutePath();
            LogUtils.logInfo(this.tag, "file_path::" + file_path);
            this.openCrop(file_path);
        } else {
            this.dialogHelper.showToast(this.getActivityContext(), this.getString(R.string.Picture_not_exist_in_memory_card));
        }

    }

    /**
     * Handles the remote settings broadcast. It parses the JSON payload into a SplashResponse with
     * Gson and updates the ad preferences it carries.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        private UpdateReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            LogUtils.logInfo(MagicActivity.this.tag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            String packageName = MagicActivity.this.getActivityContext().getPackageName();
            // The action is checked again even though the filter matches only this action.
            if (intent.getAction().equals(packageName + ".UPDATE_ACTION")) {
                LogUtils.logInfo(MagicActivity.this.tag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(packageName + ".SPLASH_DATA")) {
                    String response = bundle.getString(packageName + ".SPLASH_DATA");
                    if (response != null && response.length() > 0) {
                        LogUtils.logInfo(MagicActivity.this.tag, "UpdateAppData response:" + response);
                        Type responseType = (new com.google.gson.reflect.TypeToken<SplashResponse>() {
                        }).getType();
                        SplashResponse responseSplash = (SplashResponse)(new com.google.gson.Gson()).fromJson(response, responseType);
                        // Status 1 or 2 re-enables ads, and flag 1 also marks them removed. An
                        // update dialog follows when the type is 1 or 2 and the offered version is
                        // newer; for example, version 12 against installed 10 shows it. Status 3
                        // disables ads and shows a no-service dialog.
                        if (responseSplash != null && (responseSplash.status == 1 || responseSplash.status == 2)) {
                            AppUtils.putBooleanPreference(MagicActivity.this.getActivityContext(), AppConstants.AD_DISABLED, Boolean.valueOf(false));
                            if (responseSplash.flag == 1) {
                                AppUtils.putBooleanPreference(MagicActivity.this.getActivityContext(), AppConstants.ADS_REMOVED, Boolean.valueOf(true));
                                MagicActivity.this.removeAds();
                            } else {
                                AppUtils.putBooleanPreference(MagicActivity.this.getActivityContext(), AppConstants.ADS_REMOVED, Boolean.valueOf(false));
                            }

                            if (responseSplash.update != null && (responseSplash.update.type == 1 || responseSplash.update.type == 2) && responseSplash.update.version > AppUtils.getVersionCode(MagicActivity.this.getActivityContext())) {
                                MagicActivity.this.dialogHelper.showUpdateDialog(MagicActivity.this.getActivityContext(), responseSplash.update.type, responseSplash.update.message);
                            }
                        } else if (responseSplash != null && responseSplash.status == 3) {
                            AppUtils.putBooleanPreference(MagicActivity.this.getActivityContext(), AppConstants.AD_DISABLED, Boolean.valueOf(true));
                            MagicActivity.this.dialogHelper.showMessageDialog(MagicActivity.this.getActivityContext(), MagicActivity.this.getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }

        }
    }

    /**
     * Captures the layout passed to execute into a bitmap off the UI thread and saves it with the
     * activity's name, quality and format. On the UI thread it then closes or shares.
     */
    private class SaveImageTask extends AsyncTask<RelativeLayout, Void, String> {
        /**
         * When both flags are true, closing the screen wins and sharing is skipped.
         */
        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveImageTask(boolean shareAfterSave, boolean finishAfterSave) {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        /**
         * Uses only the first layout passed in. Any exception is logged and the path stays null,
         * which onSaved reports as a failed save.
         */
        protected String saveLayout(RelativeLayout... param) {
            String savedFilePath = null;
            try {
                Bitmap myBitmap = AppUtils.captureView(param[0]);
                if (myBitmap != null) {
                    savedFilePath = AppUtils.saveBitmap(MagicActivity.this.getActivityContext(), myBitmap, MagicActivity.this.saveFileName, MagicActivity.this.saveQuality, MagicActivity.this.saveFormat);
                }
            } catch (Exception ex) {
                LogUtils.logException(MagicActivity.this.getActivityContext(), "SaveFilesTask", ex);
            }

            return savedFilePath;
        }

        /**
         * Runs on the UI thread through onPostExecute and hides the progress view before reporting
         * success or failure.
         */
        protected void onSaved(String param) {
            super.onPostExecute(param);

            try {
                MagicActivity.this.toggleProgressView(false);
                // A null or empty path means nothing was saved. modified then stays true and the
                // failure toast is shown, as it is when this block itself throws.
                if (param != null && param.length() != 0) {
                    MagicActivity.this.modified = false;
                    if (this.finishAfterSave) {
                        MagicActivity.this.getActivityContext().finish();
                    } else if (this.shareAfterSave) {
                        MagicActivity.this.shareImage(param);
                    }
                } else {
                    Toast.makeText(MagicActivity.this.getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(MagicActivity.this.getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.logException(ex);
            }

        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            return saveLayout(params);
        }

        @Override
        protected void onPostExecute(String param) {
            onSaved(param);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MagicActivity.this.toggleProgressView(true);
        }
    }

    /**
     * Applies one lookup filter to originalBitmap off the UI thread and shows the result. The
     * default index is always replaced by the constructor.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
        int filterIndex = 1;

        public ApplyFilterTask(int index) {
            this.filterIndex = index;
        }

        /**
         * For example, index 5 loads the drawable "lookup4". If filtering throws, currentBitmap
         * keeps its previous value, which is still returned and shown.
         */
        protected Bitmap applyFilter(Void... params) {
            try {
                // index 0 restores the original; others use the "lookup" drawable at index - 1
                if (this.filterIndex == 0) {
                    MagicActivity.this.currentBitmap = MagicActivity.this.originalBitmap;
                } else {
                    MagicActivity.this.lookupFilter.setBitmap(BitmapFactory.decodeResource(MagicActivity.this.getResources(), MagicActivity.this.getResources().getIdentifier("lookup" + (this.filterIndex - 1), "drawable", MagicActivity.this.getPackageName())));
                    // Starting from originalBitmap each time means filters replace each other
                    // instead of stacking.
                    MagicActivity.this.gpuImage.setImage(MagicActivity.this.originalBitmap);
                    MagicActivity.this.gpuImage.setFilter(MagicActivity.this.lookupFilter);
                    MagicActivity.this.currentBitmap = MagicActivity.this.gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }

            return MagicActivity.this.currentBitmap;
        }

        /**
         * A null result leaves the image on screen unchanged, but the progress view is hidden
         * either way.
         */
        protected void onFilterApplied(Bitmap param) {
            super.onPostExecute(param);
            MagicActivity.this.toggleProgressView(false);
            if (param != null) {
                MagicActivity.this.backgroundImage.setImageBitmap(param);
            }

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return applyFilter(params);
        }

        @Override
        protected void onPostExecute(Bitmap param) {
            onFilterApplied(param);
        }

        /**
         * Shows the progress view before filtering, which can take noticeable time on large
         * images.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            MagicActivity.this.toggleProgressView(true);
        }
    }
}
