/*
 * Exercises the magic editor and the text, share and crop screens it hands off to, each test
 * opening MagicActivity on a new 200 by 100 four-colour picture. Tests tap controls, answer
 * requests with receiveResult, send sticker and update broadcasts, and judge the outcome by
 * pixels. shown() reads the bitmap an ImageView holds, while drawn() renders the view with its
 * colour filter, so a filter appears in drawn() before it is baked into shown(). settle() moves
 * the main looper past fades and delays; stroke() plays a finger drag, which EditorRulesTest also
 * uses.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.CropActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.MagicActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.SharePhoto;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.StickerActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.Activity.TextActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AdRequestConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.BannerAdUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;

/** The magic editor (MagicActivity) and the text and share screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class MagicJobsTest {
    /**
     * Colour of the top-left quarter of every test picture; the fitted picture still has it at
     * (10, 10).
     */
    private static final int RED = Color.rgb(200, 60, 40);
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Permissions are granted before any screen opens, so no test stops at a permission request.
     */
    @Before
    public void setUp() throws Exception {
        ScreenSupport.resetStorage();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void textActivityRendersTheTextAndRefusesAnEmptyOne() throws Exception {
        MagicActivity magic = openMagic();
        magic.findViewById(R.id.img_textplus).performClick();
        ShadowActivity.IntentForResult request = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        // TextActivity is started for a result; the same request is answered with its result
        // further down.
        assertEquals(444, request.requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        // With the input still empty, Done refuses with a toast and leaves the screen open.
        text.findViewById(R.id.text_done).performClick();
        assertEquals(text.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.text_input)).setText("Hero");
        ((GridView) text.findViewById(R.id.text_fonts)).performItemClick(null, 2, 2);
        // Font and colour are both picked at position 2.
        GridView colours = text.findViewById(R.id.text_colors);
        colours.performItemClick(null, 2, 2);
        settle();
        // After the fade, the picked colour cell has a laid-out icon.
        assertTrue(colours.getChildAt(2).findViewById(R.id.iv_color).getHeight() > 0);
        ScreenSupport.drawScreen(text, "text_typed");
        text.findViewById(R.id.text_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        // Done writes the text as a picture file and returns its path under text_path.
        Bitmap rendered = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        // Index 2 of text_colors is the colour picked above, so the rendered text must use exactly
        // that value.
        int colour = Color.parseColor(text.getResources().getStringArray(R.array.text_colors)[2]);
        int[] pixels = new int[rendered.getWidth() * rendered.getHeight()];
        rendered.getPixels(pixels, 0, rendered.getWidth(), 0, 0, rendered.getWidth(), rendered.getHeight());
        int inColour = 0;
        for (int p : pixels) {
            inColour += p == colour ? 1 : 0;
        }
        // More than 100 pixels of exactly that colour show the text was drawn in it; softened
        // edges of other shades do not count.
        assertTrue(inColour > 100);
        // back in the editor the text stands on the picture as a sticker
        shadowOf(magic).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(((RelativeLayout) magic.findViewById(R.id.canvasView)).getChildAt(0) instanceof StickerView);
    }

    @Test
    public void sharePhotoShowsThePictureAndShares() throws Exception {
        // Only this one package is installed, and the test expects the other direct-share button
        // hidden and this button's send aimed at it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Intent intent = new Intent(app, SharePhoto.class).putExtra("image_uri", picture("saved", 200, 100).getPath());
        SharePhoto share = Robolectric.buildActivity(SharePhoto.class, intent).setup().get();
        ImageView image = share.findViewById(R.id.share_photo_image);
        // The picture appears after setup returns, so the test waits until the image view has a
        // drawable.
        ScreenSupport.waitFor("the picture", 10000, () -> image.getDrawable() != null);
        ScreenSupport.drawScreen(share, "share_photo");
        assertEquals(View.GONE, share.findViewById(R.id.share_photo_facebook).getVisibility());
        share.findViewById(R.id.share_photo_whatsapp).performClick();
        Intent direct = shadowOf(share).getNextStartedActivity();
        // A direct share is a send intent aimed at that one package, with the saved file as its
        // stream.
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.whatsapp", direct.getPackage());
        Uri stream = direct.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("/saved.png"));
        // The generic share goes through a chooser wrapping an image send intent with the same
        // stream.
        share.findViewById(R.id.share_photo_other).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void opensTheCroppedPictureFittedToTheWidth() throws Exception {
        MagicActivity magic = openMagic();
        Bitmap shown = shown(magic.findViewById(R.id.img_main_background));
        // At w400dp and xhdpi the display is 800 pixels wide, so the 200 by 100 picture is scaled
        // to 800 by 400, keeping its 2:1 shape.
        int width = magic.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width, shown.getWidth());
        assertEquals(width / 2, shown.getHeight());
        assertEquals(RED, shown.getPixel(10, 10));
        ScreenSupport.drawScreen(magic, "magic_open");
    }

    @Test
    public void effectsApplyTheirLookupTableAndZeroRestores() throws Exception {
        MagicActivity magic = openMagic();
        ImageView bg = magic.findViewById(R.id.img_main_background);
        Bitmap original = shown(bg);
        RecyclerView effects = openEffects(magic);
        // 21 entries; position 0 brings back the original.
        assertEquals(21, effects.getAdapter().getItemCount());
        effects.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The effect puts a new bitmap object in place, so identity tells when it has been
        // applied.
        ScreenSupport.waitFor("the effect", 10000, () -> shown(bg) != original);
        settle();
        ScreenSupport.drawScreen(magic, "magic_effect3");
        // The tapped entry is marked as selected.
        assertEquals(View.VISIBLE, effects.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_selected).getVisibility());
        // position 3 uses lookup2: blue/4 picks the 64x64 tile, red/4 and green/4 the cell in it
        Bitmap table = BitmapFactory.decodeResource(magic.getResources(), R.drawable.lookup2);
        // One point in each colour quarter of the 800 by 400 picture. For the red quarter (200,
        // 60, 40): blue 40 >> 2 = 10 picks tile column 10 % 8 = 2 and row 10 / 8 = 1, so the table
        // is read at x 128 + 50 = 178, y 64 + 15 = 79.
        for (int[] xy : new int[][]{{10, 10}, {790, 10}, {10, 390}, {790, 390}}) {
            int p = original.getPixel(xy[0], xy[1]);
            int b = Color.blue(p) >> 2;
            int expected = table.getPixel(b % 8 * 64 + (Color.red(p) >> 2), b / 8 * 64 + (Color.green(p) >> 2));
            // The effect must change each sampled colour, or the equality below would prove
            // nothing.
            assertNotEquals(p, expected);
            assertEquals(expected, shown(bg).getPixel(xy[0], xy[1]));
        }
        effects.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0 puts back the very same original bitmap, not a copy.
        ScreenSupport.waitFor("the original", 10000, () -> shown(bg) == original);
    }

    @Test
    public void adjustmentsCancelAndApply() throws Exception {
        MagicActivity magic = openMagic();
        ImageView bg = magic.findViewById(R.id.img_main_background);
        magic.findViewById(R.id.img_adj).performClick();
        settle();
        SeekBar bar = magic.findViewById(R.id.seekbar_adjust);
        // Each mode starts from the unfiltered picture, then moving the bar to 150 must change it.
        // Brightness comes last, so its filter is the one measured after the loop.
        for (int mode : new int[]{R.id.ll_img_contrast, R.id.ll_img_saturation, R.id.ll_img_exposure, R.id.ll_img_hue, R.id.ll_img_brightness}) {
            magic.findViewById(mode).performClick();
            // drawn() includes the view's colour filter, so this reads what the user sees.
            assertEquals(RED, drawn(bg).getPixel(10, 10));
            bar.setProgress(150);
            assertNotEquals(RED, drawn(bg).getPixel(10, 10));
        }
        int brighter = drawn(bg).getPixel(10, 10);
        // Brightness at 150 lifts every channel by about 64: green 60 becomes about 124, and red
        // 200 would reach 264, which clips to 255.
        assertEquals(255, Color.red(brighter));
        assertEquals(124, Color.green(brighter), 1);
        // Cancel hides the adjust bar and drops the live filter, leaving the picture red again.
        magic.findViewById(R.id.img_cancel).performClick();
        assertEquals(View.GONE, magic.findViewById(R.id.ll_adjustSeekbar).getVisibility());
        assertEquals(RED, drawn(bg).getPixel(10, 10));
        // temperature uses the colour bar (warm at its end); apply bakes it into the picture
        magic.findViewById(R.id.ll_img_temp).performClick();
        // Temperature swaps the plain seek bar for the colour bar.
        assertEquals(View.GONE, bar.getVisibility());
        ((ColorSeekBar) magic.findViewById(R.id.seekbar_adjustTemp)).setColorBarPosition(100);
        ScreenSupport.drawScreen(magic, "magic_adjust_temp");
        // Saving bakes the filter into the bitmap and clears the view's filter, so shown() alone
        // now holds the warm tone: red stays 200 while blue falls below 20.
        magic.findViewById(R.id.img_saveEffect).performClick();
        assertNull(bg.getColorFilter());
        int warm = shown(bg).getPixel(10, 10);
        assertEquals(200, Color.red(warm));
        assertTrue(Color.blue(warm) < 20);
    }

    @Test
    public void magicBrushPaintsUndoesDeletesAndIsDone() throws Exception {
        MagicActivity magic = openMagic();
        View bg = magic.findViewById(R.id.img_main_background);
        int top = bg.getTop(); // the picture stays put under its strokes while the panel opens and closes
        RecyclerView brushes = openBrush(magic);
        // Ten brushes; while the panel is open the bottom menu is hidden.
        assertEquals(10, brushes.getAdapter().getItemCount());
        assertEquals(View.GONE, magic.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(top, bg.getTop());
        View overlay = magic.findViewById(R.id.brushoverlay);
        // Two strokes at y 300 and 500 in the overlay's coordinates, both across x 100 to 400.
        stroke(overlay, 100, 300, 400, 300);
        stroke(overlay, 100, 500, 400, 500);
        ScreenSupport.drawScreen(magic, "magic_brush");
        assertTrue(painted(overlay, 250, 300) && painted(overlay, 250, 500));
        // Undo removes only the latest stroke.
        magic.findViewById(R.id.layMagicBrushUndo).performClick();
        assertTrue(painted(overlay, 250, 300) && !painted(overlay, 250, 500));
        // Delete clears every remaining stroke.
        magic.findViewById(R.id.layMagicBrushDelete).performClick();
        assertFalse(painted(overlay, 250, 300));
        stroke(overlay, 100, 300, 400, 300);
        // Done closes the panel and keeps the strokes made so far; after it a new stroke paints
        // nothing, so the one at 500 leaves no mark.
        magic.findViewById(R.id.layMagicBrushDone).performClick();
        assertEquals(View.GONE, magic.findViewById(R.id.ll_bursh).getVisibility());
        assertEquals(View.VISIBLE, magic.findViewById(R.id.bottom_menu).getVisibility());
        settle();
        // The picture is back at its starting top once the panel has closed.
        assertEquals(top, bg.getTop());
        stroke(overlay, 100, 500, 400, 500);
        assertTrue(painted(overlay, 250, 300) && !painted(overlay, 250, 500));
    }

    @Test
    public void emojiAddPhotoAndCropComeBackOntoThePicture() throws Exception {
        MagicActivity magic = openMagic();
        ImageView bg = magic.findViewById(R.id.img_main_background);
        RelativeLayout canvas = magic.findViewById(R.id.canvasView);
        // Before a photo is added, crop only shows the missing-picture toast and starts nothing.
        magic.findViewById(R.id.img_crop).performClick();
        assertEquals(magic.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(magic).getNextStartedActivity());
        // emoji opens the sticker screen on every tap (the 5th, the ad's turn, too)
        ShadowActivity.IntentForResult emoji = null;
        for (int tap = 1; tap <= 5; tap++) {
            magic.findViewById(R.id.img_emoji).performClick();
            emoji = shadowOf(magic).getNextStartedActivityForResult();
            assertEquals(StickerActivity.class.getName(), emoji.intent.getComponent().getClassName());
            assertEquals(333, emoji.requestCode);
        }
        // back from the sticker screen, the banner hidden for it asks for an ad again
        BannerAdUtils.destroyAdView(app);
        shadowOf(magic).receiveResult(emoji.intent, Activity.RESULT_CANCELED, null);
        // Two seconds of main-looper time let the banner request run after the result comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(BannerAdUtils.hasAdView(app));
        // StikerEdit's OK broadcasts the saved sticker
        app.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", picture("sticker", 60, 60).getPath()));
        // Each broadcast adds one sticker to the canvas.
        ScreenSupport.waitFor("the sticker", 5000, () -> canvas.getChildCount() == 1);
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
        // add photo: the gallery returns a Uri; the picture is shown at its own size
        magic.findViewById(R.id.img_add_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        File added = picture("added", 300, 150);
        // The gallery result is a file Uri; the 300 by 150 picture is shown at its own 300 pixel
        // width, not scaled.
        shadowOf(magic).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(added)));
        ScreenSupport.waitFor("the added photo", 10000, () -> shown(bg).getWidth() == 300);
        // crop: CropActivity with that photo; its result replaces the picture, fitted to the width
        magic.findViewById(R.id.img_crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Crop receives the added photo's path, not the first picture's.
        assertEquals(added.getPath(), crop.intent.getStringExtra("image-path"));
        assertEquals(393, crop.requestCode);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_done).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        // CropActivity's result code and intent are passed back to the editor unchanged.
        shadowOf(magic).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        int width = magic.getWindowManager().getDefaultDisplay().getWidth();
        ScreenSupport.waitFor("the cropped photo", 10000, () -> shown(bg).getWidth() == width);
        Bitmap file = BitmapFactory.decodeFile(cropped.getStringExtra("cropp_path"));
        // The cropped picture is fitted to the width with its shape kept: height equals file
        // height times width over file width, within a pixel, so a 2:1 file shown 800 wide is 400
        // high.
        assertEquals(file.getHeight() * width / (float) file.getWidth(), shown(bg).getHeight(), 1f);
    }

    @Test
    public void removeStickersAndLockTheBackground() throws Exception {
        MagicActivity magic = openMagic();
        ImageView bg = magic.findViewById(R.id.img_main_background);
        RelativeLayout canvas = magic.findViewById(R.id.canvasView);
        Bitmap original = shown(bg);
        RecyclerView effects = openEffects(magic);
        // Position 5 applies an effect so the removal below can be seen to undo it.
        effects.findViewHolderForAdapterPosition(5).itemView.performClick();
        ScreenSupport.waitFor("the effect", 10000, () -> shown(bg) != original);
        Intent dash = new Intent("ACTION_DASH").putExtra("sticker_path", picture("sticker", 60, 60).getPath());
        app.sendBroadcast(dash);
        // The same broadcast twice gives two stickers.
        app.sendBroadcast(dash);
        ScreenSupport.waitFor("the stickers", 5000, () -> canvas.getChildCount() == 2);
        // Remove takes every sticker off the canvas and puts the original bitmap back, dropping
        // the effect too.
        magic.findViewById(R.id.img_emojiremove).performClick();
        assertEquals(0, canvas.getChildCount());
        assertTrue(shown(bg) == original);
        // locked, a drag leaves the picture; unlocked it follows the finger; locked again it stays
        View frame = magic.findViewById(R.id.layout_main_frame);
        // A drag up by 200 pixels while the picture is locked leaves it in place.
        stroke(frame, 400, 600, 400, 400);
        assertEquals(0f, bg.getTranslationY(), 0f);
        // Unlocked, the same drag moves the picture up 200 pixels.
        magic.findViewById(R.id.img_lock).performClick();
        stroke(frame, 400, 600, 400, 400);
        assertEquals(-200f, bg.getTranslationY(), 1f);
        // Locked again, a downward drag leaves it at -200.
        magic.findViewById(R.id.img_lock).performClick();
        stroke(frame, 400, 400, 400, 600);
        assertEquals(-200f, bg.getTranslationY(), 1f);
    }

    @Test
    public void saveWritesTheFrameAndOpensSharePhoto() throws Exception {
        MagicActivity magic = openMagic();
        View frame = magic.findViewById(R.id.layout_main_frame);
        View bg = magic.findViewById(R.id.img_main_background);
        // a stroke across the picture's red band, then Done
        openBrush(magic);
        // A quarter down the picture is the middle of its top half, so x 100 to 400 on that row
        // runs over the red quarter.
        int band = bg.getTop() + bg.getHeight() / 4;
        stroke(magic.findViewById(R.id.brushoverlay), 100, band, 400, band);
        magic.findViewById(R.id.layMagicBrushDone).performClick();
        settle();
        magic.findViewById(R.id.img_save).performClick();
        // Saving finishes the editor once the file is written and opens SharePhoto with its path.
        ScreenSupport.waitFor("the save", 10000, magic::isFinishing);
        Intent share = shadowOf(magic).getNextStartedActivity();
        assertEquals(SharePhoto.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("image_uri");
        assertTrue(path.startsWith(AdRequestConstants.EXTERNAL_DIRECTORRY));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved file is the whole frame at its own size, not just the picture.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // A point clear of the stroke keeps the picture's red, while the point under the stroke
        // does not.
        assertEquals(RED, saved.getPixel(10, frame.getHeight() / 2 - 100));
        assertNotEquals(RED, saved.getPixel(250, bg.getTop() + bg.getHeight() / 4));
        // back after a change asks: discard closes and writes nothing; save writes and closes
        MagicActivity discarded = openMagic();
        // Back after a change asks before leaving.
        discarded.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(discarded.isFinishing());
        File folder = new File(AdRequestConstants.EXTERNAL_DIRECTORRY);
        // Only the file from the first save has a name starting with Grand, so discarding wrote
        // nothing.
        assertEquals(1, folder.listFiles((d, n) -> n.startsWith("Grand")).length);
        MagicActivity kept = openMagic();
        kept.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenSupport.waitFor("the save", 10000, kept::isFinishing);
        // Saving from the back dialog closes the editor without opening SharePhoto.
        assertNull(shadowOf(kept).getNextStartedActivity());
    }

    @Test
    public void updateBroadcastSwitchesAdsAndShowsDialogs() throws Exception {
        MagicActivity magic = openMagic();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(magic);
        // Ads start disabled so the first update visibly turns them back on.
        prefs.edit().putBoolean(AppConstants.AD_DISABLED, true).commit();
        // Status 1 with flag 1 turns AD_DISABLED off and ADS_REMOVED on, and shows no alert.
        update(magic, "{\"status\":1,\"flag\":1}");
        assertFalse(prefs.getBoolean(AppConstants.AD_DISABLED, true));
        assertTrue(prefs.getBoolean(AppConstants.ADS_REMOVED, false));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Status 2 with flag 0 clears ADS_REMOVED and shows the update's message in a dialog.
        update(magic, "{\"status\":2,\"flag\":0,\"update\":{\"type\":1,\"version\":7,\"message\":\"Version 7 is out\"}}");
        assertFalse(prefs.getBoolean(AppConstants.ADS_REMOVED, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 7 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        // Status 3 disables ads and shows the no-service message.
        update(magic, "{\"status\":3}");
        assertTrue(prefs.getBoolean(AppConstants.AD_DISABLED, false));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(magic.getString(R.string.no_service_available), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** The receiver's local broadcast, its response under "<package>.SPLASH_DATA". */
    private void update(Activity activity, String response) {
        String pkg = activity.getPackageName();
        // Both the action and the extra key carry the package name as prefix; settle() then lets
        // the receiver act.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(pkg + ".UPDATE_ACTION").putExtra(pkg + ".SPLASH_DATA", response));
        settle();
    }

    private RecyclerView openEffects(MagicActivity magic) {
        magic.findViewById(R.id.img_effect).performClick();
        RecyclerView effects = magic.findViewById(R.id.effects_layout);
        // Waits for the strip to fill, then settles the panel's fade before checking it is
        // visible.
        ScreenSupport.waitFor("the effects strip", 10000, () -> effects.getAdapter() != null && effects.getChildCount() > 0);
        settle();
        assertEquals(View.VISIBLE, magic.findViewById(R.id.effects_hor).getVisibility());
        return effects;
    }

    /** The brush panel opened and brush 2 (the star) picked. */
    private RecyclerView openBrush(MagicActivity magic) {
        magic.findViewById(R.id.img_magic_brush).performClick();
        RecyclerView brushes = magic.findViewById(R.id.brush_effects_layout);
        ScreenSupport.waitFor("the brushes", 10000, () -> brushes.getAdapter() != null && brushes.getChildCount() > 0);
        // The pick takes effect after a delay, which settle() covers.
        brushes.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        return brushes;
    }

    /** Runs the main looper 0.7 s ahead: the panels' fades and the brush pick's delay. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static Bitmap drawn(View view) {
        // Draws the view into a bitmap of its size, colour filter included, unlike shown().
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static boolean painted(View overlay, int x, int y) {
        // Any alpha above zero counts as paint; the overlay is transparent wherever nothing was
        // drawn.
        return Color.alpha(drawn(overlay).getPixel(x, y)) > 0;
    }

    /** A finger drawn from (x1, y1) to (x2, y2) in the view's coordinates. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        // All events share the down time t and come 10 ms apart, ending with the up at t + 60.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            // The four moves land at quarter steps: for x from 100 to 400 they fall at 175, 250,
            // 325 and 400.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static Bitmap shown(ImageView view) {
        // Returns the held bitmap object itself, so tests can compare by identity to see whether
        // it was replaced.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A picture file in the app's folder: four coloured quarters, red at the top left. */
    private static File picture(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(RED);
        Paint p = new Paint();
        p.setColor(Color.rgb(40, 90, 200));
        // Blue top right, green bottom left, light yellow bottom right; at 200 by 100 each quarter
        // is 100 by 50.
        c.drawRect(w / 2, 0, w, h / 2, p);
        p.setColor(Color.rgb(60, 180, 80));
        c.drawRect(0, h / 2, w / 2, h, p);
        p.setColor(Color.rgb(230, 220, 120));
        c.drawRect(w / 2, h / 2, w, h, p);
        // Written to AdRequestConstants.EXTERNAL_DIRECTORRY, the folder whose paths the screens
        // under test receive.
        File f = new File(AdRequestConstants.EXTERNAL_DIRECTORRY, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** MagicActivity as CropActivity starts it (a 200x100 picture), once the picture has loaded. */
    private MagicActivity openMagic() throws Exception {
        // The file is named cropped, as the editor gets a picture when CropActivity starts it.
        Intent intent = new Intent(app, MagicActivity.class).putExtra("image_uri", picture("cropped", 200, 100).getPath());
        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
        ImageView bg = magic.findViewById(R.id.img_main_background);
        // The picture appears after setup, so the test waits for a drawable and then settles the
        // fades.
        ScreenSupport.waitFor("the picture", 10000, () -> bg.getDrawable() != null);
        settle();
        return magic;
    }
}
