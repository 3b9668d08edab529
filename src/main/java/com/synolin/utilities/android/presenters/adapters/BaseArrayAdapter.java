/*
 * Extends the framework array adapter so that add, remove and clear also update a second list,
 * mOriginal, which subclasses can read, for instance from a filter given to setFilter. The bulk
 * addAll adds an optional duplicate check. On Honeycomb and later it passes the collection to the
 * framework's addAll, so the flag is consulted only on the older path.
 */
package com.synolin.utilities.android.presenters.adapters;

import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    protected final List<T> mOriginal;
    /**
     * Null until setFilter is called, and getFilter returns it as is.
     */
    protected Filter mFilter;

    public BaseArrayAdapter(Context context) {
        super(context, 0);
        mOriginal = new ArrayList<T>();
    }

    private final Object mLock = new Object();

    public BaseArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mOriginal = new ArrayList<T>();
    }

    public BaseArrayAdapter(final Context context, final int resource, final List<T> objects) {
        super(context, resource, objects);
        mOriginal = new ArrayList<T>();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void setFilter(final Filter filter) {
        mFilter = filter;
    }

    @Override
    public void add(final T object) {
        super.add(object);
        mOriginal.add(object);
    }

    @Override
    public void remove(final T object) {
        super.remove(object);
        mOriginal.remove(object);
    }

    @Override
    public void clear() {
        super.clear();
        mOriginal.clear();
    }

    public void addAll(Collection<? extends T> collection, boolean allowDuplicates) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            // Notifications are switched off so each add in the loop does not refresh the list;
            // the single notifyDataSetChanged afterwards redraws once and switches them back on.
            setNotifyOnChange(false);
            synchronized (mLock) {
                for (T item : collection) {
                    // getPosition returns -1 when no equal item is present, so with items [a] and
                    // input [a, b] and duplicates disallowed, only b is added.
                    if (allowDuplicates)
                        add(item);
                    else
                        if (getPosition(item) == -1)
                            add(item);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        addAll(collection, true);
    }

    @Override
    @SafeVarargs
    public final void addAll(T ... items) {
        // Varargs are wrapped as a fixed list and take the duplicates-allowed path.
        addAll(Arrays.asList(items));
    }
}
