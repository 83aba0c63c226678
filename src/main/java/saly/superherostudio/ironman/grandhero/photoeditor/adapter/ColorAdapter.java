/*
 * Backs an AdapterView with colour swatches, one per TextOption. Each option's label is parsed as
 * a colour, and a check mark shows when its selected flag is true. setColors copies the list in
 * and redraws. getView inflates or reuses row_item_color and keeps its two image views in a
 * ColorViewHolder stored as the row's tag.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.model.TextOption;

/**
 * Color swatch adapter
 */
public final class ColorAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<TextOption> items = new ArrayList<TextOption>();
    private String tag = this.getClass().getSimpleName();

    public ColorAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TextOption getColorItem(int position) {
        return items.get(position);
    }

    public void setColors(ArrayList<TextOption> colors) {
        try {
            // Items are copied, so later edits to the caller's list go unseen. A null colors
            // throws after clear has run, is logged, and leaves the adapter empty but still
            // notified.
            items.clear();
            items.addAll(colors);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getColorItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        final ColorViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root drops the layout_ attributes of the row's root element,
            // which is what the lint suppression above is about.
            convertView = this.inflater.inflate(R.layout.row_item_color, null);
            holder = new ColorViewHolder();
            holder.colorView = (ImageView) convertView.findViewById(R.id.iv_color);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        try {
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB. A label it cannot parse
            // throws, which is logged, and the reused row keeps its earlier colour and check
            // state.
            holder.colorView.setBackgroundColor(Color.parseColor(items.get(position).label));

            if (items.get(position).selected) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return convertView;
    }

    public class ColorViewHolder {
        ImageView colorView, selectedView;
    }
}
