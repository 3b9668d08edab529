/*
 * Generic in-memory cache of copyable items keyed by their distinct attribute, with background
 * refresh and remove operations. Subclasses supply fetchAll, addRemote and removeRemote. refresh
 * and removeItems wrap these in CallbackTask instances that run one at a time on a per-cache
 * single-thread executor, and results pass through updateCache, which keeps the map and calls
 * onItemChanged. Read methods return copies made by copy(false), and task outcomes are posted back
 * through an Android Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolin.utilities.android.util.Callback;
import com.synolin.utilities.android.util.CallbackHelper;
import com.syravo.stylei.model.Copyable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @param <K> key type
 * @param <T> item type
 */
public abstract class ObjectCache<K, T extends Copyable & ObjectCache.Keyed<K>> {
    private static final String tag = ObjectCache.class.getSimpleName();

    /**
     * ConcurrentHashMap rejects null keys and values, so each item must return a non-null distinct
     * attribute and lookups must use non-null keys.
     */
    protected final Map<K, T> items = new ConcurrentHashMap<>();
    /**
     * Each cache owns one worker thread, so its tasks run serially in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected abstract Collection<T> fetchAll();

    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    protected void onItemChanged(T oldItem, T newItem) {
        // no op
    }

    protected abstract Collection<T> addRemote(Collection<T> items);

    protected abstract Collection<T> removeRemote(Collection<T> items);

    public interface Keyed<KeyType> {
        KeyType getDistinctAttribute();
    }

    protected void updateCache(T item, boolean wasRemoved) {
        T oldItem;
        // On removal nothing is announced when the key was absent, and listeners get the removed
        // entry with a null newItem.
        if (wasRemoved) {
            oldItem = items.remove(item.getDistinctAttribute());
            if (oldItem == null) {
                return;
            }
            item = null;
        } else {
            // put returns the previous entry, or null, in which case onItemChanged treats the
            // change as an add.
            oldItem = items.put(item.getDistinctAttribute(), item);
        }

        // The new item is copied before listeners see it, while the old entry is passed as the
        // instance that was stored.
        onItemChanged(oldItem, copyOf(item));
    }

    public Collection<T> getAll() {
        ArrayList<T> result = new ArrayList<>(items.size());
        for (Map.Entry<K, T> e : items.entrySet()) {
            result.add(copyOf(e.getValue()));
        }
        return result;
    }

    public Collection<T> getItems(Collection<K> itemIds) {
        Collection<T> result;

        if (itemIds != null && !itemIds.isEmpty()) {
            // Sized for a full hit unless the cache is empty; ids not in the map are skipped, so
            // the result can be shorter than itemIds.
            result = new ArrayList<>(items.isEmpty() ? 0 : itemIds.size());

            T item;
            for (K itemId: itemIds) {
                // A null id makes ConcurrentHashMap.get throw NullPointerException.
                item = copyOf(items.get(itemId));

                if (item != null) {
                    result.add(item);
                }
            }

        } else {
            result = new ArrayList<>(0);
        }

        return result;
    }

    @SafeVarargs
    public final Collection<T> getItemsByKeys(K... keys) {
        // Only a null array, not a null element, leads to the empty result in getItems.
        Collection<K> keyList = keys != null ? Arrays.asList(keys) : null;
        return getItems(keyList);
    }

    public final T getItem(K itemId) {
        Collection<T> result = getItemsByKeys(itemId);
        // Returns the copy of the single match, or null when the key is absent.
        return !result.isEmpty() ? result.iterator().next() : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Copyable> T copyOf(T t) {
        return t != null ? (T) t.copy(false) : null;
    }

    public abstract static class CallbackTask<ResultType> implements Callable<ResultType> {

        private final Callback<ResultType, Exception> callback;

        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the task, so
         * that thread needs a Looper; callbacks run there, not on the executor thread.
         */
        private final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // completed
                        callback.onComplete((ResultType) msg.obj);
                        break;
                    case 2: // failed
                        callback.onError((Exception) msg.obj);
                        break;
                }
                // anyway follows both outcomes, after onComplete or onError.
                callback.anyway();
            }
        };

        public CallbackTask(Callback<ResultType, Exception> callback) {
            this.callback = CallbackHelper.getNotNullCallback(callback);
        }

        protected abstract ResultType compute();

        private void sendResult(int operation, Object object) {
            Message.obtain(handler, operation, object).sendToTarget();
        }

        @Override
        public ResultType call() throws Exception {
            ResultType result = null;
            try {
                result = compute();
                sendResult(1, result);
            } catch (Exception e) {
                sendResult(2, e);
                result = null;
            }
            return result;
        }
    }

    protected Future submitTask(CallbackTask task) {
        return executor.submit(task);
    }

    /**
     * Null collections are ignored, so a null result from addRemote or removeRemote stores
     * nothing.
     */
    protected void storeItems(Collection<T> items, boolean remove) {
        if (items != null) {
            for (T item : items) {
                updateCache(item, remove);
            }
        }
    }

    private Collection<T> putAndGetAll(Collection<T> items) {
        storeItems(items, false);
        return getAll();
    }

    class RefreshTask extends CallbackTask<Collection<T>> {
        public RefreshTask(Callback<Collection<T>, Exception> callback) {
            super(callback);
        }

        @Override
        protected Collection<T> compute() {
            return fetchAndStore();
        }

        protected Collection<T> fetchAndStore() {
            // The fetched items are stored first, then copies of the whole map are returned, so
            // entries absent from the fetch still appear.
            return putAndGetAll(fetchAll());
        }
    }

    public final Future refresh(Callback<Collection<T>, Exception> callback) {
        return submitTask(new RefreshTask(callback));
    }

    class OperationTask extends CallbackTask<Collection<T>> {
        private final Collection<T> items;
        private final int opCode;

        public OperationTask(int opCode, Collection<T> items,
                             Callback<Collection<T>, Exception> callback) {
            super(callback);
            this.items = items;
            this.opCode = opCode;
        }

        @Override
        protected Collection<T> compute() {
            return runOperation();
        }

        protected Collection<T> runOperation() {
            Collection<T> result;
            // 0 stores the remote result as puts and 1 as removals; what gets stored is what the
            // remote call returns, not the items passed in.
            switch (opCode) {
                case 0: // add
                    result = addRemote(items);
                    storeItems(result, false);
                    break;
                case 1: // remove
                    result = removeRemote(items);
                    storeItems(result, true);
                    break;
                default:
                    throw new Error(String.format("Unrecognized op code: '%d'", opCode));
            }

            return result;
        }
    }

    public final Future removeItems(Collection<T> items,
                                    Callback<Collection<T>, Exception> callback) {
        return submitTask(new OperationTask(1, items, callback));
    }

    public void clear() {
        // Listeners get no onItemChanged calls for entries dropped here.
        items.clear();
    }
}
