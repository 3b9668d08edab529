/*
 * Runs LandingScreenActivity through Robolectric for a fresh start, a start with a saved session
 * and the tutorial swiped to its end. The saved-session test swaps in SavedSessionApplication,
 * which writes a profile into preferences before StyleiApplication.onCreate runs. The tutorial
 * test hosts ScreenSlideTutorialFragment in TutorialHost, which records the dismissal and pops the
 * back stack. Paused frames mean the clock is moved explicitly with idleFor wherever time must
 * pass.
 */
package com.syravo.stylei.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.fragments.LandingScreenFragment;
import com.syravo.stylei.ui.fragments.SignInFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingScreenActivityTest {

    /** The landing's background cross-fade never ends; frames wait for the clock instead of moving it. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void freshStartShowsTheLandingScreenWhoseButtonsAnswer() {
        // A plain start with the test runner's default application, so no profile is saved.
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(StyleiApplication.getApp().isLoggedIn());
        // With no session, the container holds the landing fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LandingScreenFragment);
        // Each of the five entry buttons must be visible.
        for (int id : new int[]{R.id.b_login_facebook, R.id.b_login_twitter, R.id.b_signin, R.id.b_signup, R.id.b_terms}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        activity.findViewById(R.id.b_terms).performClick();
        // The terms link is started through the application, so its shadow is read rather than the
        // activity's.
        Intent terms = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(activity.getString(R.string.link_terms_and_conditions), terms.getDataString());

        // The social buttons ignore taps within a second of the last one (of 0 at first).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the clock has moved a second, this tap passes the throttle and starts the Facebook
        // login screen.
        activity.findViewById(R.id.b_login_facebook).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

        activity.findViewById(R.id.b_signin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sign-in replaces the landing fragment in the same container once the transaction has
        // run.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
    }

    @Test
    @Config(application = SavedSessionApplication.class)
    public void startWithASavedProfileRestoresTheSessionAndGoesHome() {
        // The profile is already loaded before any activity exists, from the preferences written
        // in SavedSessionApplication.
        Profile restored = StyleiApplication.getApp().getProfile2();
        assertNotNull(restored);
        assertEquals("42", restored.getId());
        assertEquals("saved-token", restored.getToken());

        ActivityController<LandingScreenActivity> controller = Robolectric.buildActivity(LandingScreenActivity.class).setup();
        // With a restored session the activity finishes during setup without adding a fragment,
        // and starts home instead.
        assertTrue(controller.get().isFinishing());
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.container));
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void swipingTheTutorialToItsEndDismissesIt() {
        // TutorialHost supplies the container and the dismissal listener the tutorial needs.
        TutorialHost host = Robolectric.buildActivity(TutorialHost.class).setup().get();
        host.addFragment(new ScreenSlideTutorialFragment(), true);
        // The transaction is given 100 ms of looper time to run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScreenSlideTutorialFragment tutorial = (ScreenSlideTutorialFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
        // Five pages, indexed 0 to 4.
        assertEquals(5, tutorial.getPager().getAdapter().getCount());

        // Moves one page at a time to 4; indicators are checked only for pages 1 to 3, because
        // reaching page 4, the last, dismisses the tutorial.
        for (int page = 1; page <= 4; page++) {
            tutorial.getPager().setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            if (page < 4) {
                assertTrue(tutorial.getIndicators()[page].isSelected());
            }
        }

        assertTrue(host.dismissed);
        // popBackStack is asynchronous, so pending transactions are executed before the container
        // is checked.
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.container));
        // The pages went with the tutorial.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** The app as it starts with a profile saved by an earlier sign-in. */
    public static class SavedSessionApplication extends StyleiApplication {
        @Override
        public void onCreate() {
            Profile profile = new Profile();
            profile.setId("42");
            profile.setToken("saved-token");
            profile.setUsername("ann");
            // commit writes synchronously, so the profile is stored before super.onCreate runs;
            // mode 0 is Context.MODE_PRIVATE.
            getSharedPreferences("prefs", 0).edit().putString("key_profile", profile.toJson()).commit();
            super.onCreate();
        }
    }

    /** A screen that shows the tutorial and dismisses it when told to, as the settings screen does. */
    public static class TutorialHost extends BaseActivity implements ScreenSlideTutorialFragment.TutorialDismissListener {
        /**
         * Set by onTutorialDismissed and read by the test.
         */
        boolean dismissed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reuses the landing layout for its R.id.container.
            setContentView(R.layout.activity_landing_screen);
        }

        @Override
        protected int getContainerId() {
            // addFragment in the test puts the tutorial into this container, where the test finds
            // it.
            return R.id.container;
        }

        @Override
        public void onTutorialDismissed() {
            dismissed = true;
            // Pops the tutorial's back stack entry, which removes it from the container once
            // executed.
            getSupportFragmentManager().popBackStack();
        }
    }
}
