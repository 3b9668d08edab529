package unnamed;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "MissEtikate" photo filter. Soft and rosy: red and blue raised over green, exposure a touch up.
 */
public class MissEtikateImageFilter extends GPUImageFilterGroup {

    public MissEtikateImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.1f, 0.92f, 1.05f),
                new GPUImageExposureFilter(0.15f)));
    }
}
