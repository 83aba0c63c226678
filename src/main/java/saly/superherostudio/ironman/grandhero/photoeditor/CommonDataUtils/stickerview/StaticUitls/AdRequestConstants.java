/*
 * Holds shared constants and starts the share, rate and store screens from an Activity. Picture
 * shares turn a file path into a content Uri through FileProvider and send it with ACTION_SEND.
 * Store links try the market scheme first and fall back to the web page. Every start uses
 * REQUEST_EXTERNAL, so one onActivityResult branch covers them all.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Ad test devices, the app's folder, and the share and store intents. Each intent is started for
 * result (request 111), so the caller hides its progress view in onActivityResult.
 */
public class AdRequestConstants {
    public static final String DEVICE_ID_FIRST = "TEST_DEVICE_ID_1";
    public static final String DEVICE_ID_SECOND = "TEST_DEVICE_ID_2";
    public static final String DEVICE_ID_THIRD = "TEST_DEVICE_ID_3";
    /** The app's folder on external storage, ending in "/". */
    public static String EXTERNAL_DIRECTORRY = Environment.getExternalStorageDirectory() + "/GrandHeroPhotoEditor/";

    public static final int REQUEST_EXTERNAL = 111;
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";
    private static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

    /** Shares the picture through a chooser. */
    public static void shareImage(Activity activity, String path, String title) {
        Intent intent = imageIntent(activity, path, title);
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_EXTERNAL);
    }

    /** Shares the picture straight to the app packageName. */
    public static void shareImageToApp(Activity activity, String path, String title, String packageName) {
        Intent intent = imageIntent(activity, path, title);
        // With a package set, startActivityForResult throws ActivityNotFoundException when that
        // app has no matching activity; AppUtils.isPackageInstalled can check first.
        intent.setPackage(packageName);
        activity.startActivityForResult(intent, REQUEST_EXTERNAL);
    }

    /** Shares the downloaded file through a chooser. */
    public static void shareFile(Activity activity, String path, String fileName) {
        shareImage(activity, path, fileName);
    }

    /** Shares the app's store link as text. */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is STORE_LINK followed by this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + activity.getPackageName());
        activity.startActivityForResult(Intent.createChooser(intent, "Share via"), REQUEST_EXTERNAL);
    }

    /** Opens the app's store page. */
    public static void rateApp(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName(), STORE_LINK + activity.getPackageName());
    }

    /** Opens the developer's store page. */
    public static void openMoreApps(Activity activity) {
        openStore(activity, "market://dev?id=" + DEVELOPER_ID, "https://play.google.com/store/apps/dev?id=" + DEVELOPER_ID);
    }

    private static void openStore(Activity activity, String marketLink, String webLink) {
        try {
            // When no app handles the market scheme, ActivityNotFoundException switches to the web
            // link. A failure to open the web link is not caught here.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)), REQUEST_EXTERNAL);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)), REQUEST_EXTERNAL);
        }
    }

    private static Intent imageIntent(Activity activity, String path, String title) {
        // The authority is the package name plus ".provider" and has to match a FileProvider
        // declared in the manifest. getUriForFile throws IllegalArgumentException for a file
        // outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Lets the receiving app read the content Uri without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
