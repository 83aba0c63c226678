/*
 * Shows one image at a time from a numbered online series and lets the user step through it, save
 * it, delete the saved copy, or pass it to other apps. onCreate reads the start position and the
 * URL prefix from the intent, picks the series length, wraps the position and loads the first
 * image through Glide. The previous and next buttons change position, wrap it with checkPosition
 * and reload the image. The save buttons call saveImage, which starts a DownloadTask, and then set
 * pendingAction. When the task finishes, onDownloadComplete runs the queued action only if the
 * finished path still equals savedFilePath.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Idea;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.BaseAdActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;

public class IdeaWall extends BaseAdActivity implements View.OnClickListener {
    ImageView fullPhotoView;
    ImageView setAsWallpaperView,
            downloadView,
            shareView,
            previousView,
            nextView,
            actionBarDownloadView;
    FrameLayout setWallpaperFrame,
            downloadFrame,
            deleteFrame;
    /**
     * Start of every image URL: the position and ").jpg" are appended, so position 5 gives prefix
     * + "5).jpg".
     */
    String imageUrlPrefix;
    String currentImageUrl;
    /**
     * Action to run when the latest download finishes: 0 does nothing, 1 opens the file with
     * shareImage, and 2 passes it to AdRequestConstants.shareFile.
     */
    int pendingAction = 0;
    String savedFileName;
    String saveDirectory;
    /**
     * Path of the latest save. It is null until the first save and is the file the delete button
     * removes.
     */
    String savedFilePath;
    ProgressBar progressBar;
    /**
     * 1-based index of the shown image, brought back into 1..sizeLimit by checkPosition after each
     * single step.
     */
    int position = 0;
    /**
     * Number of images in the series. It stays 90 unless onCreate finds a keyword in the prefix.
     */
    int sizeLimit = 90;
    /**
     * Counts previous and next presses together, so either arrow advances the same interstitial
     * counter.
     */
    int clickCount = 0;

    private void loadImage(String imageUrl) {

        // The spinner is hidden in both Glide callbacks. Returning false from each lets Glide go
        // on to set the image or handle the error itself.
        final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // The application context is used, so the request is not tied to this activity's
        // lifecycle.
        Glide.with(
                getApplicationContext()).load(imageUrl).fitCenter().listener(
                new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(fullPhotoView);
    }

    /**
     * Wraps the position field after a step: 0 becomes sizeLimit and sizeLimit + 1 becomes 1.
     */
    private void checkPosition(int position) {
        if (position == 0) {
            this.position = sizeLimit;
        }
        if (position == sizeLimit + 1) {
            this.position = 1;
        }
    }

    private void saveImage(String imageUrl) {
        String currentDateTime;
        // The timestamp is precise only to the second.
        currentDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        saveDirectory = AppUtils.getSaveDirectory(getActivityContext(), true);
        // A "0" is always prepended, so position 7 gives ..._07.jpg and position 12 gives
        // ..._012.jpg. Two saves of the same image within one second produce the same path.
        savedFileName = "Grand Iron Photo Editor_" + currentDateTime + "_" + "0" + position + ".jpg";
        savedFilePath = saveDirectory + "/" + savedFileName;
        // The task is handed its own file, so a later save cannot redirect this download.
        new DownloadTask().execute(new String[]{imageUrl, savedFilePath});
    }

    /**
     * Asks the system to use the saved file as data through a "Set as" chooser. The media scanner
     * runs first because its callback supplies the content Uri that the intent needs. If the path
     * is not a file, nothing happens and no toast is shown.
     */
    public void shareImage(String filename) {
        try {
            File file = new File(filename);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivityContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            // The scan callback moves the activity launch onto the UI thread.
                            getActivityContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.logDebug(logTag, "picUri : " + uri);

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent, "Set as:"));

                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                        // If no app accepts ACTION_ATTACH_DATA, the code falls
                                        // back to simply viewing the image.
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "image/*");
                                            startActivity(intent);
                                        } catch (Exception e1) {
                                            LogUtils.logException(e1);
                                        }
                                    }
                                }
                            });


                        } catch (Exception e) {
                            LogUtils.logException(e);
                            permissionRequester.showToast(getActivityContext(), getString(R.string.Fail_to_load_image));
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            permissionRequester.showToast(getActivityContext(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Raw AsyncTask that takes {url, path}. doInBackground downloads on a worker thread, and
     * onPostExecute hands back the path, or null, on the UI thread.
     */
    class DownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        protected String downloadFile(String... urlAndPath) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlAndPath[0]);
                // This first connection is opened only to read the content length. The bytes come
                // from a second stream opened by openStream.
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);

                output = new FileOutputStream(urlAndPath[1]);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done, e.g. 512 of 2048 bytes gives 25. The string goes to
                    // updateProgress, which ignores it.
                    publishProgress(new String[]{"" + (int) ((total * 100L) / lenghtOfFile)});
                    output.write(data, 0, count);
                }

                output.flush();
                // Returns the path it wrote, which onDownloadComplete compares with savedFilePath.
                return urlAndPath[1];
            } catch (Exception e) {
                // Any failure is logged and returns null, which onDownloadComplete reports.
                Log.e("Error: ", "" + e.getMessage());
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    Log.e("Error: ", "" + e.getMessage());
                }
            }
            return null;
        }

        protected void updateProgress(String... progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result, meaning a failed download, passes through the cast unchanged.
            onDownloadComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        /**
         * Runs on the UI thread after every download attempt. A failed one (null) shows the failure
         * toast. A saved one swaps the download frame for the delete frame, then, if it is the
         * latest save, runs the queued action, resetting pendingAction to 0 first so the action
         * fires once.
         */
        protected void onDownloadComplete(String result) {
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                permissionRequester.showToast(getActivityContext(), getString(R.string.Fail_to_load_image));
                return;
            }
            permissionRequester.showToast(getActivityContext(), getString(R.string.Downloaded_successfully));
            downloadFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.VISIBLE);
            if (result.equals(savedFilePath)) {
                if (pendingAction == 1) {
                    pendingAction = 0;
                    shareImage(savedFilePath);
                }
                if (pendingAction == 2) {
                    pendingAction = 0;
                    AdRequestConstants.shareFile(getActivityContext(), savedFilePath, savedFileName);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the images Glide holds in memory before the activity closes.
        super.onBackPressed();
        Glide.get(
                getApplicationContext()).clearMemory();
        finish();
    }

    @Override
    public void onClick(View v) {
        LogUtils.logDebug("imgposition", "imgposition-PUB------>" + position);
        switch (v.getId()) {
            case R.id.img_previous:
                clickCount++;

                // The fourth, eighth, twelfth press of either arrow shows an interstitial.
                if (clickCount % 4 == 0) {
                    showInterstitialSafely();
                }
                // From 1, previous gives 0, which checkPosition turns into sizeLimit.
                position--;
                checkPosition(position);
                // The URL is rebuilt after wrapping, so it never uses index 0 or sizeLimit + 1.
                currentImageUrl = imageUrlPrefix + position + ").jpg";
                loadImage(currentImageUrl);
                LogUtils.logDebug("imgposition", "imgposition------->" + position);
                break;
            case R.id.img_next:
                clickCount++;

                if (clickCount % 4 == 0) {
                    showInterstitialSafely();
                }
                // From sizeLimit, next gives sizeLimit + 1, which checkPosition wraps to 1.
                position++;
                checkPosition(position);
                currentImageUrl = imageUrlPrefix + position + ").jpg";
                loadImage(currentImageUrl);
                LogUtils.logDebug("imgposition", "imgposition-+------>" + position);
                break;
            case R.id.frmSetAsWallpaper:
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    currentImageUrl = imageUrlPrefix + position + ").jpg";
                    saveImage(currentImageUrl);
                    // pendingAction is set after the task starts, but onPostExecute is posted to
                    // this same UI thread and cannot run until this handler returns, so the flag
                    // is in place in time.
                    pendingAction = 1;
                } else {
                    permissionRequester.showDialog(getActivityContext(),
                            getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
                break;
            case R.id.frmDownload:
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    currentImageUrl = imageUrlPrefix + position + ").jpg";
                    saveImage(currentImageUrl);
                    // A plain download clears any action queued by an earlier press that has not
                    // yet finished.
                    pendingAction = 0;
                } else {
                    permissionRequester.showDialog(getActivityContext(),
                            getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
                break;
            case R.id.action_bar_icon_downloand:
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    currentImageUrl = imageUrlPrefix + position + ").jpg";
                    saveImage(currentImageUrl);
                    // Queues AdRequestConstants.shareFile for when this save completes.
                    pendingAction = 2;
                } else {
                    permissionRequester.showDialog(getActivityContext(),
                            getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
                break;
            case R.id.frmdelete:
                // saveImage sets saveDirectory and savedFilePath together, so a non-null directory
                // means a path exists. Only the most recent saved file is deleted, and the frames
                // swap back whatever delete returns.
                if (saveDirectory != null) {
                    File file = new File(savedFilePath);
                    file.delete();
                    downloadFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                    permissionRequester.showToast(getActivityContext(), getString(R.string.Deleted_successfully));
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_wall);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra, position 0 becomes sizeLimit through checkPosition below.
            position = bundle.getInt("imgposition", 0);
            imageUrlPrefix = bundle.getString(
                    "imgurl_name");
        }
        // imageUrlPrefix must arrive in the "imgurl_name" extra because it is dereferenced here.
        // The first matching keyword wins, so a prefix containing both "English" and "hug" gets
        // 144, and no match keeps 90.
        if (imageUrlPrefix.contains("English")) {
            sizeLimit = 144;
        } else if (imageUrlPrefix.contains("Hindi")) {
            sizeLimit = 60;
        } else if (imageUrlPrefix.contains("hug")) {
            sizeLimit = 144;
        } else if (imageUrlPrefix.contains("love")) {
            sizeLimit = 90;
        }
        Color.parseColor("#424242");
        Color.parseColor("#77777777");

        fullPhotoView = (ImageView) findViewById(R.id.imgFullPhoto);
        fullPhotoView.setOnTouchListener(new com.b.a.b(
                IdeaWall.this));

        setAsWallpaperView = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        downloadView = (ImageView) findViewById(R.id.imgDownload);
        shareView = (ImageView) findViewById(R.id.imgShare);
        previousView = (ImageView) findViewById(R.id.img_previous);
        nextView = (ImageView) findViewById(R.id.img_next);
        actionBarDownloadView = (ImageView) findViewById(R.id.action_bar_icon_downloand);
        // The action-bar icon, delete frame, arrows, wallpaper frame and download frame all route
        // to onClick. The setAsWallpaper, download and share image views get no listener of their
        // own.
        actionBarDownloadView.setOnClickListener(this);
        setWallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        downloadFrame = (FrameLayout) findViewById(R.id.frmDownload);
        deleteFrame = (FrameLayout) findViewById(R.id.frmdelete);
        deleteFrame.setOnClickListener(this);
        // The delete frame starts hidden and appears only after onDownloadComplete reports a
        // successful save.
        deleteFrame.setVisibility(View.GONE);

        nextView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        setWallpaperFrame.setOnClickListener(this);
        downloadFrame.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress00);
        // Wraps a start position of 0 or sizeLimit + 1 before the first URL is built. A value
        // further out of range is left as it is.
        checkPosition(position);
        currentImageUrl = imageUrlPrefix + position + ").jpg";
        // Without a network, the dialog replaces the first load, and the image stays empty until
        // an arrow is pressed.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            currentImageUrl = imageUrlPrefix + position + ").jpg";
            loadImage(currentImageUrl);
        } else {
            permissionRequester.showDialog(getActivityContext(),
                    getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }

        // Clearing the path means no finished download can match it until saveImage runs in this
        // activity.
        savedFilePath = null;
        // The banner and interstitial are set up only when a network is available at creation.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }
    }
}
