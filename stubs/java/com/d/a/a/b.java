// Stand-in for a colour picker dialog library (unavailable; kept under the shortened names the code imports).
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.d.a.c_2;
import com.d.a.d;
import com.d.a.e;

/**
 * Builds the colour picker: a preview of the chosen colour over a grid of swatches (density hues
 * in three shades, and a row of greys). OK hands the chosen colour and the offered colours to the
 * positive listener; cancel closes.
 */
public class b {
    private final Context context;
    private String title;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private d changedListener;
    private e selectedListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    /** Starts a builder. */
    public static b a(Context context) {
        return new b(context);
    }

    /** Title. */
    public b a(String title) {
        this.title = title;
        return this;
    }

    /** Initial colour. */
    public b a(int color) {
        this.selectedColor = color;
        return this;
    }

    /** Wheel kind; the grid is the same for each. */
    public b a(c_2.a wheelType) {
        return this;
    }

    /** Number of hues across. */
    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(d listener) {
        this.changedListener = listener;
        return this;
    }

    public b a(e listener) {
        this.selectedListener = listener;
        return this;
    }

    /** Positive button. */
    public b a(String text, a listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /** Negative button. */
    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    // The picker's sliders, edit box and its text colour: this stand-in has none of them.

    public b a(boolean show) {
        return this;
    }

    public b b(boolean show) {
        return this;
    }

    public b c(boolean show) {
        return this;
    }

    public b d(boolean show) {
        return this;
    }

    public b c(int color) {
        return this;
    }

    /** Builds the dialog. */
    public AlertDialog a() {
        final Integer[] colors = new Integer[this.density * 4];
        for (int col = 0; col < this.density; col++) {
            float hue = 360f * col / this.density;
            colors[col] = Color.HSVToColor(new float[]{hue, 0.4f, 1f});
            colors[this.density + col] = Color.HSVToColor(new float[]{hue, 1f, 1f});
            colors[2 * this.density + col] = Color.HSVToColor(new float[]{hue, 1f, 0.55f});
            int grey = 255 - 255 * col / Math.max(1, this.density - 1);
            colors[3 * this.density + col] = Color.rgb(grey, grey, grey);
        }

        float dp = this.context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), 0);

        final View preview = new View(this.context);
        preview.setBackgroundColor(this.selectedColor);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * dp));
        previewParams.bottomMargin = (int) (8 * dp);
        layout.addView(preview, previewParams);

        View.OnClickListener swatchClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = (Integer) v.getTag();
                preview.setBackgroundColor(selectedColor);
                if (changedListener != null) {
                    changedListener.a(selectedColor);
                }
                if (selectedListener != null) {
                    selectedListener.a(selectedColor);
                }
            }
        };
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(this.context);
            for (int col = 0; col < this.density; col++) {
                View swatch = new View(this.context);
                int color = colors[row * this.density + col];
                swatch.setBackgroundColor(color);
                swatch.setTag(color);
                swatch.setOnClickListener(swatchClick);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (32 * dp), 1f);
                params.setMargins((int) (2 * dp), (int) (2 * dp), (int) (2 * dp), (int) (2 * dp));
                rowLayout.addView(swatch, params);
            }
            layout.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
                .setTitle(this.title)
                .setView(layout)
                .setNegativeButton(this.negativeText, this.negativeListener);
        builder.setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.a(dialog, selectedColor, colors);
                }
            }
        });
        return builder.create();
    }
}
