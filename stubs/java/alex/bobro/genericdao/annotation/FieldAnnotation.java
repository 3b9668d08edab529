/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao.annotation;

import alex.bobro.genericdao.entities.ForeignKeyActions;
import alex.bobro.genericdao.entities.RelationType;
import alex.bobro.genericdao.entities.SQLiteType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a stored field. name is its column (the field's name when empty); relation says whether
 * it holds another entity (MANY_TO_ONE: a column with that entity's key) or a list of them
 * (ONE_TO_MANY: the children's rows carry this row's key; MANY_TO_MANY: a join table).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAnnotation {
    String name() default "";

    SQLiteType dbType() default SQLiteType.TEXT;

    RelationType relation() default RelationType.NONE;

    ForeignKeyActions foreignKeyAction() default ForeignKeyActions.CASCADE;
}
