/*
 * Drives the app's secondary screens under Robolectric with native graphics, so the checks read
 * real pixels rather than only view state: the emoji picker, the saved-works list and its
 * full-picture viewer, the idea grid and wall fed by a local content server, and four photo
 * adapters. Saved pictures are written as solid-colour JPEGs whose hue encodes their index, so a
 * shown picture can be identified by sampling one pixel. ScannerAnswer replaces the media scanner,
 * records the scanned path and hands back a fixed Uri, which the wallpaper assertions then expect
 * to find in the started intent. Helpers turn slot tags and drawn pixels into short strings or
 * booleans, and ScreenSupport.waitFor polls them until loads that finish later have landed.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.ImageViewsActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.MyWorksActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.StickerActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.StikerEdit;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem;
import saly.superherostudio.ironman.grandhero.photoeditor.Idea.IdeaWall;
import saly.superherostudio.ironman.grandhero.photoeditor.Idea.ideaGrid;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.PhotoGridAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.PhotoListAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.PhotoPickerAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.PhotoStripAdapter;
import stubserver.ContentServer;

/** Emoji pages, my works, the picture viewer, the idea grid and wall, the photo adapters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi", shadows = OtherScreensJobsTest.ScannerAnswer.class)
public class OtherScreensJobsTest {
    /**
     * Index order matters: slots(screen, count) reads only the first count entries, 12 for an
     * emoji page and 9 for a page of saved works.
     */
    private static final int[] SLOTS = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06,
            R.id.image07, R.id.image08, R.id.image09, R.id.image10, R.id.image11, R.id.image12};
    /**
     * Fixed Uri returned for every scan; the wallpaper checks compare the ATTACH_DATA intent's
     * data with it to show the screen used the scanner's answer rather than a file Uri of its own.
     */
    private static final Uri SCANNED = Uri.parse("content://media/external/images/media/7");

    /** The host's media scanner: it answers every scan with a content Uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerAnswer {
        /**
         * Static, so it outlives the activity under test; setUp clears it so an earlier test's
         * scan can never satisfy a later assertion.
         */
        static String lastPath;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first requested path is recorded and answered; the screens here scan a
            // single file.
            lastPath = paths[0];
            // The callback runs synchronously inside scanFile, so whatever the screen does on
            // completion (starting the chooser) has already happened when the click returns.
            callback.onScanCompleted(paths[0], SCANNED);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Several checks count the files in the app's folder, for example exactly 4 after one
        // delete, so the folder's contents must not carry over between tests.
        ScreenSupport.resetStorage();
        ScannerAnswer.lastPath = null;
    }

    private void grantStorage() {
        // Both storage permissions are granted only in the saved-works tests; the adapter test
        // writes pictures without granting them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** What the view shows, drawn at its own size, when that is a picture (not an empty or transparent slot). */
    private static Bitmap picture(ImageView view) {
        // Returns null for "nothing to see yet" so waitFor conditions can simply poll it until a
        // real picture arrives.
        Drawable d = view.getDrawable();
        // While a cross-fade is running, the last layer is the loaded image, so checking it avoids
        // waiting for the animation to end.
        if (d instanceof TransitionDrawable) { // Glide's cross-fade from the placeholder: its end
            d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        // A missing drawable or one only 1 pixel wide or high counts as empty; a failed load in
        // the idea grid leaves such a slot.
        if (d == null || d.getIntrinsicWidth() <= 1 || d.getIntrinsicHeight() <= 1) {
            return null;
        }
        // Drawing at intrinsic size gives one bitmap pixel per image pixel, so callers can sample
        // fixed coordinates such as (5, 5).
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // Samples an 8 by 8 grid at width*x/8, height*y/8; for a 240 by 160 picture that is x = 0,
        // 30 .. 210 and y = 0, 20 .. 140. One non-transparent sample is enough to count as a
        // picture.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (Color.alpha(b.getPixel(b.getWidth() * x / 8, b.getHeight() * y / 8)) > 0) {
                    return b;
                }
            }
        }
        // Every sampled pixel was fully transparent, which is treated like an empty slot.
        return null;
    }

    /** Colour of saved picture i (see savePictures). */
    private static int colour(int i) {
        // Hue steps 40 degrees per index at fixed saturation 0.8 and value 0.9, so neighbouring
        // indices give clearly different colours: 0 is red, 1 is 40 degrees, 2 is 80.
        return Color.HSVToColor(new float[]{i * 40f, 0.8f, 0.9f});
    }

    private static boolean near(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha; the limit of 30
        // absorbs JPEG drift at quality 95, e.g. differences of 10, 10 and 9 give 29 and still
        // match.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    /** Saved pictures "Grand Iron Photo Editor_pic00".."..._picNN" in the app's folder, each its own colour; pic00 the oldest. */
    private static ArrayList<String> savePictures(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // 240 by 160 is larger than the 1-pixel cut-off in picture and gives the 8 by 8
            // sampling grid whole-pixel steps.
            Bitmap b = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
            b.eraseColor(colour(i));
            // %02d keeps names sortable by text, pic00 to pic10, and slots strips the shared
            // prefix so assertions read "pic03.jpg".
            File f = new File(AdRequestConstants.EXTERNAL_DIRECTORRY, String.format("Grand Iron Photo Editor_pic%02d.jpg", i));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Each file is exactly one second newer than the one before, from a fixed base, so
            // pic00 is the oldest and the highest index the newest; the screens list newest first,
            // which the assertions rely on.
            f.setLastModified(1600000000000L + i * 1000L);
            paths.add(f.getPath());
        }
        return paths;
    }

    /** What the slots show: the tag of each tagged slot (asset name, or picture file name without its prefix), once drawn. */
    private static String slots(Activity screen, int count) {
        // Produces a space-separated list such as "pic01.jpg pic00.jpg"; an empty string means no
        // slot has been tagged yet.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            ImageView slot = screen.findViewById(SLOTS[i]);
            Object tag = slot.getTag();
            // Untagged slots are skipped, so a short last page, e.g. 2 pictures out of 9 slots,
            // yields just two names.
            if (tag != null) {
                // A FrameItem tag is turned into its file's name without the shared prefix; any
                // other tag must be a String, the asset's name, or the cast throws.
                String name = tag instanceof FrameItem ? new File(((FrameItem) tag).a).getName().replace("Grand Iron Photo Editor_", "") : (String) tag;
                // A tagged slot that has no picture drawn yet shows "(loading)", which keeps
                // waitForSlots waiting.
                out.append(picture(slot) != null ? name : "(loading)").append(' ');
            }
        }
        // trim drops the space appended after the last name.
        return out.toString().trim();
    }

    private static void waitForSlots(Activity screen, int count) {
        // Ready means at least one tagged slot and none still loading; slots is rebuilt on each
        // poll because the views change between polls.
        ScreenSupport.waitFor("the page's pictures", 10000,
                () -> !slots(screen, count).isEmpty() && !slots(screen, count).contains("(loading)"));
    }

    @Test
    public void stickerActivityPagesThroughCategoriesAndOpensStikerEdit() throws Exception {
        // MagicActivity's emoji button starts it with a plain intent
        StickerActivity screen = Robolectric.buildActivity(StickerActivity.class,
                new Intent(context, StickerActivity.class)).setup().get();
        // A page holds 12 emoji; "places" has 14, so page 1 shows 01 to 12 and page 2 shows 13 and
        // 14.
        waitForSlots(screen, 12);
        assertEquals("places_01.png places_02.png places_03.png places_04.png places_05.png places_06.png places_07.png "
                + "places_08.png places_09.png places_10.png places_11.png places_12.png", slots(screen, 12));
        ScreenSupport.drawScreen(screen, "emoji_places_page1");
        screen.findViewById(R.id.frm_next).performClick();
        waitForSlots(screen, 12);
        assertEquals("places_13.png places_14.png", slots(screen, 12));
        screen.findViewById(R.id.frm_next).performClick(); // past the last page: the next category
        waitForSlots(screen, 12);
        assertEquals("objects_01.png objects_02.png objects_03.png objects_04.png", slots(screen, 12));
        screen.findViewById(R.id.frm_previous).performClick(); // back: the last page of places
        waitForSlots(screen, 12);
        assertEquals("places_13.png places_14.png", slots(screen, 12));
        screen.findViewById(R.id.frm_nature_emoji).performClick();
        waitForSlots(screen, 12);
        // A category button starts that category at page 1; nature has 5 emoji, one short page.
        assertEquals("nature_01.png nature_02.png nature_03.png nature_04.png nature_05.png", slots(screen, 12));
        ScreenSupport.drawScreen(screen, "emoji_nature");

        // image02 on the nature page is nature_02, so the picker passes that asset's path to the
        // editor.
        screen.findViewById(R.id.image02).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), edit.getComponent().getClassName());
        String path = edit.getStringExtra("sticker_path");
        assertEquals("/android_asset/emoji/nature/nature_02.png", path);
        // Opening the path below the asset prefix throws if no such asset exists, proving the path
        // points at a real file.
        context.getAssets().open(path.substring("/android_asset/".length())).close();
        // The picker finishes itself once it hands the sticker on.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myWorksShowsSavedPicturesNineAPageAndOpensTheViewer() throws Exception {
        grantStorage();
        // SplashActivity's "My works" starts it with a plain intent
        MyWorksActivity empty = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        // The condition holds at once, so this passes through waitFor only once before the empty
        // folder's message is read.
        ScreenSupport.waitFor("the list", 2000, () -> true);
        TextView message = empty.findViewById(R.id.imgNoMedia);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(context.getString(R.string.no_download), message.getText().toString());

        // Eleven pictures make one full page of 9 and a second page of 2.
        ArrayList<String> saved = savePictures(11);
        // the editors' working files lie in the same folder, newer than any saved picture
        for (String working : new String[]{"temp", "temp_crop", "temp_text"}) {
            // Files.copy without copied attributes stamps the copies with the current time, newer
            // than every saved picture; the assertions below show they never appear in the list.
            Files.copy(new File(saved.get(0)).toPath(), new File(AdRequestConstants.EXTERNAL_DIRECTORRY, working + ".png").toPath());
        }
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        waitForSlots(works, 9);
        // Newest first: pic10 down to pic02 fill the 9 slots.
        assertEquals("pic10.jpg pic09.jpg pic08.jpg pic07.jpg pic06.jpg pic05.jpg pic04.jpg pic03.jpg pic02.jpg", slots(works, 9));
        assertEquals(View.GONE, works.findViewById(R.id.imgNoMedia).getVisibility());
        ScreenSupport.drawScreen(works, "my_works_page1");
        works.findViewById(R.id.frm_next).performClick();
        waitForSlots(works, 9);
        assertEquals("pic01.jpg pic00.jpg", slots(works, 9));
        // Next on the last page does nothing, so the same two names remain.
        works.findViewById(R.id.frm_next).performClick(); // the last page stays
        assertEquals("pic01.jpg pic00.jpg", slots(works, 9));
        ScreenSupport.drawScreen(works, "my_works_page2");

        // image02 on page 2 is pic00, the oldest.
        works.findViewById(R.id.image02).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(ImageViewsActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(555, viewer.requestCode);
        // "start" is the zero-based index in the newest-first list of 11, so pic10 is 0 and pic00
        // is 10; both extras are passed as strings.
        assertEquals("10", viewer.intent.getStringExtra("start"));
        assertEquals("11", viewer.intent.getStringExtra("total"));
        // The picture travels as a Gson-encoded FrameItem whose field a holds the file's path,
        // here pic00's.
        assertEquals(saved.get(0),
                new com.google.gson.Gson().fromJson(viewer.intent.getStringExtra("FrameCategory"), FrameItem.class).a);
    }

    @Test
    public void imageViewerStepsDeletesSetsWallpaperAndShares() throws Exception {
        grantStorage();
        // Five pictures, no working files, so the folder holds exactly these five.
        ArrayList<String> files = savePictures(5); // shown newest first: pic04 .. pic00
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        waitForSlots(works, 9);
        // In the list pic04, pic03, pic02, pic01, pic00 the third slot is index 2, pic02.
        works.findViewById(R.id.image03).performClick(); // pic02, index 2
        Intent open = shadowOf(works).getNextStartedActivity();
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, open).setup().get();
        ImageView full = viewer.findViewById(R.id.imgFullPhoto);
        // Sampling (5, 5) and matching colour(2) confirms the viewer shows pic02 and not merely
        // some picture.
        ScreenSupport.waitFor("pic02", 10000, () -> picture(full) != null && near(colour(2), picture(full).getPixel(5, 5)));
        ScreenSupport.drawScreen(viewer, "image_viewer");
        // Next moves to index 3, pic01, older; previous returns to pic02.
        viewer.findViewById(R.id.frm_next).performClick();
        ScreenSupport.waitFor("pic01", 10000, () -> picture(full) != null && near(colour(1), picture(full).getPixel(5, 5)));
        viewer.findViewById(R.id.frm_previous).performClick();
        ScreenSupport.waitFor("pic02 again", 10000, () -> picture(full) != null && near(colour(2), picture(full).getPixel(5, 5)));

        // delete: the file goes and the list closes up around it (the one before it shows)
        viewer.findViewById(R.id.frmDownload).performClick();
        // The delete removes pic02 from disk before the click returns.
        assertFalse(new File(files.get(2)).exists());
        // After the delete the viewer shows pic03, the entry listed just before the removed one.
        ScreenSupport.waitFor("pic03", 10000, () -> picture(full) != null && near(colour(3), picture(full).getPixel(5, 5)));
        // Five saved minus one deleted leaves 4.
        assertEquals(4, new File(AdRequestConstants.EXTERNAL_DIRECTORRY).list().length);

        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        // The wallpaper action scans the file now shown, pic03.
        assertEquals(files.get(3), ScannerAnswer.lastPath);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The started intent is a chooser; the real request travels inside it as EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(SCANNED, attach.getData());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing this package makes the share dialog offer its button; the other named targets
        // are not installed and stay hidden.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        viewer.findViewById(R.id.frmShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_whatup).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_other).getVisibility());
        for (int id : new int[]{R.id.share_facebook, R.id.share_instagram, R.id.share_gplus, R.id.share_twitter}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        dialog.findViewById(R.id.share_whatup).performClick();
        // Choosing a target closes the dialog before the send intent is started.
        assertFalse(dialog.isShowing());
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent targets the installed package directly, not through a chooser.
        assertEquals("com.whatsapp", send.getPackage());
        // The stream still names pic03, the picture on screen after the delete.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_pic03.jpg"));

        // opened with "start" and "total" alone: the picture at start shows once the list is read
        ImageViewsActivity byIndex = Robolectric.buildActivity(ImageViewsActivity.class, new Intent(context, ImageViewsActivity.class)
                .putExtra("start", "1").putExtra("total", "4")).setup().get();
        ImageView shown = byIndex.findViewById(R.id.imgFullPhoto);
        // After the delete the list is pic04, pic03, pic01, pic00, so "start" 1 is pic03.
        ScreenSupport.waitFor("pic03 by index", 10000, () -> picture(shown) != null && near(colour(3), picture(shown).getPixel(5, 5)));
    }

    /**
     * The idea grid shows six cells per page.
     */
    private static final int[] GRID = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};

    /**
     * True only when every cell has drawn a picture; a failed load leaves its cell empty and keeps
     * this false.
     */
    private static boolean gridLoaded(Activity grid) {
        for (int id : GRID) {
            if (picture((ImageView) grid.findViewById(id)) == null) {
                return false;
            }
        }
        return true;
    }

    /** The extras of the IdeaWall that a tap on grid cell frameId opens. */
    private static Intent tap(Activity grid, int frameId) {
        // Taps the cell's frame, not its image, and returns the wall intent it starts after
        // checking its target class.
        grid.findViewById(frameId).performClick();
        Intent wall = shadowOf(grid).getNextStartedActivity();
        assertEquals(IdeaWall.class.getName(), wall.getComponent().getClassName());
        return wall;
    }

    @Test
    public void ideaGridPagesTheServersPicturesWrapsAndOpensIdeaWall() throws Exception {
        ContentServer server = ScreenSupport.startServer(context);
        try {
            // the home screen's idea dialog starts it with url_path "love"
            ideaGrid grid = Robolectric.buildActivity(ideaGrid.class,
                    new Intent(context, ideaGrid.class).putExtra("url_path", "love")).setup().get();
            // Page 1 holds pictures 1 to 6.
            ScreenSupport.waitFor("pictures 1-6", 10000, () -> gridLoaded(grid));
            ScreenSupport.drawScreen(grid, "idea_grid_page1");
            grid.findViewById(R.id.frm_next).performClick();
            ScreenSupport.waitFor("pictures 7-12", 10000, () -> gridLoaded(grid));
            Intent wall = tap(grid, R.id.frmImage02);
            // Page 2 holds 7 to 12, so its second cell is 8; positions are one-based.
            assertEquals(8, wall.getIntExtra("imgposition", 0));
            // The extra is a URL prefix ending in "1%20(", which is "1 (" encoded; the served
            // files are named like "1 (2).jpg".
            assertEquals(server.ideaUrl() + "love/1%20(", wall.getStringExtra("imgurl_name"));
            grid.findViewById(R.id.frm_previous).performClick();
            // Previous from page 2 returns to page 1, whose first cell is 1.
            assertEquals(1, tap(grid, R.id.frmImage01).getIntExtra("imgposition", 0));
            // before the first page: the last page (85-90 for "love"; the stand-in serves none of them)
            grid.findViewById(R.id.frm_previous).performClick();
            // Pictures 85 to 90 are absent from the server, so the wait ends when the first cell
            // is left without a drawable.
            ScreenSupport.waitFor("the failed loads", 10000,
                    () -> ((ImageView) grid.findViewById(R.id.image01)).getDrawable() == null);
            // The last page still assigns positions 85 to 90 to its cells even though nothing was
            // drawn.
            assertEquals(85, tap(grid, R.id.frmImage01).getIntExtra("imgposition", 0));
            assertEquals(90, tap(grid, R.id.frmImage06).getIntExtra("imgposition", 0));
            // past the last page: the first page again
            grid.findViewById(R.id.frm_next).performClick();
            ScreenSupport.waitFor("pictures 1-6 again", 10000, () -> gridLoaded(grid));
            assertEquals(1, tap(grid, R.id.frmImage01).getIntExtra("imgposition", 0));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void ideaWallShowsStepsDownloadsSetsWallpaperSharesDeletes() throws Exception {
        ContentServer server = ScreenSupport.startServer(context);
        try {
            ideaGrid grid = Robolectric.buildActivity(ideaGrid.class,
                    new Intent(context, ideaGrid.class).putExtra("url_path", "love")).setup().get();
            // Opened from page 1's second cell, so the wall starts at picture 2.
            IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, tap(grid, R.id.frmImage02)).setup().get();
            ImageView full = wall.findViewById(R.id.imgFullPhoto);
            ScreenSupport.waitFor("picture 2", 10000, () -> picture(full) != null);
            // The pixel at (5, 5) tells pictures apart; 3 must differ from 2, and stepping back
            // must bring the same pixel again.
            int second = picture(full).getPixel(5, 5);
            wall.findViewById(R.id.img_next).performClick();
            ScreenSupport.waitFor("picture 3", 10000, () -> picture(full) != null && picture(full).getPixel(5, 5) != second);
            ScreenSupport.drawScreen(wall, "idea_wall_picture3");
            wall.findViewById(R.id.img_previous).performClick();
            ScreenSupport.waitFor("picture 2 again", 10000, () -> picture(full) != null && picture(full).getPixel(5, 5) == second);

            File folder = new File(AdRequestConstants.EXTERNAL_DIRECTORRY);
            // Read before the download so the saved copy can be compared byte for byte.
            byte[] served = Files.readAllBytes(new File("stubs/server/www/idea/love/1 (2).jpg").toPath());
            wall.findViewById(R.id.frmDownload).performClick();
            // The delete button appears only once the download has finished and the file is saved.
            ScreenSupport.waitFor("the download", 10000, () -> wall.findViewById(R.id.frmdelete).getVisibility() == View.VISIBLE);
            File[] saved = folder.listFiles();
            assertEquals(1, saved.length);
            // The saved name ends with the two-digit position, "_02.jpg" for picture 2.
            assertTrue(saved[0].getName().endsWith("_02.jpg"));
            assertArrayEquals(served, Files.readAllBytes(saved[0].toPath()));
            assertEquals(context.getString(R.string.Downloaded_successfully), ShadowToast.getTextOfLatestToast());
            // After a download, the download button hides and delete replaces it; deleting removes
            // the file and brings the download button back.
            assertEquals(View.GONE, wall.findViewById(R.id.frmDownload).getVisibility());
            ScreenSupport.drawScreen(wall, "idea_wall_downloaded");
            wall.findViewById(R.id.frmdelete).performClick();
            assertEquals(0, folder.list().length);
            assertEquals(View.VISIBLE, wall.findViewById(R.id.frmDownload).getVisibility());

            wall.findViewById(R.id.frmSetAsWallpaper).performClick();
            // The wallpaper chooser starts only after the picture has been fetched and scanned, so
            // the test waits for it.
            ScreenSupport.waitFor("the wallpaper chooser", 10000, () -> shadowOf(wall).peekNextStartedActivity() != null);
            Intent attach = shadowOf(wall).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals(SCANNED, attach.getData());
            // The scanned file holds exactly the served bytes of picture 2.
            assertArrayEquals(served, Files.readAllBytes(new File(ScannerAnswer.lastPath).toPath()));

            wall.findViewById(R.id.action_bar_icon_downloand).performClick(); // share
            ScreenSupport.waitFor("the share chooser", 10000, () -> shadowOf(wall).peekNextStartedActivity() != null);
            // Share also goes through a chooser; the ACTION_SEND intent inside must carry a
            // stream.
            Intent send = shadowOf(wall).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

            // picture 90, the last of "love", is not served: the download says it failed; next wraps to 1
            IdeaWall last = Robolectric.buildActivity(IdeaWall.class, new Intent(context, IdeaWall.class)
                    .putExtra("imgposition", 90).putExtra("imgurl_name", server.ideaUrl() + "love/1%20(")).setup().get();
            int before = folder.list().length;
            last.findViewById(R.id.frmDownload).performClick();
            ScreenSupport.waitFor("the failed download", 10000,
                    () -> context.getString(R.string.Fail_to_load_image).equals(ShadowToast.getTextOfLatestToast()));
            // A failed download leaves delete hidden and adds no file.
            assertEquals(View.GONE, last.findViewById(R.id.frmdelete).getVisibility());
            assertEquals(before, folder.list().length);
            // Next from 90, the last position, wraps to picture 1, which is served and so draws.
            last.findViewById(R.id.img_next).performClick();
            ImageView first = last.findViewById(R.id.imgFullPhoto);
            ScreenSupport.waitFor("picture 1", 10000, () -> picture(first) != null);

            // offline: a message instead of a download
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            int files = folder.list().length;
            wall.findViewById(R.id.frmDownload).performClick();
            TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(context.getString(R.string.connection_not_available), text.getText().toString());
            assertEquals(files, folder.list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void photoAdaptersShowEachPicture() throws Exception {
        ArrayList<String> paths = savePictures(3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // All four adapters are driven the same way through the shared RecyclerView.Adapter type.
        RecyclerView.Adapter<?>[] adapters = {new PhotoGridAdapter(host), new PhotoListAdapter(host),
                new PhotoPickerAdapter(host), new PhotoStripAdapter(host)};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
            // Each adapter gets its own list as the content view; the last one set, the strip
            // adapter, is what drawScreen captures at the end.
            host.setContentView(list);
            // setPhotos is found by reflection because the array's element type doesn't declare
            // it; each adapter must have a public setPhotos(ArrayList) or this throws.
            adapter.getClass().getMethod("setPhotos", ArrayList.class).invoke(adapter, paths);
            // 800 by 300 in a horizontal layout gives room for all three items, so the check of 3
            // children holds for every adapter.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 300);
            assertEquals(3, list.getChildCount());
            ScreenSupport.waitFor(adapter.getClass().getSimpleName() + "'s pictures", 10000, () -> {
                for (int i = 0; i < 3; i++) {
                    Bitmap shown = picture((ImageView) list.getChildAt(i).findViewById(R.id.img));
                    // Child i must show picture i's colour at its centre, which also checks that
                    // the adapters keep the order they were given.
                    if (shown == null || !near(colour(i), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2))) {
                        return false;
                    }
                }
                return true;
            });
        }
        ScreenSupport.drawScreen(host, "photo_strip");
    }
}
