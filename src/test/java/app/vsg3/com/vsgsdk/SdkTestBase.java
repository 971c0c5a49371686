/*
 * Provides shared setup and helpers for the SDK tests under Robolectric. Before each test,
 * freshSdk starts the single SdkServer (later calls return the same running instance) and clears
 * what tests set on it. It also uses reflection to reset VsgSDK's statics. Tests then call
 * startGame, loginDialog or logIn, which build MainActivity and register `login` as the login
 * callback; view, type and click need `game`, so one of these must run first. The await helpers
 * poll on the test thread and idle the main looper between polls, so work posted back from
 * background HTTP threads gets run.
 */
package app.vsg3.com.vsgsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.view.VsgLoginDialog;

import com.almevia.p16.vsg.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.SdkServer;

/** Starts the game as the launcher would, against the server stand-in, with a fresh SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by every test in the JVM; reset leaves accounts and tokens in place, so each test
     * that adds an account uses a name of its own.
     */
    protected SdkServer server;
    protected ActivityController<MainActivity> gameController;
    protected MainActivity game;
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
     * Recorder.
     */
    protected final Recorder login = new Recorder();

    @Before
    public void freshSdk() throws Exception {
        server = SdkServer.start();
        server.reset();
        // sInst and id are nulled and endHtml emptied so no test starts on the previous test's
        // object, and so later polls on id and endHtml show that a new reply arrived.
        for (String name : new String[]{"sInst", "id"}) {
            setStatic(name, null);
        }
        setStatic("endHtml", "");
        // The login-again test asserts this is null, so a token from an earlier test must not
        // survive.
        VsgApp.userToken = null;
    }

    /**
     * Writes a private static field by name; the null target works because the field is static,
     * and a renamed field throws NoSuchFieldException out of freshSdk.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = VsgSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** What the SDK keeps in a static field: the boot report's id, the end notice. */
    protected static String sdkStatic(String name) {
        // Reflection failures become an AssertionError, so a renamed field fails the test instead
        // of reading as null; the cast assumes the field is a String.
        try {
            Field field = VsgSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected MainActivity startGame() {
        // setup() drives the activity from create through resume, as a launch would; the login
        // callback is registered only after that returns.
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameController.get();
        VsgSDK.getInstance().setLoginCallback(login);
        return game;
    }

    protected Dialog loginDialog() throws Exception {
        startGame();
        return awaitDialog(VsgLoginDialog.class);
    }

    /** Logs an existing account in through the login dialog. */
    protected Dialog logIn(String user, String password) throws Exception {
        // The server stores the md5 of the password and no phone, so the dialog login then matches
        // on the username.
        server.addAccount(user, null, password);
        Dialog dialog = loginDialog();
        submitLogin(dialog, user, password);
        return dialog;
    }

    /** Fills in the login dialog's account and password, presses login and waits for the game's callback. */
    protected void submitLogin(Dialog dialog, String user, String password) throws InterruptedException {
        type(dialog, "vsg_sdk_login_account", user);
        type(dialog, "vsg_sdk_login_passwd", password);
        click(dialog, "vsg_sdk_login_btn");
        // Only success is awaited, so a login that fails makes this wait run to the 20 s timeout.
        await(() -> login.success != null);
    }

    /** Runs the main looper until the condition holds, while the HTTP tasks run in the background. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 20 s of wall-clock time, not looper time. Each poll sleeps 10 ms so
        // background threads can progress, then idle() runs whatever is due without moving the
        // clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idleFor(long millis) {
        // Moves the main looper's clock forward, running the delayed tasks that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a dialog of that type to show, letting the clock run, as delayed dialogs need. */
    protected static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // Each poll adds 50 ms of clock, so a dialog posted with a delay can appear. Only the
        // latest dialog counts, and it must be of the type and showing, so an earlier dialog of
        // that type never ends the wait.
        await(() -> {
            idleFor(50);
            return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static void awaitToast(String text) throws InterruptedException {
        // Matches the latest toast's text exactly; earlier toasts are ignored.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String id) {
        // Resolves the id by its resource name through VsgResFinder with the game as context; the
        // unchecked cast fails only where the caller uses the view as the wrong type.
        return (T) dialog.findViewById(VsgResFinder.getId(game, "id", id));
    }

    protected void type(Dialog dialog, String id, String text) {
        this.<TextView>view(dialog, id).setText(text);
    }

    protected void click(Dialog dialog, String id) {
        // Idling after the click runs the work the click handler posted before the caller checks
        // the result.
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the SDK handed to one of the game's callbacks. */
    public static class Recorder implements VsgSDKCallback {
        public JSONObject success;
        public JSONObject failure;
        public boolean failed;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(JSONObject result) {
            success = result;
        }

        @Override
        public void onFailure(JSONObject errorObj) {
            failure = errorObj;
            failed = true;
        }
    }
}
