/*
 * Robolectric tests that drive the editing screens through window touches, clicks, broadcasts and
 * dialogs. They read the outcome from pixels, started intents, broadcast intents and saved files.
 * Helpers write PNG files of known colours, open Edit_photo with one, wait for the sticker pack to
 * unzip, and build one- or two-finger touch events dispatched at the decor view so hit-testing
 * runs through the whole layout. Every test starts from cleared storage with the storage
 * permissions granted, and several save screenshots through ScreenSupport.drawScreen.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.CropActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.Edit_photo;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.MagicActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.StickerList;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.StikerEdit;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;

/** Edit_photo, StikerEdit, StickerList and CropActivity, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class EditPhotoJobsTest {
    /**
     * Short names for the action codes passed to touch.
     */
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;

    @Before
    public void setUp() throws Exception {
        ScreenSupport.resetStorage();
        // Granted before each test so that screens reading or writing the external folder go ahead
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A PNG file on the device: left half one colour, right half another, inside a transparent border of `border`. */
    private static File png(String name, int w, int h, int border, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Only pixels inside the border are set; the border keeps createBitmap's transparent fill.
        // Worked example: with w 100 and border 20, columns 20 to 79 are filled, in the left
        // colour below column 50 and the right colour from 50 on.
        for (int x = border; x < w - border; x++) {
            for (int y = border; y < h - border; y++) {
                b.setPixel(x, y, x < w / 2 ? left : right);
            }
        }
        // Written to the app's external files folder so that activities can open it by plain path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Edit_photo as SplashActivity opens it: "image_uri" = the picked picture's path. */
    private static Edit_photo openEditor() throws Exception {
        // The photo is 300x200, green on the left and blue on the right, so pixel checks can tell
        // which half they hit.
        File photo = png("photo.png", 300, 200, 0, Color.GREEN, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit_photo.class).putExtra("image_uri", photo.getPath());
        Edit_photo editor = Robolectric.buildActivity(Edit_photo.class, intent).setup().get();
        ImageView main = editor.findViewById(R.id.img_main);
        // The picture loads asynchronously; its drawable arriving marks the editor as ready.
        ScreenSupport.waitFor("the picture", 10000, () -> main.getDrawable() != null);
        return editor;
    }

    private static void waitForPack() {
        File zip = new File(AdRequestConstants.EXTERNAL_DIRECTORRY + "sticker.zip");
        File men = new File(AdRequestConstants.EXTERNAL_DIRECTORRY + "sticker/men/six_pack");
        // Done means the men/six_pack folder exists and sticker.zip no longer exists in the app
        // folder, so the extraction has finished rather than just begun.
        ScreenSupport.waitFor("the unzipped pack", 10000, () -> men.isDirectory() && !zip.exists());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and the first layout, so views already have sizes and
        // window positions.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** One finger (x, y) or two (x0, y0, x1, y1), at window coordinates, sent through the window. */
    private static void touch(View root, int action, float... xy) {
        // The pointer count comes from the coordinate pairs, and ids 0..n-1 equal the indexes,
        // which pointer-index actions such as ACTION_POINTER_DOWN rely on.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // After dispatch the main looper is idled, so work the handlers posted runs before the
        // next assertion.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View root, float x, float y, float dx, float dy) {
        // A move of (0, 0) makes this a tap: DOWN and UP at the same point.
        touch(root, DOWN, x, y);
        touch(root, MOVE, x + dx, y + dy);
        touch(root, UP, x + dx, y + dy);
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        // Window coordinates are the frame touch expects, so a view's centre is this location plus
        // half its size.
        view.getLocationInWindow(at);
        return at;
    }

    private static Bitmap shown(ImageView view) {
        // Reads the bitmap the view holds, not what it draws, so view-level effects such as a
        // colour filter do not show here; this works only while the drawable is a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void editPhoto_showsPicture_unlockedItDragsAndScales_lockedItStays() throws Exception {
        Edit_photo editor = openEditor();
        View root = editor.getWindow().getDecorView();
        ImageView main = editor.findViewById(R.id.img_main);
        // captureView draws the view itself, so its left and right quarters show the photo's two
        // halves.
        Bitmap view = AppUtils.captureView(main);
        assertEquals(Color.GREEN, view.getPixel(view.getWidth() / 4, view.getHeight() / 2));
        assertEquals(Color.BLUE, view.getPixel(view.getWidth() * 3 / 4, view.getHeight() / 2));
        float x = at(main)[0] + main.getWidth() / 2f, y = at(main)[1] + main.getHeight() / 2f;

        // As opened, the picture is locked: a drag leaves its translation at 0.
        drag(root, x, y, 60, 40);
        assertEquals(0f, main.getTranslationX(), 0f);

        // One click on the lock unlocks, and the same drag then moves the picture by exactly the
        // finger's offset.
        editor.findViewById(R.id.img_lock).performClick();
        drag(root, x, y, 60, 40);
        assertEquals(60f, main.getTranslationX(), 0.5f);
        assertEquals(40f, main.getTranslationY(), 0.5f);
        // ACTION_POINTER_DOWN with 1 in the pointer-index bits adds the second finger.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(root, DOWN, x, y);
        // Worked pinch: the fingers start 100 px apart and end 200 px apart (x - 50 to x + 150),
        // so the scale doubles to 2.
        touch(root, second, x, y, x + 100, y);
        touch(root, MOVE, x - 50, y, x + 150, y);
        touch(root, UP, x - 50, y);
        assertEquals(2f, main.getScaleX(), 0.01f);
        ScreenSupport.drawScreen(editor, "edit_photo_unlocked_moved");

        // A second click locks again, and the following drag changes nothing.
        editor.findViewById(R.id.img_lock).performClick();
        float before = main.getTranslationX();
        drag(root, x, y, 60, 40);
        assertEquals(before, main.getTranslationX(), 0f);
    }

    @Test
    public void editPhoto_unzipsTheStickerPackIntoTheAppFolder() throws Exception {
        openEditor();
        waitForPack();
        int files = 0;
        // Every file entry of the bundled asset zip must exist at the same relative path under
        // EXTERNAL_DIRECTORRY and decode as a picture. More than 40 such files shows that the
        // whole pack was written, not a few files.
        try (ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("sticker/sticker.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(AdRequestConstants.EXTERNAL_DIRECTORRY + entry.getName());
                if (!entry.isDirectory()) {
                    assertTrue(entry.getName(), BitmapFactory.decodeFile(file.getPath()) != null);
                    files++;
                }
            }
        }
        assertTrue(files > 40);
    }

    @Test
    public void celebrityDialogOpensStikerEdit_categoryButtonsOpenStickerList() throws Exception {
        Edit_photo editor = openEditor();
        editor.findViewById(R.id.img_celebrity).performClick();
        // The celebrity button shows a dialog whose grid has one cell per file in the emoji1 asset
        // folder.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.recyclerViewEmojie);
        ScreenSupport.waitFor("the emoji", 10000, () -> grid.getChildCount() > 1);
        assertEquals(RuntimeEnvironment.getApplication().getAssets().list("emoji1").length, grid.getAdapter().getItemCount());
        // Tapping the second cell starts StikerEdit with e2.png's path under /android_asset and
        // closes the dialog.
        grid.getChildAt(1).performClick();
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals("/android_asset/emoji1/e2.png", edit.getStringExtra("sticker_path"));
        assertFalse(dialog.isShowing());
        // Starting StikerEdit with that very intent shows that the asset path loads.
        ImageView sticker = start(StikerEdit.class, edit).findViewById(R.id.img_stiker);
        ScreenSupport.waitFor("the emoji in StikerEdit", 10000, () -> sticker.getDrawable() != null);

        int[] buttons = {R.id.img_men, R.id.img_women, R.id.img_other, R.id.img_kids};
        String[] first = {"sticker/men/hair_style/", "sticker/women/hairstyle/", "sticker/other/birthday/", null};
        Intent list = null;
        // Each category button starts StickerList with its first folder in c1; the kids button
        // sends no c1.
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            list = shadowOf(editor).getNextStartedActivity();
            assertEquals(StickerList.class.getName(), list.getComponent().getClassName());
            assertEquals(first[i], list.getStringExtra("c1"));
        }
        assertEquals("kid", list.getStringExtra("sticker_type")); // Kids: the asset folder sticker/kid
    }

    @Test
    public void editedStickerComesBack_standsOnCanvas_selectMoveDelete() throws Exception {
        Edit_photo editor = openEditor();
        View root = editor.getWindow().getDecorView();
        ViewGroup canvas = editor.findViewById(R.id.canvasView);
        // as StikerEdit sends it after OK: a 100x100 sticker, grey inside a 20 px transparent border
        editor.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path",
                png("sticker.png", 100, 100, 20, Color.GRAY, Color.GRAY).getPath()));
        // The ACTION_DASH receiver adds exactly one StickerView to the canvas, which starts out
        // selected.
        ScreenSupport.waitFor("the sticker", 10000, () -> canvas.getChildCount() == 1);
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
        int[] at = at(canvas);
        float cx = at[0] + canvas.getWidth() / 2f, cy = at[1] + canvas.getHeight() / 2f;
        // The sticker is centred, so its box runs from (cx - half, cy - half) to (cx + half, cy +
        // half), and the red delete mark sits 8 px left of the box's left-top corner.
        float half = Math.min(canvas.getWidth(), canvas.getHeight()) / 4f; // the sticker fills half the shorter side
        Bitmap shot = AppUtils.captureView(root);
        assertEquals(Color.GRAY, shot.getPixel((int) cx, (int) cy));
        assertEquals(Color.RED, shot.getPixel((int) (cx - half - 8), (int) (cy - half))); // delete corner: selected

        // A tap 10 px inside the canvas's left edge lands on the picture, not the sticker, and
        // clears the selection.
        drag(root, at[0] + 10, cy, 0, 0); // a tap on the picture deselects it
        assertNotEquals(Color.RED, AppUtils.captureView(root).getPixel((int) (cx - half - 8), (int) (cy - half)));

        drag(root, cx, cy, 100, 150); // a touch on the sticker selects it, the finger moves it
        shot = AppUtils.captureView(root);
        ScreenSupport.drawScreen(editor, "edit_photo_sticker_moved");
        // After the move by (100, 150): grey at the new centre, no grey at a point inside the old
        // box, and the red mark at the old corner plus (100, 150), that is cx - half - 8 + 100 =
        // cx - half + 92.
        assertEquals(Color.GRAY, shot.getPixel((int) cx + 100, (int) cy + 150));
        assertNotEquals(Color.GRAY, shot.getPixel((int) (cx - half * 0.5f), (int) (cy - half * 0.5f)));
        assertEquals(Color.RED, shot.getPixel((int) (cx - half + 92), (int) (cy - half + 150)));

        // The moved box's left-top corner is at (cx - half + 100, cy - half + 150); a tap there
        // hits the delete corner and removes the view.
        drag(root, cx - half + 100, cy - half + 150, 0, 0); // the delete corner
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void nextSavesCanvasToCropThenMagic_backAsksSaveOrDiscard() throws Exception {
        Edit_photo editor = openEditor();
        View frame = editor.findViewById(R.id.layout_main_frame);
        editor.findViewById(R.id.img_next).performClick();
        // Next saves the frame before starting the crop screen, so the test polls for the started
        // activity instead of reading it at once.
        ScreenSupport.waitFor("the crop screen", 10000, () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(crop.getStringExtra("image_uri"));
        // The saved file has the frame's size and still shows green near the left edge and blue
        // near the right.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        assertEquals(Color.GREEN, saved.getPixel(10, saved.getHeight() / 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 10, saved.getHeight() / 2));

        CropActivity cropper = start(CropActivity.class, crop);
        ScreenSupport.drawScreen(cropper, "crop_from_editor");
        // Done with the rectangle untouched passes the whole picture on: MagicActivity gets a file
        // of the same width, and the crop screen finishes.
        cropper.findViewById(R.id.crop_done).performClick();
        Intent magic = shadowOf(cropper).getNextStartedActivity();
        assertEquals(MagicActivity.class.getName(), magic.getComponent().getClassName());
        assertEquals(saved.getWidth(), BitmapFactory.decodeFile(magic.getStringExtra("image_uri")).getWidth());
        assertTrue(cropper.isFinishing());

        editor.onBackPressed(); // changes were made: save or discard
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button only closes the dialog; the editor stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stikerEdit_swatchPickerAlphaHueTint_okSavesAndTellsListAndEditor_backCloses() throws Exception {
        File file = png("sticker.png", 100, 100, 20, Color.GRAY, Color.GRAY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StikerEdit.class).putExtra("sticker_path", file.getPath());
        StikerEdit edit = start(StikerEdit.class, intent);
        ImageView sticker = edit.findViewById(R.id.img_stiker);
        ScreenSupport.waitFor("the sticker", 10000, () -> sticker.getDrawable() != null);
        Thread.sleep(300); // its two loaders (Glide and UIL) each show it: let the second one land too
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GRAY, shown(sticker).getPixel(50, 50));

        // Swatch c6 recolours only the opaque pixels, to that swatch's colour.
        edit.findViewById(R.id.c6).performClick();
        assertEquals(Color.parseColor("#8d5524"), shown(sticker).getPixel(50, 50));
        assertEquals(0, shown(sticker).getPixel(5, 5)); // the border stays transparent

        edit.findViewById(R.id.img_color_pk).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's custom view holds rows of swatch views, each tagged with its colour int,
        // which is how the test knows it is clicking red.
        ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        View red = ((ViewGroup) rows.getChildAt(2)).getChildAt(0); // full-colour row, first hue
        assertEquals(Color.RED, red.getTag());
        red.performClick();
        // The picked colour is applied only by the positive button, once the looper has run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, shown(sticker).getPixel(50, 50));

        ((SeekBar) edit.findViewById(R.id.seekbar_color)).setProgress(100);
        // Progress maps straight onto pixel alpha: 100 on the bar gives alpha 100 out of 255.
        assertEquals(100, Color.alpha(shown(sticker).getPixel(50, 50)));
        ((SeekBar) edit.findViewById(R.id.seekbar_adjust_color)).setProgress(160);
        // The hue check reads what the view draws, by capture, rather than the bitmap it holds.
        Bitmap drawn = AppUtils.captureView(sticker);
        int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        assertTrue(Color.green(centre) > Color.red(centre)); // red turned towards green
        ScreenSupport.drawScreen(edit, "sticker_edit_hue_alpha");

        // OK saves the edited picture and then broadcasts in order: ACTION_LIST with FINISHLIST =
        // FINISH for the list, then ACTION_DASH with the saved file's path for the editor.
        edit.findViewById(R.id.btn_ok).performClick();
        ScreenSupport.waitFor("the save", 10000, edit::isFinishing);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ACTION_LIST", sent.get(0).getAction());
        assertEquals("FINISH", sent.get(0).getStringExtra("FINISHLIST"));
        assertEquals("ACTION_DASH", sent.get(1).getAction());
        Bitmap savedSticker = BitmapFactory.decodeFile(sent.get(1).getStringExtra("sticker_path"));
        int savedCentre = savedSticker.getPixel(savedSticker.getWidth() / 2, savedSticker.getHeight() / 2);
        assertEquals(100, Color.alpha(savedCentre));
        assertTrue(Color.green(savedCentre) > Color.red(savedCentre)); // the saved file holds the tinted, faded, shifted sticker

        // The same intent again, this time closed through back without saving.
        StikerEdit again = start(StikerEdit.class, intent);
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());

        // a sticker that does not load (no temp file either): a swatch and the alpha bar do no
        // harm, and OK still saves and closes
        StikerEdit unloaded = start(StikerEdit.class, new Intent(intent).putExtra("sticker_path", file.getPath() + ".none"));
        unloaded.findViewById(R.id.c1).performClick();
        ((SeekBar) unloaded.findViewById(R.id.seekbar_color)).setProgress(100);
        unloaded.findViewById(R.id.btn_ok).performClick();
        ScreenSupport.waitFor("the save", 10000, unloaded::isFinishing);
    }

    @Test
    public void stickerList_categoriesAndStickers_tapOpensStikerEdit() throws Exception {
        Edit_photo editor = openEditor();
        waitForPack();
        editor.findViewById(R.id.img_men).performClick();
        StickerList list = start(StickerList.class, shadowOf(editor).getNextStartedActivity());
        ViewGroup bar = list.findViewById(R.id.sticker_list_categories);
        RecyclerView grid = list.findViewById(R.id.sticker_list_grid);
        // The men pack has 16 category folders; the first, hair style, shows its 2 stickers at
        // once.
        assertEquals(16, bar.getChildCount());
        assertEquals("hair style", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        bar.getChildAt(3).performClick(); // goggles
        // The wait ends when both cells exist and the second cell shows a loaded picture instead
        // of the GradientDrawable placeholder.
        ScreenSupport.waitFor("the goggles", 10000, () -> grid.getChildCount() == 2
                && !(((ImageView) grid.getChildAt(1).findViewById(R.id.img)).getDrawable() instanceof android.graphics.drawable.GradientDrawable));
        ScreenSupport.drawScreen(list, "sticker_list_men_goggles"); // starts Glide's cross-fade from the placeholder
        // One second later the cross-fade is over, so the screen is drawn again to the same file.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ScreenSupport.drawScreen(list, "sticker_list_men_goggles");
        grid.getChildAt(1).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), edit.getComponent().getClassName());
        // Stickers from the unzipped pack are sent as file paths under EXTERNAL_DIRECTORRY; the
        // kid stickers below come straight from assets, hence their /android_asset path.
        assertEquals(AdRequestConstants.EXTERNAL_DIRECTORRY + "sticker/men/goggles/goggles_2.png", edit.getStringExtra("sticker_path"));

        editor.findViewById(R.id.img_kids).performClick();
        StickerList kids = start(StickerList.class, shadowOf(editor).getNextStartedActivity());
        ViewGroup kidBar = kids.findViewById(R.id.sticker_list_categories);
        RecyclerView kidGrid = kids.findViewById(R.id.sticker_list_grid);
        assertEquals("caps", ((TextView) kidBar.getChildAt(0)).getText().toString());
        assertEquals(3, kidBar.getChildCount());
        ScreenSupport.waitFor("the kid stickers", 10000, () -> kidGrid.getChildCount() == 1);
        kidGrid.getChildAt(0).performClick();
        assertEquals("/android_asset/sticker/kid/caps/caps_1.png", shadowOf(kids).getNextStartedActivity().getStringExtra("sticker_path"));
    }

    @Test
    public void cropForResult_fingerResizedRectangleReturnsCroppPath_backCancels() throws Exception {
        File photo = png("photo.png", 400, 200, 0, Color.GREEN, Color.BLUE);
        // Opened for a result, this intent uses the extra key image-path, not the image_uri key
        // the editor sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("image-path", photo.getPath());
        CropActivity crop = start(CropActivity.class, intent);
        CropActivity.CropView view = crop.findViewById(R.id.crop_view);
        RectF bounds = view.getImageBounds();
        int[] at = at(view);
        // the right-bottom corner dragged to the picture's centre: its left-top quarter stays
        drag(crop.getWindow().getDecorView(), at[0] + bounds.right - 2, at[1] + bounds.bottom - 2, 2 - bounds.width() / 2, 2 - bounds.height() / 2);
        ScreenSupport.drawScreen(crop, "crop_for_result");
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("cropp_path"));
        // A 400x200 picture cut to its left-top quarter is 200x100 at picture scale, whatever the
        // display scale, within 1 px for rounding. Column 190 lies in the green left half.
        assertEquals(200, cropped.getWidth(), 1);
        assertEquals(100, cropped.getHeight(), 1);
        assertEquals(Color.GREEN, cropped.getPixel(190, 50));

        CropActivity back = start(CropActivity.class, intent);
        // Back returns RESULT_CANCELED and finishes the screen.
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    @Test
    public void stickerDeleteCornerAndBodyTouchCallTheirCallbacks() {
        final List<Object> calls = new ArrayList<>();
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDelete() {
                calls.add("delete");
            }

            public void onEditSticker(StickerView view) {
                calls.add(view);
            }
        });
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A 100x100 bitmap in a 400x400 view is shown at 200x200, centred, from (100, 100) to
        // (300, 300).
        sticker.layout(0, 0, 400, 400); // the sticker: 200x200 at (100, 100)
        sticker.setInEdit(true);
        // In edit mode a touch on the left-top corner (100, 100) calls onDelete, and a touch on
        // the centre (200, 200) calls onEditSticker with the view.
        touch(sticker, DOWN, 100, 100);
        touch(sticker, DOWN, 200, 200);
        touch(sticker, DOWN, 20, 20); // beside it: not taken
        sticker.setInEdit(false);
        touch(sticker, DOWN, 100, 100); // no corner out of edit mode: a body touch
        assertEquals(Arrays.asList("delete", sticker, sticker), calls);
    }

    @Test
    public void cropBitmapCutsTheRectangleAtThePictureScale() {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.setPixel(100, 50, Color.RED);
        // Worked mapping: the 400x200 picture is shown at 800x400 from y 100, so the scale is 2.
        // The rectangle (200, 200)-(600, 400) maps to (100, 50)-(300, 150): 200x100, with the red
        // pixel at its origin.
        RectF shownAt = new RectF(0, 100, 800, 500); // shown twice its size
        Bitmap cut = CropActivity.cropBitmap(source, new RectF(200, 200, 600, 400), shownAt);
        assertEquals(200, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(0, 0));
        // From -50 to 900 the rectangle is clipped to the shown picture's 0..800, which gives the
        // full 400 width.
        assertEquals(400, CropActivity.cropBitmap(source, new RectF(-50, 0, 900, 300), shownAt).getWidth()); // clipped
        // Ending at y 90, above the picture's top at 100, the rectangle overlaps nothing, so the
        // result is null.
        assertNull(CropActivity.cropBitmap(source, new RectF(0, 0, 800, 90), shownAt)); // above the picture
    }

    @Test
    public void stickerListCategoriesFromExtras_closesOnlyOnFinishList() {
        Bundle extras = new Bundle();
        extras.putString("c1", "sticker/men/beard/");
        extras.putString("c2", "NO/NO/NO");
        extras.putString("c3", "sticker/men/tie/");
        // Folders are read from c1, c2, c3 in order, and the NO/NO/NO value marks an unused slot,
        // which is dropped.
        assertEquals(Arrays.asList("sticker/men/beard/", "sticker/men/tie/"), StickerList.parseCategories(extras));

        Intent none = new Intent(RuntimeEnvironment.getApplication(), StickerList.class).putExtra("c1", "NO/NO/NO");
        StickerList list = start(StickerList.class, none);
        // With no category at all, the bar stays empty and the empty-state view is shown.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.sticker_list_categories)).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.sticker_list_empty).getVisibility());
        // Only FINISHLIST = FINISH closes the list; any other value leaves it open.
        list.sendBroadcast(new Intent("ACTION_LIST").putExtra("FINISHLIST", "KEEP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFinishing());
        list.sendBroadcast(new Intent("ACTION_LIST").putExtra("FINISHLIST", "FINISH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }
}
