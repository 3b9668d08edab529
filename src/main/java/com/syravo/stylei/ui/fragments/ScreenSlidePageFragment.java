/*
 * Displays a single image whose int resource id comes from the argument set by newInstance,
 * loading it into the layout's ImageView through the app's shared Picasso instance.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.BaseActivity;

public class ScreenSlidePageFragment extends BaseFragment<BaseActivity> {

    /**
     * Read from the arguments in onCreate; zero means no image is loaded.
     */
    private int imageIndex;
    private ImageView imageView;

    /**
     * Factory method for this fragment class.
     */
    public static ScreenSlidePageFragment newInstance(int index) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("image", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 2130903141;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // getInt returns 0 when the key is absent, and onViewCreated treats 0 as no image.
        imageIndex = getArguments().getInt("image");
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        imageView = (ImageView) view.findViewById(2131689794);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picasso's load(int) takes a resource id, so zero is skipped and the ImageView keeps its
        // layout content; fit() waits until the view is measured and scales the image to it.
        if(imageIndex != 0) {
            StyleiApplication.getApp().getPicasso()
                    .load(imageIndex)
                    .placeholder(2130837815)
                    .fit()
                    .into(imageView);
        }
    }
}
