/*
 * Finds one class's no-argument constructor once, makes it accessible, and then builds instances
 * from it on demand. A missing constructor fails at once, when the Creator is made; a failed
 * construction fails later, in newInstanceFor.
 */
package com.synolin.utilities.util;

import java.lang.reflect.Constructor;

/**
 * Reflective helpers. A {@link Creator} makes new instances of one class through its no-arg
 * constructor, whatever that constructor's visibility.
 */
public class Reflection {

    public static Creator creator(Class<?> type) {
        return new Creator(type);
    }

    public static class Creator {
        private final Constructor<?> constructor;

        Creator(Class<?> type) {
            try {
                constructor = type.getDeclaredConstructor();
                // This also allows private and package-private constructors to be called, and it
                // is done once here rather than on every instance.
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(type.getName() + " has no no-arg constructor", e);
            }
        }

        public Object newInstanceFor() {
            try {
                // Any reflective failure, including an exception thrown by the constructor itself,
                // is rethrown unchecked and names the class.
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + constructor.getDeclaringClass().getName(), e);
            }
        }
    }
}
