/*
 * Holds the icon, label and divider views of an icon-and-text list row, found by id in initHolder.
 * createCreator returns a ViewCreator that supplies the row layout and wraps each view in a
 * holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;

public class IconTextHolder extends ViewHolderBase {
	public ImageView icon;
	public TextView label;
	public View divider;
	/**
	 * Protected constructor; outside code gets holders through createCreator.
	 */
	protected IconTextHolder(View view) {
		super(view);
	}

	@Override
	protected void initHolder(View view) {
		icon = (ImageView)view.findViewById(R.id.icontextlabel_icon);
		label = (TextView)view.findViewById(R.id.icontextlabel_label);
		divider = view.findViewById(R.id.icontextlabel_divider);
	}

	public static ViewCreator createCreator(Context context) {
		return new ViewCreator(context) {
			@Override
			protected int getHolderViewResourceId() {
				return R.layout.layout_icon_text_label;
			}

			@Override
			protected ViewHolderBase getNewHolderInstance(View itemView) {
				return new IconTextHolder(itemView);
			}
		};
	}
}
