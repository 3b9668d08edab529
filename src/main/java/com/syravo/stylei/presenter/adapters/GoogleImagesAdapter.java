/*
 * Shows web image results as selectable tiles, using the same item layout as the gallery, with
 * results appended through addItems. Selection lives in a MultiSelector keyed by list position,
 * and the links of picked images are collected in selectedPaths. A tile click flips its state,
 * rebinds it, updates the link list and tells the listener. clearItems drops all results together
 * with the selection.
 */
package com.syravo.stylei.presenter.adapters;

import android.content.Context;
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
import com.syravo.stylei.model.googleapi.Item;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.OnItemUpdatedListener;

@SuppressWarnings("unchecked")
public class GoogleImagesAdapter extends RecyclerView.Adapter<GoogleImagesAdapter.ImageHolder> {

    Context context;

    /**
     * Backing list for getItemCount and bindHolder; it only grows through addItems and is emptied
     * by clearItems.
     */
    List<Item> items;

    MultiSelector selection;

    List<String> selectedPaths;

    OnItemUpdatedListener listener;

    public GoogleImagesAdapter(Context context, OnItemUpdatedListener listener) {
        this.context = context;
        selection = new MultiSelector();
        selectedPaths = new ArrayList<>();
        items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void clearSelection() {
        selectedPaths.clear();
        selection.clearSelections();
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    public void bindHolder(final ImageHolder holder, final int position) {
        final String path = items.get(position).getLink();
        ImageLoader.loadImage(path, holder.imageView);
        // The id argument is fixed at 0 here and in setSelected, so a tile's selection is
        // identified by its position alone.
        final boolean selected = selection.isSelected(position, 0);

        // Binding an unselected tile removes any entry for its link, so the list drops links whose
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
                    selection.setSelected(position, 0, !selected);
                    // Rebinding reruns bindHolder for this position, which redraws the marks and
                    // captures the new selected value in a new listener.
                    notifyItemChanged(position);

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
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        items.clear();
        // The selector has to be emptied along with the items because its keys are positions that
        // the next results will reuse.
        clearSelection();
        notifyDataSetChanged();
    }

    public void addItems(List<Item> items) {
        // Appends rather than replaces, so repeated calls build one growing list; clearItems
        // starts a new result set.
        this.items.addAll(items);
        notifyDataSetChanged();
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
