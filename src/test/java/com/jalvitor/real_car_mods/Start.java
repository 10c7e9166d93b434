/*
 * Prints a text picture of the running app: after the wait it walks the activity's view tree, then
 * the latest dialog's tree if that dialog is still showing, then the ad log.
 */
package com.jalvitor.real_car_mods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start, not a test: runs MainActivity under Robolectric as the manifest declares it,
 * lets the launch flow run for three seconds and prints what the screen shows.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty rounds of 100 ms real sleep, which gives the fetch thread time, and 100 ms of
        // looper time, which runs delayed posts, make up the three seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== Screen");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("== Ad SDK stand-in");
        MainActivityTest.adLog().forEach(System.out::println);
    }

    private static void print(View view) {
        // Hidden or empty text views print nothing and other leaf views are skipped, while groups
        // recurse through their children in order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println((view instanceof android.widget.Button ? "[button] " : "") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
