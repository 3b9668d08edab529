/*
 * Provides file helpers: one-level listing through a callback, recursive size and delete, and file
 * name escaping. The size walk reuses listFiles by having its callback call listFiles again for
 * each subdirectory, adding lengths into a shared OutValue.
 */
package com.synolin.utilities.util;

import com.synolin.utilities.android.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FileSystemUtils {

    public static void listFiles(final File self,
                                 final CommonUtils.Function<File, Void> operation) {

        // Null or non-directory input calls the operation zero times.
        if (self == null
                || !self.isDirectory()) {
            return;
        }

        final File[] files = self.listFiles();

        // File.listFiles returns null on an I/O error, which is handled like an empty directory.
        if (files != null) {
            for (final File file : files) {
                operation.call(file);
            }
        }
    }

    private static long calcDirectorySize(final File self) {
        // An OutValue carries the sum because the anonymous callback cannot assign a captured
        // local.
        final OutValue<Long> size = new OutValue<>(0L);

        listFiles(self, new CommonUtils.Function<File, Void>() {
            @Override
            public Void call(File file) {
                if (file.isDirectory()) {
                    // Passing this recurses with the same callback and the same running total;
                    // directories themselves add no size.
                    FileSystemUtils.listFiles(file, this);
                } else {
                    size.value += file.length();
                }

                return null;
            }
        });

        return size.value;
    }

    public static long getObjectSize(final File self) throws IOException {
        // A missing path throws instead of reporting zero.
        if (!self.exists()) {
            throw new FileNotFoundException(self.toString());
        }

        return self.isDirectory() ? calcDirectorySize(self) : self.length();
    }

    public static long getObjectSize(final String pathString) throws IOException {
        return getObjectSize(new File(pathString));
    }

    public static long deleteObject(final File self) {
        long deletedFiles = 0L;
        if (self.isDirectory()) {
            final File[] children = self.listFiles();
            if (children != null) {
                for (final File child : children) {
                    deletedFiles += deleteObject(child);
                }
            }
        }
        // Children go first because a non-empty directory cannot be deleted; the count includes
        // directories, so a directory holding two files gives 3, and a child that fails to delete
        // makes each enclosing directory fail too.
        return self.delete() ? ++deletedFiles : deletedFiles;
    }

    public final static CharSequence UNIX_SPECIAL_CHAR_PATTERN_NO_SPACE = "/\\?%*:|\"<>.";
    public final static CharSequence UNIX_SPECIAL_CHAR_PATTERN = UNIX_SPECIAL_CHAR_PATTERN_NO_SPACE + " ";


    /**
     * @param fileName the file path/name. <br/>
     * @param replaceChar the character to escape.
     * @param noSpace removing the spaces from the escaping characters.
     * @return Escaped file path/name string with replacing
     * from {@link FileSystemUtils#UNIX_SPECIAL_CHAR_PATTERN}.
     */
    public static String escapeFileName (
            final String fileName,
            final char replaceChar,
            final boolean noSpace) {

        final String pattern = String.valueOf(noSpace ? UNIX_SPECIAL_CHAR_PATTERN_NO_SPACE
                                                      : UNIX_SPECIAL_CHAR_PATTERN);
        final String replCharStr = Character.toString(replaceChar);
        // A replacement character taken from the pattern is rejected with an Error, since it would
        // itself be a character to escape.
        if (pattern.contains(replCharStr)) {
            throw new Error(String.format("Forbidden escape character: %c! Must NOT be one of [%s].",
                                          replaceChar, pattern));
        }

        // Each character of the pattern is replaced on its own, not as a regular expression.
        String escaped = fileName;
        // With the one-argument call, "a b/c.txt" becomes "a_b_c_txt"; with noSpace the space
        // stays.
        for (int i = 0; i < pattern.length(); i++) {
            escaped = escaped.replace(pattern.charAt(i), replaceChar);
        }
        return escaped;
    }

    /**
     * @see FileSystemUtils#escapeFileName(String, char, boolean)
     */
    public static String escapeFileName(final String fileName) {
        return escapeFileName(fileName, '_', false);
    }

    private FileSystemUtils(){}
}
