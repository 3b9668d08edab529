/*
 * Shows the landing screen with four entry buttons, a terms text view and a pair of background
 * image views, and passes behaviour to a LandingScreenPresenter created with this fragment. If the
 * presenter has background images, initViews picks a random starting index, fills the front and
 * back image views with two consecutive images and starts the presenter's animation. onViewCreated
 * binds the presenter and sends clicks from all four buttons and the title text to it.
 * onDestroyView unbinds it and hides the keyboard.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.LandingScreenActivity;

import java.util.Random;

import unnamed.LandingScreenPresenter;

public class LandingScreenFragment extends BaseFragment<LandingScreenActivity> {

    /**
     * The presenter stores the current image index, which this fragment sets and reads back while
     * filling the two image views.
     */
    private final LandingScreenPresenter presenter = new LandingScreenPresenter(this);

    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Button fourthButton;

    private ImageView backgroundImage;
    private ImageView nextBackgroundImage;

    private TextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_landing_screen;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        firstButton = (Button) view.findViewById(R.id.b_login_facebook);
        secondButton = (Button) view.findViewById(R.id.b_login_twitter);
        thirdButton = (Button) view.findViewById(R.id.b_signin);
        fourthButton = (Button) view.findViewById(R.id.b_signup);
        backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        nextBackgroundImage = (ImageView) view.findViewById(R.id.next_background_image);

        titleText = (TextView) view.findViewById(R.id.b_terms);

        // Start at a random background and put the following one behind it
        if(presenter.getBackgroundImages().length != 0) {
            // nextInt(length - 1) picks from 0 to length - 2, so the +1 below always stays in
            // range. Example: with 5 images the start is 0 to 3, and the next image is 1 to 4.
            presenter.setCurrentIndex(new Random().nextInt(presenter.getBackgroundImages().length - 1));
            backgroundImage.setBackgroundResource(
                    presenter.getBackgroundImages()[presenter.getCurrentIndex()]);

            // The stored index is left on the back image when the animation starts.
            presenter.setCurrentIndex(presenter.getCurrentIndex() + 1);
            nextBackgroundImage.setBackgroundResource(
                    presenter.getBackgroundImages()[presenter.getCurrentIndex()]);

            presenter.startBackgroundAnimation();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.bindView();

        firstButton.setOnClickListener(presenter);
        secondButton.setOnClickListener(presenter);
        thirdButton.setOnClickListener(presenter);
        fourthButton.setOnClickListener(presenter);

        titleText.setOnClickListener(presenter);
    }

    @Override
    public String getTitle() {
        return "Start";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
        ((BaseActivity) getActivity()).hideKeyboard(getActivity());
    }

    /**
     * These getters give outside code the private background views and the title text.
     */
    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public ImageView getNextBackgroundImage() {
        return nextBackgroundImage;
    }

    public TextView getTitleText() {
        return titleText;
    }
}
