/*
 * Singleton SDK facade that a game activity drives through lifecycle callbacks. onCreate reads app
 * credentials from manifest meta-data, stores device identifiers in VsgApp static fields, opens
 * the preference cache, loads promoter and channel data and sends a boot report; onDestroy sends a
 * quit report carrying the id that boot returned. Login first checks a close-notice endpoint, then
 * shows a popup, login dialog or auto-login dialog. mLoginCallback wraps the game's callback and
 * fetches notices whose end html exitApp later shows. Pay and achievement send RSA-encrypted
 * payloads, and recent accounts persist as two parallel comma-joined strings.
 */
package app.vsg3.com.vsgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.callback.VsgSDKLogoutCallback;
import app.vsg3.com.vsgsdk.callback.VsgSDKSwitchAccountCallback;
import app.vsg3.com.vsgsdk.conf.VsgConf;
import app.vsg3.com.vsgsdk.http.VsgHttp;
import app.vsg3.com.vsgsdk.model.VsgAchievementModel;
import app.vsg3.com.vsgsdk.util.VsgClient;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgSharedPreferenceCache;
import app.vsg3.com.vsgsdk.util.VsgToast;
import app.vsg3.com.vsgsdk.util.VsgUtil;
import app.vsg3.com.vsgsdk.view.VsgAutoLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgExit;
import app.vsg3.com.vsgsdk.view.VsgLoginDialog;
import app.vsg3.com.vsgsdk.view.VsgPop;
import app.vsg3.com.vsgsdk.view.VsgPopupNotice;
import app.vsg3.com.vsgsdk.view.VsgProgressDialog;
import app.vsg3.com.vsgsdk.view.VsgWebViewActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method except getInstance and setters assumes onCreate has run, because mContext, vsgCache
 * and mVsgPopupNotice are assigned only there.
 */
public class VsgSDK implements ActivityLifecycle, BaseVsgSDK {

    /**
     * The activity passed to onCreate; used for dialogs, toasts, resource lookup and starting the
     * web view activity.
     */
    private Context mContext;
    /**
     * Delay in milliseconds (3000 ms, so 3 s) before a notice message queued by the login flows
     * reaches the popup.
     */
    private final static long DURATION = 3000;

    /**
     * MSG_CODE, MSG_CODE_END and MSG_SERVER_CLOSE are the what codes MyHandler dispatches;
     * MSG_NOTICE_CODE is passed to VsgPopupNotice.setData as the popup type for the first two.
     */
    private static final int MSG_CODE = 1;
    private static final int MSG_CODE_END = 2;
    private static final int MSG_SERVER_CLOSE = 3;
    private static final int MSG_NOTICE_CODE = 4;
    /**
     * Bundle key under which notice html travels inside a Message.
     */
    public static final String HTML = "HTML";
    /**
     * Id returned by the boot report and sent with the quit report; it stays null if boot has not
     * succeeded and is reset to null when quit succeeds.
     */
    private static String id = null;

    /**
     * Raw resource text read in onCreate; getters substitute "lost" when either is null.
     */
    private static String mPromoter;
    private static String mVsgMedia;
    private VsgPopupNotice mVsgPopupNotice;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VsgSDK sInst = null;
    private boolean isExit;
    private VsgSharedPreferenceCache vsgCache;

    /**
     * Floating bar, created lazily by createPop; every bar method here checks it for null before
     * use.
     */
    private VsgPop pop = null;
    private VsgProgressDialog progressDlg;
    private VsgSDKCallback loginCallback = null;
    private VsgSDKCallback exitCallback = null;
    private VsgSDKCallback payCallback = null;
    private VsgSDKLogoutCallback logoutCallback = null;
    private VsgSDKSwitchAccountCallback switchAccountCallback = null;

    /**
     * Html shown on exit instead of the exit dialog; an empty value means exitApp shows VsgExit.
     * Notice results 1 and 2 set it, while result 0 and the server-close case reset it.
     */
    private static String endHtml = "";
    /**
     * JSON fragment built by jsonIterator from the promotion data and spliced into the achievement
     * payload.
     */
    private String media = "";
    /**
     * True while the pay web view is open; it blocks further pay calls and keeps showBar and
     * showHalfBar from showing the bar.
     */
    public boolean isShowFullWebView;

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, so that call must
     * come from a thread with a Looper, normally the main thread.
     */
    private final Handler mHandler = new MyHandler(this);

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from each creating one.
     */
    public static VsgSDK getInstance() {
        if (sInst == null) {
            synchronized (VsgSDK.class) {
                if (sInst == null)
                    sInst = new VsgSDK();
                }
            }
        return sInst;
    }

    @Override
    public void onCreate(Activity activity) {
        this.mContext = activity;
        // Meta-data values from the application manifest entry; later requests read them from
        // VsgApp.
        VsgApp.appID = VsgUtil.getMetaDataFromApplication(activity, "Vsg_appID");
        VsgApp.appKey = VsgUtil.getMetaDataFromApplication(activity, "Vsg_appKey");
        VsgApp.gameID = VsgUtil.getMetaDataFromApplication(activity, "Vsg_gameID");

        VsgLog.debug("appID:" + VsgApp.appID);
        VsgLog.debug("appKey:***");
        VsgLog.debug("gameID:" + VsgApp.gameID);

        // Device identifiers collected once per onCreate and kept in VsgApp static fields.
        VsgApp.mac = VsgClient.getLocalMacAddress(activity);
        VsgApp.androidID = VsgClient.getAndroidID(mContext);
        VsgApp.ip = VsgClient.getPhoneIp();
        VsgApp.serial = VsgClient.getSerialNumber();
        VsgApp.uuid = VsgClient.getUniquePseudoID();
        vsgCache = new VsgSharedPreferenceCache(activity, VsgConf.PREFERENCE_FILE_NAME);

        VsgUtil.getMetaDataFromApplication(activity, "Vsg_TALKINGDATAKEY");

        // Order matters: both init methods need mContext, and initVsgChannel must run before
        // jsonIterator can build media; the boot report is asynchronous and only writes the static
        // id.
        initVsgPromoter();
        initVsgChannel();
        gameStartReport();
        mVsgPopupNotice = new VsgPopupNotice(mContext);
        // Resets the bar position to the left on every onCreate, so a setPopPosition call made
        // before onCreate is overwritten.
        VsgApp.popPosition = Gravity.LEFT;

    }

    @Override
    public void onStart(Activity activity) {
    }


    @Override
    public void onResume(Activity activity) {
        // Shows the bar only when createPop has run, a user token exists and no pay web view is
        // open.
        showBar();
    }

    @Override
    public void onPause(Activity activity) {
        // Both bar states are hidden so neither stays over another activity.
        hideBar();
        hideHalfBar();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // The bar is removed before the quit report; the report runs whether or not a bar was
        // created.
        if (pop != null) {
            pop.removeBar();
        }
        gameEndReport();
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    private void initVsgPromoter() {
        // The raw resource is looked up by name through VsgResFinder and read whole into the
        // promoter string.
        InputStream in = mContext.getResources().openRawResource(VsgResFinder.getId(mContext, "raw", "vsg_sdk_gs_info"));
        String initInfo = VsgClient.inputStreamToString(in, null);
        mPromoter = initInfo;
    }

    public void initVsgChannel() {
        InputStream in = null;
        try {
            in = this.getClass().getClassLoader().getResourceAsStream("META-INF/promotion_data.json");
            if (in == null) {
                in = mContext.getResources().openRawResource(VsgResFinder.getId(mContext, "raw", "promotion_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String initInfo = VsgClient.inputStreamToString(in, null);
        mVsgMedia = initInfo;
        // Rebuilds media each time the channel data is reloaded.
        jsonIterator();
    }

    public String getVsgPromoter() {
        // Lazily substitutes "lost" for missing data and keeps it, so later calls return the same
        // value.
        if (mPromoter == null) {
            mPromoter = "lost";
        }
        return mPromoter;
    }

    public String getVsgMedia() {
        if (mVsgMedia == null) {
            mVsgMedia = "lost";
        }
        return mVsgMedia;
    }

    /**
     * Runs on the handler's thread through MyHandler. MSG_CODE_END takes its html from the static
     * endHtml rather than the message, and unknown codes are ignored.
     */
    public void handleVsgMessage(Message msg) {
        switch (msg.what) {
            case MSG_CODE:
                mVsgPopupNotice.setData(false, String.valueOf(msg.getData().get(HTML)), MSG_NOTICE_CODE);
                break;
            case MSG_CODE_END:
                mVsgPopupNotice.setData(true, endHtml, MSG_NOTICE_CODE);
                break;
            case MSG_SERVER_CLOSE:
                mVsgPopupNotice.setData(false, String.valueOf(msg.getData().get(HTML)), MSG_SERVER_CLOSE);
                break;
        }
    }

    @Override
    public void login() {
        // Starts the login flow; the dialog appears only after the close-notice request answers.
        doCheckServerClose();
    }

    /**
     * Re-login: clearing the cached current account makes the close check open the full login
     * dialog instead of auto-login, and saveUserInfo with nulls clears the VsgApp user fields. The
     * flag t is not read.
     */
    public void login(boolean t) {
        clearLoginUser();
        getInstance().saveUserInfo(null, null, null);
        pop.removeBar();
        doCheckServerClose();
    }

    //SDK 登录流程
    private boolean doCheckServerClose() {

        VsgHttp http = new VsgHttp();

        // The response field content is itself a JSON string and is parsed a second time; only
        // result "-6" takes the close-notice branch, and any other result goes on to login.
        http.sendGet("https://www.sdk-host.example/sdk/notice/close", VsgClient.getRequestParams(), 1, new VsgSDKCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject content = null;
                try {
                    content = new JSONObject(result.getString("content"));
                    String errorCode = content.getString("result");
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    switch (errorCode) {
                        case "-6":
                            VsgLog.debug("===========Srever notice: " + errorCode);
                            // The html sits in data, which is converted to a string and parsed
                            // again before reading html.
                            String str = new JSONObject(content.get("data").toString()).get("html").toString();
                            data.putString(HTML, str);
                            msg.what = MSG_SERVER_CLOSE;
                            msg.setData(data);
                            // The close notice appears after DURATION; clearing endHtml makes a
                            // later exit show the normal dialog.
                            mHandler.sendMessageDelayed(msg, DURATION);
                            endHtml = "";
                            break;
                        default:
                            // An empty or null cached account opens the account dialog; otherwise
                            // the auto-login dialog reuses the cached account.
                            String acc = vsgCache.getString(VsgConf.VSG_SDK_SP_LOGIN_ACCOUNT);
                            VsgLog.debug("acc=====" + acc);
                            if (acc == null || acc.equals("")) {
                                VsgLoginDialog loginView = new VsgLoginDialog(mContext); // 账号界面
                                loginView.show();
                            } else {
                                VsgAutoLoginDialog autoLoginDialog = new VsgAutoLoginDialog(mContext);
                                autoLoginDialog.show();
                            }
                            break;
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A parse error becomes a failure object with result -100 and goes through
                    // this callback's own onFailure, so the user sees the toast and the game's
                    // callback is told.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("result", -100);
                    map.put("msg", "登陆请求解析错误:" + e1.toString());
                    onFailure(new JSONObject(map));
                }

            }

            @Override
            public void onFailure(JSONObject errorObj) {
                VsgToast.showToast(mContext, "登陆失败");
                // getLoginCallback returns the mLoginCallback wrapper and throws if the game has
                // not set a login callback.
                getLoginCallback().onFailure(errorObj);
            }
        });
        // Returns true at once, before the request completes.
        return true;
    }

    @Override
    public void pay(String payData, VsgSDKCallback payCallback) {

        // A pay call while the pay web view is open is dropped without calling the callback.
        if (isShowFullWebView) {
            return;
        }

        this.payCallback = payCallback;

        Map<String, String> data = new HashMap<String, String>();
        // The game's pay data is decrypted with the public key. A null result makes the JSONObject
        // constructor throw NullPointerException, caught below, and each failure path reports
        // through the new pay callback and returns.
        String payParamDecryptStr = VsgRsa.decryptByPublic(payData);
        JSONObject payParamJson = null;
        try {
            payParamJson = new JSONObject(payParamDecryptStr);
        } catch (NullPointerException e0) {
            e0.printStackTrace();
            data.put("msg", "支付数据解析失败");
            this.payCallback.onFailure(new JSONObject(data));
            return;
        } catch (JSONException e) {
            data.put("msg", "登陆请求解析错误:" + e.toString());
            this.payCallback.onFailure(new JSONObject(data));
            return;
        }

        Bundle localBundle = new Bundle();
        // Copies every non-empty key's string value into the Bundle; a key whose value cannot be
        // read as a string is skipped silently.
        Iterator<?> itr = payParamJson.keys();
        while (itr.hasNext()) {
            String key = itr.next().toString();
            if (key == null || "".equals(key)) {
                continue;
            }

            try {
                String v = payParamJson.getString(key);

                localBundle.putString(key, v);

            } catch (JSONException e) {
            }

        }

        Map<String, String> tcData = new HashMap<String, String>();
        tcData.put("商品名称", localBundle.getString("productName"));
        tcData.put("商品价格", localBundle.getString("price"));
        tcData.put("游戏ID", VsgApp.gameID);
        tcData.put("角色所在服务器ID", localBundle.getString("serverID"));
        tcData.put("角色所在服务器名字", localBundle.getString("serverName"));

        // Offline, only a toast is shown: no callback fires and isShowFullWebView stays false.
        if (VsgUtil.isNetworkConnected(mContext)) {

            getInstance().hideBar();
            // Set before the activity starts, so onResume during the switch will not bring the bar
            // back.
            isShowFullWebView = true;
            Intent it = new Intent(mContext, VsgWebViewActivity.class);

            String timestamp = Long.toString(VsgUtil.getTimeStamp());

            // Pay URL from gameID plus openUID and game_trade_no taken from the decrypted pay
            // data; these values are concatenated without encoding.
            String payurl = "https://pay.sdk-host.example/sdkv2/pay?gid=" + VsgApp.gameID + "&openuid=" + localBundle.getString("openUID") + "&game_trade_no=" + localBundle.getString("game_trade_no");

            VsgLog.debug("===================支付跳转链接：" + payurl);

            // The token and pay URL are wrapped in JSON and RSA-encrypted, and the ciphertext is
            // URL-encoded so it can sit in the query string; if encoding throws, the unencoded
            // ciphertext is used.
            String payParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + payurl + "\"}";
            VsgLog.debug("跳转参数：{\"token\":\"***\",\"jump_url\":\"" + payurl + "\"}");
            String jumpData = VsgRsa.encryptByPublic(payParam);
            VsgLog.debug("加密跳转参数：" + jumpData);
            try {
                jumpData = URLEncoder.encode(jumpData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The web view opens this URL with tag "pay"; the timestamp comes from
            // VsgUtil.getTimeStamp at call time.
            String jumpurl = "https://passport.sdk-host.example/sdkv2/member/jump?appID=" + VsgApp.appID + "&timestamp=" + timestamp + "&data=" + jumpData;

            VsgLog.debug("跳转页面：" + jumpurl);
            Bundle bundle = new Bundle();
            bundle.putString("url", jumpurl);
            bundle.putString("tag", "pay");
            it.putExtras(bundle);
            mContext.startActivity(it);
        } else {
            VsgToast.showToast(mContext, "当前网络不可用");
        }
    }

    /**
     * Sets the VsgApp user fields, with userName equal to openuid, and caches openuid under the
     * prefix plus uid; a null uid gives the key prefix followed by "null" through string
     * concatenation.
     */
    public void saveUserInfo(String uid, String token, String openuid) {
        VsgApp.userUID = uid;
        VsgApp.userToken = token;
        VsgApp.openUID = openuid;
        VsgApp.userName = openuid;
        vsgCache.setString(VsgConf.OPEN_UID_CACHE_PREFIX + uid, openuid);

    }

    /**
     * The bar is built once with the first context given; createBar runs 1000 ms later through
     * mHandler, so it executes on the handler's thread.
     */
    public void createPop(final Context context) {
        if (pop == null) {
            pop = new VsgPop(context);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop.createBar();
            }
        }, 1000);
    }

    /**
     * 获取最新登陆的用户信息
     *
     * @return map中包含account和token两个键
     */
    public Map<String, String> getRecentLoginUser() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("account", vsgCache.getString(VsgConf.VSG_SDK_SP_LOGIN_ACCOUNT));
        result.put("token", vsgCache.getString(VsgConf.VSG_SDK_SP_LOGIN_TOKEN));
        return result;
    }

    /**
     * 缓存登陆完成的用户信息
     */
    public void saveLoginUser(String account, String token) {
        // Guards against use before onCreate, which alone creates vsgCache.
        if (vsgCache == null) {
            throw new NullPointerException("SDK didn't init");
        }

        vsgCache.setString(VsgConf.VSG_SDK_SP_LOGIN_ACCOUNT, account);
        vsgCache.setString(VsgConf.VSG_SDK_SP_LOGIN_TOKEN, token);

        // The current account is also merged into the recent-accounts list.
        addRecentLoginUser(account, token);
    }

    // 增加最新登陆用户缓存
    private void addRecentLoginUser(String account, String token) {
        // The two lists are parallel: token i belongs to account i. A known account keeps its
        // position and gets its token replaced; a new account is inserted at the front.
        List<String> userList = getSPAccountList();
        List<String> uidList = getSPTokenList();

        if (userList == null) {
            vsgCache.setString(VsgConf.VSG_SDK_SP_LIST_ACCOUNT, account);
            vsgCache.setString(VsgConf.VSG_SDK_SP_LIST_TOKEN, token);
        } else {
            if (userList.contains(account)) {
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).equalsIgnoreCase(account)) {
                        uidList.set(i, token);
                        break;
                    }
                }
            } else {
                userList.add(0, account);
                uidList.add(0, token);
            }

            // Rejoins both lists with commas. Example: accounts "a,b" and tokens "t1,t2"; saving
            // c/t3 writes "c,a,b" and "t3,t1,t2", while saving a/t9 writes "a,b" and "t9,t2".
            // Accounts and tokens must not contain commas, or reading splits them into extra
            // entries.
            StringBuffer users = new StringBuffer();
            StringBuffer uids = new StringBuffer();
            for (int i = 0; i < userList.size(); i++) {
                if (i == 0) {
                    users.append(userList.get(i));
                    uids.append(uidList.get(i));

                } else {

                    users.append("," + userList.get(i));
                    uids.append("," + uidList.get(i));
                }
            }

            vsgCache.setString(VsgConf.VSG_SDK_SP_LIST_ACCOUNT, users.toString());
            vsgCache.setString(VsgConf.VSG_SDK_SP_LIST_TOKEN, uids.toString());
        }
    }

    @Override
    public void exitApp() {

        // A stored end notice replaces the exit dialog; the handler shows it with the popup's
        // close flag set.
        if (!(endHtml.equals("")) && endHtml != null) {
            mHandler.sendEmptyMessage(MSG_CODE_END);
        } else {


            VsgExit exitDialog = new VsgExit(mContext);
            exitDialog.show();

        }
    }

    /**
     * Throws instead of returning null, so a pay result can never go to a missing callback.
     */
    public VsgSDKCallback getPayCallback() {
        if (payCallback == null) {
            throw new NullPointerException("VsgSDK PayCallback is NULL");
        }
        return payCallback;
    }

    /**
     * Pairs accounts and tokens by index, so the token list must be at least as long as the
     * account list, or get(i) throws.
     */
    public List<Map<String, String>> getAllUser() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        List<String> accountList = getSPAccountList();
        List<String> uidList = getSPTokenList();

        if (accountList == null) {
            result = null;
        } else {
            for (int i = 0; i < accountList.size(); i++) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("account", accountList.get(i));
                item.put("token", uidList.get(i));
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Clears only the current login; the recent-accounts list is kept.
     */
    public void clearLoginUser() {
        vsgCache.remove(VsgConf.VSG_SDK_SP_LOGIN_ACCOUNT);
        vsgCache.remove(VsgConf.VSG_SDK_SP_LOGIN_TOKEN);
    }

    /**
     * Replaces both lists with the given entries in order; null is ignored, and an empty list
     * writes empty strings, which read back as empty lists.
     */
    public void updateAllUser(List<Map<String, String>> updateList) {

        if (updateList != null) {
            StringBuffer account = new StringBuffer();
            StringBuffer token = new StringBuffer();
            for (Map<String, String> user : updateList) {
                if (account.length() == 0) {
                    account.append(user.get("account"));
                    token.append(user.get("token"));
                } else {
                    account.append("," + user.get("account"));
                    token.append("," + user.get("token"));
                }
            }

            vsgCache.setString(VsgConf.VSG_SDK_SP_LIST_ACCOUNT, account.toString());
            vsgCache.setString(VsgConf.VSG_SDK_SP_LIST_TOKEN, token.toString());
        }
    }

    /**
     * 获取已登陆账号
     */
    private List<String> getSPAccountList() {
        // Needs a non-null string from the cache for the equalsIgnoreCase call; an empty string
        // gives an empty list.
        if (vsgCache == null) {
            throw new NullPointerException("SDK didn't init");
        }

        List<String> result = new ArrayList<String>();
        String atlpair = vsgCache.getString(VsgConf.VSG_SDK_SP_LIST_ACCOUNT);
        if (!atlpair.equalsIgnoreCase("")) {
            // String.split drops trailing empty strings, so "a,b," gives two entries, while "a,,b"
            // keeps an empty middle entry.
            String[] str = atlpair.split(",");
            for (String s : str) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * 获取已登陆token
     */
    public List<String> getSPTokenList() {
        if (vsgCache == null) {
            throw new NullPointerException("SDK didn't init");
        }

        List<String> result = new ArrayList<String>();
        String atlpair = vsgCache.getString(VsgConf.VSG_SDK_SP_LIST_TOKEN);
        if (!atlpair.equalsIgnoreCase("")) {
            String[] str = atlpair.split(",");
            for (String s : str) {
                result.add(s);
            }
        }
        return result;
    }

    public void showBar() {
        if (pop != null && !isShowFullWebView && VsgApp.userToken != null) {
            pop.showBar();
        }
    }

    public void hideBar() {
        if (pop != null) {
            pop.hideBar();
        }
    }

    public void hideHalfBar() {
        if (pop != null) {
            pop.hideHalfBar();
        }
    }

    public void showHalfBar() {
        // Same conditions as showBar: a bar exists, no pay web view is open and a user is logged
        // in.
        if (pop != null && !isShowFullWebView && VsgApp.userToken != null) {
            pop.showHalfBar();
        }
    }


    @Override
    public void achievement(VsgAchievementModel achievementModel) {
        final String roleId = achievementModel.getRoleId();
        final String roleName = achievementModel.getRoleName();
        final String serverId = achievementModel.getServerID();
        final String serverName = achievementModel.getServerName();
        final String openUID = achievementModel.getOpenUID();

        final String roleCTime = achievementModel.getRoleCTime();
        final String roleLevelMTime = achievementModel.getRoleLevelMTime();
        final int roleLevel = achievementModel.getLevel();
        final int dataType = achievementModel.getDataType();
        vsgCache.getInt(roleId);


        Map<String, String> tcData = new HashMap<String, String>();
        tcData.put("角色等级", String.valueOf(roleLevel));
        tcData.put("角色所在服务器", serverId);

        String timestamp = Long.toString(VsgUtil.getTimeStamp());
        // The payload is built by concatenation: only roleName and serverName go through
        // JSONObject.quote, which adds its own quotes, and the other values are inserted raw.
        // Because media begins with "," it closes the roleLevelMTime value and appends pairs; for
        // media ","ch":"x" the text becomes "roleLevelMTime":"123","ch":"x", "dataType"...
        String data = "{\"uid\":\"" + VsgApp.userUID + "\",\"userName\":\"" + VsgApp.userName + "\",\"roleID\":\"" + roleId +
                "\",\"roleName\":" + JSONObject.quote(roleName) + ",\"gameID\":\"" + VsgApp.gameID + "\",\"serverID\":\"" + serverId +
                "\",\"serverName\":" + JSONObject.quote(serverName) + ",\"roleLevel\":\"" + roleLevel + "\",\"timestamp\":\"" + timestamp + "\", " +
                "\"roleCTime\":\"" + roleCTime + "\", \"roleLevelMTime\":\"" + roleLevelMTime + media + "\", " +
                "\"dataType\":\"" + dataType + "\", \"openUID\":\"" + openUID + "\"}";

        // Form parameters: appID, the same timestamp as inside the payload, and the payload
        // RSA-encrypted with the public key.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appID", VsgApp.appID));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));


        VsgLog.debug("提交成就数据:" + params.toString());

        VsgHttp http = new VsgHttp();

        http.send("https://passport.sdk-host.example/sdkv2/member/achievement", params, new VsgSDKCallback() {

            @Override
            public void onStart() {
                VsgLog.info("开始提交成就数据");
            }

            // Only result 0 caches the role level under the roleId key; a missing result leaves
            // code at -1 and is logged like any other error, and a null result is ignored.
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    int code = -1;
                    try {
                        code = result.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 0) {
                        vsgCache.setInt(roleId, roleLevel);
                        VsgLog.info("成就数据发送成功" + result);
                    } else {
                        VsgLog.error("统计数据请求-数据错误, code:" + code + " | 数据:" + params.toString());
                    }
                }

            }

            @Override
            public void onFailure(JSONObject errorObj) {
                VsgLog.error("统计数据发送失败:" + errorObj.toString());
            }
        });
    }

    /**
     * Turns the promotion JSON into a fragment for the achievement payload. Example:
     * {"ch":"x","sub":"y"} gives ","ch":"x","sub":"y, whose final quote comes from the payload.
     * Values are taken via toString without escaping, and invalid JSON leaves media empty.
     */
    private void jsonIterator() {
        media = "";
        try {
            JSONObject jsonObject = new JSONObject(mVsgMedia);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {

                String key = "" + iterator.next();
                String keyValue = jsonObject.get(key).toString();
                media = media + "\",\"" + key + "\":\"" + keyValue;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void gameStartReport() {
        VsgHttp http = new VsgHttp();

        // Boot report; when content holds result 0, the decrypted data's id is kept for the quit
        // report.
        http.send("https://passport.sdk-host.example/sdkv2/member_stay/boot", VsgClient.getStartedParams(), new VsgSDKCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject content = null;
                try {
                    content = new JSONObject(result.getString("content"));

                    int code = content.getInt("result");
                    content.getString("msg");

                    if (code == 0) {
                        String orgData = VsgRsa.decryptByPublic(content.getString("data"));
                        VsgLog.debug("gameStartReport============orgData:" + orgData);
                        // A failed decryption returns null here and leaves any earlier id
                        // unchanged.
                        if (orgData != null) {
                            JSONObject dataObject = new JSONObject(orgData);
                            id = String.valueOf(dataObject.get("id"));
                        }
                    }

                } catch (JSONException e) {
                    VsgLog.error("gameStartReport=====上报时间请求解析错误:" + e.toString());
                }
            }

            @Override
            public void onFailure(JSONObject errorObj) {
                // The failure object is expected to carry the same content string as a success;
                // without it the JSONException is logged.
                JSONObject content = null;
                try {
                    content = new JSONObject(errorObj.getString("content"));

                    int status = content.getInt("result");
                    String error = content.getString("msg");

                    VsgLog.debug("gameStartReport============:" + error + "status:" + status);

                } catch (JSONException e) {
                    VsgLog.error("gameStartReport========上报时间请求解析错误:" + e.toString());
                }
            }
        });
    }

    private void gameEndReport() {
        VsgHttp http = new VsgHttp();

        // Sends the id from the boot report, which is still null if boot has not answered yet.
        http.send("https://passport.sdk-host.example/sdkv2/member_stay/quit", VsgClient.getDestroyParams(id), new VsgSDKCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject content = null;
                try {
                    content = new JSONObject(result.getString("content"));

                    int code = content.getInt("result");
                    content.getString("msg");

                    if (code == 0) {
                        String orgData = VsgRsa.decryptByPublic(content.getString("data"));
                        VsgLog.debug("gameEndReport:onSuccess============orgData:" + orgData);
                        // Cleared only on result 0, so after a failed quit report the old id
                        // remains.
                        id = null;
                    }

                } catch (JSONException e) {
                    VsgLog.error("gameEndReport=====上报时间请求解析错误:" + e.toString());
                }
            }

            @Override
            public void onFailure(JSONObject errorObj) {
                JSONObject content = null;
                try {
                    content = new JSONObject(errorObj.getString("content"));

                    int status = content.getInt("result");
                    String error = content.getString("msg");

                    VsgLog.debug("gameEndReport:onFailure============:" + error + "status:" + status);

                } catch (JSONException e) {
                    VsgLog.error("gameEndReport==========上报时间请求解析错误:" + e.toString());
                }

            }
        });

    }


    /**
     * Only takes effect after onCreate, which resets the position to the left.
     */
    public void setPopPosition(int position) {
        VsgApp.popPosition = position;
    }

    /**
     * Throws instead of returning null when the game has not registered an exit callback.
     */
    public VsgSDKCallback getExitCallback() {
        if (exitCallback == null) {
            throw new NullPointerException("VsgSDK ExitCallback is NULL");
        }
        return exitCallback;
    }

    /**
     * Wraps the game's login callback: each event is forwarded, and on success the bar is shown
     * and a notice request is sent.
     */
    VsgSDKCallback mLoginCallback = new VsgSDKCallback() {

        @Override
        public void onStart() {

            loginCallback.onStart();
        }

        @Override
        public void onSuccess(final JSONObject result) {
            loginCallback.onSuccess(result);

            VsgSDK.this.showBar();

            VsgHttp http = new VsgHttp();
            String url = "https://www.sdk-host.example/sdk/notice/";

            http.send(url, VsgClient.getNoticeParams(), new VsgSDKCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONObject result) {

                    JSONObject content = null;
                    try {
                        // The notice content is parsed twice, like the close notice. Result 0
                        // shows html after DURATION and clears endHtml; 2 shows html and stores
                        // endhtml; 1 stores endhtml only; any other result changes nothing.
                        content = new JSONObject(result.getString("content"));

                        int errorCode = content.getInt("result");

                        VsgLog.debug("===========notice onSuccess: " + content);

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        String str = "";


                        switch (errorCode) {
                            case 0:
                                str = new JSONObject(content.get("data").toString()).get("html").toString();
                                data.putString(HTML, str);
                                msg.what = MSG_CODE;
                                msg.setData(data);
                                mHandler.sendMessageDelayed(msg, DURATION);
                                endHtml = "";
                                break;
                            case 2:

                                str = new JSONObject(content.get("data").toString()).get("html").toString();
                                data.putString(HTML, str);
                                msg.what = MSG_CODE;
                                msg.setData(data);
                                mHandler.sendMessageDelayed(msg, DURATION);

                                // The stored end html is what exitApp later shows instead of the
                                // exit dialog.
                                endHtml = new JSONObject(content.get("data").toString()).get("endhtml").toString();
                                break;
                            case 1:
                                endHtml = new JSONObject(content.get("data").toString()).get("endhtml").toString();
                                break;
                        }

                    } catch (JSONException e1) {
                        VsgLog.error("登陆请求解析错误:" + e1.toString());
                    }
                }

                @Override
                public void onFailure(JSONObject errorObj) {
                    VsgLog.error("网络请求错误:" + errorObj);

                }
            });

        }

        @Override
        public void onFailure(final JSONObject errorObj) {
            loginCallback.onFailure(errorObj);
        }
    };

    /**
     * Returns the wrapper rather than the game's callback, after checking that the game's callback
     * is set, so the wrapper's forwards go to a registered callback.
     */
    public VsgSDKCallback getLoginCallback() {
        if (loginCallback == null) {
            throw new NullPointerException("vsg sdk LoginCallback is NULL");
        }
        return mLoginCallback;
    }

    /**
     * May return null when the game has not registered a logout callback.
     */
    public VsgSDKLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * May return null when no switch-account callback has been set.
     */
    public VsgSDKSwitchAccountCallback getSwitchAccount() {
        return switchAccountCallback;
    }

    public void setLoginCallback(VsgSDKCallback callback) {
        this.loginCallback = callback;
    }

    public void setLogoutCallBack(VsgSDKLogoutCallback callback) {
        this.logoutCallback = callback;
    }

    public void setSwitchAccountCallback(VsgSDKSwitchAccountCallback callback) {
        this.switchAccountCallback = callback;
    }

    public void setExitAppCallback(VsgSDKCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    /**
     * Static nested class holding only a weak reference, so queued delayed messages do not keep
     * the SDK reachable; a message that arrives after collection is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<VsgSDK> vsgSDKWeakReference;

        public MyHandler(VsgSDK vsgSDK) {
            vsgSDKWeakReference = new WeakReference<>(vsgSDK);

        }

        @Override
        public void handleMessage(Message msg) {

            VsgSDK vsgSDK = vsgSDKWeakReference.get();
            if (vsgSDK != null) {
                vsgSDK.handleVsgMessage(msg);
            }


        }
    }


}
