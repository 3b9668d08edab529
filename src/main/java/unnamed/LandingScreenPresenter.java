/*
 * Runs the landing screen: on bind it hides the top bar, sets the HTML title and registers for
 * notifications, which unbindView undoes. Background drawables cycle through an endless fade loop
 * that advances and wraps currentIndex, which is also reachable through a getter and setter.
 * Clicks are refused with a toast when offline. The two login buttons share a one-second debounce,
 * and one notification code shows an import toast.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.facebook.login.LoginManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.LandingScreenActivity;
import com.syravo.stylei.ui.fragments.LandingScreenFragment;
import com.syravo.stylei.ui.fragments.SignInFragment;

import java.util.Arrays;

public class LandingScreenPresenter extends BaseController< LandingScreenActivity, LandingScreenFragment > implements View.OnClickListener, NotificationManager
        .Client
{

    /**
     * Shared by both login buttons, so a tap on one blocks the other for a second; starting at 0,
     * the first tap passes once the device has been up at least a second.
     */
    private long lastClickTime = 0;

    /**
     * Index of the drawable the front image takes at the next animation end; kept within 0 to
     * length-1 between animations.
     */
    private int currentIndex;

    private int[] backgroundImages = {
            R.drawable.background1,
            R.drawable.background2,
            R.drawable.background3,
            R.drawable.background4,
            R.drawable.background5,
            R.drawable.background6,
            R.drawable.background7,
    };


    /**
     * The fragment is passed through to BaseController, from which getView later returns it.
     */
    public LandingScreenPresenter(LandingScreenFragment view)
    {
        super(view);
    }

    @Override
    public void bindView()
    {
        super.bindView();

        // Guards against a detached activity or view before touching the UI.
        if (getActivity() != null && getActivity().getTopBar() != null) {
            getActivity().getTopBar().hide();
        }

        if (getActivity() != null && getView() != null) {
            getView().getTitleText().setText(Html.fromHtml(getActivity().getString(R.string.landing_text)));
        }

        NotificationManager.registerClient(this);

    }


    /**
     * Each fade-out end sets the front image to the current drawable, advances the index, gives
     * the back image the following one and starts again. Example with currentIndex 6: front gets
     * background7, the index becomes 7 and wraps to 0, and back gets background1.
     */
    public void startBackgroundAnimation()
    {

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                getView().getBackgroundImage().setBackgroundResource(backgroundImages[currentIndex++]);

                advanceIndex();

                getView().getNextBackgroundImage().setBackgroundResource(backgroundImages[currentIndex]);

                startBackgroundAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        getView().getBackgroundImage().startAnimation(animation);

    }


    /**
     * Wraps only on exact equality with the length, which is all that a single post-increment from
     * a valid index can produce.
     */
    private void advanceIndex()
    {
        if (currentIndex == backgroundImages.length) {
            currentIndex = 0;
        }
    }


    public int getCurrentIndex()
    {
        return currentIndex;
    }


    /**
     * No range check: onAnimationEnd indexes the array with this value directly, so it must lie
     * within the array bounds.
     */
    public void setCurrentIndex(final int currentIndex)
    {
        this.currentIndex = currentIndex;
    }

    public int[] getBackgroundImages()
    {
        return backgroundImages;
    }

    @Override
    public void unbindView()
    {

        NotificationManager.unregisterClient(this);

    }

    /**
     * The network check runs before the switch, so offline taps send no analytics event and
     * perform no action.
     */
    @Override
    public void onClick(final View v)
    {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {

            showResourceToastFor(R.string.not_authorized_network_error, Toast.LENGTH_SHORT);

        } else {

            switch (v.getId()) {

                case R.id.b_login_facebook:

                    AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Authentication", "Button perform login facebook"));

                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {

                        lastClickTime = SystemClock.elapsedRealtime();

                        // Starts the login flow from the activity, asking for email, birthday and
                        // friends read permissions.
                        LoginManager.getInstance().logInWithReadPermissions(
                                getActivity(),
                                Arrays.asList("email", "user_birthday", "user_friends")
                        );

                    }

                    break;

                case R.id.b_login_twitter:

                    AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Authentication", "Button perform login twitter"));

                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {

                        lastClickTime = SystemClock.elapsedRealtime();

                        // After the debounce, this button only calls the activity's reloadLanding.
                        getActivity().reloadLanding();

                    }

                    break;

                case R.id.b_signin:

                    AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Authentication", "Button open signin"));

                    // Sign-in is pushed by class and, unlike the login buttons, has no debounce.
                    getActivity().pushFragmentByClass(SignInFragment.class, true);

                    break;

                case R.id.b_signup:

                    AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Authentication", "Button open signup"));

                    // Named rather than imported, so the landing builds before the sign-up screen.
                    getActivity().pushFragmentByName("com.syravo.stylei.ui.fragments.SignUpFragment", true);

                    break;

                case R.id.b_terms:

                    StyleiApplication.getApp().showTerms();

                    break;

            }

        }

    }


    /**
     * Other codes are ignored, and the object argument is not checked.
     */
    @Override
    public void handleNotificationMessage(final int what, final int arg1, final int arg2, final Object object)
    {

        switch (what) {

            case 458753:

                showResourceToastFor(R.string.import_add_message, Toast.LENGTH_SHORT);

                break;

        }

    }
}
