/*
 * Feeds a RecyclerView from a list of Gallery items and builds each row's ImageView in code rather
 * than from a layout. Binding sets the item's name as content description and hands its URL to
 * ViewUtils.loadImage. The list is held as given, so a change to it shows only after the adapter
 * is notified.
 */
package gallery;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.data.Gallery;

import java.util.List;

import app.text.ViewUtils;

/**
 * The building's gallery: one full-width image a row, loaded from each item's URL and described by
 * its name.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageHolder> {

    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never called.
     */
    private final List<Gallery> images;

    public GalleryAdapter(List<Gallery> images) {
        this.images = images;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Full width with wrap-content height, together with adjustViewBounds, lets each row's
        // height follow the loaded image's aspect ratio.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Gallery item = images.get(position);
        holder.image.setContentDescription(item.name);
        ViewUtils.loadImage(holder.image, item.url);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }
}
