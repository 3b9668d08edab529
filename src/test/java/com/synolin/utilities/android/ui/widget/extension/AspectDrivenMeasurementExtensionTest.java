/*
 * Checks how AspectDrivenMeasurementExtension turns two measure specs and a width:height ratio
 * into a size. With no ratio, onMeasure gives null; an EXACTLY side fixes the other side through
 * the ratio; two AT_MOST bounds give the largest size that fits both. The end of the test checks
 * the same extension through views: a ratio from layout attributes sizes an AspectRelativeLayout,
 * and one set from code sizes a CameraPreview.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.synolin.utilities.R;
import com.synolin.utilities.android.ui.widget.CameraPreview;
import com.syravo.stylei.ui.view.AspectRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AspectDrivenMeasurementExtensionTest {

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Test
    public void sizeFollowsTheRatioWithinTheSpecs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectDrivenMeasurementExtension extension = new AspectDrivenMeasurementExtension(new View(activity));
        // With no ratio set, onMeasure yields null rather than a size.
        assertNull(extension.onMeasure(exactly(400), atMost(1000)));

        extension.setAspectRatio("4:3");
        // first is 1 for 4:3, which is wider than tall; for 720:1280, which is taller than wide,
        // it is 0 below.
        assertEquals(1, (int) extension.getAspectRatio().first);
        // Width fixed at 400: height = 400 × 3 / 4 = 300, under the 1000 bound.
        assertEquals(new android.util.Pair<>(400, 300), extension.onMeasure(exactly(400), atMost(1000)));
        // Height fixed at 300: width = 300 × 4 / 3 = 400. In the next check, width 1000 would need
        // height 750, over the 150 bound, so the height of 150 gives width 150 × 4 / 3 = 200.
        assertEquals(new android.util.Pair<>(400, 300), extension.onMeasure(atMost(1000), exactly(300)));
        // Fits a box: the height bound wins.
        assertEquals(new android.util.Pair<>(200, 150), extension.onMeasure(atMost(1000), atMost(150)));

        // A portrait ratio round-trips through (first, second).
        extension.setAspectRatio(720, 1280);
        assertEquals(0, (int) extension.getAspectRatio().first);
        // Width fixed at 360: height = 360 × 1280 / 720 = 640, within the 2000 bound.
        assertEquals(new android.util.Pair<>(360, 640), extension.onMeasure(exactly(360), atMost(2000)));

        // The ratio read from layout attributes sizes a layout; one set from code sizes the camera preview.
        AspectRelativeLayout layout = new AspectRelativeLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "2:1").build());
        CameraPreview preview = new CameraPreview(activity);
        preview.setAspectRatio("1:1");
        FrameLayout root = new FrameLayout(activity);
        root.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The parent fixes width at 300 and the children wrap their height, so the 2:1 layout gets
        // 300 / 2 = 150 and the 1:1 preview gets 300.
        root.measure(exactly(300), exactly(1000));
        assertEquals(150, layout.getMeasuredHeight());
        assertEquals(300, preview.getMeasuredHeight());
    }
}
