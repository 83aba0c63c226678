/*
 * Prepares and observes the app under Robolectric. A test first starts the content server and
 * writes its addresses into the default shared preferences, then re-aims the app's static folder
 * path at the current test's external storage. It then drives the app while waitFor runs queued
 * main-looper work until a condition is met. Finally it records what the screen shows, as a PNG
 * and as lines of text. The storage reset must come before anything builds a FileProvider URI,
 * because the cached roots would otherwise still point at an earlier test's storage.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import stubserver.ContentServer;

/** What the screen tests and the start share: the content server, waiting for loads, drawing a screen. */
public final class ScreenSupport {
    private ScreenSupport() {
    }

    /** Starts the content-server stand-in and points the app's two address settings at it. */
    public static ContentServer startServer(Context context) {
        ContentServer server = ContentServer.start();
        // commit() writes synchronously, so both addresses are stored before the caller opens any
        // screen that reads them; apply() would write in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("more_apps_url", server.moreAppsUrl())
                .putString("idea_url", server.ideaUrl())
                .commit();
        return server;
    }

    /**
     * Points the app's folder at this test's external storage: Robolectric gives each test a new
     * one, while the class that names the folder and FileProvider's cache of roots last the run.
     */
    public static File resetStorage() throws Exception {
        // Reflection throws NoSuchFieldException if the FileProvider class in use has no field of
        // this name; get(null) works because the field is static.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // This is an assignment to a static field, so every later reader in the same run sees the
        // new path, not only the current test.
        AdRequestConstants.EXTERNAL_DIRECTORRY = Environment.getExternalStorageDirectory() + "/GrandHeroPhotoEditor/";
        File dir = new File(AdRequestConstants.EXTERNAL_DIRECTORRY);
        // mkdirs() returns false when the folder already exists, and its result is not checked, so
        // a failure to create the folder shows up only when a file is written into it.
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static void waitFor(String what, long millis, Callable<Boolean> condition) {
        // The deadline is checked only after one idle pass and one condition check, so the
        // condition gets at least one try even when millis is 0.
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                // idle() runs the tasks already posted to the main looper, such as the ad stubs'
                // onError callbacks; without it, posted work would not run while this thread
                // polls.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                // The short sleep lets wall-clock time pass between polls, for work finishing on
                // other threads.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail() throws AssertionError, which is an Error, so it passes the catch untouched;
            // only exceptions from the condition or the sleep are wrapped here.
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window to target/screens/NAME.png and returns the file. */
    public static File drawScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, and createBitmap throws for 0, so the
        // floor of 1 gives a 1×1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** One line a shown view that has an id or a text: the controls a user sees. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // An invisible or gone view is skipped with its whole subtree, even children that are
        // themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or less, such as View.NO_ID (-1), have no resource entry, and
        // getResourceEntryName would throw for them.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            // Example: a visible clickable Button with id save and text Save gives the line Button
            // save "Save" (clickable); a TextView with no id and text Hi gives TextView followed
            // by two spaces and "Hi".
            out.append(view.getClass().getSimpleName()).append(' ').append(id == null ? "" : id);
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append(view.isClickable() ? " (clickable)" : "").append('\n');
        }
        // Children are visited depth-first in index order, so each parent's line comes before its
        // children's lines.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
