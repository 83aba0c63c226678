/*
 * Reads a file path from the intent, shows the picture with Glide and wires one share button per
 * index of the two parallel arrays. Buttons whose package is not installed are hidden. A tap is
 * matched back to its index, which picks the package for shareImageToApp; any other tap goes to
 * shareImage with no target. Without a path the screen closes before any view is wired.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;

/**
 * Shows the saved picture ("image_uri", a file path) and shares it: a button for each installed
 * app among those the picture viewer offers, and one for any app.
 */
public class SharePhoto extends BaseAdActivity implements View.OnClickListener {
    /**
     * APP_BUTTONS[i] pairs with APP_PACKAGES[i]; onCreate and onClick walk both by index, so both
     * arrays must keep the same length and order.
     */
    private static final int[] APP_BUTTONS = {R.id.share_photo_facebook, R.id.share_photo_whatsapp,
            R.id.share_photo_instagram, R.id.share_photo_gplus, R.id.share_photo_twitter};
    private static final String[] APP_PACKAGES = {"com.facebook.katana", "com.whatsapp",
            "com.instagram.android", "com.google.android.apps.plus", "com.twitter.android"};
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_photo);
        this.imagePath = this.getIntent().getStringExtra("image_uri");
        if (this.imagePath == null) {
            this.finish();
            return;
        }
        Glide.with(this).load(this.imagePath).into((ImageView) this.findViewById(R.id.share_photo_image));
        for (int i = 0; i < APP_BUTTONS.length; i++) {
            View button = this.findViewById(APP_BUTTONS[i]);
            button.setOnClickListener(this);
            // GONE buttons take no space but keep their listener; installation is checked only
            // once, at creation.
            button.setVisibility(AppUtils.isPackageInstalled(this, APP_PACKAGES[i]) ? View.VISIBLE : View.GONE);
        }
        this.findViewById(R.id.share_photo_other).setOnClickListener(this);
        if (AppUtils.isAdsEnabled(this.getActivityContext())) {
            this.initAdView(R.id.adLayout_share_photo);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The loop returns on the first match, so only a view that is none of the app buttons
            // reaches the generic share.
            for (int i = 0; i < APP_BUTTONS.length; i++) {
                if (view.getId() == APP_BUTTONS[i]) {
                    AdRequestConstants.shareImageToApp(this, this.imagePath, this.getString(R.string.app_name), APP_PACKAGES[i]);
                    return;
                }
            }
            AdRequestConstants.shareImage(this, this.imagePath, this.getString(R.string.app_name));
        } catch (Exception e) {
            // A failed share is only logged; the user sees no message.
            LogUtils.logException(e);
        }
    }
}
