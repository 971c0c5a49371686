/*
 * Robolectric tests of what the SDK offers after login: the floating bar, web pages reached
 * through encrypted jump URLs, the JavaScript bridge, payment by page and by dialog, role reports
 * and the quit report. Pages are checked by decrypting the data in each jump URL to read its
 * jump_url target. Bridge methods are called by reflection, as page script would call them. Timing
 * relies on idleFor to advance the main looper and on await for server-side effects.
 */
package app.vsg3.com.vsgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.vsg3.com.vsgsdk.model.VsgAchievementModel;
import app.vsg3.com.vsgsdk.model.VsgPayModel;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.view.VsgAct;
import app.vsg3.com.vsgsdk.view.VsgGit;
import app.vsg3.com.vsgsdk.view.VsgLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgPay;
import app.vsg3.com.vsgsdk.view.VsgPersonal;
import app.vsg3.com.vsgsdk.view.VsgWebViewActivity;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.SdkServer;

public class GameServicesTest extends SdkTestBase {

    /** The floating bar's window, found by one of its views, or null once removed. */
    private View barView(String id) {
        // Bar windows are added through the application's window manager rather than the
        // activity's view tree, so all of its shadowed views are searched, and the first window
        // holding the id wins.
        WindowManager windowManager = (WindowManager) game.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            View found = root.findViewById(VsgResFinder.getId(game, "id", id));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View barRoot() {
        // The window root carries the visibility and layout params that the bar changes.
        return barView("vsg_sdk_bar_btn").getRootView();
    }

    /** The page a jump URL leads to: its data is the token and the page, encrypted with the app's key. */
    static String jumpTarget(String url) throws Exception {
        // Every page opens through the passport jump endpoint with the fixed appID 10016 and a
        // timestamp; any other URL fails here with the URL as the message.
        assertTrue(url, url.startsWith("https://passport.") && url.contains("/sdkv2/member/jump?appID=10016&timestamp="));
        // 6 is the length of "&data=", so the substring starts right after it.
        String data = url.substring(url.indexOf("&data=") + 6);
        // Decoding only when a percent escape is present keeps the '+' characters of a raw
        // payload, which URLDecoder would turn into spaces.
        if (data.contains("%")) {
            data = URLDecoder.decode(data, "UTF-8");
        }
        return new JSONObject(SdkServer.decrypt(data)).getString("jump_url");
    }

    private String nextPage() throws Exception {
        // Each call consumes one recorded started intent and expects it to target the web view
        // activity.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(VsgWebViewActivity.class.getName(), page.getComponent().getClassName());
        return jumpTarget(page.getStringExtra("url"));
    }

    private static Object bridge(VsgWebViewActivity page) {
        // Pages register their bridge object on the main web view under the name VsgSDK.
        WebView webView = page.findViewById(VsgResFinder.getId(page, "id", "vsg_sdk_main_webview"));
        return shadowOf(webView).getJavascriptInterface("VsgSDK");
    }

    /** Calls the bridge as the page's JavaScript would. */
    static void js(Object bridge, String name, Object... args) throws Exception {
        // Matches by name only, so the first public method with that name is used, and args must
        // fit its parameters.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // The bridge may be an anonymous class like the one in VsgPopupNotice, and
                // reflection cannot call a public method of such a non-public class from another
                // package unless it is made accessible.
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private VsgWebViewActivity openPage(Intent intent) {
        // setup runs create, start and resume, so the page is live when it is returned.
        return Robolectric.buildActivity(VsgWebViewActivity.class, intent).setup().get();
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same point 50 ms apart, so the bar sees a tap with no movement
        // between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void floatingBarFollowsGameAndOpensPages() throws Exception {
        server.addAccount("barbar01", null, "secret1");
        Dialog dialog = loginDialog();
        // Set before logging in, so the bar is placed on the right when it first appears.
        VsgSDK.getInstance().setPopPosition(Gravity.RIGHT);
        submitLogin(dialog, "barbar01", "secret1");
        // The bar is not shown at login itself; it appears after a second of idle time.
        assertNull(barView("vsg_sdk_bar_btn"));
        idleFor(1000);
        assertEquals(View.VISIBLE, barRoot().getVisibility());
        assertEquals(Gravity.CENTER | Gravity.RIGHT, ((WindowManager.LayoutParams) barRoot().getLayoutParams()).gravity);
        // Pausing the game hides the bar without removing its window, and resuming shows it again.
        gameController.pause();
        assertEquals(View.INVISIBLE, barRoot().getVisibility());
        gameController.resume();
        assertEquals(View.VISIBLE, barRoot().getVisibility());

        View menu = barView("vsg_sdk_bar_menu_layout");
        tap(barView("vsg_sdk_bar_btn"));
        assertEquals(View.VISIBLE, menu.getVisibility());
        barView("vsg_sdk_bar_git").performClick();
        // Choosing an item closes the menu as well as opening its page.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("https://www.game-portal.example/sdk/user/card", nextPage());
        barView("vsg_sdk_bar_act").performClick();
        assertEquals("https://www.game-portal.example/sdk/act", nextPage());
        barView("vsg_sdk_bar_account").performClick();
        assertTrue(nextPage().startsWith("https://www.game-portal.example/sdk/user/center?uid=barbar01&appid=10016&token="));

        // After five idle seconds the full bar hides and the half bar button's window is shown.
        idleFor(5000);
        assertEquals(View.INVISIBLE, barRoot().getVisibility());
        assertEquals(View.VISIBLE, barView("vsg_sdk_half_bar_btn").getRootView().getVisibility());
    }

    @Test
    public void pageBridgeReachesGameCallbacks() throws Exception {
        logIn("bridge01", "secret1");
        Intent intent = new Intent(game, VsgWebViewActivity.class).putExtra("url", "https://www.game-portal.example/sdk/act");
        VsgWebViewActivity page = openPage(intent);
        js(bridge(page), "clickOnCopy", "GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        boolean[] loggedOut = {false};
        // Replaces the game's logout callback so that the bridge call can be observed.
        VsgSDK.getInstance().setLogoutCallBack(() -> loggedOut[0] = true);
        js(bridge(page), "logout");
        assertTrue(loggedOut[0]);

        js(bridge(page), "switchAccount");
        // Switching account clears the remembered account name, closes the page and brings back
        // the login dialog.
        assertEquals("", VsgSDK.getInstance().getRecentLoginUser().get("account"));
        assertTrue(page.isFinishing());
        assertTrue(awaitDialog(VsgLoginDialog.class).isShowing());
    }

    /** A pay app's link: its query holds the web address to come back to. */
    private static final String WECHAT_PAY = "weixin://wap/pay?prepayid=p1&redirect_url=https%3A%2F%2Fpay.sdkvendor.example%2Fdone";

    /**
     * Builds the encrypted JSON order that pay expects; only the trade number varies, which keeps
     * each payment distinct.
     */
    private String payOrder(String tradeNo) throws Exception {
        return SdkServer.encrypt(new JSONObject().put("productName", "60钻石").put("price", "6").put("serverID", "s1")
                .put("serverName", "一区").put("openUID", "open01").put("game_trade_no", tradeNo).toString());
    }

    @Test
    public void payOpensPayPageAndReportsByBack() throws Exception {
        logIn("payer001", "secret1");
        Recorder pay = new Recorder();
        VsgSDK.getInstance().pay(payOrder("T1001"), pay);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("pay", intent.getStringExtra("tag"));
        // The pay address carries the game id 1601, the order's openUID and its trade number.
        assertEquals("https://pay.sdk-host.example/sdkv2/pay?gid=1601&openuid=open01&game_trade_no=T1001",
                jumpTarget(intent.getStringExtra("url")));
        VsgWebViewActivity page = openPage(intent);
        // Backing out with no charge reported counts as failure, with result "-1".
        page.onBackPressed();
        assertEquals("-1", pay.failure.getString("result"));
        assertNull(pay.success);

        VsgSDK.getInstance().pay(payOrder("T1002"), pay);
        page = openPage(shadowOf(game).getNextStartedActivity());
        // chargeDone only marks the charge; success with result "0" is reported when the page is
        // left.
        js(bridge(page), "chargeDone", true);
        page.onBackPressed();
        assertEquals("0", pay.success.getString("result"));

        VsgSDK.getInstance().pay(payOrder("T1003"), pay);
        page = openPage(shadowOf(game).getNextStartedActivity());
        WebView web = page.findViewById(VsgResFinder.getId(page, "id", "vsg_sdk_main_webview"));
        // A pay-app link is not loaded in the page; it is opened as an outside activity with that
        // app's scheme.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WECHAT_PAY);
        assertEquals("weixin", shadowOf(page).getNextStartedActivity().getData().getScheme());
        // Cleared so the next failure seen can only come from the load error.
        pay.failure = null;
        // A load error reports failure and closes the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "https://pay.sdk-host.example/");
        assertEquals("-1", pay.failure.getString("result"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void payDialogLoadsJumpUrlAndReportsToPayCallback() throws Exception {
        logIn("paydlg01", "secret1");
        Recorder pay = new Recorder();
        // This pay call registers the callback that the VsgPay dialog later reports to, since the
        // dialog takes no callback of its own.
        VsgSDK.getInstance().pay(payOrder("T3001"), pay);
        VsgPayModel model = new VsgPayModel();
        model.setOrderId("T3002");
        model.setMoney("6");
        model.setGoodsName("Gold & Gems");
        model.setServerID("s1");
        model.setRoleId("r1");
        model.setNotifyUrl("http://game.example/notify");
        VsgPay dialog = new VsgPay(game, model);
        dialog.show();
        WebView web = view(dialog, "vsg_sdk_pay_webview");
        // openuid is the logged-in account rather than an order field, and goods is form-encoded.
        assertTrue(jumpTarget(shadowOf(web).getLastLoadedUrl()).startsWith("https://pay.sdkvendor.example/sdkv2/pay?gid=1601&sid=s1&goods=Gold+%26+Gems"
                + "&openuid=paydlg01&sname=null&role_id=r1&amount=6&game_trade_no=T3002&callback_url=http%3A%2F%2Fgame.example%2Fnotify"));
        // Drops the page started by the pay call above, so the next intent read is the pay app's.
        shadowOf(game).clearNextStartedActivities();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WECHAT_PAY);
        assertEquals("weixin", shadowOf(game).getNextStartedActivity().getData().getScheme());
        // The page's success call reports result "0" and closes the dialog.
        js(shadowOf(web).getJavascriptInterface("VsgSDK"), "clickOnSuccess");
        assertEquals("0", pay.success.getString("result"));
        assertFalse(dialog.isShowing());

        dialog = new VsgPay(game, model);
        dialog.show();
        // Back asks for confirmation first; only confirming reports failure and closes the dialog.
        dialog.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(VsgResFinder.getId(game, "id", "vsg_sdk_tip_confirm")).performClick();
        assertEquals("-1", pay.failure.getString("result"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void personalActivityAndGiftDialogsOpenTheirPages() throws Exception {
        logIn("pages001", "secret1");
        VsgPersonal personal = new VsgPersonal(game);
        personal.show();
        WebView web = view(personal, "vsg_sdk_personal_webview");
        // The personal dialog loads the user center into its own web view instead of starting a
        // page activity.
        assertTrue(jumpTarget(shadowOf(web).getLastLoadedUrl()).startsWith("https://www.sdkvendor.example/sdk/user/center?uid=pages001&appid=10016&token="));
        js(shadowOf(web).getJavascriptInterface("VsgSDK"), "switchAccount");
        assertEquals("", VsgSDK.getInstance().getRecentLoginUser().get("account"));

        // The VsgAct and VsgGit dialogs instead start the page activity and then close themselves.
        Dialog actDialog = new VsgAct(game);
        actDialog.show();
        Intent act = shadowOf(game).getNextStartedActivity();
        assertEquals(VsgWebViewActivity.class.getName(), act.getComponent().getClassName());
        assertTrue(act.getStringExtra("url").startsWith("https://www.game-portal.example/sdk/act?d="));
        Dialog gitDialog = new VsgGit(game);
        gitDialog.show();
        assertEquals("https://www.game-portal.example/sdk/user/card", nextPage());
        // Runs pending main-looper tasks, after which both dialogs have closed.
        idleFor(0);
        assertFalse(actDialog.isShowing() || gitDialog.isShowing());
    }

    @Test
    public void payRefusesWithoutNetworkOrJsonOrder() throws Exception {
        logIn("payer002", "secret1");
        Recorder pay = new Recorder();
        // An order that decrypts to non-JSON text fails at once.
        VsgSDK.getInstance().pay(SdkServer.encrypt("not json"), pay);
        assertTrue(pay.failed);

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK refuses with a toast before opening any page or setting
        // the full-web-view flag.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VsgSDK.getInstance().pay(payOrder("T2001"), pay);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(VsgSDK.getInstance().isShowFullWebView);
    }

    @Test
    public void roleReportCarriesRoleAndChannelFields() throws Exception {
        logIn("role0001", "secret1");
        VsgAchievementModel role = new VsgAchievementModel();
        role.setRoleId("r42");
        role.setRoleName("剑客");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setLevel(12);
        role.setDataType(2);
        // Reports are read by index from this count on, so earlier reports are ignored.
        int before = server.achievements.size();
        VsgSDK.getInstance().achievement(role);
        await(() -> server.achievements.size() > before);
        JSONObject report = server.achievements.get(before);
        assertEquals("r42", report.getString("roleID"));
        assertEquals("剑客", report.getString("roleName"));
        // The int level travels as text, and uid and channel are filled in by the SDK rather than
        // taken from the model.
        assertEquals("12", report.getString("roleLevel"));
        assertEquals("role0001", report.getString("uid"));
        assertEquals("official", report.getString("channel"));
        // The reported level is cached under the role id in the VSG_CACHE_FILE preferences.
        await(() -> game.getSharedPreferences("VSG_CACHE_FILE", 0).getInt("r42", 0) == 12);
    }

    @Test
    public void quitReportSendsBootIdAndRemovesBar() throws Exception {
        logIn("quit0001", "secret1");
        idleFor(1000);
        // The boot id appears some time after login, so the test waits for it before reading it.
        await(() -> sdkStatic("id") != null);
        String bootId = sdkStatic("id");
        // Tearing the game down removes the bar and sends a quit report carrying that boot id.
        gameController.pause().stop().destroy();
        assertNull(barView("vsg_sdk_bar_btn"));
        await(() -> server.quitIds.contains(bootId));
    }
}
