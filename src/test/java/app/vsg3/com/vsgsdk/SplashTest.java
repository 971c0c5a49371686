/*
 * Checks the launcher splash activity: it shows a single splash view with a background. It then
 * starts MainActivity and finishes itself once 2000 ms of looper clock have passed.
 */
package app.vsg3.com.vsgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ViewSwitcher;

import app.vsg3.com.vsgsdk.view.VsgIntentActivity;

import com.almevia.p16.vsg.MainActivity;
import com.almevia.p16.vsg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends SdkTestBase {

    @Test
    public void launcherShowsSplashThenStartsGame() {
        VsgIntentActivity splash = Robolectric.buildActivity(VsgIntentActivity.class).setup().get();
        ViewSwitcher switcher = splash.findViewById(R.id.vsg_sdk_splash);
        assertEquals(1, switcher.getChildCount());
        assertNotNull(switcher.getChildAt(0).getBackground());

        // Nothing is started at 1900 ms and the game is started by 2000 ms, which pins the splash
        // delay to that last 100 ms window.
        idleFor(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
