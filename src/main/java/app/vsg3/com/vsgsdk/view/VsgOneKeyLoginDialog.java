/*
 * Shows a one-tap login screen that waits two seconds and then registers a random guest account
 * over HTTP, unless the user first taps the switch button, which opens the full login dialog
 * instead. On result 0 the server data is decrypted with the public key, the user is stored, the
 * floating bar is shown, and a freshly encrypted login payload is passed to the game's login
 * callback. Any other result, or a decryption or parse failure, falls back to the full login
 * dialog. The isSwitchAccount flag is shared by the button, the delayed task and the response
 * handler, so a late response is ignored once the user has switched.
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
import app.vsg3.com.vsgsdk.util.VsgClient;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录界面
 *
 */
public class VsgOneKeyLoginDialog extends VsgBaseDialog {

    private Button switchBtn;//切换账号按钮

    private VsgHttp http;//http对象

    /**
     * Set only by the switch button; it is checked when the delayed login fires and again when a
     * response arrives, and it is never reset.
     */
    private boolean isSwitchAccount = false;//是否展示了登陆界面（用于判断当前在展示登录界面时阻止自动登录）

    private Map<String, String> recentLoginAccount;

    /**
     * 构造函数
     * @param context 调用activity的上下文
     */
    public VsgOneKeyLoginDialog(Context context) {
        // The dialog style is looked up by resource name at run time instead of through generated
        // R ids.
        super(context, VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.setWindowAnimations(VsgResFinder.getId(context, "style", "vsg_sdk_dialog_anim"));
        setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_autologin_layout"));

        initView();

        /**
         * 2秒后调用自动登录
         */
        new Handler().postDelayed(new Runnable(){
            // Posted from onCreate, this runs on the UI thread; if the user has switched within
            // the two seconds, no request is sent.
            public void run() {
                if(!isSwitchAccount){
                    autoLogin();//自动登录
                }
            }
        }, 2000);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        TextView account = (TextView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_autologin_account"));
        account.setText("疯狂抢注帐号");
        /**
         * 切换帐号按钮监听器
         */
        switchBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_account_switch"));
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request is aborted and the dialog closed, so a
                // response already in flight skips its success handling.
                isSwitchAccount = true;
                // The http field is null until the delayed login has started, hence the check.
                if (http != null) {
                    http.abort();
                }
                cancel();
                // Closing this dialog first keeps only one login screen open.
                VsgLoginDialog loginView = new VsgLoginDialog(context);
                loginView.show();
            }
        });
    }

    /**
     * 自动登录（游客登录）
     */
    private void autoLogin() {
        // Kept in the field so the switch button can abort this request.
        http = getHttp();
        // Guest registration is sent with three empty client parameters.
        http.send("https://passport.sdkvendor.example/sdkv2/member/randreg", VsgClient.getParams("", "", ""), new VsgSDKCallback() {

            @Override
            public void onStart() {
                // Tells the game's login callback that the request has started.
                VsgSDK.getInstance().getLoginCallback().onStart();
            }

            @Override
            public void onSuccess(JSONObject json) {
                // 可能会因网络环境问题导致在自动登录过程中切换了账号，此时则不跳转游戏
                if (!isSwitchAccount) {
                    try {
                        // The payload is a JSON string nested inside the response's content field,
                        // so it is parsed a second time.
                        JSONObject content = new JSONObject(json.getString("content"));
                        int result = content.getInt("result");
                        String msg = content.getString("msg");
                        Map<String, Object> callMap = new HashMap<String, Object>();
                        // Only result 0 counts as success; every other value goes to the default
                        // branch with the server's message.
                        switch (result) {
                            case 0:
                                // A null result means the data could not be decrypted; this leads
                                // to the error toast and the full login dialog.
                                String orgData = VsgRsa.decryptByPublic(content.getString("data"));
                                if (orgData != null) {
                                    JSONObject jsonData = new JSONObject(orgData);
                                    String token = jsonData.getString("token");
                                    String username = jsonData.getString("username");
                                    //保存当前登陆用户基本信息
                                    VsgSDK.getInstance().saveLoginUser(username, token);
                                    //保存用户信息
                                    VsgSDK.getInstance().saveUserInfo(username, token, username);
                                    //显示浮标
                                    VsgSDK.getInstance().createPop(context);
                                    // The game receives a new token payload, encrypted with the
                                    // public key and stamped with the current time, not the raw
                                    // server data.
                                    String timestamp = Long.toString(VsgUtil.getTimeStamp());
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("accessToken", token);
                                    map.put("timestamp", timestamp);
                                    map.put("gameID", VsgApp.gameID);
                                    map.put("third_channel_id", "0");
                                    map.put("mac", VsgApp.mac);
                                    map.put("ip", VsgApp.ip);
                                    map.put("serial", VsgApp.serial);
                                    map.put("uuid", VsgApp.uuid);
                                    JSONObject loginJson = new JSONObject(map);
                                    String data = loginJson.toString();
                                    String openData = VsgRsa.encryptByPublic(data);
                                    callMap.put("data", openData);
                                    callMap.put("gameID", VsgApp.gameID);
                                    // Result 0 and the gameID are sent unencrypted next to the
                                    // encrypted data.
                                    callMap.put("result", 0);
                                    callMap.put("msg", "登陆成功");
                                    showLoginToast(username);

                                    VsgSDK.getInstance().getLoginCallback().onSuccess(new JSONObject(callMap));
                                } else {
                                    // On this path no login callback is called; the user continues
                                    // in the full login dialog.
                                    showToast("数据解析失败，请联系示例游戏客服");
                                    new VsgLoginDialog(context).show();
                                }

                                break;

                            // For example, a result of 1 shows the server message, closes this
                            // dialog and opens the full login dialog.
                            default:
                                showToast(msg);
                                cancel();
                                VsgLoginDialog loginView = new VsgLoginDialog(context);
                                loginView.show();
                                break;
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, and the user is sent to the full login
                        // dialog.
                        VsgLog.error("登陆请求解析错误:" + e.toString());
                        new VsgLoginDialog(context).show();
                    }
                    // Runs on every non-switched path, so this dialog closes even after the
                    // success branch.
                    cancel();
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                // Unlike onSuccess, this path does not check isSwitchAccount, so the game is
                // notified even after a switch.
                removeProgressDialog();
                showToast("登陆失败");
                try {
                    String msg = json.getString("msg");
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Failures reach the game as result -100 with the message from the failure
                    // JSON.
                    map.put("result", -100);
                    map.put("msg", msg);
                    VsgSDK.getInstance().getLoginCallback().onFailure(new JSONObject(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cancel();
            }
        });
    }

    /**
     * Left empty so the back key cannot close the screen while login is pending.
     */
    @Override
    public void onBackPressed() {
    }
}
