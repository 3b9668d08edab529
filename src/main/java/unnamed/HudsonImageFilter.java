package unnamed;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Hudson" photo filter. Cold and bright: a cooler white balance, more exposure, light corners.
 */
public class HudsonImageFilter extends GPUImageFilterGroup {

    public HudsonImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageWhiteBalanceFilter(4000f, 0f),
                new GPUImageExposureFilter(0.2f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.2f, 0.25f, 0.35f}, 0.5f, 0.9f)));
    }
}
