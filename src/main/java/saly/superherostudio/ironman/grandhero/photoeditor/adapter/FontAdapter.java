/*
 * Backs an AdapterView with font previews, one per LabelState. Each row shows the text Aa in the
 * typeface loaded from the asset path held in the item's label, plus a check mark when selected is
 * true. setFonts copies the given list into the adapter and redraws. getView inflates or reuses
 * row_item_text and keeps the label and check views in a FontViewHolder stored as the row's tag.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.model.LabelState;

/**
 * Font style adapter
 */
public final class FontAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private ArrayList<LabelState> fonts = new ArrayList<>();
    private String tag = this.getClass().getSimpleName();

    public FontAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LabelState getFontItem(int position) {
        return fonts.get(position);
    }


    public void setFonts(ArrayList<LabelState> fontList) {
        try {
            // Items are copied, so later edits to the caller's list go unseen. A null fontList
            // throws after clear has run, is logged, and leaves the adapter empty.
            fonts.clear();
            fonts.addAll(fontList);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return getFontItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        final FontViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_item_text, null);
            holder = new FontViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.txt_font_style);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        try {
            holder.label.setText("Aa");
            // createFromAsset reads the font from the APK assets on every bind. If it throws, the
            // failure is logged, and the reused row keeps Aa in its previous typeface and check
            // state.
            holder.label.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position).label));
            if (fonts.get(position).selected) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return convertView;
    }

    public class FontViewHolder {
        TextView label;
        ImageView selectedView;
    }
}
