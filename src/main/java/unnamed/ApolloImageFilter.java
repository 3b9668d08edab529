package unnamed;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The "Apollo" photo filter. Old print: half-strength sepia with a bit more contrast.
 */
public class ApolloImageFilter extends GPUImageFilterGroup {

    public ApolloImageFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaFilter(0.5f),
                new GPUImageContrastFilter(1.1f)));
    }
}
