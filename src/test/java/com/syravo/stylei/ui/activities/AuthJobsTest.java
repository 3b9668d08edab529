package com.syravo.stylei.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syravo.stylei.R;
import com.syravo.stylei.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in, sign-up and social login jobs, from the landing screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private LandingScreenActivity landing;

    @Before
    public void setUp() throws Exception {
        StandInServer.stop();
        startStandIn();
        // The landing's background cross-fade never ends: frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        idle();
    }

    @Test
    public void registeredUserSignsInAndReachesHome() throws Exception {
        post("users/signup", "{\"login\":\"alice\",\"email\":\"alice@example.com\",\"password\":\"secret1\"}");
        signIn("alice@example.com", "secret1");
        Intent home = waitForStart();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        post("users/signup", "{\"login\":\"alice\",\"email\":\"alice@example.com\",\"password\":\"secret1\"}");
        signIn("alice@example.com", "wrong!!");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertFalse(landing.isFinishing());
    }

    private void signIn(String email, String password) {
        click(landing.findViewById(R.id.b_signin));
        ((EditText) landing.findViewById(R.id.et_signin_email)).setText(email);
        ((EditText) landing.findViewById(R.id.et_signin_password)).setText(password);
        click(landing.getSupportActionBar().getCustomView().findViewById(R.id.prb_save));
    }

    // ---- helpers ----

    /** The port is shared by every test run on this machine: wait while another run holds it. */
    private static void startStandIn() throws InterruptedException {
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
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Frames wait for the clock (and a window's first layout holds other messages back).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private Intent waitForStart() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(landing).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A call on the stand-in's REST API, as another client would make it. */
    static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.HOST + "/api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
