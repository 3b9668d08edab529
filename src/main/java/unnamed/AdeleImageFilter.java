package unnamed;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Adele" photo filter. Muted and cool: colours drained to a third, blues lifted in the shadows, a little more contrast.
 */
public class AdeleImageFilter extends GPUImageFilterGroup {

    public AdeleImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSaturationFilter(0.35f),
                new GPUImageToneCurveFilter() {{
                    setBlueControlPoints(new PointF[]{new PointF(0f, 0.08f), new PointF(0.5f, 0.55f), new PointF(1f, 1f)});
                }},
                new GPUImageContrastFilter(1.15f)));
    }

}
