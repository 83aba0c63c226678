/*
 * Runs a photo editing screen: the photo named by the "image_uri" extra is shown in imgMain, and
 * stickers are layered over it as StickerView children of canvasView. On start, a background task
 * copies the "sticker" asset folder into AdRequestConstants.EXTERNAL_DIRECTORRY, then chains a
 * second task that unzips zipPath there and deletes the archive. Chosen stickers return through an
 * "ACTION_DASH" broadcast, are loaded by ImageLoader and added to the canvas, with only
 * currentSticker in edit mode. The img_next button captures mainFrame to a file and opens
 * CropActivity, and hasChanges makes the back key ask whether to save or discard.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.SpaceItemDecoration;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.multitouch.MultiTouchListener;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.multitouch.TouchCallback;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.EmojiAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.model.ToggleOption;

public class Edit_photo extends BaseAdActivity implements View.OnClickListener {
    RelativeLayout canvasView;
    ImageLoader imageLoader;
    String imagePath;
    ImageView imgCelebrity;
    ImageView imgKids;
    ImageView imgMain;
    ImageView imgMen;
    ImageView imgNext;
    ImageView imgOther;
    ImageView imgWomen;

    /**
     * Toggles whether the photo under the stickers can be dragged; its image and imgMain's touch
     * listener follow the locked flag below.
     */
    ImageView lockButton;

    RelativeLayout mainFrame;

    Uri stickerUri;
    private Dialog stickerDialog;
    private StickerView currentSticker;
    private android.support.v7.app.AlertDialog saveDialog;
    /**
     * Asset folder whose files copyAssetFiles writes one by one into EXTERNAL_DIRECTORRY;
     * folderName names the directory created in onCreate and, with ".zip", the archive path
     * zipPath.
     */
    String assetFolder = "sticker";
    String folderName = "sticker";

    /**
     * Starts true, so imgMain has no MultiTouchListener until the lock button is first tapped.
     */
    boolean locked = true;

    /**
     * Both are set in onCreate: outputDir is EXTERNAL_DIRECTORRY itself, so the archive's entries
     * are extracted beside the copied asset files.
     */
    String outputDir;
    /**
     * Set to true by every toolbar tap in onClick and by the Save button; while true,
     * onBackPressed shows the save dialog instead of leaving.
     */
    boolean hasChanges = false;

    String zipPath;
    /**
     * Both lists are rebuilt from the same "emoji1" listing in the same order, so a position taken
     * from the adapter over emojiItems also indexes stickerItems in onItemClick.
     */
    ArrayList<ToggleOption> stickerItems = new ArrayList();
    ArrayList<ToggleOption> emojiItems = new ArrayList();
    /**
     * Settings SaveLayoutTask passes to AppUtils.saveBitmap: quality 100, format "png" and base
     * name "temp", so every capture is written under the same name.
     */
    private int imageQuality = 100;
    private String imageFormat = "png";
    private String tempFileName = "temp";

    /**
     * Clears sticker selection first, then flips the lock; the early return keeps an unlock from
     * falling through into the relock branch.
     */
    View.OnClickListener lockClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            deselectSticker();
            if (view == lockButton) {
                if (locked) {
                    locked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    // Unlocked: imgMain gets its own MultiTouchListener, which also clears the
                    // sticker selection on each touch through touchListener.
                    imgMain.setOnTouchListener(new MultiTouchListener(touchListener));
                    return;
                }
                locked = true;
                lockButton.setImageResource(R.drawable.btn_lock);
                // Locked again: removing the listener stops imgMain from taking gestures until the
                // next unlock.
                imgMain.setOnTouchListener(null);
            }
        }
    };

    /**
     * Shared by the MultiTouchListeners on mainFrame and imgMain, so any touch on the photo or
     * frame takes the current sticker out of edit mode.
     */
    TouchCallback touchListener = new TouchCallback() {
        public void onTouchEvent(View view, MotionEvent motionEvent) {
            deselectSticker();
        }
    };
    /**
     * Every sticker currently on canvasView; addStickerBitmap adds to it and the sticker's
     * onDelete removes from it and from the canvas together.
     */
    private ArrayList<View> stickerViews = new ArrayList();


    /**
     * Called from onCreate and paired with unregisterStickerReceiver in onDestroy; any exception
     * is printed rather than thrown so onCreate carries on.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are only printed, so calling this when the receiver is not registered does not
     * crash onDestroy.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if visible, cancels it and drops the reference, so showSaveDialog
     * always builds a fresh one; failures are logged.
     */
    private void dismissSaveDialog() {
        if (saveDialog != null) {
            try {
                if (saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                saveDialog.cancel();
                saveDialog = null;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }


    /**
     * The receiver is unregistered after super.onDestroy(), ending sticker deliveries for this
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterStickerReceiver();
    }

    /**
     * Fills stickerItems and emojiItems on a background AsyncTask from the "emoji1" asset folder;
     * an IOException from listing leaves the lists as they were cleared or untouched and is only
     * printed.
     */
    private void loadEmojiAssets() {
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void doInBackground(Void... voidArr) {
                try {
                    String[] stickerFiles = getAssets().list("emoji1");
                    Edit_photo.this.getAssets().list("emoji2");
                    Edit_photo.this.getAssets().list("emoji3");
                    Edit_photo.this.getAssets().list("emoji4");
                    Edit_photo.this.getAssets().list("emoji5");
                    String[] emojiFiles = getAssets().list("emoji1");
                    Edit_photo.this.stickerItems.clear();
                    for (String fileName : stickerFiles) {
                        ToggleOption option = new ToggleOption();
                        // The key is the asset-relative path "emoji1/<name>"; onItemClick later
                        // prefixes it with "/android_asset/" to form the sticker path.
                        option.key = "emoji1/" + fileName;
                        stickerItems.add(option);
                    }
                    Edit_photo.this.emojiItems.clear();
                    for (String fileName : emojiFiles) {
                        ToggleOption option = new ToggleOption();
                        option.key = "emoji1/" + fileName;
                        emojiItems.add(option);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute(new Void[0]);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it never closes either stream, so callers
     * close both, as copyAssetFiles does.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Keeps a single sticker in edit mode: the previous one is cleared before the new one is
     * marked; a null argument ends in an exception that is only logged.
     */
    private void setCurrentSticker(StickerView stickerView) {
        try {
            if (currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            currentSticker = stickerView;
            this.currentSticker.setInEdit(true);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * First step of the start-up chain: shows the progress view, copies the asset files off the
     * main thread, then starts extractStickerZip from onPostExecute.
     */
    private void startAssetCopy() {
        new AsyncTask<Void, String, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                LogUtils.logDebug(logTag, "##COPYAZIP");
                Edit_photo.this.toggleProgressView(true);
            }

            protected Void doInBackground(Void... voidArr) {
                try {
                    Edit_photo.this.copyAssetFiles();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                return null;
            }

            // Extraction starts here on the main thread, so it only begins after every asset copy
            // has finished or failed; the progress view stays on until extraction ends.
            protected void onPostExecute(Void aVoid) {
                LogUtils.logDebug(logTag, "##extractZIP START");
                Edit_photo.this.extractStickerZip();
            }

            protected void onProgressUpdate(String... strArr) {
            }
        }.execute(new Void[0]);
    }

    /**
     * Lists the assetFolder directory and copies each file into EXTERNAL_DIRECTORRY under its own
     * name; a failure on one file is logged and the loop moves to the next.
     */
    private void copyAssetFiles() {
        AssetManager assets = getAssets();
        String[] strArr = null;
        try {
            strArr = assets.list(this.assetFolder);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (String str : strArr) {
            System.out.println("File name => " + str);
            try {
                InputStream inputStream = assets.open(this.assetFolder + "/" + str);
                Log.e(this.logTag, "assets Path : " + this.assetFolder + "/" + str);
                // The target is plain string concatenation with no separator added, so
                // EXTERNAL_DIRECTORRY must end in one for files to land inside it; for example
                // "a.png" becomes EXTERNAL_DIRECTORRY + "a.png".
                OutputStream fileOutputStream = new FileOutputStream(AdRequestConstants.EXTERNAL_DIRECTORRY + str);
                copyStream(inputStream, fileOutputStream);
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                Log.e(this.logTag, e.getMessage());
            }
        }
    }

    /**
     * Fetches the ImageLoader singleton; loadStickerImage uses imageLoader, so the receiver calls
     * this first on every delivery.
     */
    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Replaces any open sticker dialog with a new full-screen one listing emojiItems; picking an
     * item opens StikerEdit with the asset path and closes the dialog.
     */
    public void showStickerDialog(Context context) {
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }
        this.stickerDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.stickerDialog.setContentView(R.layout.dialog_sticker);
        this.stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.stickerDialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = (RecyclerView) this.stickerDialog.findViewById(R.id.recyclerViewEmojie);
        // Two-column grid; items are spaced by inline_padding and the list is padded by half of it
        // on the left and right sides.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        EmojiAdapter emojiAdapter = new EmojiAdapter(this, this.emojiItems);
        recyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // The sticker path is "/android_asset/" plus the item key, e.g. position 0 with
                // key "emoji1/x.png" gives "/android_asset/emoji1/x.png", sent to StikerEdit as
                // "sticker_path".
                Edit_photo.this.stickerUri = Uri.parse("/android_asset/" + Edit_photo.this.stickerItems.get(position).key);
                String value = "/android_asset/" + Edit_photo.this.stickerItems.get(position).key;
                System.out.println("stiker_path--------1" + Edit_photo.this.stickerUri.toString());
                try {
                    Intent intent = new Intent(Edit_photo.this.getApplicationContext(), StikerEdit.class);
                    intent.putExtra("sticker_path", value);
                    Edit_photo.this.startActivity(intent);
                    Edit_photo.this.stickerDialog.dismiss();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
        ImageView imageView = (ImageView) this.stickerDialog.findViewById(R.id.imgBack);
        imageView.setImageResource(R.drawable.ic_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Edit_photo.this.stickerDialog.dismiss();
            }
        });
        this.stickerDialog.show();
    }

    /**
     * Wraps a loaded bitmap in a StickerView, adds it to canvasView and stickerViews and makes it
     * the one in edit mode; a null bitmap is ignored.
     */
    public void addStickerBitmap(Bitmap photoImg) {
        if (photoImg != null) {
            try {
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(photoImg);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    public void onDelete() {
                        Edit_photo.this.stickerViews.remove(stickerView);
                        Edit_photo.this.canvasView.removeView(stickerView);
                    }

                    // Moves edit mode to the tapped sticker; currentSticker is already set here
                    // because every sticker becomes current when it is added.
                    public void onEditSticker(StickerView stickerView) {
                        Edit_photo.this.currentSticker.setInEdit(false);
                        Edit_photo.this.currentSticker = stickerView;
                        Edit_photo.this.currentSticker.setInEdit(true);
                    }
                });
                // Each sticker view fills the canvas and is centered; the StickerView handles
                // placement of the bitmap inside that area.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.canvasView.addView(stickerView, layoutParams);
                this.stickerViews.add(stickerView);
                setCurrentSticker(stickerView);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public void loadStickerImage(String stickerPath) {
        LogUtils.logDebug(this.logTag, "sticker_path OLD:" + stickerPath);
        // drop any cached copy so an edited sticker at the same path is reloaded
        MemoryCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + stickerPath, new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {
                Edit_photo.this.toggleProgressView(true);
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap photoImg) {
                Edit_photo.this.toggleProgressView(false);
                if (photoImg != null) {
                    LogUtils.logDebug(logTag, " photoImg.getHeight():" + photoImg.getHeight());
                    LogUtils.logDebug(logTag, "photoImg.getWidth():" + photoImg.getWidth());
                    Edit_photo.this.addStickerBitmap(photoImg);
                }
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Edit_photo.this.toggleProgressView(false);
            }

            public void onLoadingCancelled(String imageUri, View view) {
                Edit_photo.this.toggleProgressView(false);
            }
        });
    }

    /**
     * Extracts every entry of the archive at folderPath into outputDir, creating parent folders as
     * needed; any exception stops the remaining entries and is logged, and the zip file is closed
     * in finally.
     */
    public void unzipFile(String folderPath, String outputDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(folderPath));
            new File(outputDir).mkdir();
            String basePath = new File(outputDir).getCanonicalPath();
            // Adding a trailing separator makes the prefix test exact: with base "/a/b" the prefix
            // is "/a/b/", so "/a/bc/x" does not match.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            Enumeration entries = zipFile.entries();
            byte[] bArr = new byte[2048];
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                File file = new File(outputDir, zipEntry.getName());
                String entryPath = file.getCanonicalPath();
                // Entries whose canonical path leaves outputDir are skipped; e.g. entry "../x"
                // under "/a/b" resolves to "/a/x", which is neither "/a/b" nor under "/a/b/".
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                    LogUtils.logDebug(this.logTag, "ERROR: entry outside output folder: " + zipEntry.getName());
                    continue;
                }
                // Parent folders are made for every entry before writing; directory entries create
                // nothing more, and file entries are copied in 2048-byte chunks.
                file.getParentFile().mkdirs();
                if (!zipEntry.isDirectory()) {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
                    while (true) {
                        int read = bufferedInputStream.read(bArr, 0, 2048);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(bArr, 0, read);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    bufferedInputStream.close();
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(this.logTag, "ERROR: " + e.getMessage());
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                LogUtils.logDebug(this.logTag, "ERROR: " + e.getMessage());
            }
        }
    }

    /**
     * Second step of the start-up chain: unzips zipPath into outputDir in the background, then
     * deletes the archive and hides the progress view shown by startAssetCopy.
     */
    public void extractStickerZip() {
        new AsyncTask<Void, Integer, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void doInBackground(Void... voidArr) {
                try {
                    Edit_photo.this.unzipFile(Edit_photo.this.zipPath, Edit_photo.this.outputDir);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                return null;
            }

            protected void onProgressUpdate(Integer... numArr) {
                super.onProgressUpdate(numArr);
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // If a plain delete leaves the file in place, the code also tries the app's
                // private files entry of the same name and the canonical path.
                File file = new File(Edit_photo.this.zipPath);
                file.delete();
                if (file.exists()) {
                    try {
                        Edit_photo.this.getApplicationContext().deleteFile(file.getName());
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Edit_photo.this.toggleProgressView(false);
                LogUtils.logDebug(logTag, "##extractZIP DONE");
            }
        }.execute(new Void[0]);
    }

    /**
     * Only clears the edit flag; currentSticker keeps its reference so the next setCurrentSticker
     * can clear it again.
     */
    public void deselectSticker() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Builds a fresh Save/Discard dialog each time; Save keeps the user on the screen with
     * hasChanges true, while Discard finishes the activity.
     */
    public void showSaveDialog() {
        try {
            dismissSaveDialog();
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppUtils.getDialogContext(getActivityContext()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        Edit_photo.this.hasChanges = true;
                        Toast.makeText(Edit_photo.this.getApplicationContext(), "GO Ahed", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        Edit_photo.this.getActivityContext().finish();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
            this.saveDialog = builder.create();
            this.saveDialog.show();
            // The positive button takes the color saved under "APP_COLOR_THEME", "#424242" by
            // default; a value Color.parseColor cannot read throws into the outer catch, after the
            // dialog is already showing.
            int themeColor = Color.parseColor(AppUtils.getStringPreference(getActivityContext(), "APP_COLOR_THEME", "#424242"));
            // Buttons are colored only after show(), because AlertDialog creates its buttons when
            // it is shown.
            this.saveDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            this.saveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * With hasChanges set, back opens the save dialog and only Discard leaves; otherwise the
     * normal back behavior runs.
     */
    public void onBackPressed() {
        deselectSticker();
        if (this.hasChanges) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Every tap, whatever the view, marks the edit as changed, clears the sticker selection and
     * runs the ad calls before the switch picks the action.
     */
    public void onClick(View view) {
        this.hasChanges = true;
        deselectSticker();
        Intent intent;
        showInterstitialAd();
        rotateAd();
        switch (view.getId()) {
            case R.id.img_celebrity:
                deselectSticker();
                showStickerDialog(getActivityContext());
                return;
            case R.id.img_kids:
                // Kids sends only "sticker_type" = "kid", unlike the other categories, which send
                // the "c" and "c1".."c20" extras.
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("sticker_type", "kid");
                startActivity(intent);
                return;
            case R.id.img_main:
                deselectSticker();
                return;
            case R.id.img_men:
                intent = new Intent(getApplicationContext(), StickerList.class);
                // "c" tags the category and "c1".."c20" carry asset folder paths for StickerList;
                // men fill sixteen slots.
                intent.putExtra("c", "one");
                intent.putExtra("c1", "sticker/men/hair_style/");
                intent.putExtra("c2", "sticker/men/mustache/");
                intent.putExtra("c3", "sticker/men/beard/");
                intent.putExtra("c4", "sticker/men/goggles/");
                intent.putExtra("c5", "sticker/men/caps/");
                intent.putExtra("c6", "sticker/men/turben/");
                intent.putExtra("c7", "sticker/men/tie/");
                intent.putExtra("c8", "sticker/men/eye_lence/");
                intent.putExtra("c9", "sticker/men/suit/");
                intent.putExtra("c10", "sticker/men/jacket/");
                intent.putExtra("c11", "sticker/men/kurta/");
                intent.putExtra("c12", "sticker/men/shirt/");
                intent.putExtra("c13", "sticker/men/sherwani/");
                intent.putExtra("c14", "sticker/men/tshirt/");
                intent.putExtra("c15", "sticker/men/police_suit/");
                intent.putExtra("c16", "sticker/men/six_pack/");
                // Unused slots are filled with "NO/NO/NO" so all twenty keys are always present;
                // women fill eighteen slots and other fills ten.
                intent.putExtra("c17", "NO/NO/NO");
                intent.putExtra("c18", "NO/NO/NO");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);
                return;
            case R.id.img_next:
                try {
                    // Captures mainFrame with SaveLayoutTask, passing showProgress true and
                    // saveToGallery false; the crop screen opens once the file is written.
                    new SaveLayoutTask(true, false).execute(new RelativeLayout[]{this.mainFrame});
                    return;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    return;
                }
            case R.id.img_other:
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("c", "three");
                intent.putExtra("c1", "sticker/other/birthday/");
                intent.putExtra("c2", "sticker/other/love/");
                intent.putExtra("c3", "sticker/other/monstar/");
                intent.putExtra("c4", "sticker/other/text/");
                intent.putExtra("c5", "sticker/other/dogy_face/");
                intent.putExtra("c6", "sticker/other/emoji/");
                intent.putExtra("c7", "sticker/other/flower/");
                intent.putExtra("c8", "sticker/other/creackers/");
                intent.putExtra("c9", "sticker/other/animal/");
                intent.putExtra("c10", "sticker/other/girl/");
                intent.putExtra("c11", "NO/NO/NO");
                intent.putExtra("c12", "NO/NO/NO");
                intent.putExtra("c13", "NO/NO/NO");
                intent.putExtra("c14", "NO/NO/NO");
                intent.putExtra("c15", "NO/NO/NO");
                intent.putExtra("c16", "NO/NO/NO");
                intent.putExtra("c17", "NO/NO/NO");
                intent.putExtra("c18", "NO/NO/NO");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);
                return;
            case R.id.img_women:
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("c", "two");
                intent.putExtra("c1", "sticker/women/hairstyle/");
                intent.putExtra("c2", "sticker/women/flower_crown/");
                intent.putExtra("c3", "sticker/women/gold_crown/");
                intent.putExtra("c4", "sticker/women/chain/");
                intent.putExtra("c5", "sticker/women/neckless/");
                intent.putExtra("c6", "sticker/women/bindi/");
                intent.putExtra("c7", "sticker/women/eyebrow/");
                intent.putExtra("c8", "sticker/women/eyelashes/");
                intent.putExtra("c9", "sticker/women/earing/");
                intent.putExtra("c10", "sticker/women/piercing/");
                intent.putExtra("c11", "sticker/women/lips/");
                intent.putExtra("c12", "sticker/women/caps/");
                intent.putExtra("c13", "sticker/women/goggles/");
                intent.putExtra("c14", "sticker/women/short_dress/");
                intent.putExtra("c15", "sticker/women/long_dress/");
                intent.putExtra("c16", "sticker/women/shari/");
                intent.putExtra("c17", "sticker/women/sweatshirt/");
                intent.putExtra("c18", "sticker/women/tshirt/");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Wires the screen: reads the image path, registers the sticker receiver, sets the paths,
     * binds the toolbar and starts the asset copy last, once outputDir and zipPath are set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo);
        loadEmojiAssets();
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("image_uri")) {
            // finish() does not return from onCreate, so the rest of the setup still runs, with
            // imagePath left null.
            finish();
        } else {
            this.imagePath = getIntent().getExtras().getString("image_uri");
            LogUtils.logDebug(this.logTag, "file_path:" + this.imagePath);
        }
        registerStickerReceiver();
        this.canvasView = (RelativeLayout) findViewById(R.id.canvasView);
        this.lockButton = (ImageView) findViewById(R.id.img_lock);
        this.lockButton.setOnClickListener(this.lockClickListener);
        this.outputDir = AdRequestConstants.EXTERNAL_DIRECTORRY;
        // zipPath is EXTERNAL_DIRECTORRY + "sticker.zip", where copyAssetFiles writes an asset
        // file of that name from the "sticker" folder.
        this.zipPath = AdRequestConstants.EXTERNAL_DIRECTORRY + this.folderName + ".zip";
        File file = new File(AdRequestConstants.EXTERNAL_DIRECTORRY + this.folderName);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        // The frame's listener is installed whatever the lock state; it routes touches to
        // touchListener, which clears the sticker selection.
        mainFrame.setOnTouchListener(new MultiTouchListener(touchListener));
        this.imgCelebrity = (ImageView) findViewById(R.id.img_celebrity);
        this.imgMain = (ImageView) findViewById(R.id.img_main);
        this.imgMain.setOnClickListener(this);
        this.imgMen = (ImageView) findViewById(R.id.img_men);
        this.imgWomen = (ImageView) findViewById(R.id.img_women);
        this.imgKids = (ImageView) findViewById(R.id.img_kids);
        this.imgOther = (ImageView) findViewById(R.id.img_other);
        this.imgNext = (ImageView) findViewById(R.id.img_next);
        // Glide loads the photo from imagePath straight into imgMain; the photo is not copied
        // first.
        Glide.with(getActivityContext()).load(this.imagePath).into(this.imgMain);
        this.imgCelebrity.setOnClickListener(this);
        this.imgMen.setOnClickListener(this);
        this.imgWomen.setOnClickListener(this);
        this.imgKids.setOnClickListener(this);
        this.imgOther.setOnClickListener(this);
        this.imgNext.setOnClickListener(this);
        if (AppUtils.isAdsEnabled(getActivityContext())) {
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }
        startAssetCopy();
    }

    /**
     * Ad setup repeats on every return to the screen when ads are enabled.
     */
    protected void onResume() {
        super.onResume();
        if (AppUtils.isAdsEnabled(getActivityContext())) {
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }
    }

    // receives the path of a sticker edited in StikerEdit and places it on the canvas
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        // Acts only on "ACTION_DASH" intents that carry "sticker_path"; the ImageLoader is fetched
        // again before loading so imageLoader is never null at that point.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("sticker_path")) {
                    Edit_photo.this.initImageLoader();
                    String stickerPath = extras.getString("sticker_path");
                    LogUtils.logDebug(logTag, "sticker_path:--NEW " + stickerPath);
                    loadStickerImage(stickerPath);
                }
            }
        }
    };


    /**
     * Captures a layout to an image file off the main thread and opens CropActivity with the file
     * path; the progress view is shown in onPreExecute and hidden in onPostExecute.
     */
    private class SaveLayoutTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean saveToGallery;
        final boolean showProgress;

        public SaveLayoutTask(boolean showProgress, boolean saveToGallery) {
            this.showProgress = showProgress;
            this.saveToGallery = saveToGallery;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Edit_photo.this.toggleProgressView(true);
        }

        /**
         * Captures relativeLayouts[0] as a bitmap and saves it with the activity's quality, format
         * and name; it returns null if the capture gives no bitmap or any step throws.
         */
        protected String saveLayoutToImage(RelativeLayout... relativeLayouts) {
            try {
                Bitmap bitmap = AppUtils.captureView(relativeLayouts[0]);
                String path = null;
                if (bitmap != null) {
                    path = AppUtils.saveBitmap(getActivityContext(), bitmap, tempFileName, imageQuality, imageFormat);
                }
                return path;
            } catch (Exception e) {
                LogUtils.logException(getActivityContext(), "SaveFilesTask", e);
                return null;
            }
        }


        /**
         * A null or empty path only hides the progress view; otherwise the saved file's path goes
         * to CropActivity under "image_uri", and a failure to start it shows the failed_to_save
         * toast.
         */
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            try {
                toggleProgressView(false);
                if (filePath != null && filePath.length() != 0) {
                    Intent intent = new Intent(Edit_photo.this.getApplicationContext(), CropActivity.class);
                    intent.putExtra("image_uri", filePath);
                    Edit_photo.this.startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.logException(e);
            }

        }

        /**
         * Runs the capture and save on the background thread, and the path it returns becomes
         * onPostExecute's argument.
         */
        protected String doInBackground(RelativeLayout... relativeLayouts) {
            return saveLayoutToImage(relativeLayouts);
        }
    }

}
