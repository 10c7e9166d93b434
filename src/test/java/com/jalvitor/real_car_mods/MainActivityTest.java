/*
 * Checks MainActivity's screens and menu under Robolectric with no reply server started, reading
 * outcomes from shown dialogs, started intents and the ad log. Its two static helpers are shared
 * with LaunchFlowTest and Start: adLog turns the log entries under the StartAppStandIn tag into
 * message strings, and awaitHandler polls until the launch flow has reached the splash or shown a
 * dialog.
 */
package com.jalvitor.real_car_mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static List<String> adLog() {
        List<String> lines = new ArrayList<>();
        // Robolectric keeps log entries until ShadowLog.clear(), so callers clear first to see the
        // lines of a single launch.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppStandIn")) lines.add(item.msg);
        return lines;
    }

    /** Lets the fetch thread's message reach the handler, and the handler run. */
    static void awaitHandler() throws InterruptedException {
        // Gives up after 400 × 25 ms = 10 s, so a flow that never reaches either end fails on its
        // assertions instead of hanging.
        for (int i = 0; i < 400 && !adLog().contains("showSplash theme=SKY")
                && ShadowDialog.getLatestDialog() == null; i++) {
            // Sleeping lets the fetch thread post its message. Idling then runs the main looper,
            // which Robolectric does not run by itself for posts from other threads.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noNetworkShowsTheExitDialogWhoseOkFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network sends the activity down the no-connection path, with no fetch to
        // wait for.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The exit dialog is checked right after setup, so it must already be showing by the end
        // of onCreate through onResume.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.Rfhupvqtrispqpiw),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The button's click reaches its listener through the main looper, hence the idle before
        // checking that the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachButtonOfAPairOpensItsMod() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity locks itself to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Each row pairs two buttons for the same mod, and only the first carries the "Mod N"
        // label.
        int[][] pairs = {{R.id.adaqyzxoo, R.id.vcedbamnzebj}, {R.id.Qruzyvlsxxaz, R.id.xdcjr12},
                {R.id.exwgqbwt3, R.id.zp1sqkhgxi}, {R.id.Bibxko4pjk6, R.id.D4ttr2jdipwk3fbpo},
                {R.id.a0tt9clrejmdae, R.id.Uqehivbeehkw63mg}, {R.id.Wcdg3kbr, R.id.qn41yvtxld}};
        // pair runs from 1 to 6 because it is also the expected label number and extra value; the
        // array index is pair - 1.
        for (int pair = 1; pair <= 6; pair++) {
            Button label = activity.findViewById(pairs[pair - 1][0]);
            assertEquals("Mod " + pair, label.getText().toString());
            for (int id : pairs[pair - 1]) {
                activity.findViewById(id).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(Swjaduresru82z.class.getName(), started.getComponent().getClassName());
                // The extra is the mod number as a string, for example "4" for both buttons of the
                // fourth row.
                assertEquals(String.valueOf(pair), started.getStringExtra("G12o6vyjt"));
            }
        }
    }

    @Test
    public void modScreenShowsItsPair() {
        // Starting the mod screen directly with the extra "3" must give the title "Mod 3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Swjaduresru82z.class)
                .putExtra("G12o6vyjt", "3");
        Swjaduresru82z screen = Robolectric.buildActivity(Swjaduresru82z.class, intent).setup().get();
        assertEquals("Mod 3", ((TextView) screen.findViewById(R.id.mod_title)).getText().toString());
    }

    /** The item as the activity's own menu holds it. */
    private static MenuItem menuItem(MainActivity activity, int id) {
        // A fresh MenuBuilder takes the place of the framework's options menu; onCreateOptionsMenu
        // fills it, so findItem returns the item the activity defined.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    @Test
    public void menuConsentCancelledKeepsTheEarlierChoice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the handler directly with the item, as a tap on it would.
        activity.onOptionsItemSelected(menuItem(activity, R.id.nwtc5p3xuvyphp0o));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.findViewById(R.id.Cxmbwopzm5p4).isShown());
        // A cancel from the menu sends no consent to the SDK and leaves the flag absent, unlike a
        // cancel at launch, which records false.
        consent.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adLog().stream().anyMatch(line -> line.startsWith("setUserConsent")));
        assertFalse(activity.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE)
                .contains("prgd_delegshown"));
    }

    @Test
    public void menuLinksOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each link item starts an ACTION_VIEW intent for the URL held in its own string resource.
        activity.onOptionsItemSelected(menuItem(activity, R.id.Jsus8wylbtus));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.nwftkucfwj44qofct), privacy.getDataString());
        activity.onOptionsItemSelected(menuItem(activity, R.id.Ek8suestexw51ij));
        assertEquals(activity.getString(R.string.Actvihrri3), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesThroughTheAdSdkAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back is passed to the SDK's onBackPressed, and the activity still finishes afterwards.
        activity.onBackPressed();
        assertTrue(adLog().contains("onBackPressed"));
        assertTrue(activity.isFinishing());
    }
}
