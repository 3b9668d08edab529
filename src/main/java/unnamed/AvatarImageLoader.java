package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads avatars and photos by URL through the application's Picasso: round avatars, square and
 * sized thumbnails, whole images and plain bitmaps. An empty URL clears the view.
 */
public class AvatarImageLoader {

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    private static AvatarImageLoader instance;

    /** Picasso holds its targets weakly; pending bitmap loads are kept here until they finish. */
    private final Set<Target> pendingTargets = new HashSet<>();

    public static synchronized AvatarImageLoader getInstance() {
        if (instance == null) {
            instance = new AvatarImageLoader();
        }
        return instance;
    }

    private RequestCreator request(String url) {
        Picasso picasso = StyleiApplication.getApp().getPicasso();
        return picasso.load(TextUtils.isEmpty(url) ? null : url);
    }

    private int size(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /** A round avatar at avatar size. */
    public void loadRounded(Context context, String url, ImageView view) {
        int size = size(context, R.dimen.avatar_image_size);
        request(url).resize(size, size).centerCrop().transform(new CircleTransformation()).into(view);
    }

    /** A round avatar at its full size. */
    public void loadCircleAvatar(Context context, String url, ImageView view) {
        request(url).transform(new CircleTransformation()).into(view);
    }

    /** A square crop at the large image size. */
    public void loadSquare(Context context, String url, ImageView view) {
        int size = size(context, R.dimen.maxImageSize);
        request(url).resize(size, size).centerCrop().into(view);
    }

    /** A square crop at thumbnail size. */
    public void loadSmall(Context context, String url, ImageView view) {
        int size = size(context, R.dimen.thumbnail_image_size);
        request(url).resize(size, size).centerCrop().into(view);
    }

    /** Fitted inside the large image size, uncropped. */
    public void loadLarge(Context context, String url, ImageView view) {
        int size = size(context, R.dimen.maxImageSize);
        request(url).resize(size, size).centerInside().onlyScaleDown().into(view);
    }

    /** The whole image as it is served. */
    public void loadAvatar(Context context, String url, ImageView view) {
        request(url).into(view);
    }

    /** The image as it is served, without a fade-in. */
    public void loadDefault(Context context, String url, ImageView view) {
        request(url).noFade().into(view);
    }

    /** The whole image as a bitmap; the callback gets null when it cannot be loaded. */
    public void loadBitmap(Context context, String url, final BitmapCallback callback) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                callback.onBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                callback.onBitmap(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pendingTargets.add(target);
        request(url).into(target);
    }

    /** Crops the image to the largest centred circle. */
    static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            if (squared != source) {
                source.recycle();
            }
            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float radius = size / 2f;
            new Canvas(circle).drawCircle(radius, radius, radius, paint);
            squared.recycle();
            return circle;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
