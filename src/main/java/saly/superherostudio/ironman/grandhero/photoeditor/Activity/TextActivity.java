/*
 * Mirrors the typed text into a preview TextView whose typeface and colour follow the font and
 * colour grids. Fonts come from the asset folder "fonts" and colours from a string array. Each
 * list item carries a selected flag, which selectFont and selectColor reset so that only the
 * tapped item is set before its adapter is notified. The first font and colour are applied at
 * creation. done renders the trimmed text with the preview's typeface, colour and pixel size,
 * saves it and returns the path.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.ColorAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.FontAdapter;
import saly.superherostudio.ironman.grandhero.photoeditor.model.LabelState;
import saly.superherostudio.ironman.grandhero.photoeditor.model.TextOption;

/**
 * Types a text in a chosen font and colour; done renders it to a PNG and returns its path as
 * "text_path" (RESULT_OK). An empty text is refused.
 */
public class TextActivity extends BaseAdActivity {
    private EditText input;
    private TextView preview;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    /**
     * Each item's label holds the font asset path or the colour string; the selected flags drive
     * the adapters' highlighting.
     */
    private final ArrayList<LabelState> fonts = new ArrayList<>();
    private final ArrayList<TextOption> colors = new ArrayList<>();
    /**
     * Defaults kept when no font or colour is listed, or when a font fails to load.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private int color = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_text);
        this.input = (EditText) this.findViewById(R.id.text_input);
        this.preview = (TextView) this.findViewById(R.id.text_preview);
        this.input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The whole text is copied on every edit, so the preview always matches the input.
                preview.setText(s.toString());
            }
        });

        try {
            for (String name : this.getAssets().list("fonts")) {
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    // Only the first font added is marked selected, because the list is still
                    // empty at that moment.
                    this.fonts.add(new LabelState("fonts/" + name, this.fonts.isEmpty()));
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        for (String color : this.getResources().getStringArray(R.array.text_colors)) {
            // Each string must be in a form Color.parseColor accepts, because selectColor parses
            // it on selection.
            this.colors.add(new TextOption(color, this.colors.isEmpty()));
        }

        GridView fontGrid = (GridView) this.findViewById(R.id.text_fonts);
        this.fontAdapter = new FontAdapter(this);
        this.fontAdapter.setFonts(this.fonts);
        fontGrid.setAdapter(this.fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFont(position);
            }
        });
        GridView colorGrid = (GridView) this.findViewById(R.id.text_colors);
        this.colorAdapter = new ColorAdapter(this);
        this.colorAdapter.setColors(this.colors);
        colorGrid.setAdapter(this.colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectColor(position);
            }
        });
        // These guards keep selectFont and selectColor from indexing into an empty list.
        if (!this.fonts.isEmpty()) {
            this.selectFont(0);
        }
        if (!this.colors.isEmpty()) {
            this.selectColor(0);
        }

        this.findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                done();
            }
        });
        if (AppUtils.isAdsEnabled(this.getActivityContext())) {
            this.initAdView(R.id.adLayout_text);
        }
    }

    private void selectFont(int position) {
        for (int i = 0; i < this.fonts.size(); i++) {
            this.fonts.get(i).selected = i == position;
        }
        this.fontAdapter.notifyDataSetChanged();
        try {
            // The font is loaded from its asset again on every selection; if loading throws, the
            // previous typeface stays for both the preview and the output.
            this.typeface = Typeface.createFromAsset(this.getAssets(), this.fonts.get(position).label);
            this.preview.setTypeface(this.typeface);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void selectColor(int position) {
        for (int i = 0; i < this.colors.size(); i++) {
            this.colors.get(i).selected = i == position;
        }
        this.colorAdapter.notifyDataSetChanged();
        this.color = Color.parseColor(this.colors.get(position).label);
        this.preview.setTextColor(this.color);
    }

    private void done() {
        String text = this.input.getText().toString().trim();
        // Trimming first means text made only of spaces or line breaks is refused too.
        if (text.length() == 0) {
            AppUtils.showToast(this, this.getString(R.string.text_empty));
            return;
        }
        String path;
        try {
            // getTextSize is in pixels, so the saved picture has the same text size as the
            // preview.
            Bitmap bitmap = renderText(text, this.typeface, this.color, this.preview.getTextSize());
            path = AppUtils.saveBitmap(this, bitmap, "temp_text", 100, "png");
        } catch (Exception e) {
            LogUtils.logException(e);
            AppUtils.showToast(this, this.getString(R.string.failed_to_save));
            return;
        }
        Intent data = new Intent();
        data.putExtra("text_path", path);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    /** Draws the text (one line per paragraph, centred) on a transparent bitmap just its size. */
    public static Bitmap renderText(String text, Typeface typeface, int color, float textSize) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(textSize);
        // getDesiredWidth measures the widest paragraph, so at that width no paragraph wraps. For
        // example, 123.4 px becomes 124. The minimum of 1 exists because createBitmap rejects zero
        // sizes.
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        // Line spacing of 1 with no extra and no font padding makes the layout height just the
        // lines' height.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // A new ARGB_8888 bitmap starts fully transparent, so only the glyphs are visible.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
