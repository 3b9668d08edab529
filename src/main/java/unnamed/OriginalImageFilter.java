package unnamed;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The "no filter" entry: GPUImage's pass-through filter, the photo as it was taken.
 */
public class OriginalImageFilter extends GPUImageFilter {
}
