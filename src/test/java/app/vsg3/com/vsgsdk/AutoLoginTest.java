/*
 * Tests the login paths that need no typing: one-key guest registration, cached-token auto login
 * and the phone-based vifi dialog. Each path shows a waiting dialog that acts only after two
 * seconds, so the tests idle the clock 2000 ms before awaiting the outcome. On failure the login
 * dialog must return with no success reported.
 */
package app.vsg3.com.vsgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.vsg3.com.vsgsdk.view.VsgAutoLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgOneKeyLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgVifiAutoLoginDialog;

import org.json.JSONObject;
import org.junit.Test;

public class AutoLoginTest extends SdkTestBase {

    @Test
    public void oneKeyLoginRegistersGuestAfterTwoSeconds() throws Exception {
        click(loginDialog(), "vsg_sdk_tv_one_key");
        Dialog oneKey = awaitDialog(VsgOneKeyLoginDialog.class);
        idleFor(2000);
        await(() -> login.success != null);
        // Guest accounts get generated names starting with "guest".
        assertTrue(VsgSDK.getInstance().getRecentLoginUser().get("account").startsWith("guest"));
        assertFalse(oneKey.isShowing());
    }

    @Test
    public void unreadableGuestAnswerShowsLoginDialogAgain() throws Exception {
        // This answer has no data field, so no guest can be read from it.
        server.answerNext("/member/randreg", new JSONObject().put("result", 0).put("msg", "ok"));
        click(loginDialog(), "vsg_sdk_tv_one_key");
        Dialog oneKey = awaitDialog(VsgOneKeyLoginDialog.class);
        idleFor(2000);
        Dialog again = awaitDialog(VsgLoginDialog.class);
        assertFalse(oneKey.isShowing());

        // Now data is present but fails parsing, which must give the parse-failure toast rather
        // than a plain return to the dialog.
        server.answerNext("/member/randreg", new JSONObject().put("result", 0).put("msg", "ok").put("data", "bm90IHNlYWxlZA=="));
        click(again, "vsg_sdk_tv_one_key");
        awaitDialog(VsgOneKeyLoginDialog.class);
        idleFor(2000);
        awaitToast("数据解析失败，请联系示例游戏客服");
        assertTrue(awaitDialog(VsgLoginDialog.class).isShowing());
        assertNull(login.success);
    }

    @Test
    public void switchButtonStopsOneKeyLogin() throws Exception {
        click(loginDialog(), "vsg_sdk_tv_one_key");
        click(awaitDialog(VsgOneKeyLoginDialog.class), "vsg_sdk_account_switch");
        assertTrue(awaitDialog(VsgLoginDialog.class).isShowing());
        idleFor(2000);
        // The real sleep lets any background thread finish, and idleFor(0) then runs its posted
        // results, so a login the switch failed to cancel would show up.
        Thread.sleep(300);
        idleFor(0);
        assertNull(login.success);
    }

    @Test
    public void autoLoginWithCachedTokenAfterTwoSeconds() throws Exception {
        logIn("auto0001", "secret1");
        String token = VsgSDK.getInstance().getRecentLoginUser().get("token");
        // Cleared so that only the auto login on restart can set it.
        login.success = null;
        startGame();
        Dialog auto = awaitDialog(VsgAutoLoginDialog.class);
        idleFor(2000);
        await(() -> login.success != null);
        assertFalse(auto.isShowing());
        // The cached token, not a new one, becomes the session token.
        assertEquals(token, app.vsg3.com.vsgsdk.bean.VsgApp.userToken);
    }

    @Test
    public void refusedTokenFallsBackToLoginDialog() throws Exception {
        startGame();
        awaitDialog(VsgLoginDialog.class);
        // The stub server does not know this token, so the auto login is refused.
        VsgSDK.getInstance().saveLoginUser("ghost001", "unknowntoken");
        VsgSDK.getInstance().login();
        awaitDialog(VsgAutoLoginDialog.class);
        idleFor(2000);
        awaitToast("登录已失效，请重新登录");
        assertTrue(awaitDialog(VsgLoginDialog.class).isShowing());
        assertNull(login.success);
    }

    @Test
    public void vifiLoginHandsOpenUidToGame() throws Exception {
        startGame();
        new VsgVifiAutoLoginDialog(game, "13600000003").show();
        idleFor(2000);
        await(() -> login.success != null);
        assertEquals("13600000003", login.success.getString("username"));
        // The open uid is expected to be the MD5 of the phone number.
        assertEquals(stub.SdkServer.md5("13600000003"), login.success.getString("openuid"));
        assertEquals(login.success.getString("openuid"), app.vsg3.com.vsgsdk.bean.VsgApp.openUID);
    }
}
