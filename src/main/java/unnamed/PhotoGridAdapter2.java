/*
 * Feeds a RecyclerView grid of photo URLs plus, while there is room, one trailing add cell.
 * getItemCount and getItemViewType together place that cell after the last URL, and bindItem
 * styles it as an add button or loads the photo and its vote badge. A MultiSelector decides per
 * position whether a photo shows the badge and whether taps toggle votes or long presses request
 * an item action. Results go to PhotoGridListener; the adapter only reads the selection and never
 * changes it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

import java.util.List;

public class PhotoGridAdapter2 extends RecyclerView.Adapter {
    /**
     * Held by reference; grid positions index straight into it.
     */
    private final List<String> photoUrls;
    private PhotoGridListener listener;

    /**
     * isSelected is asked with item id 0L in every call here, so selection is tracked by position
     * alone.
     */
    private MultiSelector voteHelper;

    public interface PhotoGridListener {
        public void onAddClicked();

        public void onItemAction(int action, int position);

        public void onVoteChanged(int position, boolean isVoted);
    }

    public PhotoGridAdapter2(List<String> photoUrls, MultiSelector voteHelper, PhotoGridListener listener) {
        this.photoUrls = photoUrls;
        this.listener = listener;
        this.voteHelper = voteHelper;
    }

    public String getPhotoUrl(int position) {
        return photoUrls.get(position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View badgeView;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            badgeView = itemView.findViewById(R.id.badgeView);
        }
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemHolder(inflater.inflate(R.layout.photo_grid_item, parent, false));
    }

    public void bindItem(ItemHolder holder, final int position) {
        // Type 0 is the add cell; every other position is a photo.
        int type = getItemViewType(position);
        if (type == 0) {
            holder.imageView.setBackgroundResource(R.drawable.grid_item_border_shape);
            holder.imageView.setImageResource(R.drawable.ic_action_new);
            holder.imageView.setColorFilter(StyleiApplication.getApp().getResources().getColor(R.color.greypalette_500));
            // The add icon gets the small padding dimension on all four sides and a grey tint.
            int padding = StyleiApplication.getApp().getResources().getDimensionPixelSize(R.dimen.small_padding);
            holder.imageView.setPadding(padding, padding, padding, padding);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        } else {
            // For a photo position the URL index equals the adapter position, because the add cell
            // is only ever last.
            ImageLoader.loadImage(getPhotoUrl(position), holder.imageView);
            holder.badgeView.setVisibility(voteHelper.isSelected(position, 0L) ? View.VISIBLE : View.GONE);

            // In selectable mode long press is removed and a tap toggles the vote; otherwise a
            // long press sends action 1 and taps do nothing. Passing null clears the listener a
            // reused view had.
            holder.imageView.setOnLongClickListener(voteHelper.isSelectable() ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemAction(1, position);
                    return true;
                }
            });
            holder.imageView.setOnClickListener(voteHelper.isSelectable() ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of the current selection, e.g. a selected
                    // photo reports false.
                    listener.onVoteChanged(position, !voteHelper.isSelected(position, 0L));
                }
            } : null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    // the trailing "add" item is shown only while fewer than 20 photos are present
    @Override
    public int getItemViewType(int position) {
        // Example: with 5 URLs the count is 6 and position 5 is the add cell; with 20 or more URLs
        // no position returns 0.
        if (photoUrls.size() < 20 && position == photoUrls.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // One slot is added for the add cell only below 20 URLs, e.g. 19 URLs give 20 items and 20
        // URLs also give 20.
        return (photoUrls.size() >= 20 ? photoUrls.size() : photoUrls.size() + 1);
    }
}
