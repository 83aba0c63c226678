/*
 * Shows one category of remote idea images as a six-slot grid, one page at a time. onCreate takes
 * the category from the launching intent's "url_path" extra, sets the page limit from it and
 * builds the URL prefix from a stored base URL. It then loads the first page. The next and
 * previous frames move all six positions together by one page, wrapping at either end, and each
 * move goes through loadImages, which also counts loads and triggers an interstitial ad every
 * fourth time. Tapping an image slot opens IdeaWall with that slot's image index and the shared
 * URL prefix.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Idea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.BaseAdActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;

public class ideaGrid extends BaseAdActivity implements View.OnClickListener {

    private TextView noMediaText;
    /**
     * Slot views are numbered 1 to 6 in parallel: frameImageN holds imageN and progressBarN, and
     * all three belong to positionN.
     */
    FrameLayout nextFrame, previousFrame, frameImage01, frameImage02, frameImage03, frameImage04, frameImage05, frameImage06;
    ImageView image01, image02, image03, image04, image05, image06;
    /**
     * The image indices shown in slots 1 to 6. They are always assigned together and shifted by
     * the same step, so they stay consecutive, for example 7 to 12 on the second page.
     */
    int position1, position2, position3, position4, position5, position6;
    /**
     * progressBar00 is a page-level spinner hidden once onCreate has set up the first load; 01 to
     * 06 track the single image in their slot.
     */
    ProgressBar progressBar00, progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;

    /**
     * Full prefix that each image URL is built on: base URL, category, then a file-name stem
     * ending in an open parenthesis, so that appending an index and ").jpg" completes the name.
     */
    String urlPrefix;

    /**
     * Replaced by a new instance on every showInterstitialSafely call.
     */
    public InterstitialAd facebookInterstitialAd;

    /**
     * Highest image index in the category. It stays 90 unless onCreate matches a known category
     * name. Page ends meet the wrap exactly only when this is a multiple of pageStep, as 60, 90
     * and 144 are.
     */
    int pageLimit = 90;

    int initialPage = 1;
    /**
     * One page is six images, matching the six slots.
     */
    int pageStep = 6;
    /**
     * Counts page loads, including the first one from onCreate, for the every-fourth-load ad rule.
     */
    int loadCounter = 0;

    /**
     * Starts one Glide request per slot for the six given indices. Every spinner is shown first,
     * and each request hides only its own spinner once it finishes.
     */
    private void loadImages(int im1, int im2, int im3, int im4, int im5, int im6) {

        // The counter is raised before the check, and the first load from onCreate counts too, so
        // the ad comes on the 4th, 8th and 12th load.
        loadCounter++;

        // Every fourth page load shows an interstitial ad.
        if (loadCounter % 4 == 0) {
            showInterstitialSafely();
        }
        // All spinners are made visible again because the previous page's loads hid them.
        progressBar01.setVisibility(View.VISIBLE);
        progressBar02.setVisibility(View.VISIBLE);
        progressBar03.setVisibility(View.VISIBLE);
        progressBar04.setVisibility(View.VISIBLE);
        progressBar05.setVisibility(View.VISIBLE);
        progressBar06.setVisibility(View.VISIBLE);

        // With index 7 the URL is urlPrefix + "7).jpg". Requests use the application context, so
        // they are not tied to this activity's lifecycle.
        Glide.with(getApplicationContext())
                .load(urlPrefix + im1 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar01.setVisibility(View.GONE);
                        // Returning false lets Glide put the image into image01 itself; the
                        // listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Hiding the spinner on failure too means it never keeps spinning after an
                        // attempt ends.
                        progressBar01.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image01);


        Glide.with(getApplicationContext())
                .load(urlPrefix + im2 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar02.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar02.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image02);


        Glide.with(getApplicationContext())
                .load(urlPrefix + im3 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar03.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar03.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image03);

        Glide.with(getApplicationContext())
                .load(urlPrefix + im4 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar04.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar04.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image04);

        Glide.with(getApplicationContext())
                .load(urlPrefix + im5 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar05.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar05.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image05);


        Glide.with(getApplicationContext())
                .load(urlPrefix + im6 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar06.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar06.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image06);


    }


    /**
     * Clears Glide's in-memory cache on the way out so the grid's decoded images do not stay held
     * after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Glide.get(getApplicationContext()).clearMemory();
        finish();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked frame: the two navigation frames change the page,
        // and the six image frames open IdeaWall.
        switch (v.getId()) {

            case R.id.frm_previous:


                LogUtils.logDebug(logTag, "im1ooo-->" + position1);
                // A page before index 1 wraps: the positions jump to the last page, pageLimit-5
                // to pageLimit, which is 85 to 90 for a limit of 90, and that page is loaded.
                if (position1 - pageStep < 0 || position1 == -5) {
                    // With a limit of 144 this lands on 139 to 144, the last full page of that
                    // category.
                    position1 = pageLimit - 5;
                    position2 = pageLimit - 4;
                    position3 = pageLimit - 3;
                    position4 = pageLimit - 2;
                    position5 = pageLimit - 1;
                    position6 = pageLimit;
                    loadImages(position1, position2, position3, position4, position5, position6);
                    LogUtils.logDebug(logTag, "im1IN-->" + position1);

                } else {
                    // For example, 13 to 18 becomes 7 to 12, and 7 to 12 becomes 1 to 6, since 7 -
                    // 6 = 1 is not below 0.
                    position1 = position1 - pageStep;
                    position2 = position2 - pageStep;
                    position3 = position3 - pageStep;
                    position4 = position4 - pageStep;
                    position5 = position5 - pageStep;
                    position6 = position6 - pageStep;
                    loadImages(position1, position2, position3, position4, position5, position6);
                    LogUtils.logDebug(logTag, "im1OUT-->" + position1);
                }
                break;

            case R.id.frm_next:

                // Moves forward while the page's last index is below the limit. With a limit of
                // 90, 79 to 84 becomes 85 to 90, and the next press finds 90 not below 90 and
                // wraps.
                if (position6 < pageLimit) {
                    position1 = position1 + pageStep;
                    position2 = position2 + pageStep;
                    position3 = position3 + pageStep;
                    position4 = position4 + pageStep;
                    position5 = position5 + pageStep;
                    position6 = position6 + pageStep;
                    loadImages(position1, position2, position3, position4, position5, position6);
                } else {
                    // Past the last page it wraps to the first page, 1 to 6, and loads it.
                    position1 = 1;
                    position2 = 2;
                    position3 = 3;
                    position4 = 4;
                    position5 = 5;
                    position6 = 6;
                    loadImages(position1, position2, position3, position4, position5, position6);
                }
                break;

            case R.id.frmImage01:
                // Each image frame sends its own slot's current index together with the complete
                // URL prefix, not the bare category name.
                Intent intent = new Intent(getBaseContext(), IdeaWall.class);
                intent.putExtra("imgposition", position1);
                intent.putExtra("imgurl_name", urlPrefix);
                startActivity(intent);

                break;

            case R.id.frmImage02:
                Intent intent1 = new Intent(getBaseContext(), IdeaWall.class);
                intent1.putExtra("imgposition", position2);
                intent1.putExtra("imgurl_name", urlPrefix);
                startActivity(intent1);

                break;

            case R.id.frmImage03:
                Intent intent2 = new Intent(getBaseContext(), IdeaWall.class);
                intent2.putExtra("imgposition", position3);
                intent2.putExtra("imgurl_name", urlPrefix);
                startActivity(intent2);

                break;
            case R.id.frmImage04:
                Intent intent3 = new Intent(getBaseContext(), IdeaWall.class);
                intent3.putExtra("imgposition", position4);
                intent3.putExtra("imgurl_name", urlPrefix);
                startActivity(intent3);

                break;
            case R.id.frmImage05:
                Intent intent4 = new Intent(getBaseContext(), IdeaWall.class);
                intent4.putExtra("imgposition", position5);
                intent4.putExtra("imgurl_name", urlPrefix);
                startActivity(intent4);

                break;
            case R.id.frmImage06:
                Intent intent5 = new Intent(getBaseContext(), IdeaWall.class);
                intent5.putExtra("imgposition", position6);
                intent5.putExtra("imgurl_name", urlPrefix);
                startActivity(intent5);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_grid);
        // The category extra is required. All three checks guard against a missing intent, missing
        // extras or a missing key before the value is read.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url_path")) {
            urlPrefix = getIntent().getExtras().getString("url_path");
            // Matching is exact and case-sensitive. A name that matches none of these keeps the
            // default limit of 90.
            if (urlPrefix.equals("English")) {
                pageLimit = 144;
            } else if (urlPrefix.equals("Hindi")) {
                pageLimit = 60;
            } else if (urlPrefix.equals("hug")) {
                pageLimit = 144;
            } else if (urlPrefix.equals("love")) {
                pageLimit = 90;
            }

            // The base URL comes from the "idea_url" preference, falling back to the built-in
            // default. The category and the file-name stem are then appended.
            urlPrefix = AppUtils.getStringPreference(getActivityContext(), "idea_url", "http://images.example/idea/") + urlPrefix + "/1%20(";

        } else {
            finish();
        }
        // Every start begins on the first page, indices 1 to 6.
        position1 = 1;
        position2 = 2;
        position3 = 3;
        position4 = 4;
        position5 = 5;
        position6 = 6;

        noMediaText = findViewById(R.id.imgNoMedia);


        nextFrame = findViewById(R.id.frm_next);
        previousFrame = findViewById(R.id.frm_previous);
        frameImage01 = findViewById(R.id.frmImage01);
        frameImage02 = findViewById(R.id.frmImage02);
        frameImage03 = findViewById(R.id.frmImage03);
        frameImage04 = findViewById(R.id.frmImage04);
        frameImage05 = findViewById(R.id.frmImage05);
        frameImage06 = findViewById(R.id.frmImage06);
        progressBar00 = findViewById(R.id.progressBar00);
        progressBar01 = findViewById(R.id.progressBar01);
        progressBar02 = findViewById(R.id.progressBar02);
        progressBar03 = findViewById(R.id.progressBar03);
        progressBar04 = findViewById(R.id.progressBar04);
        progressBar05 = findViewById(R.id.progressBar05);
        progressBar06 = findViewById(R.id.progressBar06);

        image01 = findViewById(R.id.image01);
        image02 = findViewById(R.id.image02);
        image03 = findViewById(R.id.image03);
        image04 = findViewById(R.id.image04);
        image05 = findViewById(R.id.image05);
        image06 = findViewById(R.id.image06);

        // All eight frames share this activity as their listener, so onClick tells them apart by
        // view id.
        nextFrame.setOnClickListener(this);
        previousFrame.setOnClickListener(this);
        frameImage01.setOnClickListener(this);
        frameImage02.setOnClickListener(this);
        frameImage03.setOnClickListener(this);
        frameImage04.setOnClickListener(this);
        frameImage05.setOnClickListener(this);
        frameImage06.setOnClickListener(this);


        // When isNetworkAvailable returns false, no page is loaded, loadCounter stays at 0 and the
        // connection message is shown instead. The same check gates the ad setup below.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadImages(position1, position2, position3, position4, position5, position6);
        } else {
            permissionRequester.showDialog(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }


        // The page-level spinner is hidden right after the first load is started; the per-slot
        // spinners then show progress.
        progressBar00.setVisibility(View.GONE);


        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            // Banner setup and the interstitial check happen only when a connection is present.
            initAdView(R.id.adLayout);
            maybeShowInterstitial();
        }
    }

    @Override
    public void showInterstitialSafely() {
        facebookInterstitialAd = new InterstitialAd(this, "");
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The show call sits in the load callback because the ad can only be shown once
                // its content has loaded.
                facebookInterstitialAd.show();
            }

            // Load errors are ignored: there is no retry, and browsing goes on without an ad until
            // the next fourth load.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        // Loading is asynchronous, so this method returns before the ad is shown.
        facebookInterstitialAd.loadAd();
    }


}
