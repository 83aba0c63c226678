/*
 * Lets the user recolour one sticker image, read by path from the "sticker_path" extra, and save
 * the result. onCreate wires the views and starts two loaders on the same path. Each loader
 * callback stores the bitmap in originalBitmap and shows it tinted with defaultColor, and the
 * first one also writes a PNG copy to a temp file. Each swatch, or the picker's "ok" callback,
 * rebuilds tintedBitmap from originalBitmap; one seek bar redraws that tint at a chosen alpha and
 * the other sets a hue filter on the view. The ok button runs SaveFilesTask, which captures the
 * view in doInBackground and, on success, broadcasts the saved path and closes the screen.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.d.a.c_2;
import com.d.a.e;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorfilter.ColorFilterUtils;

public class StikerEdit extends BaseAdActivity implements View.OnClickListener, OnSeekBarChangeListener {

	/**
	 * colorSwatchN, swatchOverlayN and swatchColorN share an index: onCreate fills swatch N with
	 * swatchColorN, and clicking it tints with that same string and shows swatchOverlayN as the
	 * selection marker.
	 */
	ImageView colorSwatch1, colorSwatch2, colorSwatch3, colorSwatch4, colorSwatch5;
	ImageView colorSwatch6, colorSwatch7, colorSwatch8, colorSwatch9, colorSwatch10;
	ImageView stickerImage;
    ImageView colorPickerButton;
    ImageView defaultSwatch;
    ImageView defaultOverlay,swatchOverlay1,swatchOverlay2,swatchOverlay3,swatchOverlay4,swatchOverlay5,swatchOverlay6,swatchOverlay7,swatchOverlay8,swatchOverlay9,swatchOverlay10,colorPickerOverlay;
    String swatchColor1,swatchColor2,swatchColor3,swatchColor4,swatchColor5;
	String swatchColor6,swatchColor7,swatchColor8,swatchColor9,swatchColor10;
	/**
	 * loadedFlag holds "0" until the first loader callback sets it to "1"; filterMode is "0" after
	 * a colour choice and "1" after the opacity bar moves.
	 */
	String stickerPath,loadedFlag,defaultColor,filterMode;
    /**
     * originalBitmap is assigned only by a loader callback, tintedBitmap is always derived from
     * it, and adjustedBitmap from tintedBitmap, so a new tint or alpha never builds on an earlier
     * one.
     */
    Bitmap originalBitmap,tintedBitmap,adjustedBitmap;
    Button okButton, backButton;
    ImageLoader imageLoader;
    File storageDir;
    File tempFile;
    SeekBar colorSeekBar,adjustSeekBar;
    /**
     * Passed into the builder chain each time the picker opens and replaced by the colour the "ok"
     * callback receives, so the next opening passes the last pick.
     */
    private int selectedColor = -1;



    /**
     * Hue bar listener; it only sets a colour filter on stickerImage and touches none of the
     * bitmaps, and that view filter stays applied over whatever bitmap a later tint or alpha
     * change sets.
     */
    OnSeekBarChangeListener adjustListener = new OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int accurateProgress;
            LogUtils.logDebug(logTag, "Hue Adjust Seekbar");

            // Centres the bar value on 100: progress 100 gives 0, 150 gives 50 and 30 gives -70,
            // and that signed value goes to ColorFilterUtils.hue.
            if (progress == 100) {
                accurateProgress = 0;
            } else {
                accurateProgress = progress - 100;
            }
            stickerImage.setColorFilter(ColorFilterUtils.hue(accurateProgress));

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Static, so it reads no activity state; callers pass originalBitmap and an ARGB int from
     * Color.parseColor or from the picker.
     */
    public static Bitmap tintBitmap(Bitmap src, int color) {
        if (src == null) {
            return null;
        }

        Paint mPaint = new Paint();
        //gettting overlay bitmap
        Bitmap bitmapResult = Bitmap
                .createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
        canvasResult.drawBitmap(src, 0, 0, mPaint);
        //getting mask bitmap
        Bitmap bitmapMask = Bitmap
                .createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasMask = new Canvas(bitmapMask);
        // SRC_ATOP with the filter colour as source keeps each pixel's alpha and blends the colour
        // over it: with an opaque colour such as a six-digit swatch string, an opaque sticker
        // pixel becomes exactly that colour and a transparent one stays transparent, giving a flat
        // silhouette; a colour with zero alpha leaves every pixel unchanged.
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvasMask.drawBitmap(src, 0, 0, mPaint);

        // The returned bitmap is a new ARGB_8888 copy at src's size, so src is never modified; a
        // null src, before the sticker has loaded, gives null.
        return bitmapMask;
    }

    /**
     * Quality and format handed to AppUtils.saveBitmap, together with the name "temp", when the ok
     * button saves.
     */
    private int saveQuality = 100;
    private String saveFormat = "png";
    /**
     * Raw AsyncTask whose parameter is the view to capture; doInBackground returns the saved path
     * or null, and onPostExecute passes it to handleResult on the main thread.
     */
    private class SaveFilesTask extends AsyncTask {

        /**
         * Set once in the constructor and read only after the save; when both are false, a
         * successful save only hides the progress view.
         */
        final boolean broadcastResult;
        final boolean finishAfterSave;

        public SaveFilesTask(boolean broadcastResult, boolean finishAfterSave) {
            this.broadcastResult = broadcastResult;
            this.finishAfterSave = finishAfterSave;
        }

        /**
         * Captures only the first view; an exception or a null capture leaves path null, which
         * handleResult treats as a failed save.
         */
        protected String saveImage(ImageView... imageViews) {
            String path = null;
            try {
                Bitmap bmp = AppUtils.captureView(imageViews[0]);
                if (bmp != null) {
                    path = AppUtils.saveBitmap(getActivityContext(), bmp, "temp", saveQuality, saveFormat);
                }
            } catch (Exception ex) {
                LogUtils.logException(getActivityContext(), "SaveFilesTask", ex);
            }
            return path;
        }

        /**
         * finishAfterSave takes precedence over broadcastResult. A null or empty path hides the
         * progress view, shows the failure toast and keeps the screen open.
         */
        protected void handleResult(String filePath) {
            super.onPostExecute(filePath);
            try {
                toggleProgressView(false);
                if (filePath != null && filePath.length() != 0) {
                    if (finishAfterSave) {
                        getActivityContext().finish();
                    } else if (broadcastResult) {
                        // The first broadcast carries FINISHLIST=FINISH under action
                        // "ACTION_LIST"; the second carries the saved path under "sticker_path",
                        // the same extra key this screen reads its input from.
                        Intent intent = new Intent();
                        intent.setAction("ACTION_LIST");
                        Bundle bundle = new Bundle();
                        bundle.putString("FINISHLIST", "FINISH");
                        intent.putExtras(bundle);
                        sendBroadcast(intent);

                        Intent dashIntent = new Intent();
                        dashIntent.setAction("ACTION_DASH");
                        Bundle dashExtras = new Bundle();
                        dashExtras.putString("sticker_path", filePath);
                        dashIntent.putExtras(dashExtras);
                        sendBroadcast(dashIntent);

                        finish();
                    }
                } else {
                    Toast.makeText(getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // Any exception while finishing or broadcasting ends in the same toast as an empty
                // path.
                Toast.makeText(getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.logException(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute is called with an ImageView[], and through the raw varargs parameter that
            // array arrives as objects itself, so this cast succeeds; an argument of another type
            // would throw ClassCastException here.
            return saveImage((ImageView[]) objects);
        }

        @Override
        protected void onPostExecute(Object filePath) {
            handleResult((String) filePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress view on the main thread before the background capture starts;
            // handleResult hides it as its first step.
            toggleProgressView(true);
        }
    }

    /**
     * Writes bitmap as PNG to the fixed temp file and records that file in tempFile even if the
     * write then fails; errors are only logged, so the caller gets no signal. PNG is lossless, so
     * the quality argument 100 has no effect.
     */
    private void saveBitmap(Bitmap bitmap)
    {
        // Saves the image file.
        tempFile = getTempImageFile();

        // Null means the .TEMP folder was missing and mkdirs failed; nothing is written and
        // tempFile stays null.
        if (tempFile == null){
            Log.d(logTag, "Error creating media file, check storage permissions: ");
            return;
        }
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException ex){
            Log.d(logTag, "File not found: " + ex.getMessage());
        } catch (IOException ex){
            Log.d(logTag, "Error accessing file: " + ex.getMessage());
        }
    }

    /**
     * Called from the picker's "ok" callback; the stored value is what the next picker opening
     * passes in.
     */
    private void setSelectedColor(int color) {
        this.selectedColor = color;
    }


    /**
     * Always resolves to the same img.png in a ".TEMP" folder at the external storage root, so
     * each write replaces the last; returns null only when the folder is absent and cannot be
     * created.
     */
    private File getTempImageFile(){
        // Save image in the ".TEMP" folder
        File tempFolder = new File(Environment.getExternalStorageDirectory() + "/.TEMP");

        // Create the storage directory
        if (!tempFolder.exists()) {
            if (! tempFolder.mkdirs()){
                return null;
            }
        }

        // Return the image file
        return new File(tempFolder.getPath() + File.separator + "img.png");
    }


    /**
     * Returns a new bitmap of the same size with every pixel's alpha scaled by alpha/255 through
     * Paint.setAlpha, and only reads the source. For example, 128 turns an opaque pixel into one
     * at about half opacity, and 255 gives a copy with alpha unchanged. A null input, as before
     * any load, returns null.
     */
    public Bitmap withAlpha(Bitmap originalImage, int alpha) {
        if (originalImage == null) {
            return null;
        }
        Bitmap transparentBitmap = Bitmap.createBitmap(
                originalImage.getWidth(),
                originalImage.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas workingCanvas = new Canvas(transparentBitmap);
        workingCanvas.drawARGB(0x00, 0x00, 0x00, 0x00); // initialize a base that is "empty"
        Paint workingPaint = new Paint();
        workingPaint.setAlpha(alpha);
        workingCanvas.drawBitmap(originalImage, 0f, 0f, workingPaint); //need to adjust location if your image size != canvas

        return transparentBitmap;
    }
    /**
     * Hides all twelve selection markers; every caller then makes exactly one visible, so at most
     * one marker shows at a time.
     */
    public void hideSwatchOverlays(){
        defaultOverlay.setVisibility(View.GONE);
        swatchOverlay1.setVisibility(View.GONE);
        swatchOverlay2.setVisibility(View.GONE);
        swatchOverlay3.setVisibility(View.GONE);
        swatchOverlay4.setVisibility(View.GONE);
        swatchOverlay5.setVisibility(View.GONE);
        swatchOverlay6.setVisibility(View.GONE);
        swatchOverlay7.setVisibility(View.GONE);
        swatchOverlay8.setVisibility(View.GONE);
        swatchOverlay9.setVisibility(View.GONE);
        swatchOverlay10.setVisibility(View.GONE);
        colorPickerOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            // A failure in the counter or session reset is logged and does not stop the click from
            // being handled.
            AppUtils.putInt(getActivityContext(), "Common_Counter", 0);
            AppUtils.resetSession(getActivityContext());
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        showInterstitialAd();

        rotateAd();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                try {
                    // tempFile is null until a loader callback has written the original, or stays
                    // null if the temp folder could not be made; the save does not use it.
                    LogUtils.logDebug(logTag, "" + tempFile);
                    // Captures stickerImage only; with arguments true and false, a successful save
                    // sends both broadcasts and then finishes this screen.
                    new SaveFilesTask(true, false).execute(new ImageView[]{stickerImage});

                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                break;
            case R.id.img_default:
                // Each swatch case takes the same steps: set filterMode to "0", rebuild
                // tintedBitmap from originalBitmap, show that swatch's marker, and set the opacity
                // bar to 255. Setting the bar calls onProgressChanged only if its value changes,
                // which redraws the new tint at full alpha; if the bar is already at 255, the
                // image set here is what shows.
                filterMode = "0";
                // Each swatch tints originalBitmap; before an image has loaded, both stay null.
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                defaultOverlay.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c1:

                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor1));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay1.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c2:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor2));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay2.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c3:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor3));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay3.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c4:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor4));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay4.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c5:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor5));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay5.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c6:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor6));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay6.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c7:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor7));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay7.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c8:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor8));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay8.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c9:
                filterMode =  "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor9));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay9.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;
            case R.id.c10:
                filterMode = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor10));
                stickerImage.setImageBitmap(tintedBitmap);
                hideSwatchOverlays();
                swatchOverlay10.setVisibility(View.VISIBLE);
                colorSeekBar.setProgress(255);
                break;

            case R.id.img_color_pk:

                // Builds and shows the picker dialog from this activity, passing the text "Choose
                // color" and selectedColor; only the anonymous callbacks below are defined in this
                // code.
                com.d.a.a.b
                        .a(this)
                        .a("Choose color")
                        .a(selectedColor)
                        .a(c_2.a.FLOWER)

                        .b(10)
                        .a(new com.d.a.d() {
                            @Override
                            public void a(int selectedColor) {
                                // Handle on color change
                                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
                            }
                        }).a(new e() {
                    @Override
                    public void a(int selectedColor) {
                    }
                })
                        .a("ok", new com.d.a.a.a() {
                            @Override
                            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The "ok" callback stores the colour first; only when allColors
                                // is non-null does it walk the list and retint the sticker.
                                setSelectedColor(selectedColor);

                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        // Null entries are skipped, and sb is created on the first
                                        // non-null entry, so an array holding only nulls leaves it
                                        // null.
                                        if (color == null)
                                            continue;
                                        if (sb == null)
                                            sb = new StringBuilder("Color List:");
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }

                                    // Tints with the picked int directly rather than a parsed
                                    // string, then shows the picker's marker and resets opacity
                                    // the way the swatch cases do.
                                    tintedBitmap = tintBitmap(originalBitmap, selectedColor);
                                    stickerImage.setImageBitmap(tintedBitmap);
                                    hideSwatchOverlays();
                                    colorPickerOverlay.setVisibility(View.VISIBLE);
                                    filterMode = "0";
                                    colorSeekBar.setProgress(255);
                                }
                            }
                        })
                        .a("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .c(false)
                        .d(true)
                        .a(false)
                        .b(true)
                        .c(ContextCompat.getColor(this, android.R.color.holo_blue_bright))
                        .a()
                        .show();
                break;

            default:
                break;
        }
    }

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and every view must be found
        // before hideSwatchOverlays and the listener setup use it.
        setContentView(R.layout.stiker_edit);

        // Ad views are set up only when AppUtils.isAdsEnabled returns true, while the click
        // handler calls its ad methods on every click.
        if (AppUtils.isAdsEnabled(getActivityContext()))
        {
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }
        // Both flags start at "0", so whichever loader callback finishes first writes the temp
        // copy.
        loadedFlag = "0";
        filterMode = "0";
        storageDir = Environment.getExternalStorageDirectory();
        // These strings must stay valid for Color.parseColor, which throws
        // IllegalArgumentException otherwise; they are parsed here to fill the swatches and again
        // on each click. defaultColor has a zero alpha byte, so tinting with it leaves the
        // sticker's pixels as loaded.
        defaultColor = "#00000000";
        swatchColor1 = "#ffe0bd";
        swatchColor2 = "#ffcd94";
        swatchColor3 = "#eac086";
        swatchColor4 = "#ffad60";
        swatchColor5 = "#ffe39f";
        swatchColor6 = "#8d5524";
        swatchColor7 = "#c68642";
        swatchColor8 = "#e0ac69";
        swatchColor9 = "#f1c27d";
        swatchColor10 = "#ffdbac";

        okButton = (Button) findViewById(R.id.btn_ok);
        backButton = (Button) findViewById(R.id.btn_back);
        stickerImage = (ImageView) findViewById(R.id.img_stiker);
        defaultSwatch = (ImageView) findViewById(R.id.img_default);
        colorSeekBar = (SeekBar) findViewById(R.id.seekbar_color);
        colorSeekBar.setOnSeekBarChangeListener(this);

        colorSwatch1 = (ImageView) findViewById(R.id.c1);
        colorSwatch2 = (ImageView) findViewById(R.id.c2);
        colorSwatch3 = (ImageView) findViewById(R.id.c3);
        colorSwatch4 = (ImageView) findViewById(R.id.c4);
        colorSwatch5 = (ImageView) findViewById(R.id.c5);

        colorSwatch6 = (ImageView) findViewById(R.id.c6);
        colorSwatch7 = (ImageView) findViewById(R.id.c7);
        colorSwatch8 = (ImageView) findViewById(R.id.c8);
        colorSwatch9 = (ImageView) findViewById(R.id.c9);
        colorSwatch10 = (ImageView) findViewById(R.id.c10);

        defaultOverlay = (ImageView) findViewById(R.id.img_default_r);
        swatchOverlay1 = (ImageView) findViewById(R.id.c1_r);
        swatchOverlay2 = (ImageView) findViewById(R.id.c2_r);
        swatchOverlay3 = (ImageView) findViewById(R.id.c3_r);
        swatchOverlay4 = (ImageView) findViewById(R.id.c4_r);
        swatchOverlay5 = (ImageView) findViewById(R.id.c5_r);

        swatchOverlay6 = (ImageView) findViewById(R.id.c6_r);
        swatchOverlay7 = (ImageView) findViewById(R.id.c7_r);
        swatchOverlay8 = (ImageView) findViewById(R.id.c8_r);
        swatchOverlay9 = (ImageView) findViewById(R.id.c9_r);
        swatchOverlay10 = (ImageView) findViewById(R.id.c10_r);

        colorPickerOverlay = (ImageView) findViewById(R.id.img_color_pk_r);

        hideSwatchOverlays();
        defaultOverlay.setVisibility(View.VISIBLE);

        colorPickerButton = (ImageView) findViewById(R.id.img_color_pk);
        try {
            // The theme colour comes from a stored preference with "#424242" as fallback; a stored
            // value that parseColor rejects throws, is caught and logged, and leaves the picker
            // button unfiltered.
            String colorThemeString = AppUtils.getStringPreference(getActivityContext(), "APP_COLOR_THEME", "#424242");
            int currentThemeColor = Color.parseColor(colorThemeString);
            // MULTIPLY multiplies the button's own pixel colours by the theme colour instead of
            // replacing them.
            colorPickerButton.setColorFilter(currentThemeColor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        GradientDrawable defaultColorSwatch = new GradientDrawable();
        defaultColorSwatch.setColor(Color.parseColor("#424242"));
        defaultColorSwatch.setCornerRadius(5);

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(Color.parseColor(swatchColor1));
        drawable1.setCornerRadius(5);

        colorSwatch1.setImageDrawable(drawable1);

        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(Color.parseColor(swatchColor2));
        drawable2.setCornerRadius(5);
        colorSwatch2.setImageDrawable(drawable2);

        GradientDrawable drawable3 = new GradientDrawable();
        drawable3.setColor(Color.parseColor(swatchColor3));
        drawable3.setCornerRadius(5);
        colorSwatch3.setImageDrawable(drawable3);

        GradientDrawable drawable4 = new GradientDrawable();
        drawable4.setColor(Color.parseColor(swatchColor4));
        drawable4.setCornerRadius(5);
        colorSwatch4.setImageDrawable(drawable4);

        GradientDrawable drawable5 = new GradientDrawable();
        drawable5.setColor(Color.parseColor(swatchColor5));
        drawable5.setCornerRadius(5);
        colorSwatch5.setImageDrawable(drawable5);

        GradientDrawable drawable6 = new GradientDrawable();
        drawable6.setColor(Color.parseColor(swatchColor6));
        drawable6.setCornerRadius(5);
        colorSwatch6.setImageDrawable(drawable6);

        GradientDrawable drawable7 = new GradientDrawable();
        drawable7.setColor(Color.parseColor(swatchColor7));
        drawable7.setCornerRadius(5);
        colorSwatch7.setImageDrawable(drawable7);

        GradientDrawable drawable8 = new GradientDrawable();
        drawable8.setColor(Color.parseColor(swatchColor8));
        drawable8.setCornerRadius(5);
        colorSwatch8.setImageDrawable(drawable8);

        GradientDrawable drawable9 = new GradientDrawable();
        drawable9.setColor(Color.parseColor(swatchColor9));
        drawable9.setCornerRadius(5);
        colorSwatch9.setImageDrawable(drawable9);

        GradientDrawable drawable10 = new GradientDrawable();
        drawable10.setColor(Color.parseColor(swatchColor10));
        drawable10.setCornerRadius(5);
        colorSwatch10.setImageDrawable(drawable10);



        // The default swatch, the ten swatches, the picker button and both buttons all report to
        // the shared onClick, which tells them apart by view id.
        defaultSwatch.setOnClickListener(this);
        colorSwatch1.setOnClickListener(this);
        colorSwatch2.setOnClickListener(this);
        colorSwatch3.setOnClickListener(this);
        colorSwatch4.setOnClickListener(this);
        colorSwatch5.setOnClickListener(this);
        colorSwatch6.setOnClickListener(this);
        colorSwatch7.setOnClickListener(this);
        colorSwatch8.setOnClickListener(this);
        colorSwatch9.setOnClickListener(this);
        colorSwatch10.setOnClickListener(this);

        colorPickerButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();


        stickerPath = getIntent().getStringExtra("sticker_path");
        LogUtils.logDebug(logTag, "stiker_path--------" + stickerPath);


        // Glide loads the bitmap asynchronously, and the callback replaces originalBitmap and
        // resets the view to the default tint. The second loader does the same for the same path,
        // so whichever finishes later overwrites originalBitmap and also replaces any tint chosen
        // in between.
        Glide.with(getApplicationContext()).load(stickerPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {

                originalBitmap = loadedImage;
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
                stickerImage.setImageBitmap(tintedBitmap);

                // The string flag lets only the first of the two callbacks write the temp copy of
                // the original.
                if (loadedFlag.equals("0")){
                    loadedFlag = "1";
                    saveBitmap(originalBitmap);
                }
            }
        });




        // Second load of the same file through Universal Image Loader; only completion is handled,
        // so a failed or cancelled load here leaves whatever the Glide callback set.
        imageLoader.loadImage("file://"+stickerPath, new ImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                originalBitmap = loadedImage;
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
                stickerImage.setImageBitmap(tintedBitmap);

                if (loadedFlag.equals("0")){
                    loadedFlag = "1";
                    saveBitmap(originalBitmap);
                }
            }


            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }


        });


        // The hue bar is wired last, after both loads have started; its listener needs only
        // stickerImage, which is already found.
        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_color);
        adjustSeekBar.setOnSeekBarChangeListener(adjustListener);
	}

    /**
     * Opacity bar: progress is used as the alpha for Paint.setAlpha, so 255 shows tintedBitmap
     * fully opaque and 0 makes it invisible. Each move rebuilds from tintedBitmap, not from the
     * last result, so repeated moves do not compound; while tintedBitmap is still null before a
     * load, the view is cleared.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        filterMode = "1";
        adjustedBitmap = withAlpha(tintedBitmap,progress);
        stickerImage.setImageBitmap(withAlpha(tintedBitmap,progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
