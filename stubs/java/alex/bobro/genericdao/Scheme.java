/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.ForeignKeyActions;
import alex.bobro.genericdao.entities.RelationType;
import alex.bobro.genericdao.entities.SQLiteType;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored form of one entity class, read from its annotations: table, key column, columns and
 * relations. Classes are registered once with {@link #init(Class[])}; their tables are made when a
 * database is created or opened.
 */
public class Scheme {

    private static final Map<Class<?>, Scheme> SCHEMES = new LinkedHashMap<>();

    /** One stored field. */
    static class Column {
        final Field field;
        final String name;
        final RelationType relation;
        final SQLiteType type;
        final ForeignKeyActions action;
        /** The entity the field holds (MANY_TO_ONE) or lists (ONE_TO_MANY, MANY_TO_MANY). */
        final Class<?> target;

        Column(Field field, FieldAnnotation annotation) {
            this.field = field;
            field.setAccessible(true);
            this.name = annotation.name().isEmpty() ? field.getName() : annotation.name();
            this.relation = annotation.relation();
            this.type = annotation.dbType();
            this.action = annotation.foreignKeyAction();
            if (relation == RelationType.ONE_TO_MANY || relation == RelationType.MANY_TO_MANY) {
                Type generic = field.getGenericType();
                target = generic instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            } else {
                target = field.getType();
            }
        }

        /** True when the value lives in a column of the entity's own table. */
        boolean isOwn() {
            return relation == RelationType.NONE || relation == RelationType.MANY_TO_ONE;
        }
    }

    private final Class<?> entityClass;
    private final String tableName;
    private final String keyField;
    private final List<Column> columns = new ArrayList<>();

    private Scheme(Class<?> entityClass, TableAnnotation table) {
        this.entityClass = entityClass;
        this.tableName = table.tableName();
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FieldAnnotation annotation = field.getAnnotation(FieldAnnotation.class);
                if (annotation != null) {
                    columns.add(new Column(field, annotation));
                }
            }
        }
        this.keyField = table.keyField().isEmpty() ? columns.get(0).name : table.keyField();
    }

    /**
     * Registers the entity classes whose tables the databases hold.
     */
    public static void init(Class... classes) {
        synchronized (SCHEMES) {
            for (Class<?> c : classes) {
                if (!SCHEMES.containsKey(c)) {
                    TableAnnotation table = c.getAnnotation(TableAnnotation.class);
                    if (table == null) {
                        throw new IllegalArgumentException(c.getName() + " has no @TableAnnotation");
                    }
                    SCHEMES.put(c, new Scheme(c, table));
                }
            }
        }
    }

    /**
     * The scheme of a registered class, or null (also for null).
     */
    public static Scheme getSchemeInstance(Class entityClass) {
        synchronized (SCHEMES) {
            return entityClass == null ? null : SCHEMES.get(entityClass);
        }
    }

    static Collection<Scheme> all() {
        synchronized (SCHEMES) {
            return Collections.unmodifiableList(new ArrayList<>(SCHEMES.values()));
        }
    }

    static Scheme forTable(String tableName) {
        for (Scheme scheme : all()) {
            if (scheme.tableName.equals(tableName)) {
                return scheme;
            }
        }
        return null;
    }

    /**
     * content://&lt;provider authority&gt;/table/&lt;table name&gt;
     */
    public Uri getUri(Context context) {
        return UriHelper.tableUri(context, tableName);
    }

    Class<?> getEntityClass() {
        return entityClass;
    }

    String getTableName() {
        return tableName;
    }

    String getKeyField() {
        return keyField;
    }

    List<Column> getColumns() {
        return columns;
    }

    Column getKeyColumn() {
        for (Column column : columns) {
            if (column.name.equals(keyField)) {
                return column;
            }
        }
        throw new IllegalStateException(tableName + " has no field for its key " + keyField);
    }

    /** The column of a child table that holds its parent's key: &lt;parent table&gt;_id. */
    String foreignColumnIn() {
        return tableName + "_id";
    }

    /** The join table of a MANY_TO_MANY field and its two key columns. */
    String joinTable(Column column) {
        return tableName + "_" + column.name;
    }

    static String joinParentColumn() {
        return "parent_id";
    }

    static String joinChildColumn() {
        return "child_id";
    }

    /** The names of this table's columns, with the key columns its parents' ONE_TO_MANY lists add. */
    List<String> tableColumns() {
        List<String> names = new ArrayList<>();
        for (Column column : columns) {
            if (column.isOwn()) {
                names.add(column.name);
            }
        }
        for (Scheme parent : all()) {
            for (Column column : parent.columns) {
                if (column.relation == RelationType.ONE_TO_MANY && column.target == entityClass
                        && !names.contains(parent.foreignColumnIn())) {
                    names.add(parent.foreignColumnIn());
                }
            }
        }
        return names;
    }

    /** CREATE TABLE statements of this table and of its MANY_TO_MANY join tables. */
    List<String> createStatements() {
        List<String> statements = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        for (String name : tableColumns()) {
            Column column = null;
            for (Column c : columns) {
                if (c.isOwn() && c.name.equals(name)) {
                    column = c;
                }
            }
            sql.append(first ? "" : ", ").append('"').append(name).append("\" ")
                    .append(column != null && column.relation == RelationType.NONE ? column.type.name() : "TEXT");
            if (name.equals(keyField)) {
                sql.append(" PRIMARY KEY");
            }
            first = false;
        }
        statements.add(sql.append(")").toString());
        for (Column column : columns) {
            if (column.relation == RelationType.MANY_TO_MANY) {
                statements.add("CREATE TABLE IF NOT EXISTS \"" + joinTable(column) + "\" (\""
                        + joinParentColumn() + "\" TEXT, \"" + joinChildColumn() + "\" TEXT)");
            }
        }
        return statements;
    }
}
