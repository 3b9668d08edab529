/*
 * Drives CameraActivity through Robolectric in three ways (picking gallery rows, taking a camera
 * shot into the filter screen, and searching the web tab) and checks what the activity returns or
 * shows. The class-level server method starts StandInServer once, and device registers an OpenGL
 * ES 2 configuration and a rear camera before every test. Gallery rows come from
 * MediaStoreStandIn, whose static rows must be set before the provider is created and the activity
 * opened. Camera frames come from ShotCamera, which is wired in through the @Config shadows. The
 * helpers open, then pick or shoot, then confirm run in that order, each idling the main looper so
 * queued UI work finishes before the next step.
 */
package com.syravo.stylei.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Filter;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.fragments.PhotoFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo picker as SharePresenter opens it (CameraActivity.createIntent with the images still
 * allowed), against the device stand-ins (MediaStore provider, shadow camera) and the search
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShotCamera.class, qualifiers = "w360dp-h740dp-xhdpi")
public class CameraActivityTest {

    /**
     * Runs once before any test of this class, so the web search test finds the server up; nothing
     * in this class stops it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void device() {
        // A device with OpenGL ES 2 (GPUImageView checks it) and a rear camera.
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as version
        // 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers this info under camera id 0, so the activity can find a back-facing camera at
        // that id.
        ShadowCamera.addCameraInfo(0, rear);
    }

    @Test
    public void twoGalleryImagesArePickedAndReturned() throws Exception {
        // Two small solid-colour JPEGs in the cache dir; the different colours keep the two files
        // distinct.
        File first = picture("a.jpg", Color.RED), second = picture("b.jpg", Color.BLUE);
        // The provider reads the static rows on every query, so they must be set before the
        // activity opens and queries it.
        MediaStoreStandIn.rows = new String[]{first.getAbsolutePath(), second.getAbsolutePath()};
        // Registers the provider under MediaStore.AUTHORITY, so the activity's media queries
        // resolve to MediaStoreStandIn.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        ActivityController<CameraActivity> controller = open();

        // The web test also uses the id recycle_view for its grid, so this lookup starts from
        // R.id.vp to reach the gallery's grid.
        final RecyclerView grid = controller.get().findViewById(R.id.vp).findViewById(R.id.recycle_view);
        pick(grid, 0);
        pick(grid, 1);

        String[] uris = confirm(controller.get());
        assertEquals(new HashSet<>(Arrays.asList("file:///" + first.getAbsolutePath(), "file:///" + second.getAbsolutePath())),
                new HashSet<>(Arrays.asList(uris)));
    }

    @Test
    public void aShotIsOneFileForTheFilterScreen() throws Exception {
        // shoot taps the camera tab and then the capture button; ShotCamera answers with an
        // 800x600 JPEG.
        PhotoFragment filters = shoot(open().get());

        File shot = new File(filters.imagePath);
        // The saved shot must sit under the app's external files directory.
        assertTrue(shot.getPath().startsWith(app().getExternalFilesDir(null).getPath()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shot.getPath(), size);
        // The 800x600 frame must come out as 600x600, a square whose side is the frame's shorter
        // edge.
        assertEquals(600, size.outWidth);
        assertEquals(600, size.outHeight);
    }

    @Test
    public void theFilterScreenListsTenFiltersAndHandsTheChosenOneToGpuImage() throws Exception {
        PhotoFragment filters = shoot(open().get());
        HListView list = filters.filterList;

        // Names are read from the adapter's items rather than from views, so all ten entries are
        // checked even if fewer are laid out.
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Filter) list.getAdapter().getItem(i)).getName();
        }
        assertArrayEquals(new String[]{"Normal", "Adele", "Nashville", "Miss Etikate", "Lomography", "Hudson",
                "Amaro", "Apollo", "Aptino", "Pekka"}, names);

        ((ViewGroup) list.getChildAt(0)).getChildAt(4).performClick();
        // The click just above targets child 4 of the list's first child; idling lets its posted
        // work run before the filters are compared.
        idle();
        // Compared with == because the same Filter object's filter must reach the image view, not
        // an equal copy.
        assertTrue(filters.imageView.getFilter() == ((Filter) filters.filterList.getAdapter().getItem(4)).getFilter());
    }

    @Test
    public void aWebSearchListsTheStandInsImagesAndReturnsTwoLinks() throws Exception {
        final ActivityController<CameraActivity> controller = open();
        // Idling after the tab click lets the online page attach before its search field is looked
        // up.
        controller.get().findViewById(R.id.tab_online).performClick();
        idle();
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("shoes");
        // Results arrive asynchronously from StandInServer, so the grid is polled below rather
        // than read at once.
        controller.get().findViewById(R.id.btn_search).performClick();

        // Climbing two parents from the search field keeps the recycle_view lookup inside the web
        // page's layout.
        final RecyclerView grid = (RecyclerView) ((View) controller.get().findViewById(R.id.et_search).getParent().getParent())
                .findViewById(R.id.recycle_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until at least ten results are bound before the first two are picked.
                return grid.getAdapter().getItemCount() >= 10;
            }
        });
        pick(grid, 0);
        pick(grid, 1);

        String[] uris = confirm(controller.get());
        // Checked as an ordered array: the first and second results come back in tap order.
        assertArrayEquals(new String[]{"http://127.0.0.1:18080/img/shoes/1.jpg", "http://127.0.0.1:18080/img/shoes/2.jpg"}, uris);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** CameraActivity as SharePresenter.openCamera starts it, with no image picked yet. */
    private static ActivityController<CameraActivity> open() {
        // setup runs create, start and resume; visible attaches the window so views are laid out
        // and the RecyclerView binds its cells.
        ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, CameraActivity.createIntent(app(), 20)).setup().visible();
        idle();
        return controller;
    }

    private static PhotoFragment shoot(CameraActivity activity) throws Exception {
        activity.findViewById(R.id.tab_camera).performClick();
        idle();
        activity.findViewById(R.id.photo_capture).performClick();
        idle();
        // The fragment now in R.id.container is cast to PhotoFragment, so the cast throws if the
        // capture didn't put the filter screen there.
        return (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a grid cell once its picture has loaded (a cell without one can't be picked). */
    private static void pick(final RecyclerView grid, final int position) throws Exception {
        // Polls with waitFor until the cell exists and its ImageView has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View cell = grid.getLayoutManager().findViewByPosition(position);
                return cell != null && ((ImageView) cell.findViewById(R.id.image)).getDrawable() != null;
            }
        });
        grid.getLayoutManager().findViewByPosition(position).performClick();
        idle();
    }

    private static String[] confirm(CameraActivity activity) {
        // The confirm button lives in the action bar's custom view, not in the activity's content
        // layout.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.camera_ctrl_confirm).performClick();
        // Confirming must finish the activity with RESULT_OK before its result intent is read.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Returns null if the result carries no array under extra_image_uris.
        return result.getStringArrayExtra("extra_image_uris");
    }

    private static void idle() {
        // idle runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Picasso batches its deliveries on the clock, so the clock moves on while waiting.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            // Sleeping gives background loaders real time, and each round then advances the main
            // clock by 100 ms; 600 rounds allow about 15 s of real time and 60 s of looper time.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final check makes a timeout fail the test instead of returning quietly.
        assertTrue(condition.call());
    }

    private static File picture(String name, int colour) throws Exception {
        // A 64x48 ARGB bitmap filled with one colour and written as a quality-90 JPEG.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(app().getCacheDir(), name);
        // try-with-resources closes the stream, so the file is complete before its path is used.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's MediaStore: image rows (_id, _data, date_added) for the files given. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test hands it the
         * file paths through this field.
         */
        static String[] rows = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; selection, arguments and sort order are
            // ignored, so rows come back in array order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // For projection (_id, _data, date_added) and rows {a, b}, the cursor holds
                    // (1, a, null) and (2, b, null): ids count from 1 and any other column is
                    // null.
                    row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? (Object) (long) (i + 1)
                            : MediaStore.Images.Media.DATA.equals(projection[c]) ? rows[i] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert returns null, and delete and update below report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The shadow camera, whose shot is an empty JPEG, here hands over an 800x600 picture. */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is invoked, synchronously on the caller's thread; the shutter
            // and raw callbacks are ignored.
            Bitmap frame = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }
}
