/*
 * Robolectric tests of the login dialog's panels: account login, picking and deleting history
 * entries, registration, SMS login and password recovery. Each test checks that rule breaks are
 * refused locally by toast before any request. It also checks that a successful path caches the
 * account and reports to the game's login callback.
 */
package app.vsg3.com.vsgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.vsg3.com.vsgsdk.view.VsgEditText;
import app.vsg3.com.vsgsdk.view.VsgLoginDialog;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import stub.SdkServer;

public class LoginDialogTest extends SdkTestBase {

    private Map<String, String> recent() {
        return VsgSDK.getInstance().getRecentLoginUser();
    }

    @Test
    public void accountLoginCachesAccountAndHandsTokenToGame() throws Exception {
        logIn("player01", "secret1");
        assertEquals("player01", recent().get("account"));
        // The success payload's data is encrypted JSON that holds the same token the SDK cached,
        // plus the game id 1601.
        JSONObject data = new JSONObject(SdkServer.decrypt(login.success.getString("data")));
        assertEquals(recent().get("token"), data.getString("accessToken"));
        assertEquals("1601", data.getString("gameID"));
        assertEquals(0, login.success.getInt("result"));
    }

    @Test
    public void accountLoginRefusals() throws Exception {
        server.addAccount("player02", null, "secret2");
        Dialog dialog = loginDialog();
        // Checks run in order: empty account, then empty password, then the 6-20 length rule, so
        // "12345" with 5 characters fails before any server call.
        click(dialog, "vsg_sdk_login_btn");
        awaitToast("请输入云帆账号或已绑定的手机");
        type(dialog, "vsg_sdk_login_account", "player02");
        click(dialog, "vsg_sdk_login_btn");
        awaitToast("请输入密码");
        type(dialog, "vsg_sdk_login_passwd", "12345");
        click(dialog, "vsg_sdk_login_btn");
        awaitToast("密码为6-20位的字母和数字组合");
        // Local refusals leave the same dialog up rather than opening another one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        type(dialog, "vsg_sdk_login_passwd", "wrong22");
        click(dialog, "vsg_sdk_login_btn");
        // Only a password that meets the rules reaches the server, which refuses the wrong one.
        awaitToast("账号或密码错误");
        assertTrue(dialog.isShowing());
        assertNull(login.success);
    }

    /** Ends a touch at the account field's right edge, where its icon is. */
    private VsgEditText touchAccountRight(Dialog dialog) {
        VsgEditText account = view(dialog, "vsg_sdk_login_account");
        long now = SystemClock.uptimeMillis();
        // No down event is sent first; the field is expected to act on the up alone.
        account.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, account.getWidth(), 1, 0));
        return account;
    }

    /** Opens the account list by the account field's right icon, as a touch there does. */
    private ListView accountList(Dialog dialog) {
        touchAccountRight(dialog);
        // The list is shown in the latest popup window the application recorded.
        return (ListView) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
    }

    private Dialog historyDialog() throws Exception {
        logIn("history1", "secret1");
        // After a login, login(true) shows the full dialog with history instead of auto login.
        VsgSDK.getInstance().login(true);
        return awaitDialog(VsgLoginDialog.class);
    }

    @Test
    public void loginFromHistoryUsesCachedToken() throws Exception {
        Dialog dialog = historyDialog();
        // Token cached before, compared later to show that the history login fetched a new one.
        String token = VsgSDK.getInstance().getSPTokenList().get(0);
        login.success = null;
        ListView list = accountList(dialog);
        // Clicking the first row fills the account field with its name.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("history1", this.<VsgEditText>view(dialog, "vsg_sdk_login_account").getText().toString());
        click(dialog, "vsg_sdk_login_btn");
        await(() -> login.success != null);
        assertEquals("history1", recent().get("account"));
        assertFalse(token.equals(recent().get("token")));
    }

    @Test
    public void deletingFromHistoryRemovesCachedAccount() throws Exception {
        Dialog dialog = historyDialog();
        ListView list = accountList(dialog);
        ListAdapter adapter = list.getAdapter();
        View item = adapter.getView(0, null, list);
        ((Button) item.findViewById(app.vsg3.com.vsgsdk.util.VsgResFinder.getId(game, "id", "vsg_sdk_account_list_item_delete"))).performClick();
        // Deleting the only entry empties both the list and the stored accounts.
        assertEquals(0, adapter.getCount());
        assertTrue(VsgSDK.getInstance().getAllUser().isEmpty());
        // With no history left, the touch leaves the account field focused.
        assertTrue(touchAccountRight(dialog).hasFocus());
    }

    @Test
    public void registerRefusesByRuleThenLogsNewAccountIn() throws Exception {
        Dialog dialog = loginDialog();
        click(dialog, "vsg_sdk_tv_reg");
        assertEquals(View.VISIBLE, view(dialog, "vsg_sdk_user_reg").getVisibility());
        type(dialog, "vsg_sdk_reg_account", "newbie01");
        type(dialog, "vsg_sdk_reg_passwd", "secret1");
        // A mismatched confirmation is refused by toast before any request.
        type(dialog, "vsg_sdk_reg_passwd2", "secret2");
        click(dialog, "vsg_sdk_reg_btn");
        awaitToast("两次输入密码不一致");

        type(dialog, "vsg_sdk_reg_passwd2", "secret1");
        click(dialog, "vsg_sdk_reg_btn");
        // A successful registration logs the new account in and closes the dialog.
        await(() -> login.success != null);
        assertEquals("newbie01", recent().get("account"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneAndLengthRulesRefuseWithoutRequest() throws Exception {
        Dialog dialog = loginDialog();
        click(dialog, "vsg_sdk_tv_reg");
        // An 11-digit number starting with 1 counts as a phone number and cannot be registered as
        // an account name.
        type(dialog, "vsg_sdk_reg_account", "13800000000");
        click(dialog, "vsg_sdk_reg_btn");
        awaitToast("抱歉不能用手机号注册");
        // "abc12" has 5 characters, one short of the 6-20 rule.
        type(dialog, "vsg_sdk_reg_account", "abc12");
        click(dialog, "vsg_sdk_reg_btn");
        awaitToast("帐号为6-20位的字母或数字组合");

        click(dialog, "vsg_sdk_tv_sms");
        // 10 digits starting with 2 fails the phone format, so no code is sent.
        type(dialog, "vsg_sdk_sms_login_iphone_num", "2390000000");
        click(dialog, "vsg_sdk_sms_login_getphonecode_btn");
        awaitToast("请输入正确格式手机号");
        type(dialog, "vsg_sdk_sms_login_iphone_num", "13900000009");
        // A 5-digit code fails the 6-digit rule.
        type(dialog, "vsg_sdk_sms_login_iphone_code", "12345");
        click(dialog, "vsg_sdk_sms_login_btn");
        awaitToast("验证码为6位数字");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The stub server recorded no login code for the refused number.
        assertNull(server.sentCode("LoginCode", "2390000000"));
    }

    @Test
    public void smsLoginWithSentCode() throws Exception {
        String phone = "13900000001";
        Dialog dialog = loginDialog();
        click(dialog, "vsg_sdk_tv_sms");
        type(dialog, "vsg_sdk_sms_login_iphone_num", phone);
        click(dialog, "vsg_sdk_sms_login_getphonecode_btn");
        Button getCode = view(dialog, "vsg_sdk_sms_login_getphonecode_btn");
        // After sending, the button counts down with re-get text and stays disabled.
        await(() -> getCode.getText().toString().startsWith("重新获取"));
        assertFalse(getCode.isEnabled());
        String code = server.sentCode("LoginCode", phone);

        // Changes only the first digit to make a wrong code of the right length: "123456" becomes
        // "923456", and "912345" becomes "012345".
        type(dialog, "vsg_sdk_sms_login_iphone_code", code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        click(dialog, "vsg_sdk_sms_login_btn");
        awaitToast("验证码错误");
        type(dialog, "vsg_sdk_sms_login_iphone_code", code);
        click(dialog, "vsg_sdk_sms_login_btn");
        await(() -> login.success != null);
        assertEquals(phone, recent().get("account"));
    }

    @Test
    public void findPasswordSetsNewPassword() throws Exception {
        String phone = "13700000002";
        server.addAccount("finder01", phone, "oldpass1");
        Dialog dialog = loginDialog();
        click(dialog, "vsg_sdk_tv_find_passwd");
        type(dialog, "vsg_sdk_find_passwd_iphone_num", phone);
        click(dialog, "vsg_sdk_find_passwd_getphonecode_btn");
        Button getCode = view(dialog, "vsg_sdk_find_passwd_getphonecode_btn");
        await(() -> getCode.getText().toString().startsWith("重新获取"));
        // Password recovery uses the ForgetCode type, unlike LoginCode for SMS login.
        type(dialog, "vsg_sdk_find_passwd_iphone_code", server.sentCode("ForgetCode", phone));
        type(dialog, "vsg_sdk_login_new_password", "newpass1");
        type(dialog, "vsg_sdk_login_new_password_confirm", "newpass2");
        click(dialog, "vsg_sdk_find_passwd_btn");
        // A new-password mismatch is refused before the request.
        awaitToast("两次输入的新密码不一致");

        type(dialog, "vsg_sdk_login_new_password_confirm", "newpass1");
        click(dialog, "vsg_sdk_find_passwd_btn");
        // Success closes the dialog.
        awaitToast("密码修改成功");
        assertFalse(dialog.isShowing());

        VsgSDK.getInstance().login();
        submitLogin(awaitDialog(VsgLoginDialog.class), "finder01", "newpass1");
        // Logging in with the new password yields a token, which shows the change reached the
        // server.
        assertNotNull(recent().get("token"));
    }
}
