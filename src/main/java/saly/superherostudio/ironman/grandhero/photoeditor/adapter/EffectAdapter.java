/*
 * Fills a RecyclerView with effect thumbnails, one per LabelEntry. Each entry's label names a
 * drawable resource, and its selected flag shows or hides a check overlay. onCreateViewHolder
 * inflates row_item_effect into an EffectViewHolder, and onBindViewHolder hands it to bindEffect.
 * Taps reach the listener set with setOnItemClickListener together with the cell's current adapter
 * position.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.MagicActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.model.LabelEntry;

/**
 * Effect adapter
 */
public class EffectAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's own list object, so the caller's later edits
     * show after the RecyclerView is notified.
     */
    private List<LabelEntry> effects = new ArrayList<>();
    private OnItemClickListener listener;

    public EffectAdapter(MagicActivity context, ArrayList<LabelEntry> effects) {
        this.context = context;
        this.effects = effects;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEffectHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder bHolder = (EffectViewHolder) holder;
        bindEffect(bHolder, position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public void bindEffect(final EffectViewHolder holder, final int position) {


        System.out.println("emoji_path......................" + effects.get(position).toString());
        try {
            // Both clears come first, so a recycled holder does not keep showing its previous
            // effect.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            // getIdentifier looks the label up by name among this package's drawables at run time.
            // For a label with no such drawable it returns 0, and setImageResource(0) leaves the
            // cell blank.
            holder.imageView.setImageResource(context.getResources().getIdentifier(effects.get(position).label, "drawable", context.getPackageName()));
            if (effects.get(position).selected) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure is logged instead of crashing the list. The overlay may then keep whatever
            // visibility the recycled view had.
            LogUtils.logException(e);
        }

    }


    public EffectViewHolder createEffectHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_effect, parent, false);
        return new EffectViewHolder(itemView);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView, selectedView;

        public EffectViewHolder(View mainView) {
            super(mainView);

            imageView = (ImageView) mainView.findViewById(R.id.iv_main_gallery);
            selectedView = (ImageView) mainView.findViewById(R.id.iv_selected);
            mainView.setTag(mainView);
            mainView.setOnClickListener(this);
            // Row and image both listen, so the view passed on is whichever one was tapped.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) during a removal or before a
                // pending layout.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
