/*
 * Shows the saved frames as a paged grid of nine image slots, each loaded asynchronously with its
 * own spinner. At startup, initViews wires the slots and pager buttons and posts reloadFrames.
 * reloadFrames fills frameList from AppUtils.getSavedFrames and calls changePage, which empties
 * the slots, moves pageIndex and lets loadPageImages bind that page's items to the slots. Tapping
 * a filled slot turns its offset into an index into frameList and opens ImageViewsActivity with
 * request code 555. On return the list is reloaded and the page is kept unless it now lies past
 * the end. pageIndex, pageSize and totalCount are shared by the pager, slot and load code, and
 * storage permission gates both loading and slot taps.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.dialog.AlertDialogManager;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.uri.UriBuilder;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem;

/**
 * The permission helpers, ad calls and getActivityContext used throughout are inherited, since
 * none is declared in this class.
 */
public class MyWorksActivity extends
        BaseAdActivity {

    /**
     * Tag passed to every LogUtils call in this activity.
     */
    private String className = getClass().getSimpleName();

    private AlertDialogManager alertDialogManager
            = new AlertDialogManager();
    /**
     * Used only by reloadFrames; posting through it defers each reload to a later turn of the
     * message queue.
     */
    private Handler reloadHandler = new Handler();

    /**
     * Holds every saved frame, not just the visible page; a page is the window of up to pageSize
     * items starting at pageIndex * pageSize. It is cleared and refilled on each reload.
     */
    private ArrayList<FrameItem> frameList = new ArrayList<FrameItem>();
    /**
     * Obtained in initImageLoader before initViews posts the first load; it runs the display tasks
     * and listener callbacks for all nine slots.
     */
    ImageLoader imageLoader;

    /**
     * Declare ImageViews & ProgressBars
     **/

    private TextView noMediaText;
    /**
     * The nine grid slots in page order, with lastImageView as the ninth slot (offset 8). Each
     * slot's tag holds the FrameItem it shows, or null when the slot is empty.
     */
    private ImageView imageView01, imageView02, imageView03, imageView04,
            imageView05, imageView06, imageView07, imageView08, lastImageView;

    /**
     * One spinner per slot with the same numbering, so progressBar09 belongs to lastImageView.
     */
    private ProgressBar progressBar01, progressBar02, progressBar03, progressBar04,
            progressBar05, progressBar06, progressBar07, progressBar08, progressBar09;


    /**
     * Declare Textview & Framlayout Start
     **/
    private ImageView previousIcon, nextIcon;
    /**
     * Frames wrapping the pager icons; they carry the click listener, which tells them apart by
     * object reference.
     */
    private FrameLayout previousButton, nextButton;

    /**
     * Shows the 1-based page number, set by loadPageImages.
     */
    private TextView pageLabel;


    /**
     * Declare Textview & Framlayout End
     **/

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        // Handles a tap on any of the nine slots; the slot is identified by comparing view
        // references, not ids.
        @Override
        public void onClick(View v) {

            boolean doProceed = true;

            // Without storage permission the tap only requests it; once permission is granted the
            // user must tap again.
            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_REQUEST);
                doProceed = false;
            }

            if (doProceed) {

                // The tag is the FrameItem set by loadPageImages; resetImages clears it, so a slot
                // with no item on this page yields null.
                FrameItem frame = (FrameItem) v.getTag();

                if (frame != null) {

                    // Converts the slot offset into an index into frameList: on pageIndex 2,
                    // tapping the fourth slot gives 2 * 9 + 3 = 21.
                    int position = pageIndex * pageSize;

                    if (v == imageView01) {
                        // Already Position
                    } else if (v == imageView02) {
                        position = position + 1;
                    } else if (v == imageView03) {
                        position = position + 2;
                    } else if (v == imageView04) {
                        position = position + 3;
                    } else if (v == imageView05) {
                        position = position + 4;
                    } else if (v == imageView06) {
                        position = position + 5;
                    } else if (v == imageView07) {
                        position = position + 6;
                    } else if (v == imageView08) {
                        position = position + 7;
                    } else if (v == lastImageView) {
                        position = position + 8;
                    }

                    openImageViewer(frame, position);
                } else {
                    // Reached for the empty slots of a short last page.
                    LogUtils.log(className, "No photo");
                }

            }
        }
    };

    /**
     * Handles both pager buttons. While totalCount is 0, which holds before any non-empty load, a
     * tap only logs.
     */
    View.OnClickListener pagerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every branch below shows the interstitial and rotates the ad, whether or not the
            // page actually moves.
            if (totalCount != 0) {

                if (v == nextButton) {

                    LogUtils.log(className, "page number:"
                            + totalCount / pageSize);

                    // Integer division gives the index of the page that holds the last item. With
                    // 20 frames, 20 / 9 = 2, so page 2 (items 18 and 19) is last and next does not
                    // move.
                    if (pageIndex == totalCount / pageSize) {
                        applyLastPageTint();
                        showInterstitialAd();
                        rotateAd();
                    } else {

                        // Covers totals that are exact multiples of the page size. With 18 frames,
                        // 18 / 9 = 2, yet page 1 is already last: the next page would start at 18,
                        // which equals the list size.
                        int start = (pageIndex + 1) * pageSize;

                        if (frameList.size() == start) {
                            applyLastPageTint();
                            showInterstitialAd();
                            rotateAd();
                        } else {
                            // This is the only branch where next actually moves the page.
                            applyMidPageTint();
                            applyDefaultTint();
                            changePage(1);
                            showInterstitialAd();
                            rotateAd();
                        }
                    }

                } else if (v == previousButton) {

                    // Page 0 has no predecessor, so previous does not move.
                    if (pageIndex == 0) {
                        applyFirstPageTint();
                        showInterstitialAd();
                        rotateAd();
                    } else {
                        applyMidPageTint();
                        applyDefaultTint();
                        changePage(-1);
                        showInterstitialAd();
                        rotateAd();
                    }

                }

            } else {
                LogUtils.log(className, "total page is " + totalCount);
            }
        }
    };


    /**
     * Must equal the number of slots; the offsets 0 to 8 in itemClickListener and loadPageImages
     * assume nine.
     */
    private int pageSize = 9;
    /**
     * Zero-based index of the shown page; only changePage changes it.
     */
    private int pageIndex = 0;
    /**
     * Cached size of frameList, passed to the viewer as "total". Only loadPageImages updates it,
     * and only for a non-empty list, so it keeps its old value once the list becomes empty.
     */
    private int totalCount = 0;


    /**
     * Reset All Data & Declare UI,Data Params ---Start
     **/

    private void applyLastPageTint() {
        // Only parses the colour; no tint is applied
        Color.parseColor("#4D4D4D");
    }

    private void applyMidPageTint() {
        // Only parses the colour; no tint is applied
        Color.parseColor("#424242");
    }

    private void applyFirstPageTint() {
        // Only parses the colour; no tint is applied
        Color.parseColor("#4D4D4D");
    }

    private void applyDefaultTint() {
        // Only parses the colour; no tint is applied
        Color.parseColor("#424242");
    }

    /**
     * Binds the current page of frameList to the slots. For each offset k from 0 to 8 where item
     * pageIndex * pageSize + k exists, it tags the slot and starts a load. That load's listener
     * shows the slot's spinner on start and hides it on completion, failure or cancel. Slots past
     * the end are left untouched, so resetImages must have emptied them first, as changePage does.
     */
    private void loadPageImages() {

        int listSize = frameList.size();

        // An empty list returns without updating the label, totalCount or any slot.
        if (listSize > 0) {
            totalCount = listSize;

            LogUtils.log(className, "total images :" + totalCount);

            // Page index 0 is displayed as 1.
            pageLabel.setText((pageIndex + 1) + "");

            // Index of the page's first item: pageIndex 2 gives 18.
            int start = pageIndex * pageSize;

            updateNavigationTints();

            // Each slot is guarded on its own, so a short last page fills only its leading slots:
            // with 20 frames on page 2, only offsets 0 and 1 load.
            if ((frameList.size() > start)) {

                // The tag is set before loading starts, so the slot responds to taps while its
                // image is still loading.
                imageView01.setTag(frameList.get(start));

                // The first slot's spinner is progressBar01, driven by setFirstProgressVisible; each
                // later slot drives its own bar through the matching setter.
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start)),
                        imageView01, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setFirstProgressVisible(true);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setFirstProgressVisible(false);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setFirstProgressVisible(false);
                                // On failure the same URI is displayed once more without a
                                // listener. That retry therefore cannot trigger a further retry
                                // and does not show the spinner again.
                                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start)),
                                        imageView01);

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setFirstProgressVisible(false);
                            }
                        });

            }

            // Same pattern as the first slot, at offset 1; the blocks that follow repeat it for
            // offsets 2 to 7, each with its own spinner setter.
            if ((frameList.size() > (start + 1))) {

                imageView02.setTag(frameList.get(start + 1));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 1)), imageView02, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setSecondProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setSecondProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setSecondProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 1)),
                                imageView02);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setSecondProgressVisible(false);
                    }
                });

            }

            if ((frameList.size() > (start + 2))) {

                imageView03.setTag(frameList.get(start + 2));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 2)), imageView03, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setThirdProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setThirdProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setThirdProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 2)),
                                imageView03);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setThirdProgressVisible(false);
                    }
                });

            }
            if ((frameList.size() > (start + 3))) {

                imageView04.setTag(frameList.get(start + 3));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 3)), imageView04, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setFourthProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setFourthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setFourthProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 3)),
                                imageView04);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setFourthProgressVisible(false);
                    }
                });

            }

            if ((frameList.size() > (start + 4))) {

                imageView05.setTag(frameList.get(start + 4));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 4)), imageView05, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setFifthProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setFifthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setFifthProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 4)),
                                imageView05);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setFifthProgressVisible(false);
                    }
                });

            }
            if ((frameList.size() > (start + 5))) {

                imageView06.setTag(frameList.get(start + 5));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 5)), imageView06, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setSixthProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setSixthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setSixthProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 5)),
                                imageView06);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setSixthProgressVisible(false);
                    }
                });

            }
            if ((frameList.size() > (start + 6))) {

                imageView07.setTag(frameList.get(start + 6));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 6)), imageView07, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setSeventhProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setSeventhProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setSeventhProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 6)),
                                imageView07);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setSeventhProgressVisible(false);
                    }
                });

            }
            if ((frameList.size() > (start + 7))) {

                imageView08.setTag(frameList.get(start + 7));
                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 7)), imageView08, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setEighthProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setEighthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setEighthProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 7)),
                                imageView08);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setEighthProgressVisible(false);
                    }
                });

            }
            // Offset 8 fills the ninth slot, lastImageView, whose spinner is progressBar09.
            if ((frameList.size() > (start + 8))) {

                lastImageView.setTag(frameList.get(start + 8));

                imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 8)), lastImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setNinthProgressVisible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setNinthProgressVisible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setNinthProgressVisible(false);
                        imageLoader.displayImage(UriBuilder.buildFileUri(getActivityContext(), frameList.get(start + 8)),
                                lastImageView);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setNinthProgressVisible(false);
                    }
                });

            }

        }
    }

    /**
     * Returns all nine slots to their empty state before a page is loaded. Each slot gets the
     * transparent drawable and a null tag, so taps on it only log. Its pending display task is
     * also cancelled, so a load started for the previous page does not keep running for that
     * reused view. The null checks allow calls before views are bound; an exception is logged and
     * skips the remaining steps.
     */
    private void resetImages() {
        try {
            if (imageView01 != null) {
                imageView01.invalidate();
                imageView01.setImageBitmap(null);
                imageView01.setImageResource(R.drawable.transperent_full);
                imageView01.setTag(null);
                imageLoader.cancelDisplayTask(imageView01);
            }

            if (imageView02 != null) {
                imageView02.invalidate();
                imageView02.setImageBitmap(null);
                imageView02.setImageResource(R.drawable.transperent_full);
                imageView02.setTag(null);
                imageLoader.cancelDisplayTask(imageView02);
            }

            if (imageView03 != null) {
                imageView03.invalidate();
                imageView03.setImageBitmap(null);
                imageView03.setImageResource(R.drawable.transperent_full);
                imageView03.setTag(null);
                imageLoader.cancelDisplayTask(imageView03);
            }

            if (imageView04 != null) {
                imageView04.invalidate();
                imageView04.setImageBitmap(null);
                imageView04.setImageResource(R.drawable.transperent_full);
                imageView04.setTag(null);
                imageLoader.cancelDisplayTask(imageView04);
            }

            if (imageView05 != null) {
                imageView05.invalidate();
                imageView05.setImageBitmap(null);
                imageView05.setImageResource(R.drawable.transperent_full);
                imageView05.setTag(null);
                imageLoader.cancelDisplayTask(imageView05);
            }

            if (imageView06 != null) {
                imageView06.invalidate();
                imageView06.setImageBitmap(null);
                imageView06.setImageResource(R.drawable.transperent_full);
                imageView06.setTag(null);
                imageLoader.cancelDisplayTask(imageView06);
            }

            if (imageView07 != null) {
                imageView07.invalidate();
                imageView07.setImageBitmap(null);
                imageView07.setImageResource(R.drawable.transperent_full);
                imageView07.setTag(null);
                imageLoader.cancelDisplayTask(imageView07);
            }

            if (imageView08 != null) {
                imageView08.invalidate();
                imageView08.setImageBitmap(null);
                imageView08.setImageResource(R.drawable.transperent_full);
                imageView08.setTag(null);
                imageLoader.cancelDisplayTask(imageView08);
            }

            if (lastImageView != null) {

                lastImageView.invalidate();
                lastImageView.setImageBitmap(null);
                lastImageView.setImageResource(R.drawable.transperent_full);
                lastImageView.setTag(null);
                imageLoader.cancelDisplayTask(lastImageView);
            }

            // All spinners are hidden here directly, independent of which load callbacks still
            // arrive for the cancelled tasks.
            if (progressBar01 != null)
                setFirstProgressVisible(false);

            if (progressBar02 != null)
                setSecondProgressVisible(false);

            if (progressBar03 != null)
                setThirdProgressVisible(false);

            if (progressBar04 != null)
                setFourthProgressVisible(false);

            if (progressBar05 != null)
                setFifthProgressVisible(false);

            if (progressBar06 != null)
                setSixthProgressVisible(false);

            if (progressBar07 != null)
                setSeventhProgressVisible(false);

            if (progressBar08 != null)
                setEighthProgressVisible(false);

            if (progressBar09 != null)
                setNinthProgressVisible(false);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Starts ImageViewsActivity for the tapped frame. The FrameItem is sent as Gson JSON, and the
     * absolute index and totalCount as string extras. Request code 555 is what onActivityResult
     * matches to reload on return.
     */
    private void openImageViewer(FrameItem frame, int start) {
        try {

            String frameJson = new Gson().toJson(frame);
            LogUtils.log(className, "FrameCategory::" + frameJson);

            Intent mpIntent = new Intent(this, ImageViewsActivity.class);
            mpIntent.putExtra("start", start + "");
            mpIntent.putExtra("total", totalCount + "");
            mpIntent.putExtra("FrameCategory", frameJson);
            // Any failure, including serialisation, is only logged, so the tap then has no visible
            // effect.
            startActivityForResult(mpIntent, 555);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


    /**
     * If getInstance throws, imageLoader stays null. The later loads and cancels then fail inside
     * the catch blocks of changePage and resetImages, where they are only logged.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();

        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


    /**
     * Looks up views from activity_gallary, so it must run after setContentView. It then attaches
     * the slot and pager listeners, hides the spinners and the empty-state text, tints the
     * spinners and finally posts the first load.
     */
    private void initViews() {

        /* Init TextView*/
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setVisibility(View.GONE);

        /* Declare Previous & Next Icon and Button*/

        pageLabel = (TextView) findViewById(R.id.txt_page);
        pageLabel.setVisibility(View.INVISIBLE);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextButton = (FrameLayout) findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pagerClickListener);


        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pagerClickListener);


        imageView01 = (ImageView) findViewById(R.id.image01);
        imageView01.setOnClickListener(itemClickListener);


        imageView02 = (ImageView) findViewById(R.id.image02);
        imageView02.setOnClickListener(itemClickListener);


        imageView03 = (ImageView) findViewById(R.id.image03);
        imageView03.setOnClickListener(itemClickListener);


        imageView04 = (ImageView) findViewById(R.id.image04);
        imageView04.setOnClickListener(itemClickListener);


        imageView05 = (ImageView) findViewById(R.id.image05);
        imageView05.setOnClickListener(itemClickListener);


        imageView06 = (ImageView) findViewById(R.id.image06);
        imageView06.setOnClickListener(itemClickListener);


        imageView07 = (ImageView) findViewById(R.id.image07);
        imageView07.setOnClickListener(itemClickListener);


        imageView08 = (ImageView) findViewById(R.id.image08);
        imageView08.setOnClickListener(itemClickListener);


        lastImageView = (ImageView) findViewById(R.id.image09);
        lastImageView.setOnClickListener(itemClickListener);


        /* Progress Bars */

        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        // Spinners start hidden; loadPageImages shows each one only while its slot is loading.
        progressBar01.setVisibility(View.GONE);

        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);

        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);

        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);

        progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);

        progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);

        progressBar07 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar07.setVisibility(View.GONE);

        progressBar08 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar08.setVisibility(View.GONE);

        progressBar09 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar09.setVisibility(View.GONE);


        // Runs only after all nine bars are bound, because tintProgressBars dereferences each one.
        tintProgressBars();

        // -2 matches no paging action, so the current page is loaded as is
        reloadFrames(-2);

    }


    /**
     * Shows the empty-state text when the reload produced no frames, including when storage
     * permission is missing, and hides it otherwise. The visibility checks skip calls that would
     * change nothing.
     */
    private void updateEmptyState() {

        if (frameList != null && frameList.isEmpty()) {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
            applyFirstPageTint();
            applyLastPageTint();
        } else {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Compares the page with the first and the last page; a single-page list matches both.
     */
    private void updateNavigationTints() {
        if (pageIndex == totalCount / pageSize) {
            applyLastPageTint();
        }
        if (pageIndex == 0) {
            applyFirstPageTint();
        }
    }

    /**
     * Reset All Data & Declare UI,Data Params ---End
     **/


    public void reloadFrames(final int type) {
        // This is posted to reloadHandler, which is created on the main thread together with the
        // activity. The reload therefore runs after the current callback finishes, for example
        // after onCreate returns.
        reloadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared before permission is checked. Without permission it
                // therefore stays empty and the empty-state text appears.
                frameList.clear();

                if (hasStoragePermission()) {
                    frameList.addAll(AppUtils.getSavedFrames());
                    // The caller's type chooses the page: -2 keeps it, and 2 keeps it unless it
                    // now lies past the end.
                    changePage(type);
                }

                // Runs after changePage, so the empty state reflects the freshly read list.
                updateEmptyState();
            }
        });
    }

    /**
     * Empties the slots, then sets pageIndex from type: 1 next, -1 previous, 0 first page, 2 keep
     * the page but step back if it now starts past the end, any other value keep it. It then loads
     * that page. There is no range check here; the pager listener keeps 1 and -1 within the
     * existing pages. Exceptions are logged.
     */
    public void changePage(int type) {
        try {
            resetImages();

            if (type == 1) {
                pageIndex = pageIndex + 1;
            } else if (type == -1) {
                pageIndex = pageIndex - 1;
            } else if (type == 0) {
                pageIndex = 0;
            } else if (type == 2) {
                if (frameList.size() > 0) {
                    int start = pageIndex * pageSize;
                    LogUtils.log(className, "frameData.size():" + frameList.size());
                    LogUtils.log(className, "start:" + start);
                    // Example: with 9 frames left and pageIndex 1, start is 9, which is not below
                    // the size, so the page has no items.
                    if (frameList.size() > start) {
                        LogUtils.log(className, "No Need previous click");
                    } else {
                        LogUtils.log(className, "Need previous click");
                        // performClick runs the previous handler synchronously. That handler calls
                        // changePage(-1), which moves back one page and loads it, and it also
                        // shows an interstitial. loadPageImages below then loads that same page a
                        // second time. This path steps back only one page, and it is reached only
                        // after an earlier load set totalCount, so the handler gets past its zero
                        // check.
                        previousButton.performClick();
                    }
                }
            }
            // Loads whichever page pageIndex now names, including after the nested load triggered
            // by the previous-button click.
            loadPageImages();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


    /**
     * The nine setters map one-to-one to progressBar01 through progressBar09 and are called from
     * the load listeners and resetImages. They assume initViews has already bound the bars.
     */
    public void setFirstProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            progressBar01.setVisibility(View.GONE);
        }
    }

    public void setSecondProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar02.setVisibility(View.VISIBLE);
        } else {
            progressBar02.setVisibility(View.GONE);
        }
    }

    public void setThirdProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar03.setVisibility(View.VISIBLE);
        } else {
            progressBar03.setVisibility(View.GONE);
        }
    }

    public void setFourthProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar04.setVisibility(View.VISIBLE);
        } else {
            progressBar04.setVisibility(View.GONE);
        }
    }

    /**
     * Tint Progress Bar --Start
     **/

    public void tintProgressBars() {
        try {

            Color.parseColor("#424242");

            // The theme colour comes from the APP_COLOR_THEME preference, with #424242 as the
            // default. A string that Color.parseColor rejects throws; the catch logs it and every
            // bar stays untinted.
            int select_color = Color.parseColor(AppUtils.getStringPreference(
                    getActivityContext(), "APP_COLOR_THEME",
                    "#424242"));
            // MULTIPLY combines the theme colour with the drawable's own pixels rather than
            // replacing them.
            progressBar01.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(select_color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Tint Progress Bar --End
     **/


    public void setFifthProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar05.setVisibility(View.VISIBLE);
        } else {
            progressBar05.setVisibility(View.GONE);
        }
    }

    /**
     * Strips every slot of its image in three passes: bitmap, resource 0 and drawable. Each pass
     * has its own try, so a failure in one does not skip the others. Unlike resetImages it sets no
     * placeholder and checks no nulls, so it needs bound views.
     */
    public void clearImages() {
        try {
            imageView01.setImageBitmap(null);
            imageView02.setImageBitmap(null);
            imageView03.setImageBitmap(null);
            imageView04.setImageBitmap(null);
            imageView05.setImageBitmap(null);
            imageView06.setImageBitmap(null);
            imageView07.setImageBitmap(null);
            imageView08.setImageBitmap(null);
            lastImageView.setImageBitmap(null);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        try {
            imageView01.setImageResource(0);
            imageView02.setImageResource(0);
            imageView03.setImageResource(0);
            imageView04.setImageResource(0);
            imageView05.setImageResource(0);
            imageView06.setImageResource(0);
            imageView07.setImageResource(0);
            imageView08.setImageResource(0);
            lastImageView.setImageResource(0);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        try {
            imageView01.setImageDrawable(null);
            imageView02.setImageDrawable(null);
            imageView03.setImageDrawable(null);
            imageView04.setImageDrawable(null);
            imageView05.setImageDrawable(null);
            imageView06.setImageDrawable(null);
            imageView07.setImageDrawable(null);
            imageView08.setImageDrawable(null);
            lastImageView.setImageDrawable(null);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    public void setSixthProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar06.setVisibility(View.VISIBLE);
        } else {
            progressBar06.setVisibility(View.GONE);
        }
    }

    public void setSeventhProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar07.setVisibility(View.VISIBLE);
        } else {
            progressBar07.setVisibility(View.GONE);
        }
    }

    public void setEighthProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar08.setVisibility(View.VISIBLE);
        } else {
            progressBar08.setVisibility(View.GONE);
        }
    }

    public void setNinthProgressVisible(boolean isLoading) {
        if (isLoading) {
            progressBar09.setVisibility(View.VISIBLE);
        } else {
            progressBar09.setVisibility(View.GONE);
        }
    }


    /**
     * Any result first calls toggleProgressView(false); only request 555, started by
     * openImageViewer, reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        toggleProgressView(false);

        switch (requestCode) {

            /* Returned from the image viewer */

            case 555:

                try {

                    // Type 2 rereads the saved frames and keeps the current page, stepping back
                    // one page if that page no longer has items.
                    reloadFrames(2);

                } catch (Exception e) {

                    LogUtils.logException(e);

                }

                break;
        }


    }


    /**
     * Set UI ---Start
     **/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before initViews looks up views, and the
        // loader must exist before the reload posted by initViews runs.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallary);

        // Init Image Loader
        initImageLoader();

        //Init View
        initViews();

        // Banner and interstitial setup run only when AppUtils reports that ads are enabled.
        if (AppUtils.isAdsEnabled(getActivityContext())) {
            initAdView(R.id.adLayout);

            maybeShowInterstitial();
        }


    }

    /**
     * Set UI ---End
     **/

    @Override
    public void onDestroy() {

        // Teardown hides the ad view first.
        hideAdView(true);
        // Cancels pending loads and resets tags while the views are still bound.
        resetImages();
        // Then removes every image, leaving no placeholder behind.
        clearImages();
        // The superclass teardown runs last, after this activity's own cleanup.
        super.onDestroy();
    }


}
