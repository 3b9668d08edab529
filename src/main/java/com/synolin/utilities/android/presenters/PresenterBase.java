package com.synolin.utilities.android.presenters;

import android.content.Context;

import com.synolin.utilities.util.ExtensionBase;

import java.lang.ref.WeakReference;

/**
 * The view is held in a WeakReference, so getView() returns null once the view has been collected.
 */
public abstract class PresenterBase<C extends Context, T> extends ExtensionBase<WeakReference<T>> {

    public PresenterBase(T view) {
        super(new WeakReference<T>(view));
    }

    /**
     * Binds the presenter to the view. The method could be overridden to perform some additional
     * initialization on the view.
     */
    public void bindView() {
        // Does nothing.
    }

    public abstract void unbindView();

    public abstract C getContext();

    public T getView() {
        return getExtendable().get();   // This will cause NullPointerException if getExtendable() returns null.
    }

    public WeakReference<C> getContextReference() {
        // Each call wraps the current context in a new reference, which may hold null.
        return new WeakReference<C>(getContext());
    }

    /**
     * The accessor runs only when getContext() returns a non-null context. Otherwise the call does
     * nothing.
     */
    protected void performOnContext(ContextAccessor<C> contextAccessor) {
        C context;
        if ((context = getContext()) != null) {
            contextAccessor.takeContext(context);
        }
    }

    public interface ContextAccessor<C extends Context> {

        void takeContext(C context);

    }

}
