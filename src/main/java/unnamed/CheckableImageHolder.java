/*
 * Caches the icon, title, subtitle and checkbox views of a checkable image list item, found by id
 * in initHolder. createCreator yields a ViewCreator that supplies the item layout and wraps each
 * inflated view in a holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;

public class CheckableImageHolder extends ViewHolderBase {
	private ImageView icon;
	private TextView title;
	private TextView subtitle;
	private CheckBox checkBox;
	/**
	 * Protected, so outside code gets holders through createCreator; the anonymous ViewCreator is
	 * nested in this class and can still call it.
	 */
	protected CheckableImageHolder(View view) {
		super(view);
	}
	@Override
	protected void initHolder(View view) {
		icon = (ImageView)view.findViewById(R.id.checkable_item_image);
		title = (TextView)view.findViewById(R.id.checkable_item_title);
		subtitle = (TextView)view.findViewById(R.id.checkable_item_subtitle);
		checkBox = (CheckBox)view.findViewById(R.id.item_checkbox);
	}
	public static ViewCreator createCreator(Context context) {
		return new ViewCreator(context) {
			@Override
			protected int getHolderViewResourceId() {
				return R.layout.layout_checkable_image_item;
			}

			@Override
			protected ViewHolderBase getNewHolderInstance(View itemView) {
				return new CheckableImageHolder(itemView);
			}
		};
	}

	public ImageView getIcon() {
		return icon;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getSubtitle() {
		return subtitle;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
