package unnamed;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Aptino" photo filter. Black and white with deep contrast.
 */
public class AptinoImageFilter extends GPUImageFilterGroup {

    public AptinoImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageGrayscaleFilter(),
                new GPUImageContrastFilter(1.3f)));
    }
}
