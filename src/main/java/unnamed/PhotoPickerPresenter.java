/*
 * Drives a photo filter screen. It lists preview tiles of the image at the view's imagePath, and a
 * tapped tile's filter is applied to the GPU image view, which is then re-rendered. Apply saves
 * the filtered image to the pictures folder and hands its URI back as the activity result. Cancel
 * goes through the activity's back handling, and the back callback deletes the photo file.
 * initFilterList has to run before any tile tap, because it creates the adapter that onItemClick
 * uses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Filter;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.CameraActivity;
import com.syravo.stylei.ui.fragments.PhotoFragment;

import it.sephiroth.android.library.widget.AdapterView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import java.io.File;
import java.util.Arrays;

public class PhotoPickerPresenter extends BaseController<CameraActivity,
                                                        PhotoFragment>
    implements View.OnClickListener,
                BaseActivity.BackPressedListener,
                GPUImageView.OnPictureSavedListener,
                AdapterView.OnItemClickListener {

    /**
     * Set only in initFilterList. It stays null until then, so onItemClick must not run before the
     * list is built.
     */
    FilterPreviewAdapter adapter;

    public PhotoPickerPresenter(PhotoFragment view) {
        super(view);
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void unbindView() {

    }


    @Override
    public void onClick(View v) {
        // Cancel goes through the activity's normal back handling instead of finishing it here.
        // getActivity() can return null, so it is checked first.
        switch (v.getId()) {
            case R.id.btnCancel:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.btnApply:
                uploadPhoto();
                break;
        }
    }

    public void initFilterList(Context context) {
        // The no-filter entry comes first and starts selected, so the list opens on position 0
        // with the unmodified image highlighted.
        Filter originalImageFilter = new Filter(R.string.txtNoFilter, new OriginalImageFilter());
        originalImageFilter.setSelectedState(true);

        Filter[] filters = {
                originalImageFilter,
                new Filter(R.string.txtAdeleFilter, new AdeleImageFilter(getActivity())),
                new Filter(R.string.txtNashvilleFilter, new NashvilleImageFilter(getActivity())),
                new Filter(R.string.txtMissEtikateFilter, new MissEtikateImageFilter(getActivity())),
                new Filter(R.string.txtLomographyFilter, new LomographyImageFilter(getActivity())),
                new Filter(R.string.txtHudsonFilter, new HudsonImageFilter(getActivity())),
                new Filter(R.string.txtAmaroFilter, new AmaroImageFilter(getActivity())),
                new Filter(R.string.txtApolloFilter, new ApolloImageFilter(getActivity())),
                new Filter(R.string.txtAptinoFilter, new AptinoImageFilter(getActivity())),
                new Filter(R.string.txtPekkaFilter, new PekkaImageFilter(getActivity())),
        };

        // Every preview tile is built from the same source image path, so each tile shows that one
        // photo under its own filter.
        adapter = new FilterPreviewAdapter(context,
                R.layout.view_filter_preview,
                Arrays.asList(filters), getView().imagePath);
        getView().filterList.setAdapter(adapter);
        getView().filterList.setOnItemClickListener(this);
    }


    private void uploadPhoto() {
        // Progress stays visible until saveToPictures reports back through onPictureSaved, which hides
        // it.
        showProgress();
        final String path = getView().imagePath;

        // Saves what the GPU view currently renders, with the selected filter applied, under a
        // folder named after the app. The file keeps the source's name: a path ending in
        // "IMG_1.jpg" is saved as "IMG_1.jpg". Passing this routes the finished save to
        // onPictureSaved.
        getView().imageView.saveToPictures(StyleiApplication.getAppName(), new File(path).getName(), this);
    }


    @Override
    public void onPictureSaved(Uri data) {
        hideProgress();
        Intent result = new Intent();
        // The saved URI is sent as a one-element String array under "extra_image_uris". It is set
        // with RESULT_OK just before the activity finishes, so the caller gets it only after a
        // successful save.
        result.putExtra("extra_image_uris", new String[]{String.valueOf(data)});
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> view, View view1, int position, long id) {
        // The adapter's selection changes first and notifyDataSetChanged redraws the highlight.
        // The view then swaps to the new filter, and requestRender makes the GPU view redraw the
        // image with it.
        Filter filter = (Filter) view.getItemAtPosition(position);
        adapter.setSelectedFilter(filter);
        adapter.notifyDataSetChanged();
        getView().imageView.setFilter(filter.getFilter());
        getView().imageView.requestRender();
    }

    @Override
    public void onBackPressedCallback() {
        // The photo file is deleted before the screen closes. The listener is cleared before the
        // back press is forwarded, so this callback is no longer registered when the activity
        // handles that press.
        deletePhotoFile();
        getActivity().setBackPressedListener(null);
        getActivity().onBackPressed();
    }

    void deletePhotoFile() {
        String path = getView().imagePath;
        File file = new File(path);
        // File.delete() returns true only when the file was actually removed, and that result
        // picks which of the two messages is shown.
        if (file.delete()) {
            showTextFor(getActivity().getResources().getString(R.string.txtCaptionErrorDeletePhoto), Toast.LENGTH_SHORT);
        } else {
            showTextFor(getActivity().getResources().getString(R.string.txtCaptionCantDeletePhoto), Toast.LENGTH_SHORT);
        }
    }


}
