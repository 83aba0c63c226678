/*
 * Drives the home screen and the exit screen end to end: each test launches SplashActivity from
 * the package's launch intent, taps its views, and reads what was started, toasted or stored
 * through Robolectric shadows. Every test starts from reset storage and a newly started
 * ContentServer, which the more-apps lists wait on, and stops that server afterwards. Helpers find
 * the popup menu's list among the window roots, wait for the four-item app lists, and make a small
 * picture for gallery and camera results. Shared preferences and the ImageLoader singleton carry
 * state between launches within a test.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.Edit_photo;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.ExitMoreApp;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.MyWorksActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.SplashActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Idea.ideaGrid;
import stubserver.ContentServer;

/** The home screen and ExitMoreApp, started from the launcher as a user starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class HomeJobsTest {
    /**
     * Prefix of every store page the app lists link to; the tests append the package name they
     * expect.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private Context context;
    private ContentServer server;

    /**
     * Runs before every test, and tearDown stops the server again, so no server outlives its test.
     */
    @Before
    public void setUp() throws Exception {
        ScreenSupport.resetStorage();
        context = RuntimeEnvironment.getApplication();
        server = ScreenSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable when this returns.
     */
    private SplashActivity home(Intent launch) {
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * The same intent the launcher sends, so tests start the screen as a user does; extras added
     * to it mimic other ways of launching.
     */
    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Grants both storage permissions in advance, for tests that should not stop at a permission
     * request.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * With no active network the screens behave as offline, which the offline branches in the menu
     * and back tests rely on.
     */
    private void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Called where the result of a tap or request arrives later on the main looper, as with the ad
     * requests and the ideas dialog.
     */
    private static void idle() {
        ScreenSupport.waitFor("idle", 1000, () -> true);
    }

    private static void waitForItems(final RecyclerView list) {
        // Four children means every app in the list has been bound; the 20 second limit allows for
        // fetching the list from the server.
        ScreenSupport.waitFor("the more-apps list", 20000, () -> list.getAdapter() != null && list.getChildCount() == 4);
    }

    private static String title(RecyclerView list, int i) {
        // Reads the title of row i; only rows already laid out have a child to read.
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    /** The next activity the screen started, by whatever call. */
    private static Intent next(Activity activity) {
        // Each call removes the intent it returns, so the next call sees the following start or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps item k of the popup menu on screen (the support PopupMenu's list window). */
    private static void tapMenuItem(int k) {
        // The popup menu sits in its own window, not in the activity's view tree, so the window
        // roots are searched by name.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        ListView list = null;
        for (String name : windows.getViewRootNames()) {
            // If several popup windows are open, the last one found is used.
            if (name.startsWith("PopupWindow")) {
                list = findList(windows.getRootView(name));
            }
        }
        assertNotNull("popup menu shown", list);
        // Share, rate and more apps are the three items, in that order, as the menu test taps
        // them.
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(k), k, list.getItemIdAtPosition(k));
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static Bitmap picture() {
        // A small opaque picture; its width of 60 is what the camera test checks after decoding.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3322);
        return bitmap;
    }

    @Test
    public void startShowsHomeWithMoreAppsAndNoAds() throws Exception {
        SplashActivity home = home(launcher());
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        // Titles are read only after the list has filled, and the server's order is kept: the
        // first and the last of four.
        waitForItems(strip);
        assertEquals("Sample Puzzle", title(strip, 0));
        assertEquals("Sample Weather", title(strip, 3));
        for (int id : new int[]{R.id.imgMenu, R.id.imgStart, R.id.img_lets_start, R.id.img_ideas,
                R.id.imgSavedPhoto, R.id.img_more_app, R.id.img_rate_us, R.id.tvAdvertising}) {
            assertTrue(home.findViewById(id).isShown());
        }
        idle();
        // The native ad and the banner asked; neither filled, so their containers stay empty.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.native_ad)).getChildCount());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.adLayout)).getChildCount());
        // A tap on an app opens its store page.
        strip.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        // The second app's thumbnail opens that app's own store page, not the home app's.
        assertEquals(STORE + "com.example.samplenotes", next(home).getDataString());
    }

    @Test
    public void menuAndButtonsShareRateMoreAppsAndOfflineToast() {
        SplashActivity home = home(launcher());
        String pkg = context.getPackageName();
        home.findViewById(R.id.imgMenu).performClick();
        // Item 0 shares: a chooser wrapping a send intent whose text is the app's own store page.
        tapMenuItem(0);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE + pkg, send.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.imgMenu).performClick();
        // Item 1 opens the app's own market page, and item 2 a developer page.
        tapMenuItem(1);
        assertEquals("market://details?id=" + pkg, next(home).getDataString());
        home.findViewById(R.id.imgMenu).performClick();
        tapMenuItem(2);
        assertTrue(next(home).getDataString().startsWith("market://dev?id="));

        // The buttons on the screen repeat the menu's actions with the same targets.
        home.findViewById(R.id.img_more_app).performClick();
        assertTrue(next(home).getDataString().startsWith("market://dev?id="));
        home.findViewById(R.id.img_rate_us).performClick();
        assertEquals("market://details?id=" + pkg, next(home).getDataString());
        // Rating also writes -1 under app_open_count, as asserted here.
        assertEquals(-1, prefs().getInt("app_open_count", 0));
        home.findViewById(R.id.txt_share_app).performClick();
        send = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + pkg, send.getStringExtra(Intent.EXTRA_TEXT));

        // Offline, each of the three buttons only shows the connection message.
        offline();
        String message = context.getString(R.string.connection_not_available);
        for (int id : new int[]{R.id.img_more_app, R.id.img_rate_us, R.id.txt_share_app}) {
            // Reset so the toast read below is the one this click showed.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            // Nothing was started, so no store page or share sheet opened.
            assertNull(next(home));
        }
    }

    @Test
    public void pickPhotoFromGalleryAndCamera() throws Exception {
        SplashActivity home = home(launcher());
        // Gallery, without the storage permission: it is asked first, then the gallery opens.
        home.findViewById(R.id.imgStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        // Without the permission, the gallery choice first requests it, with write storage as the
        // first permission asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        grantStorage();
        // Both results 0 mean granted, which lets the screen carry on to the gallery.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        // Other activities may have been started before the gallery, so those are skipped until
        // the get-content request.
        while (!Intent.ACTION_GET_CONTENT.equals(gallery.intent.getAction())) {
            gallery = shadowOf(home).getNextStartedActivityForResult();
        }
        assertEquals(292, gallery.requestCode);
        // The file is written where the app can read it; the editor is expected to get its
        // absolute path.
        File picked = new File(context.getExternalFilesDir(null), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri has a path behind it, so the editor opens with that path as image_uri.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = next(home);
        assertEquals(Edit_photo.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), editor.getStringExtra("image_uri"));

        // Camera: the camera writes the picture where the app asked, and the editor opens it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        home.findViewById(R.id.img_lets_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(191, camera.requestCode);
        // The app chooses the output Uri itself; the camera result carries no data, so this Uri is
        // the only way to the picture.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        editor = next(home);
        assertEquals(Edit_photo.class.getName(), editor.getComponent().getClassName());
        String shot = editor.getStringExtra("image_uri");
        // The shot lies in the storage folder under a name starting with IMG_, and decoding it
        // gives the 60 pixel wide picture written through the Uri.
        assertTrue(shot.startsWith(new File(ScreenSupport.resetStorage(), "IMG_").getPath()));
        assertEquals(60, BitmapFactory.decodeFile(shot).getWidth());

        // A gallery Uri with no file path behind it: a message, not the camera picture again.
        home.findViewById(R.id.imgStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        gallery = shadowOf(home).getNextStartedActivityForResult();
        // Cleared so the null check below sees only what this result starts.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/1")));
        assertNull(next(home));
        TextView missing = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.Picture_not_exist_in_memory_card), missing.getText().toString());

        // No camera: a message, and nothing starts.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        home.findViewById(R.id.imgStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_camera).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.camera_not_found), message.getText().toString());
        assertNull(next(home));
    }

    @Test
    public void ideasDialogOpensEachCategory() {
        grantStorage();
        SplashActivity home = home(launcher());
        int[] rows = {R.id.ll_love, R.id.ll_english, R.id.ll_hug, R.id.ll_hindi};
        String[] paths = {"love", "English", "hug", "Hindi"};
        for (int i = 0; i < rows.length; i++) {
            // Remembered so the check below proves a new dialog opened for this tap, not the
            // previous one still on record.
            Dialog before = ShadowDialog.getLatestDialog();
            home.findViewById(R.id.img_ideas).performClick();
            idle(); // the interstitial stand-in fails on the main looper, which opens the dialog
            Dialog ideas = ShadowDialog.getLatestDialog();
            assertTrue(ideas != before && ideas.isShowing());
            ideas.findViewById(rows[i]).performClick();
            // Tapping a row closes the dialog before the grid is started for its result.
            assertFalse(ideas.isShowing());
            ShadowActivity.IntentForResult grid = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(ideaGrid.class.getName(), grid.intent.getComponent().getClassName());
            assertEquals(paths[i], grid.intent.getStringExtra("url_path"));
        }
    }

    @Test
    public void myWorksBackAndNotificationFlag() {
        grantStorage();
        SplashActivity home = home(launcher());
        home.findViewById(R.id.imgSavedPhoto).performClick();
        assertEquals(MyWorksActivity.class.getName(), next(home).getComponent().getClassName());
        // Back from home opens the exit screen and finishes home.
        home.onBackPressed();
        assertEquals(ExitMoreApp.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // A plain launch leaves notification_open unwritten.
        assertFalse(prefs().contains("notification_open"));

        // A launch with notify_open true stores 1; a later launch with any other extra stores 0.
        SplashActivity fromNotification = home(launcher().putExtra("notify_open", true));
        assertEquals(1, prefs().getInt("notification_open", -1));
        home(launcher().putExtra("other", 1));
        assertEquals(0, prefs().getInt("notification_open", -1));
        // Offline, back finishes the screen without opening the exit screen.
        offline();
        fromNotification.onBackPressed();
        assertNull(next(fromNotification));
        assertTrue(fromNotification.isFinishing());
    }

    @Test
    public void weeklyRefreshClearsLoaderCaches() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        long day = 24L * 60 * 60 * 1000;
        String today = format.format(new Date());
        // A date eight days old counts as stale: the launch clears the loader's memory cache and
        // stores today's date.
        prefs().edit().putString("last_user_update", format.format(new Date(System.currentTimeMillis() - 8 * day))).commit();
        ImageLoader.getInstance().getMemoryCache().put("old", picture());
        SplashActivity home = home(launcher());
        assertNull(ImageLoader.getInstance().getMemoryCache().get("old"));
        assertEquals(today, prefs().getString("last_user_update", null));

        // Seven days is not yet stale: the cache entry survives and the stored date is left alone.
        String recent = format.format(new Date(System.currentTimeMillis() - 7 * day));
        prefs().edit().putString("last_user_update", recent).commit();
        ImageLoader.getInstance().getMemoryCache().put("kept", picture());
        home.updateDataIfStale();
        assertNotNull(ImageLoader.getInstance().getMemoryCache().get("kept"));
        assertEquals(recent, prefs().getString("last_user_update", null));
        // The loader is a singleton shared by all tests, so the entry put here is cleared before
        // leaving.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Test
    public void exitMoreAppsGridStayOrExit() {
        SplashActivity home = home(launcher());
        home.onBackPressed();
        // The intent home sent on back is reused, so the exit screen starts as it would from
        // there.
        Intent toExit = next(home);
        ExitMoreApp exit = Robolectric.buildActivity(ExitMoreApp.class, toExit).setup().get();
        RecyclerView grid = exit.findViewById(R.id.exit_more_apps);
        waitForItems(grid);
        // The third of the four apps, in the server's order.
        assertEquals("Sample Camera", title(grid, 2));
        grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        assertEquals(STORE + "com.example.samplepuzzle", next(exit).getDataString());
        // Stay starts the home screen again and closes the exit screen.
        exit.findViewById(R.id.exit_stay).performClick();
        assertEquals(SplashActivity.class.getName(), next(exit).getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A second exit screen from the same intent, since the first one has finished.
        ExitMoreApp leaving = Robolectric.buildActivity(ExitMoreApp.class, toExit).setup().get();
        // Yes closes the screen without starting anything.
        leaving.findViewById(R.id.exit_yes).performClick();
        assertTrue(leaving.isFinishing());
        assertNull(next(leaving));
    }
}
