/*
 * Keeps the home screen activity's content-frame layout params, cast to
 * RelativeLayout.LayoutParams, alongside x and y offsets that start at zero.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.synolin.utilities.util.ExtensionBase;
import com.syravo.stylei.ui.activities.HomeScreenActivity;

public class HomeScreenLayoutExtension extends ExtensionBase<HomeScreenActivity> {
	private int offsetX = 0;
	private int offsetY = 0;
	RelativeLayout.LayoutParams layoutParams;
	public HomeScreenLayoutExtension(HomeScreenActivity extendable) {
		super(extendable);
		layoutParams = (RelativeLayout.LayoutParams)extendable.getContentFrame().getLayoutParams();
	}
}
