/*
 * Drives SettingsActivity in Robolectric against StandInServer. Each test signs up a new user
 * through RestClient, signs them in, and opens the activity with a "settings" extra that names the
 * screen. It then clicks views and checks the UI, the local stores and what the server returns.
 * open keeps the signed-up profile in the me field, so every reopen within one test reuses that
 * account, while JUnit builds a new instance, and so a new user, for each test. Server calls go
 * through await, which hands RestClient a Retrofit callback and spins the main looper through
 * idleUntil until an answer or error arrives.
 */
package com.syravo.stylei.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syravo.stylei.R;
import com.syravo.stylei.ShadowPlatformDependent;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.standin.StandInServer;
import com.syravo.stylei.ui.fragments.SettingsEditFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import alex.bobro.genericdao.GenericDao;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs from SettingsActivity started as ProfilePresenter starts it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPlatformDependent.class, instrumentedPackages = "rx.internal.util")
public class SettingsJobsTest {

    /**
     * Set by the first open call in a test; fetch, the mute-key check and the sign-in checks read
     * it, so fetch only works after open.
     */
    private Profile me;
    /**
     * The activity built by the latest open; click and confirmLogout look their views up in it, so
     * a reopen redirects them to the new screen.
     */
    private SettingsActivity settings;

    /**
     * Runs once for the class, so the server is up before any test signs up.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void muteStoresThePerUserKeyAndWalkthroughCoversTheSettings() {
        open("settings");
        click(R.id.switchNotifications);
        // The mute flag is stored under the user's id followed by the key suffix, so each account
        // keeps its own setting in the shared preferences.
        assertTrue(StyleiApplication.getApp().getSettingsPreferences().getBoolean(me.getId() + "is_mute_notifiactions", false));

        click(R.id.rl_tutorial);
        // The tutorial row both hides the action bar header and puts the walkthrough fragment into
        // the container.
        assertFalse(settings.getHeader().isShowing());
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScreenSlideTutorialFragment);
    }

    @Test
    public void logoutReturnsToLandingWithSessionAndCachedAlbumsGone() {
        open("settings");
        // An album is saved to the local GenericDao store first, so that the emptiness check after
        // logout shows logout clears it.
        GenericDao.getInstance().save(new Album("a1", me.getId(), me, "poll", "0", null, null));
        click(R.id.rl_logout);
        confirmLogout();
        assertEquals(LandingScreenActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(StyleiApplication.getApp().getProfile2());
        assertTrue(GenericDao.getInstance().getObjects(Album.class).isEmpty());
    }

    @Test
    public void deleteAccountRemovesTheUserFromTheStandIn() {
        open("settings");
        click(R.id.rl_full_logout);
        confirmLogout();
        assertEquals(LandingScreenActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Sign-in is retried until the server refuses the old password; while the account still
        // exists the call returns a response body instead of a RetrofitError.
        idleUntil(() -> signIn(me.getUsername(), "secret12") instanceof RetrofitError);
    }

    @Test
    public void feedbackReachesTheStandIn() {
        open("settings");
        click(R.id.rl_feedback);
        ((EditText) settings.findViewById(R.id.et_feedback_title)).setText("nice");
        ((EditText) settings.findViewById(R.id.et_feedback_message)).setText("slow uploads");
        // The send button sits in the action bar's custom view, not in the activity's content
        // views.
        settings.getSupportActionBar().getCustomView().findViewById(R.id.sub_action).performClick();
        String sent = settings.getString(R.string.toastFeedbackSentMessage);
        // The sent toast appears only after the server answers, so the wait polls the latest toast
        // against the resource text.
        idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editedBioIsSavedAndATakenUsernameIsRefused() {
        // A second account is made first so its username is known to be taken when typed later.
        Profile other = signUp();
        SettingsEditFragment edit = (SettingsEditFragment) open("edit");
        edit.getPrivacyView().setText("I vote on shoes");
        click(R.id.tv_edit);
        // Polls the server until the bio is stored; the activity finishes after a successful save.
        idleUntil(() -> "I vote on shoes".equals(fetch().getBio()));
        assertTrue(settings.isFinishing());

        // A new activity is built, but open keeps the same me, so the rename is tried on that
        // account.
        edit = (SettingsEditFragment) open("edit");
        EditText username = edit.getNicknameView().getEtInput();
        username.setText(other.getUsername());
        // The check is sent 300 ms after typing stops; its answer lands in the field's tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A null or empty tag counts as no answer yet; the loop drains the looper until the
        // check's answer is written there.
        idleUntil(() -> username.getTag() != null && !username.getTag().toString().isEmpty());
        click(R.id.tv_edit);
        // The refusal toast shows exactly the tag text, and the server still holds the original
        // username.
        assertEquals(username.getTag(), ShadowToast.getTextOfLatestToast());
        assertEquals(me.getUsername(), fetch().getUsername());
    }

    @Test
    public void newAvatarEndsOnStorageAndInTheProfile() throws Exception {
        open("edit");
        click(R.id.fl_change_photo);
        // first_button in the photo-source dialog starts a picker for result, read from the shadow
        // after idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.first_button).performClick();
        idle();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        File photo = new File(settings.getCacheDir(), "me.jpg");
        // A 300 by 200 blue JPEG is written to the cache dir and returned as the picker's result
        // data through a file URI.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the pick makes the activity start the crop screen for result, which is read
        // next.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The crop activity is built from the exact intent settings started, Done is pressed, and
        // its result code and intent are forwarded back as that request's result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btn_done).performClick();
        shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Waits until the server's avatar URL lies under the CDN avatars path; each check makes
        // its own fetch.
        idleUntil(() -> fetch().getAvatar() != null && fetch().getAvatar().startsWith(StandInServer.CDN + "avatars/"));
        String avatar = fetch().getAvatar();
        // A positive content length shows the file was stored, and the app's cached profile
        // carries the same URL as the server.
        assertTrue(new java.net.URL(avatar).openConnection().getContentLength() > 0);
        assertEquals(avatar, StyleiApplication.getApp().getProfile2().getAvatar());
    }

    @Test
    public void passwordChangeLetsTheUserSignInWithTheNewOneOnly() {
        open("edit");
        click(R.id.merged_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_old)).setText("secret12");
        ((EditText) dialog.findViewById(R.id.password_1)).setText("newpass34");
        ((EditText) dialog.findViewById(R.id.password_2)).setText("newpass34");
        dialog.findViewById(R.id.password_submit).performClick();
        idleUntil(() -> !dialog.isShowing());
        // After the change only the new password signs in; the old one yields a RetrofitError.
        assertFalse(signIn(me.getUsername(), "newpass34") instanceof RetrofitError);
        assertTrue(signIn(me.getUsername(), "secret12") instanceof RetrofitError);
    }

    @Test
    public void countryPickerFiltersAndReturnsThePickedCode() {
        // The picker is built on its own, with no sign-in or settings screen.
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        ((EditText) picker.findViewById(R.id.edit_text)).setText("fr");
        // Idling lets the text filter apply before the row count is read.
        idle();
        ListView list = picker.getCountryListView();
        // Typing "fr" leaves exactly one row; clicking it sets RESULT_OK with the code in the
        // "country code" extra.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("+33", shadowOf(picker).getResultIntent().getStringExtra("country code"));
    }

    /** Signed in as a new user, starts settings with the extra ProfilePresenter puts. */
    private Object open(String screen) {
        // Sign-up and login run only on the first call in a test, so later calls reopen settings
        // as the same user.
        if (me == null) {
            me = signUp();
            StyleiApplication.getApp().login(me, true);
        }
        // The "settings" extra picks the screen; these tests pass "settings" or "edit".
        Intent intent = new Intent(StyleiApplication.getApp(), SettingsActivity.class).putExtra("settings", screen);
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // Returns whatever fragment sits in the container, so callers cast it to the screen they
        // asked for.
        return settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        // The activity's view tree is searched first; on null the action bar's custom view is
        // searched, where buttons such as tv_edit live.
        View view = settings.findViewById(id);
        (view != null ? view : settings.getSupportActionBar().getCustomView().findViewById(id)).performClick();
        // Idling runs the work the click posted to the main looper before the caller checks
        // anything.
        idle();
    }

    private void confirmLogout() {
        // Presses the confirm button of the latest dialog, which the logout and delete rows open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout_action).performClick();
        idle();
    }

    private static Profile signUp() {
        // The name ends with nanoTime modulo one million, e.g. 1234567890123 ns gives "set890123".
        String name = "set" + System.nanoTime() % 1000000;
        Object result = await(cb -> RestClient.register(new Profile(name, name + "@example.org", "secret12", null), cb));
        // A failed registration makes await return a RetrofitError, and this cast then throws
        // ClassCastException.
        return ((BaseSuccessResponseWrapper<ProfileResponse>) result).getData().getProfile();
    }

    private Profile fetch() {
        // Reads the profile with me's token and id, so open must have signed up first.
        Object result = await(cb -> RestClient.getUserById(me.getToken(), me.getId(), cb));
        return ((BaseSuccessResponseWrapper<ProfileResponse>) result).getData().getProfile();
    }

    private static Object signIn(String login, String password) {
        // Returns the success body or the RetrofitError; callers tell them apart with instanceof.
        return await(cb -> RestClient.login(new Profile(login, null, password, null), cb));
    }

    /** Runs a Retrofit call; its answer, or the RetrofitError. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object await(java.util.function.Consumer<Callback> call) {
        // The one-slot array lets the anonymous callback hand its answer to the waiting lambda; a
        // success with null data leaves it null, so idleUntil times out.
        Object[] result = new Object[1];
        call.accept(new Callback() {
            @Override
            public void success(Object data, Response response) {
                result[0] = data;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline of ten seconds; on timeout the error names the latest toast to show
        // where the flow stopped.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            idle();
            try {
                // The short sleep gives background network threads time to post their results
                // before the next drain.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
