/*
 * Builds a minimal JPEG byte by byte around a TIFF block holding one Orientation entry, in either
 * byte order, and checks the angle Exif.getOrientation reads from it. A stream with no APP1
 * segment is expected to read as 0.
 */
package com.synolin.utilities.android.camera;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

public class ExifTest {

    /**
     * SOI, an APP0 segment, APP1 Exif with one IFD entry (Orientation), then SOS.
     */
    static byte[] jpeg(boolean little, int orientation) {
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        int[] header = little ? new int[]{'I', 'I', 42, 0, 8, 0, 0, 0} : new int[]{'M', 'M', 0, 42, 0, 0, 0, 8};
        for (int b : header) tiff.write(b);
        // Each pair is a value and its width in bytes, written field by field after the 8-byte
        // header.
        int[][] words = {{1, 2}, {0x0112, 2}, {3, 2}, {0, 2}, {1, 2}, {orientation, 2}, {0, 2}, {0, 4}};
        for (int[] w : words) {
            for (int i = 0; i < w[1]; i++) {
                // Little order writes the low byte first, so 0x0112 becomes 0x12 then 0x01; big
                // order writes 0x01 then 0x12.
                int shift = little ? 8 * i : 8 * (w[1] - 1 - i);
                tiff.write((w[0] >> shift) & 0xFF);
            }
        }
        byte[] t = tiff.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF); out.write(0xD8);
        out.write(0xFF); out.write(0xE0); out.write(0); out.write(4); out.write(0); out.write(0);
        out.write(0xFF); out.write(0xE1);
        // The segment length counts its own two bytes, the six identifier bytes and the TIFF
        // block: 2 + 6 + 26 = 34 here.
        int length = 2 + 6 + t.length;
        out.write(length >> 8); out.write(length & 0xFF);
        out.write('E'); out.write('x'); out.write('i'); out.write('f'); out.write(0); out.write(0);
        out.write(t, 0, t.length);
        out.write(0xFF); out.write(0xDA);
        return out.toByteArray();
    }

    @Test
    public void readsOrientationInBothByteOrders() {
        assertEquals(90, Exif.getOrientation(jpeg(true, 6)));
        assertEquals(270, Exif.getOrientation(jpeg(false, 8)));
        assertEquals(180, Exif.getOrientation(jpeg(false, 3)));
        assertEquals(0, Exif.getOrientation(jpeg(true, 1)));
        // SOI followed directly by SOS, with no Exif segment.
        assertEquals(0, Exif.getOrientation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA}));
    }
}
