/*
 * Drives a FlipView over three adapter pages and checks that it flips again and again, each next
 * page one more than the last, modulo 3, and that it fires onFlipStart and onFlipFinish. NATIVE
 * graphics mode gives a real Canvas to draw into. The loop alternates a draw with a 20 ms step of
 * the main looper until five flips have started.
 */
package com.synolin.utilities.android.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.synolin.utilities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipViewTest {

    @Test
    public void flipsThroughThePagesInTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Small flipDuration and delayDuration values keep each flip cycle short within the looper
        // time the loop below allows.
        FlipView flipView = new FlipView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.flipDuration, "100")
                .addAttribute(R.attr.delayDuration, "200")
                .build());
        final List<Integer> pages = new ArrayList<>();
        final int[] finished = new int[1];
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlipStart(int pageCurrent, int pageNext, int direction) {
                pages.add(pageNext);
            }

            @Override
            public void onFlipFinish() {
                finished[0]++;
            }
        });
        activity.setContentView(flipView);
        flipView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"A", "B", "C"}));
        // Runs layout first, so the view has a nonzero size; Bitmap.createBitmap throws for a zero
        // width or height.
        shadowOf(Looper.getMainLooper()).idle();
        flipView.flipStart();

        Canvas canvas = new Canvas(Bitmap.createBitmap(flipView.getWidth(), flipView.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 150 steps of 20 ms, 3 s of looper time; the loop stops early once five next
        // pages are recorded.
        for (int i = 0; i < 150 && pages.size() < 5; i++) {
            flipView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(pages.toString(), pages.size() >= 5);
        for (int i = 1; i < pages.size(); i++) {
            // With three pages the order wraps around: after page 2 comes (2 + 1) % 3 = 0.
            assertEquals(pages.toString(), (pages.get(i - 1) + 1) % 3, (int) pages.get(i));
        }
        // Fewer finishes than starts are allowed, as long as at least three flips have finished.
        assertTrue(finished[0] >= 3);
    }
}
