/*
 * Wraps an indeterminate ProgressBar in a title-less Dialog with a transparent window background,
 * so only the spinning circle appears over the screen. run shows the dialog and hide dismisses it.
 * Both check isShowing first, so repeated calls do nothing.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * An indeterminate progress circle in a given colour, shown in a bare dialog.
 */
public class ColorProgressView {
    private final Dialog dialog;
    private final ProgressBar progressBar;

    public ColorProgressView(Context context) {
        this.progressBar = new ProgressBar(context);
        this.progressBar.setIndeterminate(true);
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.progressBar);
        if (this.dialog.getWindow() != null) {
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setColor(int color) {
        Drawable drawable = this.progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            // SRC_IN keeps the drawable's shape and transparency and replaces its colour with the
            // given one. When there is no indeterminate drawable, the call is skipped.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void run() {
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public void hide() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
