/*
 * Home screen: it places its tappable images at positions that are percentages of the display
 * width, then routes taps to four things: picking a photo by camera or gallery, the ideas
 * categories, saved works, and a share, rate and more-apps menu, with ads shown around these
 * actions. A picked photo lands in photoFile; onActivityResult resolves it and processPickedPhoto
 * passes it to the editor, and a successful edit finishes this activity. Camera, gallery, saved
 * works and ideas each check storage permission first, and otherwise request it with a code that
 * onRequestPermissionsResult maps back to a retry of that entry point. A list of other apps is
 * fetched as JSON through Volley and shown in a horizontal RecyclerView.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.BackPressHelper;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.BannerAdUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.FileUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.Idea.MoreAppItem;
import saly.superherostudio.ironman.grandhero.photoeditor.Idea.ideaGrid;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.MoreAppsAdapter;

/**
 * Click listener for the views that bindViews registers and for tvAdvertising, dispatching on view
 * id in onClick.
 */
public class SplashActivity extends BaseAdActivity implements View.OnClickListener {

    ImageView menuImage;
    ImageView startImage;
    ImageView whatsDpImage;
    ImageView savedPhotoImage;
    /**
     * Image being picked: launchCamera sets it to the capture target, onActivityResult replaces or
     * clears it, and processPickedPhoto reads it.
     */
    File photoFile;
    ImageView letsStartImage,ideasImage,savePhotoImage,moreAppImage,rateUsImage,logoImage;
    ImageLoader imageLoader;
    /**
     * Holds the latest interstitial from either showInterstitialSafely or the ideas click;
     * onDestroy destroys whichever one is stored then.
     */
    public InterstitialAd facebookInterstitialAd;
    private TextView advertisingText;
    private NativeAdScrollView nativeAdView;
    private NativeAdsManager nativeAdLoader;
    /**
     * Same object as this, assigned in onCreate so that anonymous callbacks and the Volley request
     * can reach the activity.
     */
    private Activity activity;
    /**
     * Recreated on every loadInterstitialAd call, so it always refers to the most recent load.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set true by openPhotoEditor once the editor has been launched.
     */
    boolean isEditing = false;
    /**
     * Display size in pixels, filled by layoutViews and used there as the base of every size and
     * offset.
     */
    int screenWidth, screenHeight;
    RecyclerView moreAppsList;
    /**
     * Replaced with a new empty list at the start of each loadMoreApps call, filled from the
     * response, then handed to the adapter.
     */
    private ArrayList<MoreAppItem> moreAppItems;


    /**
     * Posted from onActivityResult for REQUEST_EXTERNAL and removed in onDestroy. It preloads only when
     * the network is available at run time.
     */
    Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                preloadInterstitialIfNeeded();
            }
        }
    };



    /**
     * Records in the notification_open preference whether the launching intent carried the
     * notify_open extra: 1 when present, 0 when other extras exist without it. When the intent has
     * no extras at all, the stored value is left as it was.
     */
    private void handleNotificationExtra() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notify_open")) {
                AppUtils.putInt(getActivityContext(), "notification_open", 1);
            } else {
                AppUtils.putInt(getActivityContext(), "notification_open", 0);
            }
        }
    }

    /**
     * Looks up the home-screen images and registers this activity as click listener on seven of
     * them; moreAppImage, rateUsImage and logoImage are only looked up, for layoutViews to size
     * and place. Must run after setContentView and before layoutViews, which dereferences these
     * fields.
     */
    private void bindViews() {

        menuImage = findViewById(R.id.imgMenu);
        menuImage.setOnClickListener(this);

        letsStartImage = findViewById(R.id.img_lets_start);
        letsStartImage.setOnClickListener(this);
        startImage = findViewById(R.id.imgStart);
        startImage.setOnClickListener(this);

        whatsDpImage = findViewById(R.id.imgWhatsDp);
        whatsDpImage.setOnClickListener(this);

        savedPhotoImage = findViewById(R.id.imgSavedPhoto);
        savedPhotoImage.setOnClickListener(this);

        ideasImage = findViewById(R.id.img_ideas);
        ideasImage.setOnClickListener(this);

        savePhotoImage = findViewById(R.id.img_save_photo);
        savePhotoImage.setOnClickListener(this);

        moreAppImage = findViewById(R.id.img_more_app);

        rateUsImage = findViewById(R.id.img_rate_us);

        logoImage = findViewById(R.id.menu_logo);

    }

    /**
     * Sizes and places images with integer percentages, so every value is truncated. Widths and
     * heights use their own axis, while every X and Y offset is a percentage of screenWidth. On a
     * 1080 x 1920 display letsStartImage gets 108 x 134 pixels (1080*10/100, 1920*7/100 = 134.4
     * truncated) at x 486 and y 615 (1080*57/100 = 615.6 truncated).
     */
    private void layoutViews() {

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth * 20 / 100, screenHeight * 20 / 100);
        logoImage.setLayoutParams(layoutParams1);
        logoImage.setX(screenWidth * 30 / 100);
        logoImage.setY(screenWidth * 30 /100);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth * 20 / 100, screenHeight * 20 / 100);

        // letsStartImage and ideasImage share this one params object, so they always end up the
        // same size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenHeight * 7 / 100);
        RelativeLayout.LayoutParams layoutParams_2 = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 6 / 100);
        RelativeLayout.LayoutParams layoutParams_3 = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 8 / 100);
        RelativeLayout.LayoutParams layoutParams_4 = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 7 / 100);


        letsStartImage.setLayoutParams(layoutParams);
        ideasImage.setLayoutParams(layoutParams);
        savePhotoImage.setLayoutParams(layoutParams_2);
        moreAppImage.setLayoutParams(layoutParams_4);
        rateUsImage.setLayoutParams(layoutParams_3);

        rateUsImage.setX(screenWidth * 28 / 100);
        rateUsImage.setY(screenWidth * 107 / 100);

        savePhotoImage.setX(screenWidth * 18 / 100);
        savePhotoImage.setY(screenWidth * 78 / 100);
        ideasImage.setX(screenWidth * 71 / 100);
        ideasImage.setY(screenWidth * 77 / 100);
        letsStartImage.setX(screenWidth * 45 / 100);
        letsStartImage.setY(screenWidth * 57 / 100);
        moreAppImage.setX(screenWidth * 60/100);
        moreAppImage.setY(screenWidth * 108/100);
    }

    /**
     * Sends a plain-text share whose subject is the app name and whose body is the store page link
     * built from this app's package name; the chooser lets the user pick the target app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Opens the store app on this package's page through a market: URI; if no activity handles
     * that scheme, a long toast appears instead of the launch.
     */
    private void openMarket() {
        System.out.println("launchMarket........................." + getPackageName());
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the Universal Image Loader singleton into the imageLoader field; onCreate calls it
     * before the views are bound.
     */
    private void initImageLoader() {
        try {
            // On failure the exception is logged and imageLoader stays null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //Idea
    private void showIdeaCategoryDialog() {
        // Builds a full-screen, title-less dialog with a transparent background that lists four
        // idea categories; its context comes from AppUtils.getDialogContext.
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getActivityContext()));
        // requestWindowFeature has to come before setContentView, which is called further down
        // once the layout is inflated.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is built and shown only when it has a window; otherwise nothing appears.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_idea, null);

            ImageView closeDialogButton = dialogLayout.findViewById(R.id.iv_close_dialog);
            LinearLayout llLove = dialogLayout.findViewById(R.id.ll_love);
            LinearLayout llEnglish = dialogLayout.findViewById(R.id.ll_english);
            LinearLayout llHug = dialogLayout.findViewById(R.id.ll_hug);
            LinearLayout llHindi = dialogLayout.findViewById(R.id.ll_hindi);

            dialog.setContentView(dialogLayout);
            dialog.show();

            closeDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Each category row dismisses the dialog, then opens ideaGrid with url_path set to its
            // own key (love, English, hug or Hindi) under REQUEST_IDEAS. Only the love and English
            // rows also start an AdMob interstitial load first.
            llLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    loadInterstitialAd();
                    dialog.dismiss();
                    // If storage permission is missing, REQUEST_IDEAS is requested; on a grant,
                    // onRequestPermissionsResult reopens this dialog rather than the chosen
                    // category, so the user picks again.
                    if (!hasStoragePermission()) {
                        requestStoragePermission(AppConstants.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivityContext(), ideaGrid.class);
                            intent.putExtra("url_path", "love");
                            startActivityForResult(intent, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            });

            llEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    loadInterstitialAd();
                    dialog.dismiss();

                    if (!hasStoragePermission()) {
                        requestStoragePermission(AppConstants.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivityContext(), ideaGrid.class);
                            intent.putExtra("url_path", "English");
                            startActivityForResult(intent, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            });

            llHug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (!hasStoragePermission()) {
                        requestStoragePermission(AppConstants.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivityContext(), ideaGrid.class);
                            intent.putExtra("url_path", "hug");
                            startActivityForResult(intent, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            });

            llHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (!hasStoragePermission()) {
                        requestStoragePermission(AppConstants.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivityContext(), ideaGrid.class);
                            intent.putExtra("url_path", "Hindi");
                            startActivityForResult(intent, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the other-apps list by POST to the URL stored in the more_apps_url preference, or a
     * built-in default. The response must be a JSON object whose FontView array holds objects with
     * name, logo, package and image keys; optString turns a missing key into an empty string. On
     * success the list is bound through setupMoreAppsAdapter. Parse and network errors are only
     * printed, and the list then stays empty and unbound.
     */
    private void loadMoreApps() {
        moreAppItems = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.getStringPreference(activity, "more_apps_url", "https://moreapps.example/moreapps/apps.php"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //getting the whole json object from the response
                            System.out.println("response -->  " + response);
                            // Volley delivers onResponse on the main thread, so the adapter can be
                            // set directly from this callback.
                            JSONObject obj = new JSONObject(response);

                            JSONArray jsonArray = obj.optJSONArray("FontView");
                            System.out.println("jsonArray -->  " + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject appJson = jsonArray.getJSONObject(i);
                                MoreAppItem item = new MoreAppItem(appJson.optString("name"), appJson.optString("logo"),
                                appJson.optString("package"),appJson.optString("image"));
                                moreAppItems.add(item);
                            }

                            setupMoreAppsAdapter();

                        } catch (Exception e) {
                            System.out.println("response --> " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("response --> " + error.getMessage());
                    }
                }
        ) {
        };


        // Sets a 60-second initial timeout and one retry. With a backoff multiplier of 1.0, Volley
        // adds the current timeout times 1.0 before retrying, so the second attempt waits up to
        // 120 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0F));

        // Volley.newRequestQueue builds and starts a fresh queue on each call, and the request is
        // dispatched once it is added.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Shows the advertising label and binds a new MoreAppsAdapter over moreAppItems; tapping an
     * item opens the store web page for that item's package with ACTION_VIEW.
     */
    private void setupMoreAppsAdapter() {
        advertisingText.setVisibility(View.VISIBLE);
        MoreAppsAdapter appAdapter = new MoreAppsAdapter(activity, moreAppItems);

        moreAppsList.setAdapter(appAdapter);

        appAdapter.setOnItemClickListener(new MoreAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes moreAppItems, the same list given to the adapter, so the two must not
                // diverge.
                String packageName = moreAppItems.get(pos).getPackageName();

                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(viewIntent);
            }
        });
    }


    /**
     * Shows a popup menu of share, rate and more-apps actions, anchored to menuImage. Returning
     * true for every item marks the click as handled. The more-apps entry turns the progress view
     * on before handing off to AdRequestConstants.openMoreApps; later toggleProgressView(false)
     * calls, such as those in onActivityResult and onBackPressed, turn it off.
     */
    private void showMoreMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(this, menuImage);
        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.m_share:
                        shareApp();
                        break;

                    case R.id.m_rate:
                        openMarket();
                        break;

                    case R.id.m_more:
                        try {
                            toggleProgressView(true);
                            AdRequestConstants.openMoreApps(getActivityContext());
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        break;


                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Launches Edit_photo with the file path in image_uri under request code 9824, which
     * onActivityResult watches so that it can finish this screen on RESULT_OK. A null or empty
     * path shows the missing-picture message instead.
     */
    private void openPhotoEditor(String pathName) {
        if (pathName != null && pathName.length() != 0) {
            LogUtils.log(logTag, "cropp_path::" + pathName);

            isEditing = true;
            Intent intent = new Intent(getActivityContext(), Edit_photo.class);
            intent.putExtra("image_uri", pathName);
            startActivityForResult(intent, 9824);
        } else {
            permissionRequester.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }

    }

    /**
     * Entry point for the ideas dialog, gated on storage permission. It is also what a
     * REQUEST_IDEAS grant retries, and what the ideas interstitial calls when it fails to load or
     * is dismissed.
     */
    public void openIdeaDialog() {

        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_IDEAS);
        } else {
            try {
                showIdeaCategoryDialog();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Creates a new AdMob interstitial on each call, overwriting adMobInterstitial, and shows it
     * as soon as it finishes loading.
     */
    public void loadInterstitialAd(){
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMobInterstitial.show();
            }
        });
    }

    /**
     * Starts the camera app so that it writes a photo into a new file from
     * AppUtils.createImageFile. The file is kept in photoFile for onActivityResult, which matches
     * request code 191. The progress view is shown for the handoff and hidden again if any step
     * throws.
     */
    public void launchCamera() {
        try {
            toggleProgressView(true);
            Intent capture_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture_intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            capture_intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);


            photoFile = AppUtils.createImageFile();
            // From API 24 on, passing a file: URI to another app throws FileUriExposedException,
            // so a FileProvider content URI is used instead. Its authority, the package name plus
            // .provider, has to match a provider that the app declares.
            if (Build.VERSION.SDK_INT >= 24) {
                LogUtils.log(logTag, "SDK >= N 24");
                Uri photoUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                LogUtils.log(logTag, "SDK: " + Build.VERSION.SDK_INT);
                Uri camera_path = Uri.fromFile(photoFile);
                capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, camera_path);
            }
            startActivityForResult(capture_intent, 191);
        } catch (Exception e) {
            LogUtils.logException(e);
            toggleProgressView(false);
        }
    }

    /**
     * Asks any app that can return an image through ACTION_GET_CONTENT, under request code 292;
     * onActivityResult turns the progress view off when the result comes back.
     */
    public void launchGallery() {
        try {
            toggleProgressView(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Hands photoFile to the editor only when it is set and exists on disk; otherwise it shows the
     * missing-picture message.
     */
    public void processPickedPhoto() {
        if (photoFile != null && photoFile.exists()) {
            String file_path = photoFile.getAbsolutePath();
            LogUtils.log(logTag, "file_path::" + file_path);
            openPhotoEditor(file_path);
        } else {
            permissionRequester.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Requests up to five Facebook native ads. Once they load, they are shown in a
     * NativeAdScrollView of HEIGHT_120 templates inside the native_ad container. A load error is
     * ignored, and the container keeps whatever it held.
     */
    public void loadNativeAd() {

        nativeAdLoader = new NativeAdsManager(activity, "", 5);
        nativeAdLoader.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                nativeAdView = new NativeAdScrollView(activity, nativeAdLoader, NativeAdView.Type.HEIGHT_120);
                // The container is emptied before the scroll view is added, so a repeated load
                // replaces earlier ad views instead of stacking them.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad);
                // Add the ad view to your activity layout
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);

            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        // Request ad
        nativeAdLoader.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    //pick photo dialog
    public void showPickPhotoDialog() {
        // Full-screen transparent dialog offering camera or gallery, with title and body typefaces
        // applied. Either choice dismisses the dialog first. Gallery goes through openGallery's
        // permission gate. Camera shows a message when the device reports no camera, and only
        // otherwise reaches openCamera.
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getActivityContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);

            TextView tvTitleText = dialogLayout.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(AppUtils.getTitleTypeface(getActivityContext()));


            ImageView closeDialogButton = dialogLayout.findViewById(R.id.iv_close_dialog);
            LinearLayout llSelectFromCamera = dialogLayout.findViewById(R.id.ll_select_from_camera);
            LinearLayout llSelectFromGallery = dialogLayout.findViewById(R.id.ll_select_from_gallery);

            TextView tvcamera = dialogLayout.findViewById(R.id.tvcamera);
            tvcamera.setTypeface(AppUtils.getBodyTypeface(getActivityContext()));

            TextView tvgallery = dialogLayout.findViewById(R.id.tvgallery);
            tvgallery.setTypeface(AppUtils.getBodyTypeface(getActivityContext()));

            dialog.setContentView(dialogLayout);
            dialog.show();

            closeDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            llSelectFromGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openGallery();
                }
            });

            llSelectFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (!AppUtils.hasCamera(getActivityContext())) {
                        permissionRequester.showMessage(getActivityContext(), getString(R.string.camera_not_found));
                    }  else {
                        openCamera();
                    }
                }
            });
        }
    }

    /**
     * Clears the image loader's disk and memory caches once more than seven days have passed since
     * the date stored in last_user_update. Both dates are kept as dd-MM-yyyy text and converted to
     * yyyy-MM-dd for AppUtils.daysBetween; a gap of 8 triggers the clear, and exactly 7 does not.
     * When no date is stored, the fallback default is compared instead.
     */
    public void updateDataIfStale() {
        String lastDate = AppUtils.getStringPreference(getApplicationContext(),
                "last_user_update", "01-01-2016");
        String currDate = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
        int dayDifference = AppUtils.daysBetween(AppUtils.convertDate(lastDate, "dd-MM-yyyy", "yyyy-MM-dd"),
                AppUtils.convertDate(currDate, "dd-MM-yyyy", "yyyy-MM-dd"));
        LogUtils.log(logTag, "last_update:" + lastDate);
        LogUtils.log(logTag, "current_update:" + currDate);
        LogUtils.log(logTag, "day_different:" + dayDifference);

        if (dayDifference > 7) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    imageLoader.clearDiskCache();
                    // In this library clearDiscCache is the older spelling of clearDiskCache, so
                    // the disk cache is cleared by both calls.
                    imageLoader.clearDiscCache();
                    imageLoader.clearMemoryCache();

                    // The timestamp advances only when getInstance() returned non-null and none of the
                    // three calls threw. A failed refresh is retried on the next call.
                    AppUtils.putString(getApplicationContext(), "last_user_update",
                            AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Single return point for the activities this screen starts for a result. The progress view is
     * turned off first in every case, and any exception in the branches is logged instead of being
     * propagated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleProgressView(false);
        try {
            // 9824 is the editor: a saved edit closes this screen, and any other result returns
            // here and shows an interstitial.
            if (requestCode == 9824) {
                if (resultCode == RESULT_OK) {
                    getActivityContext().finish();
                } else {
                    showInterstitialAd();
                }
            } else if (requestCode == AdRequestConstants.REQUEST_EXTERNAL) {
                // Removing before posting keeps at most one check pending, so repeated results
                // only push it to 2 seconds after the last one.
                handler.removeCallbacks(connectionCheckTask);
                handler.postDelayed(connectionCheckTask, 2000);
            } else if (requestCode == 191) {
                if (resultCode == RESULT_OK) {
                    if (photoFile == null || !photoFile.exists()) {
                        if (data != null && data.getData() != null) {
                            Uri fileUri_temp = data.getData();
                            LogUtils.log(logTag, "fileUri Temp : " + fileUri_temp.getPath());
                            String selectedImagePath_temp = FileUtils.getRealPathFromUri(getActivityContext(), fileUri_temp);
                            if (selectedImagePath_temp != null && selectedImagePath_temp.length() != 0) {
                                photoFile = new File(selectedImagePath_temp);
                                LogUtils.log(logTag, "fileUri : " + photoFile.getAbsolutePath());
                            }
                        }
                    }
                    processPickedPhoto();
                }
            } else if (requestCode == 292) {
                if (resultCode == RESULT_OK) {
                    // Cleared first so that a leftover file from an earlier camera capture is
                    // never sent to the editor for a gallery pick.
                    photoFile = null;
                    if (data != null && data.getData() != null) {
                        Uri fileUri_temp = data.getData();
                        LogUtils.log(logTag, "tmp_fileUri : " + fileUri_temp.getPath());
                        String selectedImagePath_temp = FileUtils.getRealPathFromUri(getActivityContext(), fileUri_temp);
                        // If the path does not resolve, photoFile stays null and
                        // processPickedPhoto shows the message.
                        if (selectedImagePath_temp != null && selectedImagePath_temp.length() != 0) {
                            LogUtils.log(logTag, "selectedImagePath : " + selectedImagePath_temp);
                            photoFile = new File(selectedImagePath_temp);
                            LogUtils.log(logTag, "fileUri : " + photoFile.getAbsolutePath());
                        }
                    }
                    processPickedPhoto();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Every back press hides the progress view and then leaves. With network it opens ExitMoreApp
     * and finishes this activity; without network it falls back to the default back behaviour.
     * Both use the slide-left transition. When no back-press window is active, a three-second one
     * is started first through BackPressHelper.
     */
    @Override
    public void onBackPressed() {
        toggleProgressView(false);
        if (BackPressHelper.isBackPressWindowActive()) {
            if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                Intent intent = new Intent(SplashActivity.this, ExitMoreApp.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else {
            BackPressHelper.startBackPressWindow(3 * 1000);
            if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                Intent intent = new Intent(SplashActivity.this, ExitMoreApp.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

        }
    }

    /**
     * Resets the Common_Counter preference and the AppUtils session before dispatching on the view
     * id; a failure there is logged and dispatch still goes ahead. tvAdvertising also routes here
     * but matches no case, so tapping it only performs the reset.
     */
    @Override
    public void onClick(View view) {

        try {
            AppUtils.putInt(getActivityContext(), "Common_Counter", 0);
            AppUtils.resetSession(getActivityContext());
        } catch (Exception e) {
            LogUtils.logException(e);
        }


        switch (view.getId()) {
            case R.id.imgMenu:
                showMoreMenu(view);
                break;

            case R.id.imgStart:
            case R.id.img_lets_start:
                showPickPhotoDialog();
                break;

            // The ideas buttons open the dialog only after an interstitial. The ad shows once
            // loaded, and openIdeaDialog runs on dismissal or on a load error, so the dialog
            // follows either way.
            case R.id.imgWhatsDp:
            case R.id.img_ideas:
                // Each click creates a new interstitial in facebookInterstitialAd, releasing the one it
                // replaces. onDestroy releases the one stored last.
                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.destroy();
                }
                facebookInterstitialAd = new InterstitialAd(this, "");

                facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        facebookInterstitialAd.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        openIdeaDialog();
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
                        openIdeaDialog();
                    }
                });

                facebookInterstitialAd.loadAd();

                break;

            case R.id.imgSavedPhoto:
            case R.id.img_save_photo:
                openMyWorks();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a no-connection toast when offline; otherwise it shows the progress view and hands off
     * to AdRequestConstants.openMoreApps, logging any exception.
     */
    public void onClickMoreApps(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                AppUtils.showToast(getActivityContext(), getString(R.string.connection_not_available));
            } else {
                toggleProgressView(true);
                AdRequestConstants.openMoreApps(getActivityContext());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Only when online, sets app_open_count to -1 before starting the rating flow through
     * AdRequestConstants.rateApp.
     */
    public void onClickRateUs(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                AppUtils.showToast(getActivityContext(), getString(R.string.connection_not_available));
            } else {
                AppUtils.putInt(getActivityContext(), "app_open_count", -1);
                toggleProgressView(true);
                AdRequestConstants.rateApp(getActivityContext());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Online-only share through AdRequestConstants.shareApp, separate from this class's own
     * shareApp used by the popup menu.
     */
    public void onClickShareApp(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                AppUtils.showToast(getActivityContext(), getString(R.string.connection_not_available));
            } else {
                toggleProgressView(true);
                AdRequestConstants.shareApp(getActivityContext());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Order matters. The layout comes first, then ads and the notification flag, then screen
     * metrics are stored, the image loader fetched, and views bound and placed. The more-apps list
     * is configured and loaded last. layoutViews needs bindViews done, and the adapter callback
     * needs moreAppsList and advertisingText assigned before the Volley response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spalsh);
        // activity must be set before loadNativeAd and loadMoreApps, which both use
        // this field.
        activity = this;

        loadNativeAd();
        showInterstitialSafely();

        //save notification click call
        handleNotificationExtra();

        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height_pixel = displaymetrics.heightPixels;
            int width_pixel = displaymetrics.widthPixels;
            int density_dpi = displaymetrics.densityDpi;
            // Stored as, for example, " (1080 X 1920 Dpi-420)" for a 1080 x 1920 screen at 420
            // dpi.
            String screen = " (" + width_pixel + " X " + height_pixel + " Dpi-" + density_dpi + ")";
            AppUtils.putString(getActivityContext(), "screen_information", screen);

            // last_user_ad_update_date is written only by a launch that finds it empty; later
            // launches leave it unchanged.
            String lastDate = AppUtils.getStringPreference(getActivityContext(), "last_user_ad_update_date", "");
            if (lastDate.length() == 0) {
                AppUtils.putString(getApplicationContext(), "last_user_ad_update_date",
                        AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        initImageLoader();
        bindViews();
        layoutViews();
        // setAdsFlag(false) runs only when storage permission is already held; without it the flag
        // keeps its stored value.
        if (hasStoragePermission()) {
            AppUtils.setAdsFlag(getActivityContext(), false);
        }

        updateDataIfStale();
        // show_progress and direct_position are reset to true and 5 each time this screen is
        // created.
        AppUtils.putBooleanPreference(getActivityContext(), "show_progress", true);
        AppUtils.putInt(getActivityContext(), "direct_position", 5);

        moreAppsList = findViewById(R.id.recyclerView);
        advertisingText = findViewById(R.id.tvAdvertising);
        advertisingText.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moreAppsList.setLayoutManager(layoutManager);
        moreAppsList.setItemAnimator(new DefaultItemAnimator());

        // The label becomes visible at once when online, before any response arrives;
        // setupMoreAppsAdapter sets it visible again once the list is bound.
        if (AppUtils.isNetworkAvailable(activity)) {
            loadMoreApps();
            advertisingText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
            advertisingText.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the banner, cancels any pending connectionCheckTask so it does not run after
     * destruction, and destroys the stored interstitial, all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            BannerAdUtils.destroyAd(getActivityContext());
            handler.removeCallbacks(connectionCheckTask);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Maps each request code back to the action that asked for permission: saved works, gallery,
     * camera or the ideas dialog. The grant results are not read; hasStoragePermission is checked
     * instead, and a denial does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AppConstants.REQUEST_MY_WORKS) {
            if (hasStoragePermission()) {
                openMyWorks();
            }
        } else if (requestCode == AppConstants.REQUEST_GALLERY) {
            if (hasStoragePermission()) {
                openGallery();
            }
        } else if (requestCode == AppConstants.REQUEST_CAMERA) {
            if (hasStoragePermission()) {
                openCamera();
            }
        } else if (requestCode == AppConstants.REQUEST_IDEAS) {
            if (hasStoragePermission()) {
                openIdeaDialog();
            }
        }
    }

    /**
     * Called from onCreate: it loads an interstitial and shows it once loaded. Unlike the ideas
     * click, it ties no follow-up action to an error or a dismissal.
     */
    @Override
    public void showInterstitialSafely() {
        // Overwrites facebookInterstitialAd; the listener reads the field, so a later assignment changes
        // what it acts on.
        facebookInterstitialAd = new InterstitialAd(this, "");

        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitialAd.show();
            }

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

        facebookInterstitialAd.loadAd();
    }


    /**
     * Gate before launchCamera: a missing permission requests REQUEST_CAMERA, and a later grant
     * calls back into this method.
     */
    public void openCamera() {
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_CAMERA);
        } else {
            try {
                launchCamera();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Gate before launchGallery: a missing permission requests REQUEST_GALLERY, and a later grant
     * calls back into this method.
     */
    public void openGallery() {
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_GALLERY);
        } else {
            try {
                launchGallery();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Opens MyWorksActivity under REQUEST_MY_WORKS. onActivityResult has no branch for that code,
     * so returning from it only hides the progress view.
     */
    public void openMyWorks() {
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_MY_WORKS);
        } else {
            try {
                Intent intent = new Intent(getActivityContext(), MyWorksActivity.class);
                startActivityForResult(intent, AppConstants.REQUEST_MY_WORKS);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
