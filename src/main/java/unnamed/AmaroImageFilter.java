package unnamed;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Amaro" photo filter. Bright centre: mid-tones and shadows lifted, a little more colour, soft dark corners.
 */
public class AmaroImageFilter extends GPUImageFilterGroup {

    public AmaroImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageToneCurveFilter() {{
                    setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0.1f), new PointF(0.5f, 0.62f), new PointF(1f, 1f)});
                }},
                new GPUImageSaturationFilter(1.1f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.45f, 0.95f)));
    }

}
