/*
 * Shows device images from a MediaStore cursor as selectable tiles and collects the file URIs the
 * user picks. Each bind loads the tile's image and reads its selected state from a MultiSelector
 * keyed by cursor position and image _ID. It then shows or hides the check mark and frame to
 * match. A click flips that state, rebinds the tile, updates selectedPaths and reports the change
 * to the listener. clearSelection empties the selector and the path list together, and redraws
 * every tile.
 */
package com.syravo.stylei.presenter.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bignerdranch.android.multiselector.MultiSelector;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.CursorRecyclerAdapter;
import unnamed.ImageLoader;
import unnamed.OnItemUpdatedListener;

@SuppressWarnings("unchecked")
public class GalleryAdapter extends CursorRecyclerAdapter<GalleryAdapter.ImageHolder> {

    Context context;

    /**
     * Holds selected state per position and _ID; selectedPaths mirrors it as URIs, kept in step by
     * the click handler and clearSelection.
     */
    MultiSelector selection;

    List<String> selectedPaths;

    OnItemUpdatedListener listener;

    public GalleryAdapter(Cursor c, Context context, OnItemUpdatedListener listener) {
        super(c);
        this.context = context;
        selection = new MultiSelector();
        selectedPaths = new ArrayList<>();
        this.listener = listener;
    }

    public void bindHolder(final ImageHolder holder, final Cursor cursor) {
        final int position = cursor.getPosition();
        final String path = "file:///" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        ImageLoader.loadImage(path, holder.imageView);
        final boolean selected = selection.isSelected(cursor.getPosition(), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));

        // Binding an unselected tile removes any entry for its path, so the list drops paths whose
        // tiles are redrawn as unselected.
        if (!selected)
            selectedPaths.remove(path);

        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.frame.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tile whose image has not loaded can't be selected; a toast is shown instead
                // and nothing changes.
                if (holder.imageView.getDrawable() == null)
                    StyleiApplication.getApp().showToast(R.string.failed_load_image);
                else {
                    selection.setSelected(position, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)), !selected);
                    // Rebinding reruns bindHolder, which redraws the marks from the updated
                    // selector and installs a new listener that captures the flipped state.
                    notifyItemChanged(holder.getAdapterPosition());

                    if (!selected)
                        selectedPaths.add(path);
                    else
                        selectedPaths.remove(path);

                    listener.onItemUpdated(selection, position, !selected);
                }
            }
        });
    }

    @Override
    public void bindView(ImageHolder holder, Cursor cursor) {
        bindHolder(holder, cursor);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Clears the path list before the selector; the full rebind then hides every check mark and
     * frame.
     */
    public void clearSelection() {
        selectedPaths.clear();
        selection.clearSelections();
        notifyDataSetChanged();
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.image)
        ImageView imageView;

        @Bind(R.id.check)
        View check;

        @Bind(R.id.frame)
        View frame;


        public ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
