/*
 * Supplies a RecyclerView with one image cell per brush path, each drawn by the Universal Image
 * Loader instance passed in. onCreateViewHolder inflates row_item_brush into a BrushViewHolder,
 * and onBindViewHolder casts the holder back and passes it to bindBrush. Taps travel from the
 * holder to the listener set with setOnItemClickListener, along with the cell's current adapter
 * position.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.Activity.MagicActivity;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.R;

/**
 * Brush adapter
 */
public class BrushAdapter extends RecyclerView.Adapter {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * The constructor swaps this empty list for the caller's own list object, so the caller's
     * later changes appear once the RecyclerView is told to refresh.
     */
    private List<String> paths = new ArrayList<>();
    private OnItemClickListener listener;

    public BrushAdapter(MagicActivity context, ArrayList<String> brushPaths, ImageLoader imageLoader) {
        this.context = context;
        this.paths = brushPaths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBrushHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrushViewHolder bHolder = (BrushViewHolder) holder;
        bindBrush(bHolder, position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public void bindBrush(final BrushViewHolder holder, int position) {

        String brushPath = paths.get(position);
        System.out.println("emoji_path......................" + brushPath.toString());
        try {
            // Clearing both the resource and the bitmap first wipes the picture left on a recycled
            // holder, so no stale brush shows while the new one loads.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            this.imageLoader.displayImage(paths.get(position), holder.imageView);

        } catch (Exception e) {
            // A failure while binding is logged instead of crashing the list.
            LogUtils.logException(e);
        }

    }


    public BrushViewHolder createBrushHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_brush, parent, false);
        return new BrushViewHolder(itemView);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class BrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public BrushViewHolder(View mainView) {
            super(mainView);

            imageView = (ImageView) mainView.findViewById(R.id.iv_main_gallery);
            mainView.setTag(mainView);
            mainView.setOnClickListener(this);
            // Row and image both listen, so the listener gets whichever of the two views was
            // tapped.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or before a pending layout has run.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
