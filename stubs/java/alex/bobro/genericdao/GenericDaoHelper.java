/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import alex.bobro.genericdao.entities.RelationType;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Entities to and from rows. A row read through the provider has the column _id (the key), one
 * column &lt;table&gt;_&lt;column&gt; per own column and, for each MANY_TO_ONE field, the joined
 * entity's columns as &lt;field&gt;_&lt;column&gt;.
 */
public class GenericDaoHelper {

    /**
     * The entity of the cursor's current row: its own columns, and its MANY_TO_ONE fields from
     * the joined columns (or holding just the key when the joined row is missing).
     */
    public static <T> T fromCursor(Scheme scheme, Cursor cursor, Class<T> entityClass) {
        T entity = newInstance(entityClass);
        String prefix = scheme.getTableName() + "_";
        for (Scheme.Column column : scheme.getColumns()) {
            if (column.relation == RelationType.NONE) {
                int index = cursor.getColumnIndex(prefix + column.name);
                if (index >= 0) {
                    set(column.field, entity, read(cursor, index, column.field.getType()));
                }
            } else if (column.relation == RelationType.MANY_TO_ONE) {
                set(column.field, entity, joined(scheme, column, cursor));
            }
        }
        return entity;
    }

    private static Object joined(Scheme scheme, Scheme.Column column, Cursor cursor) {
        Scheme target = getSchemeInstanceOrThrow(column.target);
        String prefix = column.field.getName() + "_";
        int keyIndex = cursor.getColumnIndex(prefix + target.getKeyField());
        if (keyIndex >= 0 && !cursor.isNull(keyIndex)) {
            Object entity = newInstance(column.target);
            for (Scheme.Column targetColumn : target.getColumns()) {
                int index = cursor.getColumnIndex(prefix + targetColumn.name);
                if (targetColumn.relation == RelationType.NONE && index >= 0) {
                    set(targetColumn.field, entity, read(cursor, index, targetColumn.field.getType()));
                }
            }
            return entity;
        }
        int ownIndex = cursor.getColumnIndex(scheme.getTableName() + "_" + column.name);
        if (ownIndex >= 0 && !cursor.isNull(ownIndex)) {
            Object entity = newInstance(column.target);
            Scheme.Column key = target.getKeyColumn();
            set(key.field, entity, read(cursor, ownIndex, key.field.getType()));
            return entity;
        }
        return null;
    }

    public static Scheme getSchemeInstanceOrThrow(Class entityClass) {
        Scheme scheme = Scheme.getSchemeInstance(entityClass);
        if (scheme == null) {
            throw new IllegalArgumentException("No scheme for " + entityClass + ": register it with Scheme.init");
        }
        return scheme;
    }

    /**
     * The first type argument a class gives its generic superclasses, or null when it (like a
     * raw subclass) gives none.
     */
    public static Class getParametrizedType(Class type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class) ((ParameterizedType) argument).getRawType();
                }
            }
        }
        return null;
    }

    /** The entity's key value as text, or null. */
    static String key(Scheme scheme, Object entity) {
        Object value = get(scheme.getKeyColumn().field, entity);
        return value == null ? null : String.valueOf(value);
    }

    /** The entity's own columns; a MANY_TO_ONE field gives the held entity's key. */
    static ContentValues toValues(Scheme scheme, Object entity) {
        ContentValues values = new ContentValues();
        for (Scheme.Column column : scheme.getColumns()) {
            if (column.relation == RelationType.NONE) {
                put(values, column.name, get(column.field, entity));
            } else if (column.relation == RelationType.MANY_TO_ONE) {
                Object target = get(column.field, entity);
                values.put(column.name, target == null ? null
                        : key(getSchemeInstanceOrThrow(column.target), target));
            }
        }
        return values;
    }

    /** SELECT with the column names fromCursor reads, over the table and its MANY_TO_ONE joins. */
    static String selectSql(Scheme scheme) {
        String table = quote(scheme.getTableName());
        StringBuilder select = new StringBuilder("SELECT ").append(table).append('.')
                .append(quote(scheme.getKeyField())).append(" AS _id");
        StringBuilder joins = new StringBuilder();
        for (String name : scheme.tableColumns()) {
            select.append(", ").append(table).append('.').append(quote(name))
                    .append(" AS ").append(quote(scheme.getTableName() + "_" + name));
        }
        for (Scheme.Column column : scheme.getColumns()) {
            if (column.relation != RelationType.MANY_TO_ONE) {
                continue;
            }
            Scheme target = getSchemeInstanceOrThrow(column.target);
            String alias = quote(column.field.getName());
            for (String name : target.tableColumns()) {
                select.append(", ").append(alias).append('.').append(quote(name))
                        .append(" AS ").append(quote(column.field.getName() + "_" + name));
            }
            joins.append(" LEFT JOIN ").append(quote(target.getTableName())).append(" AS ").append(alias)
                    .append(" ON ").append(alias).append('.').append(quote(target.getKeyField()))
                    .append(" = ").append(table).append('.').append(quote(column.name));
        }
        return select.append(" FROM ").append(table).append(joins).toString();
    }

    static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object entity, Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else {
            values.put(name, String.valueOf(value));
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }
}
