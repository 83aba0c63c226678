package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.c.a.g_2;

import java.util.ArrayList;
import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.R;

/**
 * Photo adapter
 */
public class PhotoGridAdapter extends RecyclerView.a {
    private Context context;
    /**
     * The adapter owns this list, and only setPhotos changes it.
     */
    private List<String> photos = new ArrayList<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int a() {
        return photos.size();
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        PhotoGridViewHolder bHolder = (PhotoGridViewHolder) holder;
        bindPhoto(bHolder, position);
    }

    /**
     * Copies the paths, so the caller's later edits are not seen. A null list throws after the
     * clear, which leaves the grid empty.
     */
    public void setPhotos(ArrayList<String> list) {
        photos.clear();
        photos.addAll(list);
        c();
    }

    public void bindPhoto(final PhotoGridViewHolder holder, final int position) {
        g_2.b(context)
                .a(photos.get(position))
                .a(R.drawable.app_image_default)
                .a(holder.imageView);
    }

    public PhotoGridViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_item, parent, false);
        return new PhotoGridViewHolder(itemView);
    }

    public class PhotoGridViewHolder extends RecyclerView.w {
        public ImageView imageView;

        public PhotoGridViewHolder(View photoView) {
            super(photoView);
            imageView = (ImageView) photoView.findViewById(R.id.img);
        }
    }
}
