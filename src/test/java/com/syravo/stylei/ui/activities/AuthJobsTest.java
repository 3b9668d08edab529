/*
 * Runs the landing screen's sign-in, sign-up, password-restore and Twitter and Facebook login
 * flows under Robolectric against the server from StandInServer. setUp starts that server,
 * retrying while another run holds its port, pauses Choreographer frames and builds the
 * LandingScreenActivity that every test and helper reads through landing. Tests seed accounts with
 * post, which calls the REST API directly, and drive views with click. They wait with waitFor or
 * waitForHome, which sleep and run the main looper in short steps. Outcomes are read from toasts,
 * started intents, dialogs, or a further post.
 */
package com.syravo.stylei.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.ShadowGraphRequest;
import com.facebook.login.FacebookLoginResults;
import com.syravo.stylei.R;
import com.syravo.stylei.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import unnamed.TextInputDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in, sign-up and social login jobs, from the landing screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGraphRequest.class)
public class AuthJobsTest {

    /**
     * A new activity is built for each test in setUp.
     */
    private LandingScreenActivity landing;

    @Before
    public void setUp() throws Exception {
        startStandIn();
        // The landing's background cross-fade never ends: frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        // Builds the activity through create, start and resume.
        landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // Lets the first frames and layout run before any test taps.
        idle();
    }

    @Test
    public void registeredUserSignsInAndReachesHome() throws Exception {
        // Seeds the account through the API, so only the sign-in path goes through the UI.
        post("users/signup", "{\"login\":\"alice\",\"email\":\"alice@example.com\",\"password\":\"secret1\"}");
        signIn("alice@example.com", "secret1");
        waitForHome();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        post("users/signup", "{\"login\":\"alice\",\"email\":\"alice@example.com\",\"password\":\"secret1\"}");
        signIn("alice@example.com", "wrong!!");
        // The toast shows the server's error text unchanged.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // Having no started activity and not finishing means the landing screen stayed.
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void restorePasswordOfARegisteredEmailIsSent() throws Exception {
        post("users/signup", "{\"login\":\"alice\",\"email\":\"alice@example.com\",\"password\":\"secret1\"}");
        click(landing.findViewById(R.id.b_signin));
        click(landing.findViewById(R.id.forgot_password_tv));
        // The restore link opens a dialog with a single input field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.input_field);
        email.setText("alice@example.com");
        waitFor(() -> email.getCompoundDrawables()[2] != null); // the live check's mark
        click(dialog.findViewById(R.id.confirm_button));
        // Success is shown as a toast with the app's restore string.
        waitFor(() -> landing.getString(R.string.successfully_password_restoring).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpWithATakenUsernameIsRefusedByTheLiveCheck() throws Exception {
        // Seeds the username that the form will try to take.
        post("users/signup", "{\"login\":\"bob\",\"password\":\"secret1\"}");
        click(landing.findViewById(R.id.b_signup));
        EditText username = (EditText) landing.findViewById(R.id.et_signup_username);
        username.setText("bob");
        // The check runs 300 ms after typing stops; its answer lands in the field's tag.
        waitFor(() -> username.getTag() != null);
        // The save button sits in the action bar's custom view. Once the check's answer is in the
        // tag, the refusal toast appears synchronously, so no wait is needed.
        click(landing.getSupportActionBar().getCustomView().findViewById(R.id.prb_save));
        assertEquals("This username is already taken", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void signUpWithAnAvatarStoresTheCroppedImageAndPointsTheProfileAtIt() throws Exception {
        click(landing.findViewById(R.id.b_signup));
        click(landing.findViewById(R.id.iv_signup_avatar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.first_button)); // gallery
        // Picking from the gallery starts ACTION_PICK for a result, which the test answers with a
        // file it writes.
        Intent pick = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(landing.getCacheDir(), "picked.jpg");
        // The image is 300 by 200 and not square, so the square check at the end shows that the
        // crop was applied.
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the picked file's URI as the gallery's result.
        shadowOf(landing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        // The picked image leads to a crop request, which is run here by building
        // CropImageActivity from that intent and pressing done.
        Intent crop = shadowOf(landing).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        click(cropper.findViewById(R.id.btn_done));
        // Relays the cropper's result code and intent back to the landing screen.
        shadowOf(landing).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        ((EditText) landing.findViewById(R.id.et_signup_username)).setText("carol");
        ((EditText) landing.findViewById(R.id.et_signup_password)).setText("secret1");
        ((EditText) landing.findViewById(R.id.et_signup_email)).setText("carol@example.com");
        click(landing.findViewById(R.id.et_signup_date_of_birth));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January in DatePickerDialog.
        date.updateDate(1990, 0, 15);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(landing.findViewById(R.id.et_signup_gender));
        // Chooses the first option in the gender dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.first_button));
        click(landing.getSupportActionBar().getCustomView().findViewById(R.id.prb_save));
        waitForHome();

        // Signing in again through the API returns the profile JSON, and the regex captures the
        // avatar value.
        Matcher avatar = Pattern.compile("\"avatar\":\"([^\"]+)\"")
                .matcher(post("users/signin", "{\"login\":\"carol\",\"password\":\"secret1\"}"));
        assertTrue(avatar.find());
        // The avatar URL must point into the avatars folder under the server's CDN prefix.
        assertTrue(avatar.group(1), avatar.group(1).startsWith(StandInServer.CDN + "avatars/"));
        // The image is fetched over HTTP from the server.
        BufferedImage stored = ImageIO.read(new URL(avatar.group(1)));
        // The stored image is square although the picked one was 300 by 200, so the cropped output
        // is what was uploaded.
        assertEquals(stored.getWidth(), stored.getHeight());
    }

    @Test
    public void twitterLoginOfAnUnknownAccountAsksForAUsernameAndRegistersIt() throws Exception {
        // The social buttons ignore taps within a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This account has not been registered, which leads to a dialog asking for a username.
        click(landing.findViewById(R.id.b_login_twitter));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextInputDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.editText);
        name.setText("tweety");
        waitFor(() -> name.getCompoundDrawables()[2] != null); // the live check's mark
        // Confirming registers the typed name and continues to the home screen.
        click(dialog.findViewById(R.id.btnConfirm));
        waitForHome();
        // Signs in by the social id from the settings_twitter_user_id string; the returned account
        // must carry the typed login.
        String account = post("users/signin", "{\"socials\":[{\"social_type\":\"twitter\",\"social_id\":\""
                + landing.getString(R.string.settings_twitter_user_id) + "\"}]}");
        assertTrue(account, account.contains("\"login\":\"tweety\""));
    }

    @Test
    public void facebookLoginResultHandedToTheRegisteredCallbackSignsIn() throws Exception {
        // Seeds an account linked to Facebook id 4242.
        post("users/signup", "{\"login\":\"dave\",\"socials\":[{\"social_type\":\"facebook\",\"social_id\":\"4242\"}]}");
        // The shadowed Graph request answers the user lookup with this JSON, whose id matches the
        // seeded account.
        ShadowGraphRequest.me = new JSONObject("{\"id\":\"4242\",\"name\":\"Dave\",\"email\":\"dave@example.com\"}");
        // Waits out the one-second guard on the social buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test device has no Play services for the SDK's advertising-id lookup.
        shadowOf(landing.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        click(landing.findViewById(R.id.b_login_facebook));
        // The button starts the SDK's login screen for a result; its intent is answered below
        // instead of being run.
        Intent login = shadowOf(landing).getNextStartedActivityForResult().intent;
        // Builds a token for user 4242 with the listed permissions, issued by the Facebook app
        // source.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "4242",
                Arrays.asList("email", "user_birthday", "user_friends", "publish_actions"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // The result built by FacebookLoginResults.granted goes to the landing screen, which
        // passes it on to the registered callback.
        shadowOf(landing).receiveResult(login, Activity.RESULT_OK, FacebookLoginResults.granted(login, token));
        waitForHome();
    }

    private void signIn(String email, String password) {
        // Opens the sign-in form, fills it and taps save; callers wait for the outcome.
        click(landing.findViewById(R.id.b_signin));
        ((EditText) landing.findViewById(R.id.et_signin_email)).setText(email);
        ((EditText) landing.findViewById(R.id.et_signin_password)).setText(password);
        click(landing.getSupportActionBar().getCustomView().findViewById(R.id.prb_save));
    }

    // ---- helpers ----

    /**
     * Started once and kept (each test uses its own accounts). The port is shared by every test run
     * on this machine: wait while another run holds it.
     */
    private static void startStandIn() throws InterruptedException {
        // Tries once a second for up to 301 attempts (300 sleeps, about five minutes), then
        // rethrows the last IllegalStateException.
        for (int i = 0; ; i++) {
            try {
                StandInServer.start();
                return;
            } catch (IllegalStateException e) {
                if (i == 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // taps on a view that does nothing. The idle then runs what the handler posted.
        assertTrue(view.performClick());
        idle();
    }

    /** Runs the main looper a few frames on: frames wait for the clock, and a window's layout holds other messages back. */
    private static void idle() {
        // Fifty milliseconds of clock time advances paused frames and releases the messages held
        // behind a layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds; the failure message includes the latest toast.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // The sleep gives the server's threads time to post before the looper runs again.
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits until the landing screen starts the home screen (passing over what it started before). */
    private void waitForHome() throws InterruptedException {
        waitFor(() -> {
            // Drains every started intent on each check, so intents started before the home screen
            // don't hide it. Returns true at the first HomeScreenActivity intent.
            for (Intent i; (i = shadowOf(landing).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(HomeScreenActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A call on the stand-in's REST API, as another client would make it. */
    static String post(String path, String json) throws Exception {
        // The URL is the server's host, then /api/v1/, then the path.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.HOST + "/api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 300 or higher reads the error stream, so error bodies are returned instead
        // of thrown.
        InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole body a single token; an empty body gives an empty
        // string.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
