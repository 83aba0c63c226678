/*
 * Wraps the default SharedPreferences in typed getters and setters and builds the ad rules on
 * them. Those rules are flags, plus counters that callers increment and then test against an
 * interval or position read from the same preferences. The other helpers stand alone: network,
 * package and camera checks, asset typefaces with a fallback, drawing a view into a bitmap, saving
 * and listing pictures in AdRequestConstants.EXTERNAL_DIRECTORRY, and date text in Locale.US.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem;

/**
 * Settings (the app's default SharedPreferences), ad switches and counters, device checks,
 * saved pictures and dates.
 */
public class AppUtils {
    private static final String ADS_BLOCKED = "ads_blocked";
    private static final String BANNER_AD_NETWORK = "banner_ad_network";
    private static final String DIRECT_POSITION = "direct_position";
    private static final String DIRECT_COUNTER = "direct_counter";
    private static final String INTERSTITIAL_COUNTER = "Common_Counter";
    private static final String INTERSTITIAL_INTERVAL = "interstitial_interval";
    private static final String ROTATE_COUNTER = "rotate_counter";
    private static final String ROTATE_INTERVAL = "rotate_interval";

    private static SharedPreferences prefs(Context context) {
        // Each call looks the preferences up again. The framework hands back the same instance for
        // the same file, so a value written by apply is seen by the next read at once.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanPreference(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a process killed
        // right after may lose the write.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Ads are on unless the server turned them off (AppConstants.AD_DISABLED). */
    public static boolean isAdsEnabled(Context context) {
        return !getBooleanPreference(context, AppConstants.AD_DISABLED, false);
    }

    public static boolean isAdsRemoved(Context context) {
        return getBooleanPreference(context, AppConstants.ADS_REMOVED, false);
    }

    public static boolean isAdsBlocked(Context context) {
        return getBooleanPreference(context, ADS_BLOCKED, false);
    }

    /** blocked true stops ads, false lets them run. */
    public static void setAdsFlag(Context context, boolean blocked) {
        putBooleanPreference(context, ADS_BLOCKED, blocked);
    }

    /** 1 Google, 2 Facebook. */
    public static int getBannerAdNetwork(Context context) {
        return getIntPreference(context, BANNER_AD_NETWORK, 1);
    }

    public static void incrementDirectAdCounter(Context context) {
        // A read followed by a write: two calls give 2 more than the stored count, and a missing
        // count starts from 0.
        putInt(context, DIRECT_COUNTER, getIntPreference(context, DIRECT_COUNTER, 0) + 1);
    }

    /** True once the counter reaches direct_position (default 5); 0 never shows. */
    public static boolean shouldShowDirectAd(Context context) {
        int position = getIntPreference(context, DIRECT_POSITION, 5);
        // Example: with the default 5, counts 0 to 4 give false, and 5 or more give true until
        // resetDirectAdCounter. A stored position of 0 or below always gives false.
        return position > 0 && getIntPreference(context, DIRECT_COUNTER, 0) >= position;
    }

    public static void resetDirectAdCounter(Context context) {
        putInt(context, DIRECT_COUNTER, 0);
    }

    /** Starts the interstitial counter at 0 when it has no value yet. */
    public static void initInterstitialCounter(Context context) {
        // contains keeps an existing count, so calling this on every start does not restart the
        // interstitial cycle.
        if (!prefs(context).contains(INTERSTITIAL_COUNTER)) {
            putInt(context, INTERSTITIAL_COUNTER, 0);
        }
    }

    public static void incrementInterstitialCounter(Context context) {
        putInt(context, INTERSTITIAL_COUNTER, getIntPreference(context, INTERSTITIAL_COUNTER, 0) + 1);
    }

    /** True on every interstitial_interval-th count (default 3). */
    public static boolean shouldShowInterstitial(Context context) {
        return isTurn(context, INTERSTITIAL_COUNTER, INTERSTITIAL_INTERVAL);
    }

    public static void incrementRotateCounter(Context context) {
        putInt(context, ROTATE_COUNTER, getIntPreference(context, ROTATE_COUNTER, 0) + 1);
    }

    /** True on every rotate_interval-th count (default 3). */
    public static boolean canShowRotateAd(Context context) {
        return isTurn(context, ROTATE_COUNTER, ROTATE_INTERVAL);
    }

    private static boolean isTurn(Context context, String counterKey, String intervalKey) {
        // The interval is raised to at least 1, so a stored 0 or negative value cannot divide by
        // zero and instead makes every count a turn.
        int interval = Math.max(1, getIntPreference(context, intervalKey, 3));
        int count = getIntPreference(context, counterKey, 0);
        // Example with interval 3: counts 3, 6 and 9 give true; 1, 2, 4 and 5 give false; 0 gives
        // false because nothing has been counted yet.
        return count > 0 && count % interval == 0;
    }

    /** Starts a new session: the rotate counter goes back to 0 (the direct one only when its ad shows). */
    public static void resetSession(Context context) {
        putInt(context, ROTATE_COUNTER, 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // A missing ConnectivityManager is treated as offline.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists, and NameNotFoundException means it is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the app cannot find its own package info, 0 is returned.
            return 0;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The context dialogs are built on: the activity itself, whose theme is an AppCompat one. */
    public static Context getDialogContext(Context context) {
        return context;
    }

    public static Typeface getTitleTypeface(Context context) {
        return typeface(context, "fonts/title.ttf");
    }

    public static Typeface getBodyTypeface(Context context) {
        return typeface(context, "fonts/body.ttf");
    }

    private static Typeface typeface(Context context, String asset) {
        try {
            // createFromAsset throws for a missing or unreadable font asset, and Typeface.DEFAULT
            // is returned then.
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /** The view drawn into a bitmap of its size; null while it has no size. */
    public static Bitmap captureView(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so a view that has not been laid
        // out yields null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view and its children into the bitmap as they appear on screen.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes <save dir>/<name>.<format> (png, or jpg/jpeg at quality) and returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format) throws IOException {
        File file = new File(getSaveDirectory(context, true), name + "." + format);
        // Any format other than png, in any letter case, is written as JPEG; PNG compression
        // ignores quality.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // An existing file with the same name is overwritten. The stream is closed in finally even
        // if compress throws.
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(compressFormat, quality, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** AdRequestConstants.EXTERNAL_DIRECTORRY, made when create is true. */
    public static String getSaveDirectory(Context context, boolean create) {
        if (create) {
            // The result of mkdirs is ignored. A folder that could not be made surfaces as a
            // FileNotFoundException when saveBitmap opens its file.
            new File(AdRequestConstants.EXTERNAL_DIRECTORRY).mkdirs();
        }
        return AdRequestConstants.EXTERNAL_DIRECTORRY;
    }

    /** The pictures the user saved or downloaded ("Grand Iron Photo Editor_..."), newest first; not the working files. */
    public static ArrayList<FrameItem> getSavedFrames() {
        ArrayList<FrameItem> frames = new ArrayList<FrameItem>();
        File[] files = new File(AdRequestConstants.EXTERNAL_DIRECTORRY).listFiles();
        // listFiles is null when the folder is missing or cannot be read, which gives an empty
        // list.
        if (files == null) {
            return frames;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Newest lastModified comes first, and equal times fall back to reverse name order
                // so the order is fixed. Sorting comes before filtering, so the kept files keep
                // this order.
                int byTime = Long.compare(f2.lastModified(), f1.lastModified());
                return byTime != 0 ? byTime : f2.getName().compareTo(f1.getName());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            // The prefix test is case-sensitive, while the extension test uses the lower-cased
            // name, so ".PNG" passes. Folders and other names, such as the IMG_ files from
            // createImageFile, are left out.
            if (file.isFile() && file.getName().startsWith("Grand Iron Photo Editor_") && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                FrameItem frame = new FrameItem();
                frame.a = file.getAbsolutePath();
                frames.add(frame);
            }
        }
        return frames;
    }

    public static boolean deleteImageFile(Context context, File file) {
        return file.delete();
    }

    /** A new, not yet written, file in the save directory for the camera to fill. */
    public static File createImageFile() {
        File dir = new File(AdRequestConstants.EXTERNAL_DIRECTORRY);
        dir.mkdirs();
        // Milliseconds in the stamp keep two calls within the same second apart. The file is only
        // named here, not created.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /** date read with fromPattern and written with toPattern; "" when it cannot be read. */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        try {
            // Both formats are lenient by default, so out-of-range fields roll over instead of
            // failing. A bad pattern throws IllegalArgumentException, which is also turned into
            // "".
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** Whole days from one yyyy-MM-dd date to another; 0 when either cannot be read. */
    public static int daysBetween(String fromDate, String toDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // UTC has no daylight-saving shifts, so every day is exactly 86,400,000 ms and whole
            // dates divide evenly.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long millis = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
            // The sign follows the order: the next day gives 1 and the day before gives -1.
            return (int) (millis / (24L * 60 * 60 * 1000));
        } catch (Exception e) {
            return 0;
        }
    }
}
