/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao.entities;

/**
 * Column affinity of a stored field.
 */
public enum SQLiteType {
    INTEGER, TEXT
}
