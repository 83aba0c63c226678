/*
 * Shows apps as a grid in a RecyclerView, one MoreAppItem per cell, each with its title and a
 * square picture loaded by Glide. bindApp tries the banner URL first and falls back to the image
 * URL when the banner is empty or reading it throws. Each GridAppViewHolder is inflated from
 * item_moreapps and sizes its thumbnail from the screen width once, when it is created. Taps on
 * the cell, the title or the thumbnail reach the listener set with setOnItemClickListener.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.Idea.MoreAppItem;
import saly.superherostudio.ironman.grandhero.photoeditor.R;

/**
 * Apps grid adapter
 */
public class MoreAppsGridAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list object itself is held, so its later edits show once the RecyclerView is
     * notified.
     */
    private List<MoreAppItem> apps;

    private OnItemClickListener listener;

    public MoreAppsGridAdapter(Context context, List<MoreAppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridAppHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridAppViewHolder bHolder = (GridAppViewHolder) holder;
        bindApp(bHolder, position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public void bindApp(final GridAppViewHolder holder, final int position) {

        MoreAppItem app = apps.get(position);
        holder.title.setText(app.getTitle());

        String bannerUrl = app.getBannerUrl();

        try {

            // Only an exactly empty banner string chooses the image URL. Anything else, blanks
            // included, is handed to Glide as the banner.
            if (bannerUrl.equals("")) {
                Glide.with(context)
                        .load(app.getImageUrl())
                        .into(holder.thumbnail);

            } else {
                Glide.with(context)
                        .load(app.getBannerUrl())
                        .into(holder.thumbnail);
            }

        } catch (Exception e) {
            // Every exception in the block above, a null banner URL included, leads to an attempt
            // with the image URL.
            System.out.println(e);

            // The title set before the try stays in place, so a failed banner still leaves a
            // titled cell showing the image URL's picture.
            Glide.with(context)
                    .load(app.getImageUrl())
                    .into(holder.thumbnail);
        }

    }

    public GridAppViewHolder createGridAppHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moreapps, parent, false);
        return new GridAppViewHolder(itemView);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class GridAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView thumbnail;
        private final int itemSize;

        public GridAppViewHolder(View mainView) {
            super(mainView);
            title = (TextView) mainView.findViewById(R.id.title);
            thumbnail = (ImageView) mainView.findViewById(R.id.thumbnail);
            // square thumbnails, four per row after padding
            itemSize = (context.getResources()
                    .getDisplayMetrics().widthPixels -
                    4 * context.getResources()
                            .getDimensionPixelSize(R.dimen.inline_padding)) / 4;
            // For example, a 1080 px wide display with inline_padding of 16 px gives (1080 - 4 ×
            // 16) / 4 = 254 px. Integer division drops any remainder, and the full display width
            // is used rather than the grid's. The changed params are set back on the thumbnail so
            // that both dimensions take effect.
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            thumbnail.setLayoutParams(layoutParams);
            mainView.setTag(mainView);
            mainView.setOnClickListener(this);
            title.setOnClickListener(this);
            // Cell, title and thumbnail all listen, so the view passed on is whichever one was
            // tapped.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) during a removal or before a
                // pending layout.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
