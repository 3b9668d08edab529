package com.synolin.utilities.android.ui.widget.internal;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 
 * Keeps scrap views for reuse.
 * Only for internal use.
 * 
 */
public class RecycleBin {

    /**
     * The children currently in the recycle bin when there is only one view type.
     * If none exist, null is returned when a view is needed.
     */
    private SparseArray<Scrap> currentScraps;

    /**
     * The scraps collected by view type, one array per view type.
     */
    private SparseArray<Scrap>[] scraps;

    /**
     * The number of view types; set by setViewTypeCount.
     */
    private int viewTypeCount;
    

    /**
     * @see #viewTypeCount
     * @return <tt>viewTypeCount</tt> value 
     */
    public int getViewTypeCount() {
		return viewTypeCount;
	}

	/**
	 * @param viewTypeCount
	 *            the number of view types; must be at least 1
	 */
	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
        // A count below 1 is rejected before any state changes, so a failed call leaves the
        // current scraps in place.
        if (viewTypeCount < 1)    throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
      
        //noinspection unchecked
        SparseArray<Scrap>[] rViewsT = new SparseArray[viewTypeCount];
        // If the count is unchanged and arrays already exist, the scraps are kept and only marked
        // invalid. Otherwise every scrap is dropped and fresh empty arrays are built.
        if ((currentScraps != null) && viewTypeCount == scraps.length)
        	invalidateScraps();
        else {
	        for (int i = 0; i < viewTypeCount; i++ ) {
	            rViewsT[i] = new SparseArray<Scrap>();
	        }
	        this.viewTypeCount = viewTypeCount;
	        // currentScraps is the same array as scraps[0], so the single-type path and type 0
	        // share one store.
	        currentScraps = rViewsT[0];
	        scraps = rViewsT;
        }
    }

    /**
     * Get a <tt>Scrap</tt> from the recycler.
     * The returned scrap is marked as invalid.
     * 
     * @param position
     * @param viewsOfType = <code>viewTypeCount == 1 ? 0 : adapter.getItemViewType(position)</code>
     * @return <code>Null</code> - if no available view can be found in the recycler.
     */
    public Scrap getScrapView(int position, int viewsOfType) {
        // With a single view type the viewsOfType argument is ignored.
        if (viewTypeCount == 1)
            return retrieveFromScrap(currentScraps, position);
        
    	// A type outside 0..scraps.length-1 yields null rather than an exception.
    	return (viewsOfType < 0) || (viewsOfType >= scraps.length)
                   ? null
                   : retrieveFromScrap(scraps[viewsOfType], position);
    }

    /**
     * Pairs a scrap view with a flag that is true when it is stored and cleared when it is handed
     * out again.
     */
    public static class Scrap {
        public final View v;
        public boolean   valid;
        
        public Scrap(final View v, final boolean valid) {
        	this.v = v;
        	this.valid = valid;
        }
    }
    
    /**
	 * @param scrapViews = The scraps for current (and specific) view type (it can be all of them) 
	 * @param position The position in the list that for which the view(view type) is required.
	 * @return <tt>Scrap</tt> or <code>null</code>.
	 */
	private static Scrap retrieveFromScrap(SparseArray<Scrap> scrapViews, int position) {
		int size = scrapViews.size();
		Scrap result = null;
		if (size != 0) {
		    // Prefer the scrap stored for this exact position. Otherwise take the one with the
		    // largest key, since SparseArray keys are sorted ascending: with keys 3, 8 and 12,
		    // asking for 5 returns the scrap at 12.
		    int index = scrapViews.get(position, null) == null? scrapViews.keyAt(size - 1) : position;
		    result = scrapViews.get(index);
		    if (result != null) result.valid = false;
		    scrapViews.remove(index);
		}
		//noinspection ConstantConditions
		if (result != null) result.valid = false;
		return result;
	}

	/**
     * Put a view into the recycler.
     *
     * @param scrap The view(<code>v</code>) to add.
     * @param position The position the view(with current view type) represents in the list.
     * @param viewsOfType Usually the result of <code>adapter.getItemViewType(position)</code>
     * 			or <code>0</code> if current ListView's adapter has only one view type,
     * 			or is set viewTypeCount to 1.
     */
    public void addScrapView(final View scrap, final int position, final int viewsOfType) {
        // A scrap put at a position that is already occupied replaces the earlier one. Here
        // viewsOfType must be in 0..viewTypeCount-1.
        final Scrap s = new Scrap(scrap,  true);
		if (viewTypeCount == 1)
            currentScraps.put(position, s);
        else
            scraps[viewsOfType].put(position, s);
        
        // setAccessibilityDelegate exists only from API 14, so older platforms skip clearing the
        // view's delegate.
        if (Build.VERSION.SDK_INT >= 14) scrap.setAccessibilityDelegate(null);
    }

    /**
     * Marks all scraps as invalid.
     */
    public void invalidateScraps() {
    	// Scraps stay in the bin and can still be handed out; only their flags change.
    	for (SparseArray<Scrap> scrapsOfType : scraps) {
    		for (int i = 0, c = scrapsOfType.size(); i < c; i++)
    			scrapsOfType.valueAt(i).valid = false;
    	}
    }
}
