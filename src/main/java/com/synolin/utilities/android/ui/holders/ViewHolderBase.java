package com.synolin.utilities.android.ui.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the views of one list row. The holder is kept in its root view's tag, so a recycled row
 * gives its holder back through {@link #retrieve(View, int)}.
 */
public abstract class ViewHolderBase {

    private final View view;

    protected ViewHolderBase(View view) {
        this.view = view;
        view.setTag(this);
        initHolder(view);
    }

    /**
     * Looks up the row's child views.
     */
    protected abstract void initHolder(View layout);

    public View getView() {
        return view;
    }

    /**
     * The holder of a row made by a {@link ViewCreator}; position is the row shown (-1 when unknown).
     */
    public static ViewHolderBase retrieve(View v, int position) {
        final Object tag = v != null ? v.getTag() : null;
        return tag instanceof ViewHolderBase ? (ViewHolderBase) tag : null;
    }

    /**
     * Inflates a row layout and builds its holder.
     */
    public abstract static class ViewCreator {
        private final LayoutInflater inflater;

        public ViewCreator(Context context) {
            inflater = LayoutInflater.from(context);
        }

        protected abstract int getHolderViewResourceId();

        protected abstract ViewHolderBase getNewHolderInstance(View view);

        public View create(ViewGroup parent) {
            final View view = inflater.inflate(getHolderViewResourceId(), parent, false);
            getNewHolderInstance(view);
            return view;
        }
    }
}
