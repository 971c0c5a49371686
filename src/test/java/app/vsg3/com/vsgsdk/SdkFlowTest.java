/*
 * Drives the SDK's main user flows against the local SdkServer: start-up settings, which dialog
 * login opens, the login and end notices, the exit dialog, and logging in again. Each test gets a
 * new SDK and cleared server settings from SdkTestBase.freshSdk. It starts the game through the
 * base helpers, then steps the main looper with await, awaitDialog and idleFor while the SDK's
 * HTTP calls run in the background. Server answers are set with setClosed, setNotice or answerNext
 * before the SDK call that reads them. Login results come back through the shared Recorder
 * `login`.
 */
package app.vsg3.com.vsgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.view.VsgAutoLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgExit;
import app.vsg3.com.vsgsdk.view.VsgLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgPopupNotice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SdkFlowTest extends SdkTestBase {

    /**
     * Returns the data string that Robolectric's shadow recorded for the notice WebView's last
     * loadDataWithBaseURL call, so a test can compare it with the html the server was set to send.
     */
    private String noticeHtml(Dialog notice) {
        return shadowOf((WebView) view(notice, "vsg_sdk_popup_notice")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void startReadsSettingsAndKeepsBootId() throws Exception {
        // The asserted ids, promoter and media come from the app's settings once the game activity
        // has run through setup.
        startGame();
        assertEquals("10016", VsgApp.appID);
        assertEquals("1601", VsgApp.gameID);
        // Only the prefix of the key is checked, enough to show the value was read.
        assertTrue(VsgApp.appKey.startsWith("MIGfMA0G"));
        assertEquals("vsg_sdk_default_promoter", VsgSDK.getInstance().getVsgPromoter());
        assertTrue(VsgSDK.getInstance().getVsgMedia().contains("\"channel\":\"official\""));
        // The boot id arrives in a background HTTP reply, so it is polled rather than asserted at
        // once; freshSdk nulled it, so a non-null value shows this start got its own reply.
        await(() -> sdkStatic("id") != null);
    }

    @Test
    public void loginEntryPicksDialogByCacheAndServerState() throws Exception {
        // With nothing cached, the first launch must show the plain login dialog.
        Dialog first = loginDialog();

        // With a cached account and token, login must open the auto-login dialog showing that
        // account name.
        VsgSDK.getInstance().saveLoginUser("cached01", "token01");
        VsgSDK.getInstance().login();
        Dialog auto = awaitDialog(VsgAutoLoginDialog.class);
        assertEquals("cached01", this.<android.widget.TextView>view(auto, "vsg_sdk_autologin_account").getText().toString());
        click(auto, "vsg_sdk_account_switch");
        assertTrue(awaitDialog(VsgLoginDialog.class).isShowing());
        // After switching accounts, 2 s of clock pass with no success reaching the callback, so
        // the cached login must not have gone ahead.
        idleFor(2000);
        assertNull(login.success);

        // While the server reports the game closed, login shows a popup notice with exactly that
        // html, and back closes it.
        server.setClosed("<p>停服维护</p>");
        VsgSDK.getInstance().login();
        Dialog notice = awaitDialog(VsgPopupNotice.class);
        assertEquals("<p>停服维护</p>", noticeHtml(notice));
        notice.onBackPressed();
        assertFalse(notice.isShowing());
        assertTrue(first != auto);

        // A null answer makes the next closed-check request get a 404, and the SDK must then show
        // the failure toast and call onFailure.
        server.answerNext("/sdk/notice/close", null);
        VsgSDK.getInstance().login();
        awaitToast("登陆失败");
        assertTrue(login.failed);
    }

    @Test
    public void noticeAfterLoginAndEndNoticeBeforeExit() throws Exception {
        // Result 2 sends both notices: the login html pops up after login, and the end html shows
        // on exitApp before the exit dialog.
        server.setNotice(2, "<p>新服开启</p>", "<p>明天见</p>");
        logIn("notice01", "secret1");
        Dialog notice = awaitDialog(VsgPopupNotice.class);
        assertEquals("<p>新服开启</p>", noticeHtml(notice));
        notice.onBackPressed();
        assertFalse(notice.isShowing());

        VsgSDK.getInstance().exitApp();
        // idleFor(0) runs what is already due without moving the clock; the same dialog object
        // must show again, now with the end html.
        idleFor(0);
        assertTrue(notice.isShowing());
        assertEquals("<p>明天见</p>", noticeHtml(notice));
        notice.onBackPressed();
        assertTrue(awaitDialog(VsgExit.class).isShowing());
    }

    @Test
    public void endNoticeOnlyIsKeptWithoutPopup() throws Exception {
        // Result 1 sends only the end html, which must be stored without any popup and shown only
        // when the game exits.
        server.setNotice(1, null, "<p>明天见</p>");
        logIn("notice02", "secret1");
        // freshSdk set endHtml to "", so a non-empty value means the notice reply has been
        // handled.
        await(() -> !sdkStatic("endHtml").isEmpty());
        // 3 s of clock give any delayed popup time to appear before the test asserts that none
        // did.
        idleFor(3000);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VsgPopupNotice));
        VsgSDK.getInstance().exitApp();
        assertEquals("<p>明天见</p>", noticeHtml(awaitDialog(VsgPopupNotice.class)));
    }

    @Test
    public void exitDialogReachesExitCallback() throws Exception {
        loginDialog();
        // Back in the game opens the exit dialog, and confirming it must finish the activity.
        game.onBackPressed();
        Dialog exit = awaitDialog(VsgExit.class);
        assertEquals("确定要退出游戏吗？", this.<android.widget.TextView>view(exit, "vsg_sdk_tip_msg").getText().toString());
        click(exit, "vsg_sdk_tip_confirm");
        assertTrue(game.isFinishing());

        // With an exit callback set, cancelling must call onFailure only and close the dialog.
        Recorder exitCallback = new Recorder();
        VsgSDK.getInstance().setExitAppCallback(exitCallback);
        VsgSDK.getInstance().exitApp();
        exit = awaitDialog(VsgExit.class);
        click(exit, "vsg_sdk_tip_cancel");
        assertTrue(exitCallback.failed);
        assertNull(exitCallback.success);
        assertFalse(exit.isShowing());
    }

    @Test
    public void loginAgainClearsLoginAndBar() throws Exception {
        logIn("again01", "secret1");
        idleFor(1000);
        // login(true) must clear the recent account to "" and the token to null at once, before
        // the login dialog comes up.
        VsgSDK.getInstance().login(true);
        assertEquals("", VsgSDK.getInstance().getRecentLoginUser().get("account"));
        assertEquals(null, VsgApp.userToken);
        Dialog dialog = awaitDialog(VsgLoginDialog.class);
        assertNotNull(dialog);
    }
}
