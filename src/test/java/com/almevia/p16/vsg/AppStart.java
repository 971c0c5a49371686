/*
 * Runs the app's launch path and prints what appears. It builds VsgIntentActivity, advances the
 * clock 2 s so the splash starts the game, then builds MainActivity from that same intent. It
 * polls up to 20 s of wall-clock time for a showing dialog and prints the visible text of its view
 * tree. Nothing is asserted, so the result is read from the console output.
 */
package com.almevia.p16.vsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.view.VsgIntentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.SdkServer;

/**
 * The app's start under Robolectric, the host here (a runner, not a test of the suite): with the
 * server stand-in running, launches the launcher activity as Android would, lets the splash run
 * into the game activity and prints what comes up. README: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // reset is not called; this class runs alone, so the server holds only its initial state.
        SdkServer.start();
        VsgIntentActivity launcher = Robolectric.buildActivity(VsgIntentActivity.class).setup().get();
        System.out.println("Launcher " + launcher.getClass().getName() + " shows the splash");
        // Two seconds of clock cover the splash delay that SplashTest pins at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Splash done, starting " + game.getComponent().getClassName());
        // Building the game from the splash's own intent gives MainActivity whatever extras the
        // launcher passed.
        Robolectric.buildActivity(MainActivity.class, game).setup();

        // The loop stops on a showing dialog or at the deadline without failing, so a timeout
        // prints either "nothing" or the dialog that is not showing.
        long deadline = System.currentTimeMillis() + 20000;
        while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Up: " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
        if (dialog != null) {
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks the view tree depth first and skips any view not shown, along with its children. Any
     * TextView subclass prints its text, or its hint in brackets when the text is empty; other
     * leaf views print nothing.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
