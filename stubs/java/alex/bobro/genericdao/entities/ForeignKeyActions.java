/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao.entities;

/**
 * What happens to the rows that point at a deleted entity through a MANY_TO_ONE field:
 * CASCADE deletes them too, NO_ACTION leaves them.
 */
public enum ForeignKeyActions {
    CASCADE, NO_ACTION
}
