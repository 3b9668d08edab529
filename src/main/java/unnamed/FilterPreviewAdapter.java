/*
 * Lists image filters; each row shows the filter name and a thumbnail of one image with that
 * filter applied, plus a divider marking the selected filter. Every position is its own view type,
 * so a recycled view only comes back to its own position, and the preview render starts once, when
 * the row view is first created. The render runs as a TaskExecutor task with this adapter as its
 * Callback. onComplete then puts the bitmap into the icon of the view the task captured.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.synolin.utilities.android.util.Callback;
import com.synolin.utilities.android.util.TaskExecutor;
import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Filter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterPreviewAdapter extends ArrayAdapter<Filter> implements Callback {
    private final ViewHolderBase.ViewCreator viewCreator = IconTextHolder.createCreator(getContext());
    private final String imagePath;
    private Filter selectedFilter;

    @Override
    public void onComplete(Object result) {

        // The result is the pair built in createPreview: the row view and its filtered bitmap.
        final Pair<View,Bitmap> pair=(Pair<View,Bitmap>)result;

        showPreview(pair);

    }

    @Override
    public void onError(Object error) {

    }

    @Override
    public void anyway() {

    }

    public FilterPreviewAdapter(Context context, int resource, List<Filter> objects, String imagePath) {
        super(context, resource, objects);
        this.imagePath = imagePath;
        // The first filter starts selected; an empty list leaves nothing selected.
        selectedFilter = objects.isEmpty() ? null : objects.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each row's rendered preview from being reused at
        // another position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final Filter filter = getItem(position);

        View view = convertView;

        if (convertView == null) {

            view = viewCreator.create(parent);

            final View container = view;

            // Each new row gets its own GPUImage, used only inside that row's task.
            final GPUImage preview = new GPUImage(getContext());


            TaskExecutor.getInstance().submitTask(new TaskExecutor.TaskBase(this) {

                @Override
                protected Object getResult() {
                    return createPreview();
                }

                protected Pair<View,Bitmap> createPreview() {

                    Pair<View,Bitmap> filterPreview=null;

                    try {

                        // The image is loaded at most this many pixels wide and high with the
                        // BOTH_SHOULD_BE_EQUAL_CUT scale mode, then filtered.
                        int maxPreviewSize = FilterPreviewAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.custom_filter_preview_size);
                        Bitmap bitmap = BitmapLoader2.loadBitmap(getContext(), Uri.fromFile(new File(imagePath)), maxPreviewSize, maxPreviewSize, BitmapLoader2.ScaleMode.BOTH_SHOULD_BE_EQUAL_CUT);
                        preview.setImage(bitmap);
                        preview.setFilter(filter.getFilter());
                        preview.requestRender();
                        filterPreview=new Pair<View, Bitmap>(container,preview.getBitmapWithFilterApplied());

                    } catch (IOException e) {
                        // On a load failure the pair stays null.
                        e.printStackTrace();
                    }

                    return filterPreview;
                }



            });
        }

        final IconTextHolder h = (IconTextHolder) IconTextHolder.retrieve(view, position);

        h.label.setText(filter.getName());

        // Only the selected filter shows its divider; INVISIBLE keeps the divider's space, so
        // every row keeps the same layout.
        h.divider.setVisibility(filter.equals(selectedFilter) ? View.VISIBLE: View.INVISIBLE);

        return view;
    }




    public void setSelectedFilter(Filter selectedFilter) {
        // Does not redraw; the divider moves on the next getView, e.g. after notifyDataSetChanged.
        this.selectedFilter = selectedFilter;
    }


    public void showPreview(Pair<View,Bitmap> pair){

        ((ImageView)pair.first.findViewById(R.id.icontextlabel_icon)).setImageBitmap(pair.second);

    }

}
