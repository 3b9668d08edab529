/*
 * Loads an image into an ImageView through the application's shared Picasso instance, resized to
 * the maxImageSize dimension on both sides and center-cropped to fill it.
 */
package unnamed;

import android.widget.ImageView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {

    public static void loadImage(String url, ImageView target){
        Picasso picasso = StyleiApplication.getApp().getPicasso();
        RequestCreator requestCreator =  picasso.load(url).resizeDimen(R.dimen.maxImageSize, R.dimen.maxImageSize).centerCrop();
        requestCreator.into(target);
    }
}
