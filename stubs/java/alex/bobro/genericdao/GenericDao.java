/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import alex.bobro.genericdao.entities.RelationType;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves, loads and deletes entities through the app's content provider. Saving writes the entity's
 * row and, in RequestMode FULL, its related entities first (MANY_TO_ONE) or after it (ONE_TO_MANY
 * children carry its key; MANY_TO_MANY pairs go to the join table). Loading by key fills the
 * related entities the same way.
 */
public class GenericDao {

    private static GenericDao instance;

    private final ContextContentProvider provider;

    private GenericDao(ContextContentProvider provider) {
        this.provider = provider;
    }

    public static void init(ContextContentProvider provider) {
        instance = new GenericDao(provider);
    }

    public static GenericDao getInstance() {
        if (instance == null) {
            throw new IllegalStateException("GenericDao.init was not called");
        }
        return instance;
    }

    /**
     * Writes the entity and its related entities; 1 when its row was written, -1 when it has no key.
     */
    public <T> long save(T entity) {
        return write(entity, RequestParameters.defaults(), true, null, null) ? 1 : -1;
    }

    public <T> boolean saveCollection(Collection<T> entities) {
        return saveCollection(entities, RequestParameters.defaults(), null);
    }

    /**
     * Writes each entity. With NotificationMode.AFTER_ALL the rows tell nothing one by one; each
     * table written is told once at the end. queryParameters is not used (callers pass null).
     */
    public <T> boolean saveCollection(Collection<T> entities, RequestParameters parameters, Object queryParameters) {
        if (entities == null) {
            return false;
        }
        boolean afterAll = parameters.getNotificationMode() == RequestParameters.NotificationMode.AFTER_ALL;
        Set<Uri> changed = afterAll ? new LinkedHashSet<Uri>() : null;
        boolean result = true;
        for (T entity : entities) {
            result &= write(entity, parameters, !afterAll, changed, null);
        }
        if (afterAll) {
            for (Uri uri : changed) {
                provider.notifyChange(uri);
            }
        }
        return result;
    }

    /** Deletes every row of the class's table. */
    public boolean delete(Class<?> entityClass) {
        return provider.delete(tableUri(scheme(entityClass)), null, null) > 0;
    }

    /** Deletes the rows with the given keys. */
    public boolean delete(Class<?> entityClass, String[] keyValues) {
        Scheme scheme = scheme(entityClass);
        StringBuilder where = new StringBuilder(GenericDaoHelper.quote(scheme.getKeyField())).append(" IN (");
        for (int i = 0; i < keyValues.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
        }
        return provider.delete(tableUri(scheme), where.append(')').toString(), keyValues) > 0;
    }

    /** Deletes the rows the where-clause (on the table's own column names) selects. */
    public boolean delete(Class<?> entityClass, String where, String... args) {
        return provider.delete(tableUri(scheme(entityClass)), where, args) > 0;
    }

    /** Deletes the entity's row, found by its key. */
    public <T> boolean delete(T entity) {
        Scheme scheme = scheme(entity.getClass());
        String key = GenericDaoHelper.key(scheme, entity);
        return key != null && delete(entity.getClass(), new String[]{key});
    }

    /** The entity with the given key, with its related entities, or null. */
    public <T> T getObjectById(Class<T> entityClass, String... keys) {
        return getObjectById(RequestParameters.defaults(), entityClass, keys);
    }

    /**
     * The entity with the given key, or null. RequestMode JUST_PARENT leaves its lists unloaded.
     */
    public <T> T getObjectById(RequestParameters parameters, Class<T> entityClass, String... keys) {
        Scheme scheme = scheme(entityClass);
        List<T> found = load(scheme, entityClass, GenericDaoHelper.quote(scheme.getTableName()) + "."
                + GenericDaoHelper.quote(scheme.getKeyField()) + " = ?", new String[]{keys[0]}, parameters);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every stored entity of the class, with its related entities. */
    public <T> List<T> getObjects(Class<T> entityClass) {
        return load(scheme(entityClass), entityClass, null, null, RequestParameters.defaults());
    }

    private <T> List<T> load(Scheme scheme, Class<T> entityClass, String where, String[] args, RequestParameters parameters) {
        List<T> result = new ArrayList<>();
        Cursor cursor = provider.query(tableUri(scheme), where, args, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(GenericDaoHelper.fromCursor(scheme, cursor, entityClass));
            }
        } finally {
            cursor.close();
        }
        if (parameters.getRequestMode() != RequestParameters.RequestMode.JUST_PARENT) {
            for (T entity : result) {
                loadLists(scheme, entity);
            }
        }
        return result;
    }

    private void loadLists(Scheme scheme, Object entity) {
        String key = GenericDaoHelper.key(scheme, entity);
        for (Scheme.Column column : scheme.getColumns()) {
            if (column.relation == RelationType.ONE_TO_MANY) {
                Scheme child = scheme(column.target);
                List<?> children = load(child, column.target, GenericDaoHelper.quote(child.getTableName()) + "."
                        + GenericDaoHelper.quote(scheme.foreignColumnIn()) + " = ?", new String[]{key},
                        RequestParameters.defaults());
                GenericDaoHelper.set(column.field, entity, children);
            } else if (column.relation == RelationType.MANY_TO_MANY) {
                List<Object> children = new ArrayList<>();
                Cursor cursor = provider.query(UriHelper.tableUri(provider.getContext(), scheme.joinTable(column)),
                        GenericDaoHelper.quote(Scheme.joinParentColumn()) + " = ?", new String[]{key}, null);
                List<String> childKeys = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        childKeys.add(cursor.getString(cursor.getColumnIndex(Scheme.joinChildColumn())));
                    }
                } finally {
                    cursor.close();
                }
                for (String childKey : childKeys) {
                    Object child = getObjectById(column.target, childKey);
                    if (child != null) {
                        children.add(child);
                    }
                }
                GenericDaoHelper.set(column.field, entity, children);
            }
        }
    }

    /**
     * Writes one entity as the parameters say; parentColumn/parentKey give the key of the entity
     * whose ONE_TO_MANY list holds it.
     */
    private boolean write(Object entity, RequestParameters parameters, boolean notifyEach, Set<Uri> changed,
                          String[] parent) {
        Scheme scheme = scheme(entity.getClass());
        String key = GenericDaoHelper.key(scheme, entity);
        if (key == null) {
            return false;
        }
        RequestParameters.RequestMode mode = parameters.getRequestMode();
        boolean nested = mode != RequestParameters.RequestMode.JUST_PARENT;
        RequestParameters full = new RequestParameters.Builder()
                .withNotificationMode(parameters.getNotificationMode()).build();
        if (nested) {
            for (Scheme.Column column : scheme.getColumns()) {
                Object target = column.relation == RelationType.MANY_TO_ONE ? GenericDaoHelper.get(column.field, entity) : null;
                if (target != null) {
                    write(target, full, notifyEach, changed, null);
                }
            }
        }
        if (mode != RequestParameters.RequestMode.JUST_NESTED) {
            ContentValues values = GenericDaoHelper.toValues(scheme, entity);
            if (parent != null) {
                values.put(parent[0], parent[1]);
            }
            insert(tableUri(scheme), values, notifyEach, changed);
        }
        if (nested) {
            for (Scheme.Column column : scheme.getColumns()) {
                Object value = GenericDaoHelper.get(column.field, entity);
                if (!(value instanceof Collection)) {
                    continue;
                }
                if (column.relation == RelationType.ONE_TO_MANY) {
                    for (Object child : (Collection<?>) value) {
                        write(child, full, notifyEach, changed, new String[]{scheme.foreignColumnIn(), key});
                    }
                } else if (column.relation == RelationType.MANY_TO_MANY) {
                    Uri joinUri = UriHelper.tableUri(provider.getContext(), scheme.joinTable(column));
                    provider.delete(withoutNotification(joinUri), GenericDaoHelper.quote(Scheme.joinParentColumn()) + " = ?",
                            new String[]{key});
                    Scheme childScheme = scheme(column.target);
                    for (Object child : (Collection<?>) value) {
                        if (write(child, full, notifyEach, changed, null)) {
                            ContentValues pair = new ContentValues();
                            pair.put(Scheme.joinParentColumn(), key);
                            pair.put(Scheme.joinChildColumn(), GenericDaoHelper.key(childScheme, child));
                            insert(joinUri, pair, notifyEach, changed);
                        }
                    }
                }
            }
        }
        return true;
    }

    private void insert(Uri tableUri, ContentValues values, boolean notifyEach, Set<Uri> changed) {
        provider.insert(notifyEach ? tableUri : withoutNotification(tableUri), values);
        if (changed != null) {
            changed.add(tableUri);
        }
    }

    private static Uri withoutNotification(Uri uri) {
        return uri.buildUpon().appendQueryParameter(GenericDaoContentProvider.NOTIFY, "false").build();
    }

    private Uri tableUri(Scheme scheme) {
        return scheme.getUri(provider.getContext());
    }

    private static Scheme scheme(Class<?> entityClass) {
        return GenericDaoHelper.getSchemeInstanceOrThrow(entityClass);
    }
}
