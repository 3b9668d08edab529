/*
 * Finds the clockwise rotation stored in a JPEG's EXIF Orientation tag. getOrientation walks the
 * segment headers to the EXIF APP1 segment and hands its TIFF block to orientationOfTiff, which
 * reads the byte order and scans the first directory. read assembles numbers in either byte order.
 * Malformed or truncated data ends the search with 0.
 */
package com.synolin.utilities.android.camera;

/**
 * Reads the orientation of a JPEG from its EXIF block.
 */
public final class Exif {

    private static final int TAG_ORIENTATION = 0x0112;

    private Exif() {
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF Orientation tag asks
     * for; 0 when the data has no such tag.
     */
    public static int getOrientation(byte[] jpeg) {
        // Data that does not start with the FF D8 start-of-image marker is not read as a JPEG.
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return 0;
        }
        int offset = 2;
        // Walks the segments up to the start of the image data, looking for APP1 "Exif\0\0".
        while (offset + 4 <= jpeg.length && (jpeg[offset] & 0xFF) == 0xFF) {
            final int marker = jpeg[offset + 1] & 0xFF;
            if (marker == 0xFF) {
                offset++;
                continue;
            }
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            final int length = read(jpeg, offset + 2, 2, false);
            // The length counts its own two bytes, so the walk stops when it is under 2 or runs
            // past the array.
            if (length < 2 || offset + 2 + length > jpeg.length) {
                break;
            }
            if (marker == 0xE1 && length >= 8 && read(jpeg, offset + 4, 4, false) == 0x45786966
                    && read(jpeg, offset + 8, 2, false) == 0) {
                // The TIFF block follows the 2 length bytes and the 6-byte identifier, so a
                // segment length of 256 leaves 248 bytes of TIFF.
                return orientationOfTiff(jpeg, offset + 10, length - 8);
            }
            offset += 2 + length;
        }
        return 0;
    }

    private static int orientationOfTiff(byte[] data, int start, int length) {
        if (length < 8) {
            return 0;
        }
        final int byteOrder = read(data, start, 2, false);
        final boolean little;
        if (byteOrder == 0x4949) {
            little = true;
        } else if (byteOrder == 0x4D4D) {
            little = false;
        } else {
            return 0;
        }
        final int ifd = read(data, start + 4, 4, little);
        // The directory offset counts from the TIFF start, and under 8 it would point into the
        // 8-byte header.
        if (ifd < 8 || ifd + 2 > length) {
            return 0;
        }
        final int count = read(data, start + ifd, 2, little);
        for (int i = 0; i < count; i++) {
            final int entry = start + ifd + 2 + i * 12;
            if (entry + 12 > start + length) {
                break;
            }
            if (read(data, entry, 2, little) == TAG_ORIENTATION) {
                // Only 3, 6 and 8 map to rotations, so mirrored orientations give 0.
                switch (read(data, entry + 8, 2, little)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }

    private static int read(byte[] data, int offset, int size, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            // For example, bytes 01 12 read as 0x0112 big-endian and as 0x1201 little-endian.
            final int b = data[littleEndian ? offset + size - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
