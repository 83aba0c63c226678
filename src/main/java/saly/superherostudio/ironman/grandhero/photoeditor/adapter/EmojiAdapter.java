/*
 * Fills a RecyclerView with emoji images read from the app's assets, one per ToggleOption, using
 * each option's key as a file path inside the assets folder. Each cell is inflated from
 * item_emojie and sized square once, when its holder is built. bindEmoji then loads the asset
 * through Glide. Taps go to the listener set with setOnItemClickListener, along with the cell's
 * adapter position.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.model.ToggleOption;

/**
 * Emoji adapter
 */
public class EmojiAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<ToggleOption> emojis = new ArrayList<>();

    private OnItemClickListener listener;

    public EmojiAdapter(Activity context, ArrayList<ToggleOption> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmojiHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiViewHolder bHolder = (EmojiViewHolder) holder;
        bindEmoji(bHolder, position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public void bindEmoji(final EmojiViewHolder holder, int position) {

        String emojiPath = emojis.get(position).key;
        System.out.println("emoji_path......................" + emojiPath);

        Uri imageUri = Uri.parse("file:///android_asset/" + emojiPath);
        Glide.with(context)
                .load(imageUri)
                .into(holder.imageView);
    }


    public EmojiViewHolder createEmojiHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emojie, parent, false);
        return new EmojiViewHolder(itemView);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


    public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        private final int itemSize;

        public EmojiViewHolder(View mainView) {
            super(mainView);

            imageView = (ImageView) mainView.findViewById(R.id.imageview);
            // square cells, two per row after padding
            itemSize = (context.getResources()
                    .getDisplayMetrics().widthPixels -
                    3 * context.getResources()
                            .getDimensionPixelSize(R.dimen.inline_padding)) / 2;
            // For example, a 1080 px wide display with inline_padding of 24 px gives (1080 - 3 ×
            // 24) / 2 = 504 px, with integer division dropping any odd pixel. The whole display
            // width is used, not the list's. The changed params are set back on the view so that
            // both sides take effect.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            imageView.setLayoutParams(layoutParams);
            mainView.setTag(mainView);
            // Row and image both listen, so the listener receives whichever view was tapped.
            mainView.setOnClickListener(this);
            imageView.setOnClickListener(this);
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
