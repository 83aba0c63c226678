/*
 * Lists apps in a RecyclerView, one MoreAppItem per row, showing its title and a picture loaded by
 * Glide. bindApp prefers the item's banner URL. It uses the image URL instead when the banner is
 * empty or when reading it throws. Rows come from item_fmoreapp. Taps on the row, the title or the
 * thumbnail reach the listener set with setOnItemClickListener, along with the row's adapter
 * position.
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
 * Apps adapter
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list object is kept, not copied, so its later edits appear after the
     * RecyclerView is notified.
     */
    private List<MoreAppItem> apps;

    private OnItemClickListener listener;

    public MoreAppsAdapter(Context context, List<MoreAppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder bHolder = (AppViewHolder) holder;
        bindApp(bHolder, position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public void bindApp(final AppViewHolder holder, final int position) {

        MoreAppItem app = apps.get(position);
        holder.title.setText(app.getTitle());

        String bannerUrl = app.getBannerUrl();

        try {

            // Only an exactly empty string picks the image URL. Any other banner, including one
            // made only of spaces, is loaded as the picture.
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
            // Any exception here, including one from a null banner URL, ends in a load of the
            // image URL.
            System.out.println(e);

            // The title was already set before the try, so a failed banner still leaves the row
            // titled and showing the image URL's picture.
            Glide.with(context)
                    .load(app.getImageUrl())
                    .into(holder.thumbnail);
        }

    }

    public AppViewHolder createAppHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fmoreapp, parent, false);
        return new AppViewHolder(itemView);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView thumbnail;

        public AppViewHolder(View mainView) {
            super(mainView);
            title = (TextView) mainView.findViewById(R.id.title);
            thumbnail = (ImageView) mainView.findViewById(R.id.thumbnail);
            mainView.setTag(mainView);
            mainView.setOnClickListener(this);

            title.setOnClickListener(this);
            // Row, title and thumbnail all listen, so the listener receives whichever of the three
            // was tapped.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or a layout is pending.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
