/*
 * Presents image strings as Glide-loaded thumbnails in a RecyclerView, one photo_item cell per
 * string. setPhotos replaces the contents wholesale and triggers a redraw. Holder creation and
 * binding are routed through createPhotoHolder and bindPhoto, and the cells carry no click
 * listener.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import saly.superherostudio.ironman.grandhero.photoeditor.R;

/**
 * Photo adapter
 */
public class PhotoPickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> photos = new ArrayList<>();

    public PhotoPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoPickerViewHolder bHolder = (PhotoPickerViewHolder) holder;
        bindPhoto(bHolder, position);
    }

    public void setPhotos(ArrayList<String> list) {
        // Copying means that changes the caller later makes to its own list stay hidden until
        // setPhotos is called again. Passing null throws after the clear, so notifyDataSetChanged
        // does not run.
        photos.clear();
        photos.addAll(list);
        notifyDataSetChanged();
    }

    public void bindPhoto(final PhotoPickerViewHolder holder, final int position) {
        // The app_image_default placeholder covers the cell during loading, which hides any photo
        // left on a recycled holder.
        Glide.with(context)
                .load(photos.get(position))
                .placeholder(R.drawable.app_image_default)
                .into(holder.imageView);
    }


    public PhotoPickerViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_item, parent, false);
        return new PhotoPickerViewHolder(itemView);
    }


    public class PhotoPickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoPickerViewHolder(View photoView) {
            super(photoView);
            imageView = (ImageView) photoView.findViewById(R.id.img);
        }
    }


}
