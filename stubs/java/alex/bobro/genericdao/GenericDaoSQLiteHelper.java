/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database of the registered entities' tables. A subclass gives a public static
 * {@code CREATOR}; {@link #getInstance(Class, Context, String)} keeps one helper per subclass,
 * made again when another database name (or another context) is asked for.
 */
public abstract class GenericDaoSQLiteHelper extends SQLiteOpenHelper {

    public interface Creator<T extends GenericDaoSQLiteHelper> {
        T newInstance(Context context, String databaseName);
    }

    private static final Map<Class<?>, GenericDaoSQLiteHelper> INSTANCES = new HashMap<>();

    private final Context context;
    private final String databaseName;

    protected GenericDaoSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.databaseName = name;
    }

    /**
     * Entity classes whose tables this database holds besides those given to Scheme.init.
     */
    protected abstract void appendSchemes(List<Class> list);

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        List<Class> extra = new ArrayList<>();
        appendSchemes(extra);
        Scheme.init(extra.toArray(new Class[0]));
        for (Scheme scheme : Scheme.all()) {
            for (String statement : scheme.createStatements()) {
                db.execSQL(statement);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getInstance(Class<T> type, Context context, String name) {
        synchronized (INSTANCES) {
            GenericDaoSQLiteHelper helper = INSTANCES.get(type);
            if (helper == null || !helper.databaseName.equals(name) || helper.context != context) {
                try {
                    Field field = type.getField("CREATOR");
                    field.setAccessible(true);
                    Creator<?> creator = (Creator<?>) field.get(null);
                    helper = creator.newInstance(context, name);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(type.getName() + " needs a public static CREATOR", e);
                }
                INSTANCES.put(type, helper);
            }
            return (T) helper;
        }
    }
}
