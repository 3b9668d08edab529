/*
 * Callback reporting that a MultiSelector at an index changed focus.
 */
package unnamed;

import com.bignerdranch.android.multiselector.MultiSelector;

public interface OnItemUpdatedListener {
    void onItemUpdated(MultiSelector item, int index, boolean hasFocus);
}
