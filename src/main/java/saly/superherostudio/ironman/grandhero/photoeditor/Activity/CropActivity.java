/*
 * Loads a picture from a file path in the starting intent, shows it in the nested CropView, and on
 * the done tap cuts out the chosen area at full resolution. CropView keeps two rectangles in view
 * pixels. imageBounds is where the fitted picture is drawn, and cropRect is moved or resized by
 * touch but kept inside imageBounds. onClick copies both rectangles and passes them to cropBitmap,
 * which maps them back to bitmap pixels. Which extra started the activity decides whether the
 * saved path goes back to the caller or forward to MagicActivity.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;

/**
 * Crops a picture to a rectangle the finger moves and resizes. With "image-path" (MagicActivity,
 * for result) it returns "cropp_path"; with "image_uri" (Edit_photo) it opens MagicActivity.
 */
public class CropActivity extends BaseAdActivity implements View.OnClickListener {
    private CropView cropView;
    private Bitmap bitmap;
    /**
     * Set when the key "image-path" is present, even with a null value; a null value then ends in
     * the failure toast, because imagePath stays null.
     */
    private boolean forResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crop);
        Bundle extras = this.getIntent().getExtras();
        String imagePath = null;
        if (extras != null && extras.containsKey("image-path")) {
            this.forResult = true;
            imagePath = extras.getString("image-path");
        } else if (extras != null) {
            imagePath = extras.getString("image_uri");
        }
        if (imagePath != null) {
            // decodeFile reads the whole file at full size and gives null for a missing or
            // undecodable file, which the next check handles like no path at all.
            this.bitmap = BitmapFactory.decodeFile(imagePath);
        }
        if (this.bitmap == null) {
            AppUtils.showToast(this, this.getString(R.string.Fail_to_load_image));
            this.finish();
            return;
        }
        this.cropView = (CropView) this.findViewById(R.id.crop_view);
        // The view may not be laid out yet; fitImage then does nothing until onSizeChanged
        // supplies a size.
        this.cropView.setBitmap(this.bitmap);
        this.findViewById(R.id.crop_done).setOnClickListener(this);
        if (AppUtils.isAdsEnabled(this.getActivityContext())) {
            this.initAdView(R.id.adLayout_crop);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The rectangles are in screen pixels; cropBitmap rescales them by the bitmap's own
            // size, so the saved picture keeps full resolution.
            Bitmap cropped = cropBitmap(this.bitmap, this.cropView.getCropRect(), this.cropView.getImageBounds());
            // An empty crop is reported like a failed save: the toast shows and the screen stays
            // open for another try.
            String path = cropped == null ? null : AppUtils.saveBitmap(this, cropped, "temp_crop", 100, "png");
            if (path == null) {
                AppUtils.showToast(this, this.getString(R.string.failed_to_save));
                return;
            }
            if (this.forResult) {
                Intent data = new Intent();
                data.putExtra("cropp_path", path);
                this.setResult(RESULT_OK, data);
            } else {
                Intent intent = new Intent(this, MagicActivity.class);
                intent.putExtra("image_uri", path);
                this.startActivity(intent);
            }
            this.finish();
        } catch (Exception e) {
            LogUtils.logException(e);
            AppUtils.showToast(this, this.getString(R.string.failed_to_save));
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before leaving, so a caller waiting for "cropp_path" learns
        // that no crop was made.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Cuts cropRect (view coordinates) out of source, which is shown in the view at imageBounds.
     * The rectangle is clipped to the picture; null when nothing of it is left.
     */
    public static Bitmap cropBitmap(Bitmap source, RectF cropRect, RectF imageBounds) {
        // Example: a 1000x500 bitmap drawn at (0,100)-(500,350) gives scale 2 on both axes, so
        // cropRect (100,150)-(300,250) maps to left 200, top 100, right 600, bottom 300, a 400x200
        // cut.
        float scaleX = source.getWidth() / imageBounds.width();
        float scaleY = source.getHeight() / imageBounds.height();
        // Clamping to 0 and to the bitmap size keeps the cut inside the source when rounding would
        // overshoot.
        int left = Math.max(0, Math.round((cropRect.left - imageBounds.left) * scaleX));
        int top = Math.max(0, Math.round((cropRect.top - imageBounds.top) * scaleY));
        int right = Math.min(source.getWidth(), Math.round((cropRect.right - imageBounds.left) * scaleX));
        int bottom = Math.min(source.getHeight(), Math.round((cropRect.bottom - imageBounds.top) * scaleY));
        // createBitmap needs at least one pixel on each axis, so an empty area returns null for
        // the caller to report.
        if (right - left < 1 || bottom - top < 1) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    /**
     * Draws the picture fitted and centred, with a crop rectangle over it: a corner drag resizes
     * it, a drag inside moves it. The rectangle starts as the whole picture.
     */
    public static class CropView extends View {
        /**
         * mode is chosen at ACTION_DOWN and decides what every ACTION_MOVE of that gesture does.
         */
        private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        /**
         * handle is the touch reach around each corner, 24 dp in pixels (48 px at density 2);
         * minSize keeps the frame at least 48 dp wide and tall while resizing.
         */
        private final float handle;
        private final float minSize;
        private Bitmap bitmap;
        private final RectF imageBounds = new RectF();
        private final RectF cropRect = new RectF();
        private int mode = NONE;
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = context.getResources().getDisplayMetrics().density;
            this.handle = 24 * density;
            this.minSize = 48 * density;
            this.framePaint.setColor(Color.WHITE);
            this.framePaint.setStyle(Paint.Style.STROKE);
            this.framePaint.setStrokeWidth(2 * density);
            this.shadePaint.setColor(0x99000000);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.fitImage();
            this.invalidate();
        }

        public RectF getImageBounds() {
            return new RectF(this.imageBounds);
        }

        public RectF getCropRect() {
            return new RectF(this.cropRect);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each size change refits the picture and resets the crop to the whole image, so an
            // adjusted frame is lost.
            this.fitImage();
        }

        private void fitImage() {
            // setBitmap and onSizeChanged both call this; whichever runs once both a bitmap and a
            // size exist does the fitting.
            if (this.bitmap == null || this.getWidth() == 0 || this.getHeight() == 0) {
                return;
            }
            // Example: a 1080x1920 view and a 2000x1000 bitmap give scale min(0.54, 1.92) = 0.54,
            // so the picture is drawn 1080x540 at (0,690)-(1080,1230).
            float scale = Math.min((float) this.getWidth() / this.bitmap.getWidth(), (float) this.getHeight() / this.bitmap.getHeight());
            float w = this.bitmap.getWidth() * scale;
            float h = this.bitmap.getHeight() * scale;
            this.imageBounds.set((this.getWidth() - w) / 2, (this.getHeight() - h) / 2, (this.getWidth() + w) / 2, (this.getHeight() + h) / 2);
            this.cropRect.set(this.imageBounds);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (this.bitmap == null || this.imageBounds.isEmpty()) {
                return;
            }
            canvas.drawBitmap(this.bitmap, null, this.imageBounds, null);
            RectF r = this.cropRect;
            RectF b = this.imageBounds;
            // The top and bottom bands span the full width, and the side bands span only the
            // crop's height, so no area is shaded twice.
            canvas.drawRect(b.left, b.top, b.right, r.top, this.shadePaint);
            canvas.drawRect(b.left, r.bottom, b.right, b.bottom, this.shadePaint);
            canvas.drawRect(b.left, r.top, r.left, r.bottom, this.shadePaint);
            canvas.drawRect(r.right, r.top, b.right, r.bottom, this.shadePaint);
            canvas.drawRect(r, this.framePaint);
            // Corner squares are handle/2 wide and centred on each corner, while hitTest accepts
            // touches a full handle away on each side.
            float s = this.handle / 2;
            canvas.drawRect(r.left - s / 2, r.top - s / 2, r.left + s / 2, r.top + s / 2, this.framePaint);
            canvas.drawRect(r.right - s / 2, r.top - s / 2, r.right + s / 2, r.top + s / 2, this.framePaint);
            canvas.drawRect(r.left - s / 2, r.bottom - s / 2, r.left + s / 2, r.bottom + s / 2, this.framePaint);
            canvas.drawRect(r.right - s / 2, r.bottom - s / 2, r.right + s / 2, r.bottom + s / 2, this.framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The mode picked here holds for the whole gesture, even after the finger
                    // leaves the corner area.
                    this.mode = this.hitTest(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mode == MOVE) {
                        this.move(x - this.lastX, y - this.lastY);
                    } else if (this.mode != NONE) {
                        this.resize(x, y);
                    }
                    this.invalidate();
                    break;
                default:
                    this.mode = NONE;
                    break;
            }
            // Stored after every action, including DOWN, so each MOVE delta is measured from the
            // previous event.
            this.lastX = x;
            this.lastY = y;
            return true;
        }

        private int hitTest(float x, float y) {
            RectF r = this.cropRect;
            // Each flag means "within handle of that edge line". Corners are tested before the
            // inside check, so a touch near a corner resizes. With minSize equal to twice handle,
            // a touch centred on a minimal frame is near both sides, and the order picks the left
            // corners.
            boolean left = Math.abs(x - r.left) <= this.handle;
            boolean right = Math.abs(x - r.right) <= this.handle;
            boolean top = Math.abs(y - r.top) <= this.handle;
            boolean bottom = Math.abs(y - r.bottom) <= this.handle;
            if (left && top) {
                return LEFT_TOP;
            } else if (right && top) {
                return RIGHT_TOP;
            } else if (left && bottom) {
                return LEFT_BOTTOM;
            } else if (right && bottom) {
                return RIGHT_BOTTOM;
            } else if (r.contains(x, y)) {
                return MOVE;
            }
            return NONE;
        }

        private void move(float dx, float dy) {
            RectF r = this.cropRect;
            RectF b = this.imageBounds;
            // The offset is limited to how far the edges can go before leaving imageBounds, so the
            // frame keeps its size. For example, left at 10, border at 0 and dx -30 moves only
            // -10.
            dx = Math.max(b.left - r.left, Math.min(dx, b.right - r.right));
            dy = Math.max(b.top - r.top, Math.min(dy, b.bottom - r.bottom));
            r.offset(dx, dy);
        }

        private void resize(float x, float y) {
            RectF r = this.cropRect;
            RectF b = this.imageBounds;
            // Only the grabbed corner's two edges change; each stays minSize from the opposite
            // edge, and the border limit, applied last, wins.
            if (this.mode == LEFT_TOP || this.mode == LEFT_BOTTOM) {
                r.left = Math.max(b.left, Math.min(x, r.right - this.minSize));
            } else {
                r.right = Math.min(b.right, Math.max(x, r.left + this.minSize));
            }
            if (this.mode == LEFT_TOP || this.mode == RIGHT_TOP) {
                r.top = Math.max(b.top, Math.min(y, r.bottom - this.minSize));
            } else {
                r.bottom = Math.min(b.bottom, Math.max(y, r.top + this.minSize));
            }
        }
    }
}
