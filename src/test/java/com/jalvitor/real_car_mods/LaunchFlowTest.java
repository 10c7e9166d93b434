/*
 * Drives MainActivity's launch against a local HTTP reply server and checks which path it takes:
 * straight to the splash, a consent dialog, or a link dialog. It reads the outcome from the latest
 * shown dialog and the ad log lines under the StartAppStandIn tag. Each test writes its reply
 * lines to a temporary file, starts the activity, and polls with awaitHandler until the fetch
 * thread's result has been handled. The server is bound before each test and stopped after it, so
 * tests never share one.
 */
package com.jalvitor.real_car_mods;

import static com.jalvitor.real_car_mods.MainActivityTest.adLog;
import static com.jalvitor.real_car_mods.MainActivityTest.awaitHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import replyserver.ReplyServer;

/** The launch flow after the fetch, with the reply server stand-in on the setting's port. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * This is the folder the server reads replies from; JUnit deletes it after each test, so one
     * test's reply never reaches the next.
     */
    @Rule
    public TemporaryFolder replies = new TemporaryFolder();
    private HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The server must take the very port named in the app's configured URL, so the app's fetch
     * reaches it unchanged; a URL without an explicit port gives -1, and starting the server then
     * fails.
     */
    private final int port = URI.create(app.getString(R.string.kyslgzo6wc)).getPort();

    @Before
    public void startReplyServer() throws Exception {
        server = ReplyServer.start(port, replies.getRoot().toPath());
    }

    @After
    public void stopReplyServer() {
        // stop(0) closes at once, so the port is free for the next test's server.
        server.stop(0);
    }

    /** Launches with these reply lines kept for the app (none: the server answers 404). */
    private MainActivity launch(String... reply) throws Exception {
        // Clearing dialogs and log first stops an earlier launch in the same test from passing the
        // assertions or ending awaitHandler early.
        ShadowDialog.reset();
        ShadowLog.clear();
        if (reply.length > 0) {
            // The file is named by the Hmd9zkmorg string, so it must match the ?i= value the app
            // sends. A call with lines overwrites the file, while a call with no lines leaves any
            // earlier file in place.
            Files.write(replies.getRoot().toPath().resolve(app.getString(R.string.Hmd9zkmorg)), Arrays.asList(reply));
        }
        // setup() runs create, start and resume, which starts the fetch; awaitHandler then waits
        // for its result to be handled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitHandler();
        return activity;
    }

    @Test
    public void noConsentNeededGoesStraightToTheSplash() throws Exception {
        // Reply "0" then "0:US" needs no consent. The list comparison checks the exact order of
        // the SDK calls from init to the interstitial settings, with nothing extra.
        launch("0", "0:US");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("init 200000000 returnAds=true", "disableSplash", "showSplash theme=SKY",
                "disableAutoInterstitial", "setAutoInterstitialPreferences secondsBetweenAds=64"), adLog());
    }

    @Test
    public void agreedConsentIsStoredAndNotAskedAgain() throws Exception {
        // "1:DE" brings up the consent dialog, and clicking its Cxmbwopzm5p4 button counts as
        // agreeing.
        MainActivity activity = launch("0", "1:DE");
        ShadowDialog.getLatestDialog().findViewById(R.id.Cxmbwopzm5p4).performClick();
        assertTrue(adLog().containsAll(List.of("showSplash theme=SKY", "setUserConsent pas true")));
        // The stored flag lives in the same preferences the second launch reads, and that launch
        // shows no dialog.
        assertTrue(activity.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).getBoolean("prgd_delegshown", false));

        launch("0", "1:DE");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(adLog().contains("showSplash theme=SKY"));
    }

    @Test
    public void deniedOrCancelledConsentRecordsFalseAndGoesOn() throws Exception {
        // Round 0 presses the x7byardbvle3fuu button and round 1 cancels the dialog; both must
        // record false and still reach the splash.
        for (int cancel = 0; cancel < 2; cancel++) {
            // commit() writes at once, so round 1 starts with no stored choice, just as round 0
            // did.
            app.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit().clear().commit();
            launch("0", "1:DE");
            Dialog consent = ShadowDialog.getLatestDialog();
            if (cancel == 1) consent.cancel(); else consent.findViewById(R.id.x7byardbvle3fuu).performClick();
            // Both the cancel and the button's listener are delivered through the main looper;
            // idling runs them before the log is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(adLog().containsAll(List.of("showSplash theme=SKY", "setUserConsent pas false")));
        }
    }

    @Test
    public void aReplyThatComesAfterBackClosedTheActivityShowsNothing() throws Exception {
        // This test models a server that answers only after the user has backed out: a bare socket
        // on the same port holds the request open until the activity is gone.
        ShadowDialog.reset();
        ShadowLog.clear();
        // Stopping frees the port so the plain ServerSocket can bind it.
        server.stop(0);
        try (ServerSocket slowServer = new ServerSocket(port)) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Back and destroy both happen before any reply is written, so the handler later meets
            // a destroyed activity.
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            // accept() waits for the fetch begun during setup, which still connects after the
            // activity is destroyed.
            try (Socket request = slowServer.accept()) {
                // This is a minimal HTTP/1.0 answer whose body, "0" then "1:DE", would otherwise
                // bring up the consent dialog.
                request.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n0\n1:DE\n".getBytes());
            }
            // Polls for up to 400 × 25 ms = 10 s for the fetch thread to post message 0 to
            // handler_get, then idles so that message is handled.
            for (int i = 0; i < 400 && !controller.get().handler_get.hasMessages(0); i++) Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After destroy, neither the consent dialog nor the splash may appear.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(adLog().contains("showSplash theme=SKY"));
    }

    @Test
    public void linkDialogOnlyForCodeThreeWithAMarketUrl() throws Exception {
        String url = "market://details?id=com.example.cars";
        // The reply lines are code 3, region, an empty line, then title, message and link URL, as
        // the dialog assertions below show.
        MainActivity activity = launch("3", "0:US", "", "New mods", "Get the new pack", url);
        // Advances the main looper's clock by 300 ms, so posts delayed up to that long also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New mods", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Get the new pack", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK must start an ACTION_VIEW intent for exactly the replied URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // An https link with code 3, or a market link with code 2, must skip the link dialog and
        // go on to the splash.
        for (String[] reply : new String[][] {{"3", "0:US", "", "t", "m", "https://example.com"}, {"2", "0:US", "", "t", "m", url}}) {
            launch(reply);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(adLog().contains("showSplash theme=SKY"));
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void withNoReplyADeviceOutsideTheRegionsNeedsNoConsent() throws Exception {
        // With no reply file the server answers 404, so the device's own locale decides;
        // Robolectric's default locale is en-US.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(adLog().contains("showSplash theme=SKY"));
    }

    /**
     * The de-rDE qualifier is the only change from the test above, and it turns the same 404 into
     * a consent dialog.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void withNoReplyADeviceInGermanyIsAskedForConsent() throws Exception {
        launch();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.x7byardbvle3fuu).isShown());
    }
}
