/*
 * Checks every TextUtils.CapitalizeText mode on one sentence, and that fromValue maps a mode's
 * value back to the mode.
 */
package com.synolin.utilities.util;

import org.junit.Test;

import static com.synolin.utilities.util.TextUtils.CapitalizeText.*;
import static org.junit.Assert.assertEquals;

public class TextUtilsTest {

    @Test
    public void capitalizesByMode() {
        String text = "hello wORLD. next one";
        assertEquals(text, TextUtils.textCapitalize(text, NONE));
        assertEquals("HELLO WORLD. NEXT ONE", TextUtils.textCapitalize(text, CHARACTERS));
        // WORDS raises the first letter of each word and leaves the rest, so wORLD keeps its
        // capitals; SENTENCES raises only the first letter of the text and the one after the
        // period.
        assertEquals("Hello WORLD. Next One", TextUtils.textCapitalize(text, WORDS));
        assertEquals("Hello wORLD. Next one", TextUtils.textCapitalize(text, SENTENCES));
        assertEquals(WORDS, TextUtils.CapitalizeText.fromValue(WORDS.value()));
    }
}
