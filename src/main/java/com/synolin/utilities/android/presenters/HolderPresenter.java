package com.synolin.utilities.android.presenters;

import android.content.Context;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;

/**
 * Holder presenter provides a facility to create reusable presenters which refer to
 * views from <tt>ViewHolder</tt> implementations.
 *
 * @param <C> context to be passed to views
 * @param <H> holder
 */
public abstract class HolderPresenter<C extends Context, H extends ViewHolderBase> extends PresenterBase<C, H> {

    /**
     * The holder is held weakly through PresenterBase, so this presenter does not keep it alive.
     */
    public HolderPresenter(H view) {
        super(view);
    }

}
