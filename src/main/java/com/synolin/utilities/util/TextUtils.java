package com.synolin.utilities.util;

import java.util.Locale;

public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Capitalisation modes; the values are those of the capitalizeText attribute.
     */
    public enum CapitalizeText {
        NONE(0),
        CHARACTERS(1),
        WORDS(2),
        SENTENCES(3);

        private final int value;

        CapitalizeText(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * NONE for an unknown value.
         */
        public static CapitalizeText fromValue(int value) {
            for (CapitalizeText mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return NONE;
        }
    }

    /**
     * CHARACTERS upper-cases everything; WORDS the first letter of each word; SENTENCES the first
     * letter after the start or after '.', '!' or '?'. Other letters stay as they are.
     */
    public static String textCapitalize(String text, CapitalizeText mode) {
        if (text == null || mode == null || mode == CapitalizeText.NONE) {
            return text;
        }
        if (mode == CapitalizeText.CHARACTERS) {
            return text.toUpperCase(Locale.getDefault());
        }
        final StringBuilder result = new StringBuilder(text.length());
        boolean capitalizeNext = true;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (capitalizeNext && Character.isLetterOrDigit(c)) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                result.append(c);
                if (mode == CapitalizeText.WORDS ? Character.isWhitespace(c) : (c == '.' || c == '!' || c == '?')) {
                    capitalizeNext = true;
                }
            }
        }
        return result.toString();
    }
}
