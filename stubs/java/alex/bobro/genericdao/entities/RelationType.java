/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao.entities;

public enum RelationType {
    NONE, MANY_TO_ONE, ONE_TO_MANY, MANY_TO_MANY
}
