package unnamed;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Pekka" photo filter. Teal and orange: warm skin tones against cool shadows, gamma slightly raised.
 */
public class PekkaImageFilter extends GPUImageFilterGroup {

    public PekkaImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageColorMatrixFilter(1.0f, new float[]{
                        1.15f, 0f, -0.1f, 0f,
                        0f, 1.0f, 0.05f, 0f,
                        -0.05f, 0.05f, 1.1f, 0f,
                        0f, 0f, 0f, 1f}),
                new GPUImageGammaFilter(0.9f)));
    }
}
