/*
 * Chains three GPUImage filters, each working on the previous one's output: a colour matrix, then
 * a tone curve, then a contrast filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Nashville" photo filter. Warm and faded: a pink-yellow cast, shadows lifted to a matte look.
 */
public class NashvilleImageFilter extends GPUImageFilterGroup {

    public NashvilleImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageColorMatrixFilter(1.0f, new float[]{
                        1.1f, 0.05f, 0f, 0f,
                        0.05f, 1.0f, 0f, 0f,
                        0f, 0f, 0.85f, 0f,
                        0f, 0f, 0f, 1f}),
                new GPUImageToneCurveFilter() {{
                    // The curve lifts black to 0.15 and keeps white at 1, so shadows never reach
                    // full black.
                    setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0.15f), new PointF(1f, 1f)});
                }},
                new GPUImageContrastFilter(0.9f)));
    }

}
