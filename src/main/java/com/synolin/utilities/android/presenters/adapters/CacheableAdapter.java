/*
 * Binds cursor rows to list views and caches entities completed by getFilledEntity in background
 * tasks, keyed by id. On a cache miss, bindView draws the entity read from the cursor at once and
 * submits a task under the row id. onComplete finds the holder now mapped to that id, redraws it
 * and caches the result. A content observer on the entity type's scheme URI resubmits cached
 * entities whose item URIs change, until unregisterObserver empties the cache and view map.
 */
package com.synolin.utilities.android.presenters.adapters;

import alex.bobro.genericdao.GenericDaoHelper;
import alex.bobro.genericdao.Scheme;
import alex.bobro.genericdao.UriHelper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CursorAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.synolin.utilities.android.util.Callback;
import com.synolin.utilities.android.util.TaskExecutor;
import com.synolin.utilities.containter.BidirectionalMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Base adapter for presenting information from {@link Cursor} using in app cache for data.
 * Also query for filled object (not from database) will done in separated thread, which means, that it wouldn't go in main thread.
 *
 * @param <T> type of extended entity
 */
public abstract class CacheableAdapter<T> extends CursorAdapter implements Callback<T, Exception> {
    protected Context context;
    private ContentObserver observer;
    private Uri cacheUri;
    private Map<String, T> objectCache;

    /**
     * Links each view holder to the id it displays, so onComplete can find the row for a result by
     * id.
     */
    protected volatile BidirectionalMap<ViewHolderBase, String> viewsForIds;

    public CacheableAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        initAdapter(context);
    }

    public CacheableAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        initAdapter(context);
    }

    protected void initAdapter(Context context){
        this.context = context;
        objectCache = new HashMap<String, T>();
        viewsForIds = BidirectionalMap.synchronizedMap(new BidirectionalMap<ViewHolderBase, String>());
        observer = new ContentObserver(new Handler(context.getMainLooper())) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {

            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The collection URI itself is skipped so that only item URIs yield an id, and
                // only entities already cached are refetched; onComplete then replaces the cache
                // entry.
                if (!cacheUri.equals(uri) && uri != null) {
                    String Id = UriHelper.getId(uri);
                    if (!TextUtils.isEmpty(Id)) {
                        T data = objectCache.get(Id);
                        if (data != null)
                            fillDataForEntity(Id, data);
                    }
                }
            }
        };

        // The scheme comes from the subclass's type argument; with no scheme cacheUri stays null
        // and no observer is registered.
        Scheme schemeInstance = Scheme.getSchemeInstance(GenericDaoHelper.getParametrizedType(getClass()));
        if (schemeInstance != null)
            cacheUri = schemeInstance.getUri(context);
        registerObserver();
    }

    public void registerObserver() {
        // notifyForDescendants is true so changes to item URIs under cacheUri reach the observer.
        if (cacheUri != null)
            context.getContentResolver().registerContentObserver(cacheUri, true, observer);
    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(observer);
        objectCache.clear();
        viewsForIds.clear();
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        final String Id = getId(c);
        // The holder is remapped first so a late result for the id this view showed before no
        // longer reaches it.
        subscribeView(Id, v);
        T data;
        if (objectCache.containsKey(Id))
            data = objectCache.get(Id);
        else {
            data = getEntityFromCursor(c);
            fillDataForEntity(Id, data);
        }

        fillViewForEntity(v, data);
    }

    private void fillDataForEntity(final String id, final T entity) {
        TaskExecutor.getInstance().submitTask(id, new TaskExecutor.TaskBase<T>(this) {
            @Override
            protected T getResult() {
                return getFilledEntity(entity);
            }
        });
    }

    private void subscribeView(String Id, View v) {
        viewsForIds.remove(ViewHolderBase.retrieve(v, -1));
        viewsForIds.put(ViewHolderBase.retrieve(v, -1), Id);
    }

    public void clearCache() {
        objectCache.clear();
        // With the cache empty, each row bound afterwards misses and submits a new fill task.
        notifyDataSetChanged();
    }

    @Override
    public void onComplete(T result) {
        if (result != null) {
            // Null results are ignored; the view is redrawn only if some holder still shows this
            // id, but the result is cached either way.
            ViewHolderBase holder = viewsForIds.getReverse(getId(result));
            if (holder != null)
                fillViewForEntity(holder.getView(), result);
            objectCache.put(getId(result), result);
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void anyway() {

    }

    /**
     * Get list item id from entity
     * @param entity - object, with correct logical id
     */
    protected abstract String getId(T entity);

    /**
     * Must give the same string as getId(T) for the same row, because the cache is written under
     * the entity id and read under the cursor id.
     */
    protected abstract String getId(Cursor c);

    protected abstract T getEntityFromCursor(Cursor c);

    protected abstract void fillViewForEntity(View v, T entity);

    /**
     * Runs inside the submitted task, and its return value goes to onComplete.
     */
    protected abstract T getFilledEntity(T entity);
}
