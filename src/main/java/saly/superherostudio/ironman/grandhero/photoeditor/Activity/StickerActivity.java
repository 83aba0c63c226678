/*
 * Shows emoji sticker images bundled in the app's assets as a paged grid of twelve thumbnails,
 * split into five category folders, and opens the sticker editor on the one tapped. A category is
 * chosen by one of five flags set by the select methods. resetAndLoad then clears the paging state
 * and calls changePage, which fills fileNames from a cached folder listing, or first runs
 * loadEmojiLists in the background and re-enters changePage when it finishes. showPage binds the
 * current page's names to the slots through the shared ImageLoader and tags each slot with its
 * file name for thumbnailClickListener. The arrows step through pages and, past either end, wrap
 * into the next or previous category in the cycle places, objects, symbols, nature, smiley.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.dialog.AlertDialogManager;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.uri.UriBuilder;

/**
 * Every slot, arrow and tab listener below reads and writes the shared paging fields: pageIndex,
 * totalItems, fileNames, assetFolder and the five category flags. showInterstitialAd, rotateAd,
 * toggleProgressView, initAdView, hideAdView and getActivityContext are inherited through
 * BaseAdActivity.
 */
public class StickerActivity extends BaseAdActivity {
    private String logTag3 = getClass().getSimpleName();
    private AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Handles taps on the twelve thumbnail slots. The tag is the asset file name that showPage
     * stored on the slot, and clearThumbnails sets it back to null. A slot beyond the end of a
     * short page, or one tapped before its page is bound, therefore only logs "No photo".
     */
    View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String name = (String) view.getTag();
            if (name != null) {
                StickerActivity.this.openStickerEditor(name);
            } else {
                LogUtils.logDebug(StickerActivity.this.logTag3, "No photo");
            }
        }
    };
    private ImageView previousIcon;
    private FrameLayout nextFrame;
    private ImageView natureIcon;
    private ImageView objectsIcon;
    private ImageView placesIcon;
    private ImageView symbolsIcon;
    private FrameLayout smileyFrame;
    private FrameLayout natureFrame;
    private FrameLayout objectsFrame;
    private FrameLayout placesFrame;
    private FrameLayout symbolsFrame;
    /**
     * One progress bar per thumbnail slot, with the same numbering: loadingBarN is shown and
     * hidden by the image loads of thumbnailViewN.
     */
    private ProgressBar loadingBar1;
    private ProgressBar loadingBar2;
    private ProgressBar loadingBar3;
    private ProgressBar loadingBar4;
    private ProgressBar loadingBar5;
    private ProgressBar loadingBar6;
    private ProgressBar loadingBar7;
    private ProgressBar loadingBar8;
    private ProgressBar loadingBar9;
    private ProgressBar loadingBar10;
    private ProgressBar loadingBar11;
    private ProgressBar loadingBar12;
    /**
     * Shared loader taken from ImageLoader.getInstance() in initImageLoader. If that call threw,
     * this stays null, and the calls on it fail inside the try blocks of changePage or
     * clearThumbnails, where the exception is only logged.
     */
    ImageLoader imageLoader;
    private ImageView thumbnailView1;
    private ImageView thumbnailView2;
    private ImageView thumbnailView3;
    private ImageView thumbnailView4;
    private ImageView thumbnailView5;
    private ImageView thumbnailView6;
    private ImageView thumbnailView7;
    private ImageView thumbnailView8;
    private ImageView thumbnailView9;
    private ImageView thumbnailView10;
    private ImageView thumbnailView11;
    private ImageView thumbnailView12;
    private ImageView smileyIcon;
    private ImageView nextIcon;
    private FrameLayout previousFrame;
    /**
     * Matches the twelve thumbnail slots. showPage fills at most this many per page, and all of
     * the page arithmetic divides by it.
     */
    private int pageSize = 12;
    /**
     * Zero-based page within the current category. resetAndLoad sets it to 0, and changePage moves
     * it by one per arrow tap.
     */
    private int pageIndex = 0;
    /**
     * Number of names in fileNames once the category is loaded. It is 0 while the names are not
     * loaded yet, a state that both changePage and pageClickListener test for.
     */
    private int totalItems = 0;
    /**
     * Names of the current category's files, relative to assetFolder. resetAndLoad clears it, and
     * changePage refills it from one of the cached arrays.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    /**
     * Folder under the assets root that buildAssetUri combines with each name. changePage replaces
     * it with the selected category's folder before that category's first page is shown.
     */
    private String assetFolder = "emoji/smiley";
    /**
     * Each select method sets exactly one of these five and clears the rest. In advanceCategory,
     * goToPreviousCategory, changePage and updateTabColors, the first true flag in the if chain
     * decides the category.
     */
    private boolean smileySelected = false;
    private boolean placesSelected = false;
    private boolean objectsSelected = false;
    private boolean symbolsSelected = false;
    private boolean natureSelected = false;
    /**
     * Cached asset listings, one per category. They start as empty arrays. changePage treats an
     * empty array as not yet listed and calls loadEmojiLists, which assigns all five.
     */
    private String[] smileyFiles = new String[0];
    private String[] symbolsFiles = new String[0];
    private String[] placesFiles = new String[0];
    private String[] objectsFiles = new String[0];
    private String[] natureFiles = new String[0];
    /**
     * Next and previous arrows. The last page index is (totalItems - 1) / pageSize, so with 30
     * names the pages are 0, 1 and 2, and with 24 names 0 and 1.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // totalItems is 0 until a category's names are in fileNames, for example while
            // loadEmojiLists is still running. In that state the else branch below only logs and
            // asks changePage for page 0.
            if (StickerActivity.this.totalItems != 0) {
                // The logged value counts full pages only: 30 names give 30 / 12 = 2.
                LogUtils.logDebug(StickerActivity.this.logTag3, "page number:" + (StickerActivity.this.totalItems / StickerActivity.this.pageSize));
                if (view == StickerActivity.this.nextFrame) {
                    // On the last page, Next leaves the category. resetNextButton undoes any dim,
                    // and advanceCategory opens page 0 of the next category. With 30 names this
                    // happens when pageIndex is 2.
                    if (StickerActivity.this.pageIndex == (StickerActivity.this.totalItems - 1) / StickerActivity.this.pageSize) {
                        StickerActivity.this.resetNextButton();
                        StickerActivity.this.advanceCategory();
                        // Each of the four arrow branches asks for an interstitial and rotates the
                        // ad only after the grid has been changed.
                        StickerActivity.this.showInterstitialAd();
                        StickerActivity.this.rotateAd();
                        return;
                    }
                    // Both arrow tints are set back to white before the page moves. changePage(1)
                    // then increments pageIndex and redraws.
                    StickerActivity.this.resetPrevButton();
                    StickerActivity.this.resetNextButton();
                    StickerActivity.this.changePage(1);
                    StickerActivity.this.showInterstitialAd();
                    StickerActivity.this.rotateAd();
                } else if (view == StickerActivity.this.previousFrame) {
                    // On page 0, Previous leaves the category. goToPreviousCategory selects the
                    // previous one with -3, which opens that category on its last page rather than
                    // its first.
                    if (StickerActivity.this.pageIndex == 0) {
                        StickerActivity.this.goToPreviousCategory();
                        StickerActivity.this.showInterstitialAd();
                        StickerActivity.this.rotateAd();
                        return;
                    }
                    StickerActivity.this.resetNextButton();
                    StickerActivity.this.resetPrevButton();
                    // changePage(-1) decrements pageIndex. The page-0 check above keeps it from
                    // going below 0.
                    StickerActivity.this.changePage(-1);
                    StickerActivity.this.showInterstitialAd();
                    StickerActivity.this.rotateAd();
                }
            } else {
                LogUtils.logDebug(StickerActivity.this.logTag3, "total page is " + StickerActivity.this.totalItems);
                StickerActivity.this.changePage(0);
            }
        }
    };
    /**
     * Handles the five category tabs; showInterstitialAd runs before the switch. Each tab selects
     * its category with -2, which leaves pageIndex at the 0 that resetAndLoad sets. Tapping a tab,
     * even the one already selected, therefore reloads that category from its first page.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            StickerActivity.this.showInterstitialAd();
            if (view == StickerActivity.this.smileyFrame) {
                StickerActivity.this.selectSmiley(-2);
            } else if (view == StickerActivity.this.natureFrame) {
                StickerActivity.this.selectNature(-2);
            } else if (view == StickerActivity.this.objectsFrame) {
                StickerActivity.this.selectObjects(-2);
            } else if (view == StickerActivity.this.placesFrame) {
                StickerActivity.this.selectPlaces(-2);
            } else if (view == StickerActivity.this.symbolsFrame) {
                StickerActivity.this.selectSymbols(-2);
            }
        }
    };

    /**
     * Moves forward in the cycle places, objects, symbols, nature, smiley and back to places,
     * opening the new category on page 0 through -2. The first true flag decides. The final else,
     * which dims Next, runs only when no flag is set.
     */
    public void advanceCategory() {
        if (this.placesSelected) {
            LogUtils.logDebug(this.logTag3, "places_emojis_loaded:");
            selectObjects(-2);
        } else if (this.objectsSelected) {
            LogUtils.logDebug(this.logTag3, "objects_emojis_loaded:");
            selectSymbols(-2);
        } else if (this.symbolsSelected) {
            LogUtils.logDebug(this.logTag3, "symbols_emojis_loaded:");
            selectNature(-2);
        } else if (this.natureSelected) {
            LogUtils.logDebug(this.logTag3, "nature_emojis_loaded:");
            selectSmiley(-2);
        } else if (this.smileySelected) {
            LogUtils.logDebug(this.logTag3, "smiley_emojis_loaded:");
            selectPlaces(-2);
        } else {
            dimNextButton();
        }
    }

    /**
     * Reverse of advanceCategory: places goes to smiley, smiley to nature, nature to symbols, and
     * so on. Passing -3 makes showPage jump to the new category's last page, so Previous from page
     * 0 of objects lands on the final page of places.
     */
    public void goToPreviousCategory() {
        if (this.placesSelected) {
            LogUtils.logDebug(this.logTag3, "places_emojis_loaded:");
            selectSmiley(-3);
        } else if (this.objectsSelected) {
            LogUtils.logDebug(this.logTag3, "objects_emojis_loaded:");
            selectPlaces(-3);
        } else if (this.symbolsSelected) {
            LogUtils.logDebug(this.logTag3, "symbols_emojis_loaded:");
            selectObjects(-3);
        } else if (this.natureSelected) {
            LogUtils.logDebug(this.logTag3, "nature_emojis_loaded:");
            selectSymbols(-3);
        } else if (this.smileySelected) {
            LogUtils.logDebug(this.logTag3, "smiley_emojis_loaded:");
            selectNature(-3);
        } else {
            dimPrevButton();
        }
    }

    /**
     * The five select methods differ only in which flag they set. Each clears the other four so
     * that one category is active, then hands the page request to resetAndLoad.
     */
    private void selectSmiley(int Index) {
        this.smileySelected = true;
        this.placesSelected = false;
        this.objectsSelected = false;
        this.symbolsSelected = false;
        this.natureSelected = false;
        resetAndLoad(Index);
    }

    private void selectNature(int Index) {
        this.smileySelected = false;
        this.placesSelected = false;
        this.objectsSelected = false;
        this.symbolsSelected = false;
        this.natureSelected = true;
        resetAndLoad(Index);
    }

    private void selectObjects(int Index) {
        this.smileySelected = false;
        this.placesSelected = false;
        this.objectsSelected = true;
        this.symbolsSelected = false;
        this.natureSelected = false;
        resetAndLoad(Index);
    }

    private void selectPlaces(int Index) {
        this.smileySelected = false;
        this.placesSelected = true;
        this.objectsSelected = false;
        this.symbolsSelected = false;
        this.natureSelected = false;
        resetAndLoad(Index);
    }

    private void selectSymbols(int Index) {
        this.smileySelected = false;
        this.placesSelected = false;
        this.objectsSelected = false;
        this.symbolsSelected = true;
        this.natureSelected = false;
        resetAndLoad(Index);
    }

    /**
     * Drops the previous category's state before loading. With pageIndex and totalItems at 0 and
     * fileNames empty, changePage cannot take its already-loaded branches and must refill the
     * names for the flag now set. The arrows are reset to white and the selected tab is tinted.
     * Index passes through unchanged: -2 for the first page, -3 for the last.
     */
    private void resetAndLoad(int Index) {
        this.pageIndex = 0;
        this.totalItems = 0;
        this.fileNames.clear();
        resetPrevButton();
        resetNextButton();
        updateTabColors();
        changePage(Index);
    }

    /**
     * Lists all five category folders on a background thread, so the first visit to any category
     * fills every cache and later categories need no listing. A progress view is shown for the
     * duration. onPostExecute then re-enters changePage with the same Index, which now finds a
     * non-empty array and shows the page.
     */
    private void loadEmojiLists(final int Index) {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    StickerActivity.this.smileyFiles = StickerActivity.this.getAssets().list("emoji/smiley");
                    StickerActivity.this.symbolsFiles = StickerActivity.this.getAssets().list("emoji/symbols");
                    StickerActivity.this.placesFiles = StickerActivity.this.getAssets().list("emoji/places");
                    StickerActivity.this.objectsFiles = StickerActivity.this.getAssets().list("emoji/objects");
                    StickerActivity.this.natureFiles = StickerActivity.this.getAssets().list("emoji/nature");
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
                return null;
            }

            // AsyncTask runs this on the main thread after doInBackground, so it may touch views.
            // The progress view is hidden before the grid is rebuilt.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                StickerActivity.this.toggleProgressView(false);
                StickerActivity.this.changePage(Index);
            }

            protected void onPreExecute() {
                super.onPreExecute();
                StickerActivity.this.toggleProgressView(true);
            }
        }.execute();
    }

    /**
     * Binds the current page's names to the twelve slots. Only Index -3 is acted on here; any
     * other value leaves pageIndex as changePage set it.
     */
    private void showPage(int Index) {
        // With no names loaded nothing is drawn, and the slots keep the blank state that
        // clearThumbnails gave them.
        if (this.fileNames.size() > 0) {
            // -3 opens the last page of the category
            if (Index == -3) {
                // Last page index. With 30 names, (30 - 1) / 12 = 2. With exactly 24 it is 23 / 12
                // = 1, so a full final page is not followed by an empty one.
                this.pageIndex = (this.totalItems - 1) / this.pageSize;
                LogUtils.logDebug(this.logTag3, "page number:" + this.pageIndex);
            }
            // Index of the first name on this page. Page 2 of 30 names starts at 24, so slots 1 to
            // 6 get names 24 to 29, and the size checks below skip slots 7 to 12.
            final int baseIndex = this.pageIndex * this.pageSize;
            updatePageButtons();
            // A slot is bound only if its name exists. Slot k uses index baseIndex + k - 1, tags
            // the view with that name for thumbnailClickListener, and loads the asset URI built
            // from assetFolder and the name.
            if (this.fileNames.size() > baseIndex) {
                this.thumbnailView1.setTag(this.fileNames.get(baseIndex));
                // The first callback shows this slot's progress bar and the other three hide it.
                // The one carrying failReason loads the same file into the same view once more,
                // with no listener. A second failure therefore gets no further retry and leaves
                // the bar hidden.
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex)), this.thumbnailView1, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar1Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar1Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar1Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex)), thumbnailView1);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar1Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 1) {
                this.thumbnailView2.setTag(this.fileNames.get(baseIndex + 1));
                // Same pattern as slot 1. Slots 3
                // to 12 use the matching setLoadingBarNVisible method.
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 1)), this.thumbnailView2, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar2Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar2Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar2Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 1)), thumbnailView2);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar2Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 2) {
                this.thumbnailView3.setTag(this.fileNames.get(baseIndex + 2));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 2)), this.thumbnailView3, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar3Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar3Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar3Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 2)), thumbnailView3);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar3Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 3) {
                this.thumbnailView4.setTag(this.fileNames.get(baseIndex + 3));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 3)), this.thumbnailView4, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar4Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar4Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar4Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 3)), thumbnailView4);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar4Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 4) {
                this.thumbnailView5.setTag(this.fileNames.get(baseIndex + 4));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 4)), this.thumbnailView5, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar5Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar5Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar5Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 4)), thumbnailView5);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar5Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 5) {
                this.thumbnailView6.setTag(this.fileNames.get(baseIndex + 5));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 5)), this.thumbnailView6, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar6Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar6Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar6Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 5)), thumbnailView6);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar6Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 6) {
                this.thumbnailView7.setTag(this.fileNames.get(baseIndex + 6));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 6)), this.thumbnailView7, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar7Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar7Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar7Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 6)), thumbnailView7);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar7Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 7) {
                this.thumbnailView8.setTag(this.fileNames.get(baseIndex + 7));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 7)), this.thumbnailView8, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar8Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar8Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar8Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 7)), thumbnailView8);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar8Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 8) {
                this.thumbnailView9.setTag(this.fileNames.get(baseIndex + 8));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 8)), this.thumbnailView9, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar9Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar9Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar9Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 8)), thumbnailView9);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar9Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 9) {
                this.thumbnailView10.setTag(this.fileNames.get(baseIndex + 9));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 9)), this.thumbnailView10, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar10Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar10Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar10Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 9)), thumbnailView10);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar10Visible(false);
                    }
                });
            }
            if (this.fileNames.size() > baseIndex + 10) {
                this.thumbnailView11.setTag(this.fileNames.get(baseIndex + 10));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 10)), this.thumbnailView11, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar11Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar11Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar11Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 10)), thumbnailView11);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar11Visible(false);
                    }
                });
            }
            // Slot 12 is the last of the pageSize slots, so a page never reads past baseIndex +
            // 11.
            if (this.fileNames.size() > baseIndex + 11) {
                this.thumbnailView12.setTag(this.fileNames.get(baseIndex + 11));
                this.imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, this.fileNames.get(baseIndex + 11)), this.thumbnailView12, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar12Visible(true);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StickerActivity.this.setLoadingBar12Visible(false);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        StickerActivity.this.setLoadingBar12Visible(false);
                        imageLoader.displayImage(UriBuilder.buildAssetUri(getActivityContext(), assetFolder, fileNames.get(baseIndex + 11)), thumbnailView12);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setLoadingBar12Visible(false);
                    }
                });
            }
        }
    }

    /**
     * At the last page ((totalItems - 1) / pageSize) the Next arrow is set back to plain white,
     * and at page 0 the Previous arrow is. Nothing here dims either one.
     */
    private void updatePageButtons() {
        if (this.pageIndex == (this.totalItems - 1) / this.pageSize) {
            resetNextButton();
        }
        if (this.pageIndex == 0) {
            resetPrevButton();
        }
    }

    /**
     * Multiplying by grey #4D4D4D darkens each colour channel of the Next icon. This runs only
     * from advanceCategory's final else.
     */
    private void dimNextButton() {
        this.nextIcon.setColorFilter(Color.parseColor("#4D4D4D"), Mode.MULTIPLY);
    }

    /**
     * Multiplying by white leaves every channel unchanged, so the icon shows in its own colours.
     */
    private void resetNextButton() {
        this.nextIcon.setColorFilter(Color.parseColor("#FFFFFF"), Mode.MULTIPLY);
    }

    /**
     * Previous-arrow counterpart of dimNextButton, reached only from goToPreviousCategory's final
     * else.
     */
    private void dimPrevButton() {
        this.previousIcon.setColorFilter(Color.parseColor("#4D4D4D"), Mode.MULTIPLY);
    }

    private void resetPrevButton() {
        this.previousIcon.setColorFilter(Color.parseColor("#FFFFFF"), Mode.MULTIPLY);
    }

    /**
     * If getInstance() throws, imageLoader stays null and the exception is only logged. This must run
     * before initViews, which ends by loading the first page through imageLoader.
     */
    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Resets all twelve slots between pages. Each slot loses its bitmap, shows the transparent
     * drawable, loses its tag so a tap only logs, and has its pending ImageLoader task cancelled
     * so an unfinished load for the old page is not shown in it. The null checks let it run before
     * initViews has found the views. An exception at any step stops the remaining steps and is
     * only logged.
     */
    private void clearThumbnails() {
        try {
            if (this.thumbnailView1 != null) {
                this.thumbnailView1.invalidate();
                this.thumbnailView1.setImageBitmap(null);
                this.thumbnailView1.setImageResource(R.drawable.transperent_full);
                this.thumbnailView1.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView1);
            }
            if (this.thumbnailView2 != null) {
                this.thumbnailView2.invalidate();
                this.thumbnailView2.setImageBitmap(null);
                this.thumbnailView2.setImageResource(R.drawable.transperent_full);
                this.thumbnailView2.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView2);
            }
            if (this.thumbnailView3 != null) {
                this.thumbnailView3.invalidate();
                this.thumbnailView3.setImageBitmap(null);
                this.thumbnailView3.setImageResource(R.drawable.transperent_full);
                this.thumbnailView3.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView3);
            }
            if (this.thumbnailView4 != null) {
                this.thumbnailView4.invalidate();
                this.thumbnailView4.setImageBitmap(null);
                this.thumbnailView4.setImageResource(R.drawable.transperent_full);
                this.thumbnailView4.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView4);
            }
            if (this.thumbnailView5 != null) {
                this.thumbnailView5.invalidate();
                this.thumbnailView5.setImageBitmap(null);
                this.thumbnailView5.setImageResource(R.drawable.transperent_full);
                this.thumbnailView5.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView5);
            }
            if (this.thumbnailView6 != null) {
                this.thumbnailView6.invalidate();
                this.thumbnailView6.setImageBitmap(null);
                this.thumbnailView6.setImageResource(R.drawable.transperent_full);
                this.thumbnailView6.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView6);
            }
            if (this.thumbnailView7 != null) {
                this.thumbnailView7.invalidate();
                this.thumbnailView7.setImageBitmap(null);
                this.thumbnailView7.setImageResource(R.drawable.transperent_full);
                this.thumbnailView7.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView7);
            }
            if (this.thumbnailView8 != null) {
                this.thumbnailView8.invalidate();
                this.thumbnailView8.setImageBitmap(null);
                this.thumbnailView8.setImageResource(R.drawable.transperent_full);
                this.thumbnailView8.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView8);
            }
            if (this.thumbnailView9 != null) {
                this.thumbnailView9.invalidate();
                this.thumbnailView9.setImageBitmap(null);
                this.thumbnailView9.setImageResource(R.drawable.transperent_full);
                this.thumbnailView9.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView9);
            }
            if (this.thumbnailView10 != null) {
                this.thumbnailView10.invalidate();
                this.thumbnailView10.setImageBitmap(null);
                this.thumbnailView10.setImageResource(R.drawable.transperent_full);
                this.thumbnailView10.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView10);
            }
            if (this.thumbnailView11 != null) {
                this.thumbnailView11.invalidate();
                this.thumbnailView11.setImageBitmap(null);
                this.thumbnailView11.setImageResource(R.drawable.transperent_full);
                this.thumbnailView11.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView11);
            }
            if (this.thumbnailView12 != null) {
                this.thumbnailView12.invalidate();
                this.thumbnailView12.setImageBitmap(null);
                this.thumbnailView12.setImageResource(R.drawable.transperent_full);
                this.thumbnailView12.setTag(null);
                this.imageLoader.cancelDisplayTask(this.thumbnailView12);
            }
            // The bars are hidden after the cancellations, so no bar from the previous page stays
            // visible over a blank slot.
            if (this.loadingBar1 != null) {
                setLoadingBar1Visible(false);
            }
            if (this.loadingBar2 != null) {
                setLoadingBar2Visible(false);
            }
            if (this.loadingBar3 != null) {
                setLoadingBar3Visible(false);
            }
            if (this.loadingBar4 != null) {
                setLoadingBar4Visible(false);
            }
            if (this.loadingBar5 != null) {
                setLoadingBar5Visible(false);
            }
            if (this.loadingBar6 != null) {
                setLoadingBar6Visible(false);
            }
            if (this.loadingBar7 != null) {
                setLoadingBar7Visible(false);
            }
            if (this.loadingBar8 != null) {
                setLoadingBar8Visible(false);
            }
            if (this.loadingBar9 != null) {
                setLoadingBar9Visible(false);
            }
            if (this.loadingBar10 != null) {
                setLoadingBar10Visible(false);
            }
            if (this.loadingBar11 != null) {
                setLoadingBar11Visible(false);
            }
            if (this.loadingBar12 != null) {
                setLoadingBar12Visible(false);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Passes the tapped asset, in the "/android_asset/" form the editor's loader reads, as the
     * "sticker_path" extra. It then finishes this
     * screen, so Back from the editor does not return here.
     */
    private void openStickerEditor(String fileName) {
        try {
            Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
            intent.putExtra("sticker_path", UriBuilder.buildAssetUri(getActivityContext(), this.assetFolder, fileName).replace("assets://", "/android_asset/"));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Moves to a page and redraws it. Index 1 and -1 step pageIndex and 0 resets it, while -2 and
     * -3 leave it as set (showPage turns -3 into the last page). If the current category's names
     * are not in fileNames yet, it first fills them, possibly after an asynchronous listing that
     * calls back into this method.
     */
    public void changePage(int Index) {
        try {
            // Clearing first keeps slots past the end of a short page blank instead of showing the
            // previous page's images.
            clearThumbnails();
            if (Index == 1) {
                this.pageIndex++;
            } else if (Index == -1) {
                this.pageIndex--;
            } else if (Index == 0) {
                this.pageIndex = 0;
            }
            // One past the last index this page needs. Page 1 needs names up to index 23, so
            // upperBound is 24.
            int upperBound = (this.pageIndex * this.pageSize) + this.pageSize;
            if (this.fileNames.size() >= upperBound) {
                showPage(Index);
            } else if (this.totalItems != 0 && this.totalItems == this.fileNames.size()) {
                showPage(Index);
            } else {
                // Names not loaded, because resetAndLoad emptied fileNames. The selected flag
                // picks the folder, written with a trailing slash, and its cached listing.
                if (this.smileySelected) {
                    this.assetFolder = "emoji/smiley/";
                    // A non-empty cache is appended to fileNames at once. An empty one means
                    // loadEmojiLists has not yet filled it, so the listing is started, and this
                    // call draws nothing because totalItems below stays 0.
                    if (this.smileyFiles == null || this.smileyFiles.length != 0) {
                        Collections.addAll(this.fileNames, this.smileyFiles);
                    } else {
                        loadEmojiLists(Index);
                    }
                } else if (this.placesSelected) {
                    this.assetFolder = "emoji/places/";
                    if (this.placesFiles == null || this.placesFiles.length != 0) {
                        Collections.addAll(this.fileNames, this.placesFiles);
                    } else {
                        loadEmojiLists(Index);
                    }
                } else if (this.objectsSelected) {
                    this.assetFolder = "emoji/objects/";
                    if (this.objectsFiles == null || this.objectsFiles.length != 0) {
                        Collections.addAll(this.fileNames, this.objectsFiles);
                    } else {
                        loadEmojiLists(Index);
                    }
                } else if (this.symbolsSelected) {
                    this.assetFolder = "emoji/symbols/";
                    if (this.symbolsFiles == null || this.symbolsFiles.length != 0) {
                        Collections.addAll(this.fileNames, this.symbolsFiles);
                    } else {
                        loadEmojiLists(Index);
                    }
                } else if (this.natureSelected) {
                    this.assetFolder = "emoji/nature/";
                    if (this.natureFiles == null || this.natureFiles.length != 0) {
                        Collections.addAll(this.fileNames, this.natureFiles);
                    } else {
                        loadEmojiLists(Index);
                    }
                }
                // On first launch with places, the cache is empty, so loadEmojiLists starts,
                // totalItems is 0 and showPage is skipped. When the listing finishes, changePage
                // runs again, appends, say, 30 names, sets totalItems to 30 and shows page 0.
                this.totalItems = this.fileNames.size();
                // The second test is true right after the assignment above, so only totalItems !=
                // 0 decides.
                if (this.totalItems != 0 && this.totalItems == this.fileNames.size()) {
                    showPage(Index);
                }
            }
        } catch (Exception e) {
            // An exception from any step is logged, and the grid stays as far as it got.
            LogUtils.logException(e);
        }
    }

    /**
     * Shows or hides loadingBar1, the bar over the first thumbnail slot.
     */
    public void setLoadingBar1Visible(boolean visible) {
        if (visible) {
            this.loadingBar1.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar1.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides loadingBar2, the bar over the second thumbnail slot.
     */
    public void setLoadingBar2Visible(boolean visible) {
        if (visible) {
            this.loadingBar2.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar2.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as slots 1 and 2, for slot 3. GONE also takes the bar out of layout, where
     * INVISIBLE would only hide it.
     */
    public void setLoadingBar3Visible(boolean visible) {
        if (visible) {
            this.loadingBar3.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar3.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar4Visible(boolean visible) {
        if (visible) {
            this.loadingBar4.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar4.setVisibility(View.GONE);
        }
    }

    /**
     * Resets both arrows to untinted and tints all twelve progress
     * bars with APP_COLOR_THEME, default "#424242". A value Color.parseColor rejects throws
     * IllegalArgumentException, which is logged and leaves the bars untinted. The bars must
     * already be found, so initViews calls this after its findViewById calls.
     */
    public void tintLoadingBars() {
        try {
            this.nextIcon.setColorFilter(Color.parseColor("#FFFFFF"), Mode.MULTIPLY);
            this.previousIcon.setColorFilter(Color.parseColor("#FFFFFF"), Mode.MULTIPLY);
            // The theme colour is read from preferences on every call, so a changed
            // APP_COLOR_THEME takes effect the next time this runs.
            int themeColor = Color.parseColor(AppUtils.getStringPreference(getActivityContext(), "APP_COLOR_THEME", "#424242"));
            this.loadingBar1.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar2.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar3.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar4.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar5.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar6.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar7.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar8.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar9.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar10.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar11.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
            this.loadingBar12.getIndeterminateDrawable().setColorFilter(themeColor, Mode.MULTIPLY);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void setLoadingBar5Visible(boolean visible) {
        if (visible) {
            this.loadingBar5.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar5.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all five tab icons to white, which under MULTIPLY shows them as drawn, then tints
     * only the selected one with the APP_COLOR_THEME preference, default "#424242". A value that
     * Color.parseColor rejects throws IllegalArgumentException out of this method, through
     * resetAndLoad, to its caller.
     */
    public void updateTabColors() {
        int white = Color.parseColor("#FFFFFF");
        this.smileyIcon.setColorFilter(white, Mode.MULTIPLY);
        this.symbolsIcon.setColorFilter(white, Mode.MULTIPLY);
        this.objectsIcon.setColorFilter(white, Mode.MULTIPLY);
        this.placesIcon.setColorFilter(white, Mode.MULTIPLY);
        this.natureIcon.setColorFilter(white, Mode.MULTIPLY);
        int themeColor = Color.parseColor(AppUtils.getStringPreference(getActivityContext(), "APP_COLOR_THEME", "#424242"));
        if (this.smileySelected) {
            this.smileyIcon.setColorFilter(themeColor, Mode.MULTIPLY);
        } else if (this.placesSelected) {
            this.placesIcon.setColorFilter(themeColor, Mode.MULTIPLY);
        } else if (this.objectsSelected) {
            this.objectsIcon.setColorFilter(themeColor, Mode.MULTIPLY);
        } else if (this.symbolsSelected) {
            this.symbolsIcon.setColorFilter(themeColor, Mode.MULTIPLY);
        } else if (this.natureSelected) {
            this.natureIcon.setColorFilter(themeColor, Mode.MULTIPLY);
        }
    }

    public void setLoadingBar6Visible(boolean visible) {
        if (visible) {
            this.loadingBar6.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar6.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar7Visible(boolean visible) {
        if (visible) {
            this.loadingBar7.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar7.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar8Visible(boolean visible) {
        if (visible) {
            this.loadingBar8.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar8.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar9Visible(boolean visible) {
        if (visible) {
            this.loadingBar9.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar9.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar10Visible(boolean visible) {
        if (visible) {
            this.loadingBar10.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar10.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever request returned, the progress view is hidden once the base class has handled the
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleProgressView(false);
    }

    public void setLoadingBar11Visible(boolean visible) {
        if (visible) {
            this.loadingBar11.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar11.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar12Visible(boolean visible) {
        if (visible) {
            this.loadingBar12.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar12.setVisibility(View.GONE);
        }
    }

    /**
     * Finds and wires every view, then starts the first load. The tabs share tabClickListener,
     * both arrows share pageClickListener and all slots share thumbnailClickListener; each
     * listener tells views apart by identity or by tag. The progress bars start GONE, and only
     * load callbacks show them.
     */
    private void initViews() {
        this.smileyIcon = (ImageView) findViewById(R.id.img_smiley_emoji);
        this.smileyFrame = (FrameLayout) findViewById(R.id.frm_smiley_emoji);
        this.smileyFrame.setOnClickListener(this.tabClickListener);
        this.natureIcon = (ImageView) findViewById(R.id.img_nature_emoji);
        this.natureFrame = (FrameLayout) findViewById(R.id.frm_nature_emoji);
        this.natureFrame.setOnClickListener(this.tabClickListener);
        this.objectsIcon = (ImageView) findViewById(R.id.img_objects_emoji);
        this.objectsFrame = (FrameLayout) findViewById(R.id.frm_objects_emoji);
        this.objectsFrame.setOnClickListener(this.tabClickListener);
        this.placesIcon = (ImageView) findViewById(R.id.img_places_emoji);
        this.placesFrame = (FrameLayout) findViewById(R.id.frm_places_emoji);
        this.placesFrame.setOnClickListener(this.tabClickListener);
        this.symbolsIcon = (ImageView) findViewById(R.id.img_symbols_emoji);
        this.symbolsFrame = (FrameLayout) findViewById(R.id.frm_symbols_emoji);
        this.symbolsFrame.setOnClickListener(this.tabClickListener);
        this.nextIcon = (ImageView) findViewById(R.id.img_next);
        this.nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        this.nextFrame.setOnClickListener(this.pageClickListener);
        this.previousIcon = (ImageView) findViewById(R.id.img_previous);
        this.previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        this.previousFrame.setOnClickListener(this.pageClickListener);
        this.thumbnailView1 = (ImageView) findViewById(R.id.image01);
        this.thumbnailView1.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView2 = (ImageView) findViewById(R.id.image02);
        this.thumbnailView2.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView3 = (ImageView) findViewById(R.id.image03);
        this.thumbnailView3.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView4 = (ImageView) findViewById(R.id.image04);
        this.thumbnailView4.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView5 = (ImageView) findViewById(R.id.image05);
        this.thumbnailView5.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView6 = (ImageView) findViewById(R.id.image06);
        this.thumbnailView6.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView7 = (ImageView) findViewById(R.id.image07);
        this.thumbnailView7.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView8 = (ImageView) findViewById(R.id.image08);
        this.thumbnailView8.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView9 = (ImageView) findViewById(R.id.image09);
        this.thumbnailView9.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView10 = (ImageView) findViewById(R.id.image10);
        this.thumbnailView10.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView11 = (ImageView) findViewById(R.id.image11);
        this.thumbnailView11.setOnClickListener(this.thumbnailClickListener);
        this.thumbnailView12 = (ImageView) findViewById(R.id.image12);
        this.thumbnailView12.setOnClickListener(this.thumbnailClickListener);
        // Each bar is hidden as soon as it is found, so none shows before its slot starts loading.
        this.loadingBar1 = (ProgressBar) findViewById(R.id.progressBar01);
        this.loadingBar1.setVisibility(View.GONE);
        this.loadingBar2 = (ProgressBar) findViewById(R.id.progressBar02);
        this.loadingBar2.setVisibility(View.GONE);
        this.loadingBar3 = (ProgressBar) findViewById(R.id.progressBar03);
        this.loadingBar3.setVisibility(View.GONE);
        this.loadingBar4 = (ProgressBar) findViewById(R.id.progressBar04);
        this.loadingBar4.setVisibility(View.GONE);
        this.loadingBar5 = (ProgressBar) findViewById(R.id.progressBar05);
        this.loadingBar5.setVisibility(View.GONE);
        this.loadingBar6 = (ProgressBar) findViewById(R.id.progressBar06);
        this.loadingBar6.setVisibility(View.GONE);
        this.loadingBar7 = (ProgressBar) findViewById(R.id.progressBar07);
        this.loadingBar7.setVisibility(View.GONE);
        this.loadingBar8 = (ProgressBar) findViewById(R.id.progressBar08);
        this.loadingBar8.setVisibility(View.GONE);
        this.loadingBar9 = (ProgressBar) findViewById(R.id.progressBar09);
        this.loadingBar9.setVisibility(View.GONE);
        this.loadingBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        this.loadingBar10.setVisibility(View.GONE);
        this.loadingBar11 = (ProgressBar) findViewById(R.id.progressBar11);
        this.loadingBar11.setVisibility(View.GONE);
        this.loadingBar12 = (ProgressBar) findViewById(R.id.progressBar12);
        this.loadingBar12.setVisibility(View.GONE);
        tintLoadingBars();
        // Sets the same flags selectPlaces would, so the screen opens on places. resetAndLoad(-2)
        // then shows its page 0, which on first launch goes through loadEmojiLists.
        this.smileySelected = false;
        this.placesSelected = true;
        this.objectsSelected = false;
        this.symbolsSelected = false;
        this.natureSelected = false;
        resetAndLoad(-2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews calls findViewById.
        setContentView(R.layout.activity_sticker);
        initImageLoader();
        initViews();
        // Ad setup starts only after the first page load has begun, and only when
        // AppUtils.isAdsEnabled allows it.
        if (AppUtils.isAdsEnabled(getActivityContext())) {
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the ad view first, then clearThumbnails cancels pending image loads and
        // hides the bars, and releaseImages drops the drawables, all before super.onDestroy.
        hideAdView(true);
        clearThumbnails();
        releaseImages();
        super.onDestroy();
    }

    /**
     * Drops every slot's image in three passes (bitmap, resource id 0, drawable), each in its own
     * try so that an exception in one pass is logged without skipping the next. Unlike
     * clearThumbnails, it does not check the views for null.
     */
    public void releaseImages() {
        try {
            this.thumbnailView1.setImageBitmap(null);
            this.thumbnailView2.setImageBitmap(null);
            this.thumbnailView3.setImageBitmap(null);
            this.thumbnailView4.setImageBitmap(null);
            this.thumbnailView5.setImageBitmap(null);
            this.thumbnailView6.setImageBitmap(null);
            this.thumbnailView7.setImageBitmap(null);
            this.thumbnailView8.setImageBitmap(null);
            this.thumbnailView9.setImageBitmap(null);
            this.thumbnailView10.setImageBitmap(null);
            this.thumbnailView11.setImageBitmap(null);
            this.thumbnailView12.setImageBitmap(null);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        try {
            this.thumbnailView1.setImageResource(0);
            this.thumbnailView2.setImageResource(0);
            this.thumbnailView3.setImageResource(0);
            this.thumbnailView4.setImageResource(0);
            this.thumbnailView5.setImageResource(0);
            this.thumbnailView6.setImageResource(0);
            this.thumbnailView7.setImageResource(0);
            this.thumbnailView8.setImageResource(0);
            this.thumbnailView9.setImageResource(0);
            this.thumbnailView10.setImageResource(0);
            this.thumbnailView11.setImageResource(0);
            this.thumbnailView12.setImageResource(0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        try {
            this.thumbnailView1.setImageDrawable(null);
            this.thumbnailView2.setImageDrawable(null);
            this.thumbnailView3.setImageDrawable(null);
            this.thumbnailView4.setImageDrawable(null);
            this.thumbnailView5.setImageDrawable(null);
            this.thumbnailView6.setImageDrawable(null);
            this.thumbnailView7.setImageDrawable(null);
            this.thumbnailView8.setImageDrawable(null);
            this.thumbnailView9.setImageDrawable(null);
            this.thumbnailView10.setImageDrawable(null);
            this.thumbnailView11.setImageDrawable(null);
            this.thumbnailView12.setImageDrawable(null);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
