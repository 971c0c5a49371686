/*
 * Shows the given mobile account and, after a two-second delay, sends a public-key-encrypted login
 * request unless the user pressed the switch button first. isSwitchAccount is shared by the
 * delayed task, the switch button and the response handler. A switch therefore aborts any request
 * in flight and makes a late success response be ignored. A success result saves the decrypted
 * user data, creates the floating bar and reports to the SDK login callback. An error result or a
 * parse failure opens a VsgLoginDialog instead, while a request failure only reports to the login
 * callback.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.http.VsgHttp;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIFI自动登陆界面
 */
public class VsgVifiAutoLoginDialog extends VsgBaseDialog {

    private Button switchBtn;
    private String mobile;
    /**
     * Set only by the switch button; once true, the delayed autoLogin and any success response
     * arriving afterwards do nothing.
     */
    private boolean isSwitchAccount = false;
    /**
     * Kept so the switch button can abort a request in flight; it is null until autoLogin has run.
     */
    private VsgHttp http;

    public VsgVifiAutoLoginDialog(Context context, String mobile) {
        super(context,
                VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
        this.mobile = mobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.setWindowAnimations(VsgResFinder.getId(context, "style", "vsg_sdk_dialog_anim"));
        setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_autologin_layout"));
        initView();
        // A Handler created without arguments posts to the current thread's Looper, so autoLogin
        // runs on the same thread as onCreate after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user switched accounts within the two seconds, no request is sent at all.
                if (!isSwitchAccount) {
                    autoLogin();
                }
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    private void initView() {
        TextView account = (TextView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_autologin_account"));
        account.setText("示例VIFI帐号：" + mobile);
        switchBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_account_switch"));
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before abort and cancel so that a success response still
                // delivered afterwards is dropped by the check in onSuccess.
                isSwitchAccount = true;
                if (null != http) http.abort();
                cancel();
                VsgLoginDialog loginView = new VsgLoginDialog(context);
                loginView.show();
            }
        });
    }

    /**
     * VIFI自动登陆
     */
    private void autoLogin() {
        // appID and timestamp are sent in clear, and data carries the encrypted JSON. The same
        // timestamp string is used both in clear and inside the encrypted payload.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String timestamp = Long.toString(VsgUtil.getTimeStamp());
        params.add(new BasicNameValuePair("appID", VsgApp.appID));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        // The JSON is built by concatenation. For example, gameID 12 and mobile 13800000000 give
        // {"gameid":"12","account":"13800000000","timestamp":"<t>", "type":"mobile"} before
        // encryption.
        String data = "{\"gameid\":\"" + VsgApp.gameID + "\","
                + "\"account\":\"" + mobile + "\","
                + "\"timestamp\":\"" + timestamp + "\", "
                + "\"type\":\"mobile\"}";
        params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));
        VsgLog.debug("VIFI:" + params.toString());
        VsgLog.debug("VIFI:https://passport.vendor.example/sdkv2/member/vifilogin/");

        http = getHttp();
        http.send("https://passport.vendor.example/sdkv2/member/vifilogin/", params, new VsgSDKCallback() {
            @Override
            public void onStart() {
                // Forwards the start of the request to the game's login callback.
                VsgSDK.getInstance().getLoginCallback().onStart();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Responses arriving after the user chose to switch accounts are ignored entirely,
                // and the dialog is not cancelled here.
                if (!isSwitchAccount) {
                    try {
                        // content arrives as a JSON string nested inside the response, so it is
                        // parsed a second time. result 0 means success; any other value shows the
                        // server's msg and falls back to manual login.
                        JSONObject content = new JSONObject(response.getString("content"));
                        int result = content.getInt("result");
                        String msg = content.getString("msg");
                        Map<String, Object> map = new HashMap<String, Object>();
                        switch (result) {
                            case 0:
                                String orgData = VsgRsa.decryptByPublic(content.getString("data"));
                                VsgLog.debug("orgData:" + orgData);
                                // A null return from decryption means the payload could not be
                                // read. The user gets a toast and a fresh login dialog, and the
                                // break still reaches the cancel below.
                                if (null == orgData) {
                                    showToast("数据解析失败，请联系示例游戏客服");
                                    new VsgLoginDialog(context).show();
                                    break;
                                }
                                JSONObject data = new JSONObject(orgData);
                                String uid = data.getString("uid");
                                String token = data.getString("token");
                                String username = data.getString("username");
                                String openUid = data.getString("open_uid");
                                // The value is not kept, but getString throws JSONException when
                                // the key is absent, so a payload without gameid goes to the catch
                                // block.
                                data.getString("gameid");
                                //保存用户信息
                                VsgSDK.getInstance().saveUserInfo(uid, token, openUid);
                                //创建浮框
                                VsgSDK.getInstance().createPop(context);
                                // The game receives only result, openuid, username and msg; uid
                                // and token are passed to saveUserInfo, not to the callback.
                                map.put("result", 0);
                                map.put("openuid", openUid);
                                map.put("username", username);
                                map.put("msg", "登陆成功");
                                showLoginToast(username);
                                VsgSDK.getInstance().getLoginCallback().onSuccess(new JSONObject(map));
                                break;
                            default:
                                showToast(msg);
                                cancel();
                                VsgLoginDialog loginView = new VsgLoginDialog(context);
                                loginView.show();
                                break;
                        }
                    } catch (JSONException e) {
                        VsgLog.error("登陆请求解析错误:" + e.toString());
                        new VsgLoginDialog(context).show();
                    }
                    // Reached after every branch of the switch and after the catch, so this dialog
                    // closes whether or not login succeeded.
                    cancel();
                }
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                // Unlike onSuccess, this runs even after a switch, and it opens no login dialog.
                // The game sees result -100 with the server's msg.
                removeProgressDialog();
                showToast("登陆失败");
                try {
                    String msg = errorResponse.getString("msg");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("result", -100);
                    map.put("msg", msg);
                    VsgSDK.getInstance().getLoginCallback().onFailure(new JSONObject(map));
                } catch (JSONException e) {
                    // If errorResponse has no msg, the game callback is skipped, but the dialog
                    // still closes below.
                    e.printStackTrace();
                }
                cancel();
            }
        });
    }
}
