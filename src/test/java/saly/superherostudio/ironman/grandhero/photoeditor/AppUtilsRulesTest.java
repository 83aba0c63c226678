/*
 * Robolectric tests for the static rules in AppUtils, FileUtils and UriBuilder. Each test starts
 * from storage cleared by ScreenSupport.resetStorage, whose returned folder is where saveBitmap
 * writes. The tests cover the preference-backed ad counters, day differences between date strings,
 * saving and listing pictures newest first, turning Uris into file paths, and building Uris the
 * image loader can open.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.BaseAdActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.FileUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.uri.UriBuilder;

/** The rules of AppUtils and its helpers: ad counters' turns, dates, saved pictures, Uri paths and loader Uris. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsRulesTest {
    private Context context;
    /**
     * The folder resetStorage returns; saved pictures are expected directly inside it under the
     * title plus extension.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = ScreenSupport.resetStorage();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a stored int with -1 as the default, so -1 means the key was never written.
     */
    private int pref(String key) {
        return AppUtils.getIntPreference(context, key, -1);
    }

    @Test
    public void adCountersTakeTurns() {
        // direct_position 0 takes startActivityWithAd out of counting: it starts at once, counts nothing.
        BaseAdActivity screen = Robolectric.buildActivity(BaseAdActivity.class).create().get();
        AppUtils.putInt(context, "direct_position", 0);
        screen.startActivityWithAd(screen, new Intent("next"), 5);
        assertEquals("next", shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(-1, pref("direct_counter"));
        // With position 0, six increments in a row still never make the direct ad due.
        for (int i = 0; i < 6; i++) {
            AppUtils.incrementDirectAdCounter(context);
            assertFalse(AppUtils.shouldShowDirectAd(context));
        }
        // Position 3: incremented before the check, due on the third; reset only when the ad shows,
        // so neither a new session (each home click) nor a missed show resets it.
        AppUtils.putInt(context, "direct_position", 3);
        AppUtils.resetDirectAdCounter(context);
        // Worked trace with position 3 after a reset: the increments give counts 1, 2, 3, 4 and
        // the checks give false, false, true, true. The ad stays due on the fourth round because
        // nothing reset the count in between.
        boolean[] due = new boolean[4];
        for (int i = 0; i < 4; i++) {
            AppUtils.incrementDirectAdCounter(context);
            AppUtils.resetSession(context);
            due[i] = AppUtils.shouldShowDirectAd(context);
        }
        assertTrue(Arrays.equals(new boolean[]{false, false, true, true}, due));
        // a due turn with no loaded ad still starts the screen
        screen.startActivityWithAd(screen, new Intent("due"), 5);
        assertEquals("due", shadowOf(screen).getNextStartedActivity().getAction());
        // After a reset, one increment gives count 1, which is below position 3, so the ad is not
        // due.
        AppUtils.resetDirectAdCounter(context);
        AppUtils.incrementDirectAdCounter(context);
        assertFalse(AppUtils.shouldShowDirectAd(context));

        // Interstitial and rotation: every third count; initialising keeps a running count.
        AppUtils.initInterstitialCounter(context);
        // The first init on cleared storage writes Common_Counter as 0.
        assertEquals(0, pref("Common_Counter"));
        // In round i, init runs again before the increment and must keep the running count, so the
        // count reaches i. Both the interstitial and the rotate check are due only at i = 3 and i
        // = 6.
        for (int i = 1; i <= 6; i++) {
            AppUtils.initInterstitialCounter(context);
            AppUtils.incrementInterstitialCounter(context);
            AppUtils.incrementRotateCounter(context);
            assertEquals(i % 3 == 0, AppUtils.shouldShowInterstitial(context));
            assertEquals(i % 3 == 0, AppUtils.canShowRotateAd(context));
        }
    }

    @Test
    public void daysBetweenCountsAcrossMonthAndYearEnds() {
        // The three pairs cross a month end, the end of a leap-year February and a year end;
        // daysBetween takes year-first strings.
        assertEquals(3, AppUtils.daysBetween("2024-01-30", "2024-02-02"));
        assertEquals(2, AppUtils.daysBetween("2024-02-28", "2024-03-01"));
        assertEquals(1, AppUtils.daysBetween("2023-12-31", "2024-01-01"));
        // convertDate reorders day-first strings into the year-first form daysBetween reads; this
        // pair spans a month end.
        assertEquals(8, AppUtils.daysBetween(AppUtils.convertDate("25-03-2024", "dd-MM-yyyy", "yyyy-MM-dd"),
                AppUtils.convertDate("02-04-2024", "dd-MM-yyyy", "yyyy-MM-dd")));
    }

    @Test
    public void savedPicturesAreListedNewestFirstAndOnlyPictures() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2244CC);
        // The returned path is the file actually written: the given title plus the given
        // extension, inside the folder from resetStorage.
        String old = AppUtils.saveBitmap(context, bitmap, "Grand Iron Photo Editor_old", 100, "png");
        String newest = AppUtils.saveBitmap(context, bitmap, "Grand Iron Photo Editor_newest", 80, "jpg");
        String middle = AppUtils.saveBitmap(context, bitmap, "Grand Iron Photo Editor_middle", 100, "png");
        assertEquals(new File(dir, "Grand Iron Photo Editor_newest.jpg").getAbsolutePath(), newest);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding the newest file checks that the jpg format was used and that the width
        // survived.
        BitmapFactory.decodeFile(newest, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(60, options.outWidth);
        // Modification times are set after all three saves, so the expected order is fixed however
        // quickly the saves ran: old, then middle, then newest.
        new File(old).setLastModified(1000000000000L);
        new File(middle).setLastModified(1100000000000L);
        new File(newest).setLastModified(1200000000000L);
        // A text file and a directory with a picture extension share the name prefix; neither may
        // appear in the list.
        assertTrue(new File(dir, "Grand Iron Photo Editor_notes.txt").createNewFile());
        assertTrue(new File(dir, "Grand Iron Photo Editor_folder.png").mkdir());

        List<String> paths = new ArrayList<>();
        // getSavedFrames takes no context and finds the folder on its own; each FrameItem carries
        // the file path in a.
        for (FrameItem frame : AppUtils.getSavedFrames()) {
            paths.add(frame.a);
        }
        assertEquals(Arrays.asList(newest, middle, old), paths);
    }

    @Test
    public void realPathFromFileContentAndOtherUris() {
        // Registers MediaProvider under the authority media.test, so content Uris with that
        // authority are answered by its query.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        // A file Uri gives its decoded path, space included; a content Uri gives the DATA column;
        // any other scheme gives null.
        assertEquals("/sdcard/DCIM/a b.jpg", FileUtils.getRealPathFromUri(context, Uri.fromFile(new File("/sdcard/DCIM/a b.jpg"))));
        assertEquals("/sdcard/DCIM/picked.jpg", FileUtils.getRealPathFromUri(context, Uri.parse("content://media.test/images/7")));
        assertNull(FileUtils.getRealPathFromUri(context, Uri.parse("http://example.com/a.jpg")));
    }

    @Test
    public void uriBuilderGivesUrisTheLoaderReads() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        FrameItem frame = new FrameItem();
        frame.a = AppUtils.saveBitmap(context, bitmap, "frame", 100, "png");
        String fileUri = UriBuilder.buildFileUri(context, frame);
        assertEquals("file://" + frame.a, fileUri);
        assertEquals(30, ImageLoader.getInstance().loadImageSync(fileUri).getWidth());

        // Folder and file are joined with exactly one slash, whether or not the folder already
        // ends in one.
        String assetUri = UriBuilder.buildAssetUri(context, "emoji/smiley", "smiley_01.png");
        assertEquals("assets://emoji/smiley/smiley_01.png", assetUri);
        assertEquals(assetUri, UriBuilder.buildAssetUri(context, "emoji/smiley/", "smiley_01.png"));
        assertTrue(ImageLoader.getInstance().loadImageSync(assetUri).getWidth() > 0);
    }

    /** A media provider that knows one picture's file path (the MediaStore DATA column). */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever Uri, projection or selection is asked for, one row with one DATA column
            // comes back, so every content Uri under this authority maps to the same path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/picked.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
