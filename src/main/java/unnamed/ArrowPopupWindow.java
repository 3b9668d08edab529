/*
 * Shows a fixed-width popup under or over an anchor view, with an arrow image aimed at the
 * anchor's center. setContentView stacks the top arrow, the caller's view and the bottom arrow
 * vertically. showAt derives a horizontal offset from the alignment, clamps it inside the visible
 * window, pads both arrows to match, and picks the visible arrow from the anchor's screen
 * position. The top arrow needs a drawable before showAt, because its width feeds the arrow
 * padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.synolin.utilities.R;

/**
 * Popup window with an arrow pointing towards the anchor view.
 * The popup is kept inside the visible window width.
 */
public class ArrowPopupWindow extends PopupWindow {

	/**
	 * Arrow side may be only as follows:
	 * ABOVE - popup is shown above the anchor, the arrow is visible below the content
	 * BELOW - popup is shown below the anchor, the arrow is visible at top
	 */
	public enum ArrowSide {
		ABOVE, BELOW;
	}

	private LinearLayout container;
	private ImageView topArrow;
	private ImageView bottomArrow;
	private FrameLayout contentFrame;
	private int edgeMargin = 2;
	private int screenHeight;
	private int arrowHeight;
	/**
	 * WRAP_CONTENT and MATCH_PARENT are negative, so both are rejected; showAt needs a real
	 * getWidth() for its offset arithmetic.
	 */
	public ArrowPopupWindow(Context context, int width, int height) {
		super(width, height);
		if(width < 0) throw new RuntimeException("You must specify the window width explicitly(do not use WRAP_CONTENT or MATCH_PARENT)");
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		topArrow = new ImageView(context);
		contentFrame = new FrameLayout(context);
		bottomArrow = new ImageView(context);
		setOutsideTouchable(true);
		setFocusable(true);
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		arrowHeight = (int)context.getResources().getDimension(2131361946);
	}

	public ArrowPopupWindow(Context context, int width) {
		this(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setContentView(View contentView) {
		// A null view is ignored. removeAllViews lets a repeat call rebuild the arrow, content,
		// arrow stack rather than append to it.
		if (contentView != null) {
			container.removeAllViews();
			container.addView(topArrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(contentFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(bottomArrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			super.setContentView(container);
		}
	}

	public void showAt(View anchor) {
		showAt(anchor, 0);
	}

	public void showAt(View anchor, int xOffset) {
		int[] location = new int[2];
		int[] absoluteLocation = new int[2];
		Rect windowRect = new Rect();
		anchor.getLocationOnScreen(absoluteLocation);
		anchor.getWindowVisibleDisplayFrame(windowRect);
		int windowWidth = windowRect.right - windowRect.left;
		anchor.getLocationInWindow(location);
		// AUTO_OFFSET nudges the centered popup toward the window center by up to half its width.
		// Example: window 0..1000, anchor at 800 and 100 wide, popup 400 wide: relative is
		// (500-800)/1000 = -0.3 and the centered offset is -150, so xOffset = -60 - 150 = -210.
		if (alignment == Alignment.AUTO_OFFSET) {
			float relativeXOffset = calcRelativeXOffsetInWindow(windowRect, location);
			float centerRightXOffset = getAnchorCenterRightOffset(anchor);
			xOffset = (int)(relativeXOffset * getWidth() / 2.0F + centerRightXOffset);
		} else if (alignment == Alignment.CENTER_FIX) {
			xOffset = getAnchorCenterRightOffset(anchor);
		}
		// Both edge checks use the position before any correction
		int popupExtraRight = (location[0] + xOffset + getWidth()) - (windowWidth - edgeMargin);
		int popupExtraLeft = (windowRect.left + edgeMargin) - (location[0] + xOffset);
		// When both edges overflow, the left correction runs last and wins. Example: CENTER_FIX,
		// anchor at 900 and 100 wide, popup 400, window 1000: the right edge lands at 1150, past
		// 998, so xOffset becomes 1000 - 2 - 400 - 900 = -302.
		if (popupExtraRight > 0) {
			xOffset = windowWidth - edgeMargin - getWidth() - location[0];
		}
		if (popupExtraLeft > 0) {
			xOffset = windowRect.left + edgeMargin - location[0];
		}
		positionArrow(anchor, xOffset);
		// Shows above when less than arrowHeight remains between the anchor's top on screen and
		// 90% of the screen height: screen 2000, top 1790 and arrowHeight 30 give 1800 - 1790 = 10
		// < 30.
		boolean above = screenHeight * 0.9 - absoluteLocation[1] < arrowHeight;
		setArrowSide(above ? ArrowSide.ABOVE : ArrowSide.BELOW);
		super.showAsDropDown(anchor, xOffset, above ? -(int)(arrowHeight * 1.3) : 0);
	}

	private int getAnchorCenterRightOffset(View anchor) {
		return (anchor.getWidth() - getWidth()) / 2;
	}

	private float calcRelativeXOffsetInWindow(Rect windowRect, int[] location) {
		return (float)(windowRect.centerX() - location[0]) / (windowRect.right - windowRect.left);
	}

	/**
	 * Padding centers the arrow under the anchor, measured from the popup's left edge: anchor 100
	 * wide, arrow 20 wide and xOffset -302 give 40 + 302 = 342.
	 */
	private void positionArrow(View anchor, int xOffset) {
		int leftPadding = ((anchor.getWidth() - topArrow.getDrawable().getIntrinsicWidth()) / 2) - xOffset;
		topArrow.setPadding(leftPadding, 0, 0, 0);
		bottomArrow.setPadding(leftPadding, 0, 0, 0);
	}

	private void setArrowSide(ArrowSide arrowSide) {
		switch (arrowSide) {
			case ABOVE: {
				topArrow.setVisibility(View.GONE);
				bottomArrow.setVisibility(View.VISIBLE);
				break;
			}
			case BELOW: {
				topArrow.setVisibility(View.VISIBLE);
				bottomArrow.setVisibility(View.GONE);
				break;
			}
		}
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public enum Alignment {
		DEFAULT, CENTER_FIX, AUTO_OFFSET;
	}

	private Alignment alignment = Alignment.DEFAULT;

	public void setTopArrowResource(int resource) {
		topArrow.setImageResource(resource);
	}

	public void setBottomArrowResource(int resource) {
		bottomArrow.setImageResource(resource);
	}
}
