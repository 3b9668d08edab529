package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.ArrayDeque;

/**
 * Reused decode options and rectangles, so repeated decodes don't allocate them each time.
 */
final class Pools {

    static final OptionsPool OPTIONS = new OptionsPool();
    static final RectPool RECTS = new RectPool();

    private Pools() {
    }

    static final class OptionsPool {
        private final ArrayDeque<BitmapFactory.Options> free = new ArrayDeque<>();

        synchronized BitmapFactory.Options acquire() {
            BitmapFactory.Options options = free.poll();
            return options != null ? options : new BitmapFactory.Options();
        }

        /**
         * The fields a decode sets are put back to their defaults before reuse.
         */
        synchronized void release(BitmapFactory.Options options) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            options.inScaled = true;
            options.inMutable = false;
            options.inDensity = 0;
            options.inTargetDensity = 0;
            options.outWidth = 0;
            options.outHeight = 0;
            options.mCancel = false;
            free.push(options);
        }
    }

    static final class RectPool {
        private final ArrayDeque<Rect> free = new ArrayDeque<>();

        /**
         * A rectangle from the pool, emptied when clear is true (callers passing false set every
         * side themselves).
         */
        synchronized Rect acquire(boolean clear) {
            Rect rect = free.poll();
            if (rect == null) {
                return new Rect();
            }
            if (clear) {
                rect.setEmpty();
            }
            return rect;
        }

        synchronized void release(Rect rect) {
            free.push(rect);
        }
    }
}
