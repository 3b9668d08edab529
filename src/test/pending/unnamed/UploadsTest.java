package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.AmazonUploadTask;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.GetAlbumsResponse;
import com.syravo.stylei.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.NetworkJobsTest.await;
import static unnamed.NetworkJobsTest.idleUntil;
import static unnamed.NetworkJobsTest.signUp;

/**
 * Uploads to the storage stand-in: one AmazonUploadTask, and a poll's photos through AlbumRepository.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadsTest {

    @Before
    public void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void uploadTaskPutsTheExactBytesIntoStorage() throws Exception {
        // Within StreamFactory's 32 KB buffer: given no length, the SDK rewinds the stream to measure it.
        byte[] bytes = new byte[20000];
        new Random(7).nextBytes(bytes);
        File file = write("upload.bin", bytes);
        AtomicReference<Boolean> done = new AtomicReference<>();
        NetworkExecutor.submit(new AmazonUploadTask("stylei", "photos/upload.bin", "file://" + file.getPath()) {
            @Override
            public void onFinish(Boolean success) {
                done.set(success);
            }
        });
        idleUntil(() -> done.get() != null);
        assertTrue(done.get());
        String storage = StyleiApplication.getApp().getString(R.string.settings_storage_endpoint);
        assertArrayEquals(bytes, read(storage + "/stylei/photos/upload.bin"));
    }

    @Test
    public void pollPhotosEndOnTheCdnAndInTheAlbum() throws Exception {
        Profile owner = signUp();
        StyleiApplication.getApp().setProfile(owner);
        File red = write("red.jpg", jpeg(Color.RED));
        File blue = write("blue.jpg", jpeg(Color.BLUE));
        AtomicReference<Object> created = new AtomicReference<>();
        NotificationManager.registerClient((what, arg1, arg2, obj) -> {
            if (what == 131075 || what == 131082) created.set(what);
        });
        AlbumRepository.getInstance().uploadPhotosAsync("Red or blue?",
                Arrays.asList("file://" + red.getPath(), "file://" + blue.getPath()),
                new HashSet<>(Collections.singleton(AlbumRepository.getInstance().createShares("5", null))));
        idleUntil(() -> created.get() != null);
        assertEquals(131075, created.get());

        Album album = NetworkJobsTest.<BaseSuccessResponseWrapper<GetAlbumsResponse>>await(
                cb -> RestClient.getAlbums(owner.getToken(), 10, 0, cb)).getData().getAlbums().get(0);
        assertEquals("Red or blue?", album.getDescription());
        HashSet<Integer> colours = new HashSet<>();
        for (Photo photo : album.getPhotos()) {
            assertTrue(photo.getUrl().startsWith(StyleiApplication.getApp().getString(R.string.settings_cdn_base_url)));
            byte[] served = read(photo.getUrl());
            Bitmap image = BitmapFactory.decodeByteArray(served, 0, served.length);
            int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
            colours.add(Color.red(pixel) > 200 ? Color.RED : Color.blue(pixel) > 200 ? Color.BLUE : pixel);
        }
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)), colours);
    }

    private static byte[] jpeg(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(StyleiApplication.getApp().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
