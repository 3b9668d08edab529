/*
 * Checks that an Externalizable written with SerializationUtils.toByteArray and read back with
 * fromByteArray into a fresh instance keeps a non-ASCII string, and that a null string comes back
 * empty.
 */
package com.synolin.utilities.util;

import org.junit.Test;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import static org.junit.Assert.assertEquals;

public class SerializationUtilsTest {

    public static class Item implements Externalizable {
        String first, second;

        /**
         * Writes both strings with writeString; readExternal reads them back in the same order, or
         * the fields would swap.
         */
        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            SerializationUtils.writeString(out, first);
            SerializationUtils.writeString(out, second);
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException {
            first = SerializationUtils.readString(in);
            second = SerializationUtils.readString(in);
        }
    }

    @Test
    public void roundTripKeepsStringsAndTurnsNullIntoEmpty() throws Exception {
        Item item = new Item();
        // ü checks that characters outside ASCII survive; second stays null on purpose.
        item.first = "stylei/photo_ü.jpg";
        Item copy = SerializationUtils.fromByteArray(new Item(), SerializationUtils.toByteArray(item));
        assertEquals("stylei/photo_ü.jpg", copy.first);
        // A null written by writeString reads back as an empty string.
        assertEquals("", copy.second);
    }
}
