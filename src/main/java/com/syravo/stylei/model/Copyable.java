/*
 * Declares copying for entities: a plain copy and one that takes a flag. Its Factory builds a
 * blank instance of the same runtime class through the reflection helper.
 */
package com.syravo.stylei.model;

import com.synolin.utilities.util.Reflection;

public interface Copyable {

    Object copy();
    Object copy(boolean deep);

    static class Factory {
        public static <T extends Copyable> T createInstanceOf(T copyable) {
             return (T) Reflection.creator(copyable.getClass()).newInstanceFor();
        }

    }
}
