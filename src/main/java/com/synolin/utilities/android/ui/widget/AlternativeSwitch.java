/*
 * Lays out its children as a one-of-many selector: expanded, it shows every child; a click on a
 * child collapses it to that child, which becomes the selection, and a click on the lone shown
 * child expands it again. The widget registers itself as the layout's hierarchy listener, so each
 * added child gets the widget as its click listener. The first collapse snapshots the children and
 * expand re-adds from that snapshot. After the first selection, the add and remove methods
 * overridden here throw, which keeps the snapshot matching the real children. Each expand
 * schedules an automatic collapse through run, and selection callbacks are posted to the message
 * queue.
 */
package com.synolin.utilities.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.synolin.utilities.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>This widget is highly experimental and uses too specific approach.</b>
 * <p/>
 * This view works as on-off switcher. In "collapsed" state it shows only one of child views — selected child view.
 * In "expanded" state it shows all child views.
 * <p/>
 * This widget MUST contain more than two children and each child MUST have an id attribute.
 * You might not change the hierarchy of this view container after it was collapsed once.
 * <p/>
 * The event listener for click events is assigned on the children, so you MUST ensure that OnClickListener is
 * not assigned on the children views.
 */
public class AlternativeSwitch extends LinearLayout implements View.OnClickListener,
        ViewGroup.OnHierarchyChangeListener, Runnable {

    /**
     * Throws when the layout holds two or fewer children. The remove overrides call it before
     * removing a child, and collapseInternal calls it before stripping children.
     */
    private static void ensureSize(int currentSize) {
        if (currentSize <= 2) {
            throw new IllegalStateException("This parent MUST have at least two children.");
        }
    }

    /**
     * Placeholder that keeps itemSelectedListener non-null, so updateSelection can call it without
     * a check.
     */
    private static final OnItemSelectedListener ITEM_SELECTED_LISTENER_STUB = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(View view, int id) {
        }
    };

    /**
     * No-op forwarding target used while no outside hierarchy listener is set, so onChildViewAdded
     * and onChildViewRemoved can forward without a null check.
     */
    private static final ViewGroup.OnHierarchyChangeListener HIERARCHY_CHANGE_LISTENER_STUB = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    private OnItemSelectedListener itemSelectedListener = ITEM_SELECTED_LISTENER_STUB;

    /**
     * Snapshot of all children in layout order, filled once on the first collapse. Expand re-adds
     * children only from this list.
     */
    private final List<View> children;
    /**
     * Starts true in initWidget because a freshly inflated layout shows all of its children.
     */
    private boolean expanded;
    /**
     * Null until the first collapse. Once set, it also locks the hierarchy through
     * ensureHierarchyOperationsAllowed.
     */
    private View selectedChild;
    private boolean headReversed;

    private OnHierarchyChangeListener hierarchyChangeListener;

    public AlternativeSwitch(Context context) {
        super(context);
        children = new ArrayList<View>();
        hierarchyChangeListener = HIERARCHY_CHANGE_LISTENER_STUB;
        initWidget(context, null, 0, 0);
    }

    public AlternativeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        children = new ArrayList<View>();
        hierarchyChangeListener = HIERARCHY_CHANGE_LISTENER_STUB;
        initWidget(context, attrs, 0, 0);
    }

    @TargetApi(11)
    public AlternativeSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        children = new ArrayList<View>();
        hierarchyChangeListener = HIERARCHY_CHANGE_LISTENER_STUB;
        initWidget(context, attrs, defStyle, 0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = (itemSelectedListener == null) ? ITEM_SELECTED_LISTENER_STUB : itemSelectedListener;
    }

    public boolean isHeadReversed() {
        return headReversed;
    }

    /**
     * When set, the selected child is placed at the end of the expanded list instead of its start.
     */
    public void setHeadReversed(boolean headReversed) {
        this.headReversed = headReversed;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns id of the current selected child view, or -1 if no child is selected yet.
     */
    public int getSelectedId() {
        return (selectedChild != null) ? selectedChild.getId() : -1;
    }

    /**
     * Leaves only ifIndicatedView in the layout. Children are removed from last to first so the
     * indices not yet visited stay valid. Removal goes through super.removeViewInLayout, which
     * skips this class's guard and size check; those would throw once a selection exists. Each
     * removal also clears the child's click listener via onChildViewRemoved.
     */
    private void collapseInternal(View ifIndicatedView) {
        ensureSize(getChildCount());

        // Only the first collapse, before any selection exists, records the children; later
        // collapses reuse that snapshot.
        if (selectedChild == null) {
            for (int i = 0, child_count = getChildCount(); i < child_count; ++i) {
                children.add(i, getChildAt(i));
            }
        }

        // Drops the auto-collapse posted by expand once the switch is collapsed some other way,
        // such as by a click.
        removeCallbacks(this);

        expanded = false;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            final View child = getChildAt(i);
            if (child != ifIndicatedView) {
                super.removeViewInLayout(child);
            }
        }

        requestLayout();
        invalidate();
    }

    /**
     * Collapses to the current selection or, before any selection, to the head child: the last
     * child when headReversed, otherwise the first. That head child then becomes the selection,
     * and the listener is told.
     */
    public void collapse() {
        if (expanded) {
            final View excludeView;
            if (selectedChild != null) {
                excludeView = selectedChild;
            } else {
                excludeView = getChildAt(headReversed ? (getChildCount() - 1) : 0);
            }
            collapseInternal(excludeView);
            if (selectedChild == null) {
                updateSelection(excludeView);
            }
        }
    }

    /**
     * Re-adds every snapshotted child except the selection, placing them around it. Example with
     * children A, B, C and B selected: not reversed, inserts start at index 1, giving B, A, C;
     * reversed, they start at 0, giving A, C, B, so the selection ends up last. super.addView
     * bypasses the hierarchy guard, and onChildViewAdded sets each child's click listener again.
     */
    public void expand() {
        if (!expanded) {
            final int size = children.size();
            int index = headReversed ? 0 : 1;
            for (int i = 0; i < size; ++i) {
                final View child = children.get(i);
                if (child != selectedChild) {
                    super.addView(child, index, child.getLayoutParams());
                    ++index;
                }
            }
            expanded = true;
            // Auto-collapse: run calls collapse after 6144 milliseconds unless collapseInternal
            // removes this callback first.
            postDelayed(this, 6144);
        }
    }

    /**
     * A click while expanded keeps the clicked child, and the listener fires only if that child
     * differs from the prior selection. While collapsed, the only clickable child is the lone
     * shown one, and its click expands the switch.
     */
    @Override
    public void onClick(View view) {
        if (expanded) {
            collapseInternal(view);
            if (selectedChild != view) {
                updateSelection(view);
            }
        } else {
            expand();
        }
    }

    /**
     * The listener call is posted, so it runs after the collapse has finished and already sees
     * selectedChild set to v.
     */
    private void updateSelection(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                itemSelectedListener.onItemSelected(v, v.getId());
            }
        });
        selectedChild = v;
    }

    @Override
    public void run() {
        collapse();
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        this.hierarchyChangeListener = (listener != null) ? listener : HIERARCHY_CHANGE_LISTENER_STUB;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // A child without an id is rejected with an Error before it gets a click listener, since
        // the selection listener reports ids.
        if (child.getId() == NO_ID) {
            throw new Error("id field for a child view is mandatory here!");
        }
        child.setOnClickListener(this);
        hierarchyChangeListener.onChildViewAdded(parent, child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        child.setOnClickListener(null);
        hierarchyChangeListener.onChildViewRemoved(parent, child);
    }

    /**
     * Hierarchy changes are allowed only before the first selection, because the children snapshot
     * is never refreshed after that.
     */
    private void ensureHierarchyOperationsAllowed() {
        if (selectedChild != null) {
            throw new IllegalStateException("It is not allowed to change the hierarchy state after view was collapsed once!");
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ensureHierarchyOperationsAllowed();
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        ensureHierarchyOperationsAllowed();
        // The size check runs before removal, so a removal from three children passes and leaves
        // two.
        ensureSize(getChildCount());
        super.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        ensureHierarchyOperationsAllowed();
        ensureSize(getChildCount());
        super.removeViewInLayout(view);
    }

    /**
     * Unlike removeView and removeViewInLayout, the ranged and bulk removals skip the size check.
     */
    @Override
    public void removeViews(int start, int count) {
        ensureHierarchyOperationsAllowed();
        super.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        ensureHierarchyOperationsAllowed();
        super.removeViewsInLayout(start, count);
    }

    @Override
    public void removeAllViews() {
        ensureHierarchyOperationsAllowed();
        super.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        ensureHierarchyOperationsAllowed();
        super.removeAllViewsInLayout();
    }

    private void initWidget(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Goes to super so that the widget itself, not the outside listener, receives child add
        // and remove events.
        super.setOnHierarchyChangeListener(this);

        expanded = true;

        // The attribute falls back to the field's current value, which is false for a new
        // instance.
        boolean headReversed = this.headReversed;

        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AlternatiweSwitch, defStyle, defStyleRes);
            headReversed = attributes.getBoolean(R.styleable.AlternatiweSwitch_headReversed, headReversed);
            attributes.recycle();
        }

        setHeadReversed(headReversed);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int id);
    }
}
