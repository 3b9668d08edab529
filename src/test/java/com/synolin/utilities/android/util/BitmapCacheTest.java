/*
 * Checks BitmapCache's three levels: a memory level that holds one 8x8 ARGB_8888 bitmap, a disk
 * level in a temporary folder, and a remote level that creates a bitmap coloured by key and logs
 * each key it is asked for. The log shows that a key is fetched remotely once and then served from
 * memory. After it has been evicted from memory, the key comes back from disk, not from the remote
 * level.
 */
package com.synolin.utilities.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

    /**
     * A fresh empty directory for each run, so no file from another run can answer a lookup.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void remoteLoadsOnceThenMemoryThenDiskAfterEviction() throws Exception {
        final File dir = folder.newFolder("bitmaps");
        final List<String> loads = new ArrayList<>();
        BitmapCache cache = new BitmapCache(
                new BitmapCache.MemoryLevelService() {
                    @Override
                    public long getCacheMaximumSize() {
                        // 8 × 8 pixels × 4 bytes per ARGB_8888 pixel = 256 bytes.
                        return 8 * 8 * 4; // one 8x8 bitmap
                    }
                },
                new BitmapCache.DiskLevelService() {
                    @Override
                    public File getDirectory() {
                        return dir;
                    }

                    @Override
                    public long getCacheMaximumSize() {
                        // 1 MiB is enough to keep all three bitmaps on disk.
                        return 1 << 20;
                    }
                },
                new BitmapCache.RemoteLevelService() {
                    @Override
                    public Bitmap loadBitmap(String key) {
                        loads.add(key);
                        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                        // "a" is red and every other key blue, so a pixel tells which bitmap came
                        // back.
                        bitmap.eraseColor(key.equals("a") ? Color.RED : Color.BLUE);
                        return bitmap;
                    }
                }) {
        };

        assertEquals(Color.RED, cache.get("a").getPixel(1, 1));
        // The repeated get is answered from memory, so loads keeps a single entry.
        cache.get("a");
        assertEquals(1, loads.size());

        // "b" and "c" push "a" out of memory; "a" then comes back from its file.
        cache.get("b");
        cache.get("c");
        // The bitmap is red again while loads gains no second "a", so it was read from the disk
        // level.
        assertEquals(Color.RED, cache.get("a").getPixel(1, 1));
        assertEquals("[a, b, c]", loads.toString());
    }
}
