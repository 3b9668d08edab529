/*
 * Holds the primary and secondary text views of a two-line list item, found by id in initHolder
 * and exposed through getters. createCreator returns a ViewCreator that names the two-line layout
 * and wraps each item view in a new holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;

public class TwoLineHolder extends ViewHolderBase {
	private TextView primaryView;
	private TextView secondaryView;
	public TwoLineHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initHolder(View view) {
		primaryView = (TextView)view.findViewById(R.id.twoline_primary);
		// Either getter returns null if its id is missing from the inflated layout.
		secondaryView = (TextView)view.findViewById(R.id.twoline_secondary);
	}

	public static ViewCreator createCreator(Context context) {
		return new ViewCreator(context) {
			@Override
			protected int getHolderViewResourceId() {
				return R.layout.layout_twoline_item;
			}

			@Override
			protected ViewHolderBase getNewHolderInstance(View itemView) {
				return new TwoLineHolder(itemView);
			}
		};
	}

	public TextView getPrimaryView() {
		return primaryView;
	}

	public TextView getSecondaryView() {
		return secondaryView;
	}
}
