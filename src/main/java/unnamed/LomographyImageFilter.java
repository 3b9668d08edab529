package unnamed;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Lomography" photo filter. Toy-camera look: strong contrast and saturation, dark corners.
 */
public class LomographyImageFilter extends GPUImageFilterGroup {

    public LomographyImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.5f),
                new GPUImageSaturationFilter(1.4f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
