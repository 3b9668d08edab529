package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

/**
 * Stand-in for the GPUImage sample's filter tools (not served), with the members ActivityGallery
 * calls: a dialog that lists filters of the served GPUImage by name and hands the chosen one to a
 * listener, and an adjuster that maps a 0-100 slider onto the chosen filter's own setting.
 */
public final class FilterTools {

    /**
     * The GPUImage sample's filter dialog offers far more filters than the eleven named here.
     */
    private static final String[] NAMES = {
            "Contrast", "Brightness", "Gamma", "Exposure", "Saturation", "Hue",
            "Sharpness", "Sepia", "Pixelation", "Grayscale", "Invert"
    };

    private FilterTools() {
    }

    public interface FilterChosenListener {
        void onFilterChosen(GPUImageFilter filter);
    }

    public static void showFilterDialog(Context context, final FilterChosenListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Choose a filter")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFilterChosen(createFilter(which));
                    }
                })
                .create()
                .show();
    }

    private static GPUImageFilter createFilter(int index) {
        switch (index) {
            case 0: return new GPUImageContrastFilter(2.0f);
            case 1: return new GPUImageBrightnessFilter(0.5f);
            case 2: return new GPUImageGammaFilter(2.0f);
            case 3: return new GPUImageExposureFilter(0.0f);
            case 4: return new GPUImageSaturationFilter(1.0f);
            case 5: return new GPUImageHueFilter(90.0f);
            case 6: return new GPUImageSharpenFilter();
            case 7: return new GPUImageSepiaFilter();
            case 8: return new GPUImagePixelationFilter();
            case 9: return new GPUImageGrayscaleFilter();
            default: return new GPUImageColorInvertFilter();
        }
    }

    /**
     * Maps a percentage onto the filter's setting; filters without one are left as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percentage, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -5.0f, 5.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return start + (end - start) * percentage / 100.0f;
        }
    }
}
