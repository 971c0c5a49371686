/*
 * Offers a short automatic login with the most recently used account. After the layout shows that
 * account's name, a 2-second timer runs a token login unless the player has tapped the switch
 * button first. The isSwitchAccount flag and the http field tie the timer, the switch button and
 * the response callback together. Tapping switch sets the flag, aborts any request under way, and
 * replaces this dialog with the full login dialog. A good response is decrypted, the user is
 * saved, and encrypted login data is handed to the game's login callback. Every other outcome
 * falls back to the login dialog or reports a failure.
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

public class VsgAutoLoginDialog extends VsgBaseDialog {
	private Button switchBtn;
	private Map<String, String> recentLoginAccount;
	 /**
	  * Stays null until autoLogin runs. The switch button checks for null before it calls abort,
	  * so tapping switch before the timer fires does not touch a request.
	  */
	 private VsgHttp http;

	public VsgAutoLoginDialog(Context context) {
		super(context, VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
	}

	/**
	 * Set to true only by the switch button. Both the delayed timer and onSuccess read it, so once
	 * set, neither of them goes on with the login.
	 */
	private boolean isSwitchAccount = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.setWindowAnimations(VsgResFinder.getId(context, "style", "vsg_sdk_dialog_anim"));
		setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_autologin_layout"));
		// The map is read for the keys "account" in initView and "token" in autoLogin, so it must
		// be loaded before initView runs.
		recentLoginAccount = VsgSDK.getInstance().getRecentLoginUser();
		initView();
        //用户未点击,则2秒后自动登录
        new Handler().postDelayed(new Runnable(){
            public void run() {
            	if(!isSwitchAccount){
                    autoLogin();
            	}
            }
         }, 2000);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		TextView account = (TextView)findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_autologin_account"));
		account.setText(recentLoginAccount.get("account"));

		switchBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_account_switch"));
		
		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before aborting and closing, so the pending timer and any late
				// response both stop early.
				isSwitchAccount = true;
				if(http!=null)http.abort();
				VsgAutoLoginDialog.this.cancel();
				VsgLoginDialog loginView = new VsgLoginDialog(context);
				loginView.show();
			}
		});
	}

	/**
	 * token自动登录
	 */
	private void autoLogin() {
		// Logs in with the stored token alone. The two empty strings passed to VsgClient.getParams
		// are taken unchanged.
		String token = recentLoginAccount.get("token");
        VsgLog.debug("autologin|https://passport.game-portal.example/sdkv2/member/token");
        http = getHttp();
		http.send("https://passport.game-portal.example/sdkv2/member/token",VsgClient.getParams("","",token),new VsgSDKCallback(){
			@Override
			public void onSuccess(JSONObject json){
				// A response that arrives after the player chose to switch accounts is dropped
				// without closing or reopening any dialog.
				if(isSwitchAccount){
					return;
				}
				try {
					// The "content" field holds JSON as a string, so it is parsed a second time.
					// Its "result" of 0 means success, and any other value shows the server's
					// "msg" and reopens the login dialog.
					JSONObject content = new JSONObject(json.getString("content"));
					int status = content.getInt("result");
					String msg = content.getString("msg");
					Map<String, Object> map = new HashMap<>();
					switch (status) {
						case 0: // 登录成功
							// The payload is decrypted with the public key. A null result means
							// decryption failed, and that case shows a toast and opens the login
							// dialog. It then breaks out to the final cancel.
							String orgData = VsgRsa.decryptByPublic(content.getString("data"));
							VsgLog.debug("orgData:" + orgData);
							if (orgData == null) {
								showToast("数据解析失败，请联系示例游戏客服");
								new VsgLoginDialog(context).show();
								break;
							}
							JSONObject userInfo = new JSONObject(orgData);
							// The token saved for the session is the stored one, not one from the
							// response. The username comes from the decrypted payload.
							String userToken = recentLoginAccount.get("token");
							String username = userInfo.getString("username");
							VsgSDK.getInstance().saveLoginUser(username,userToken);
							VsgSDK.getInstance().saveUserInfo(username, userToken, username);
							VsgSDK.getInstance().createPop(context);

							// The token, the current timestamp and the device fields are
							// serialized to JSON and encrypted. The channel id is always "0". The
							// game's callback receives this encrypted string as "data", together
							// with gameID, result 0 and a success message.
							String time = Long.toString(VsgUtil.getTimeStamp());
							Map<String, Object> loginMap = new HashMap<>();
							loginMap.put("accessToken", userToken);
							loginMap.put("timestamp", time);
							loginMap.put("gameID", VsgApp.gameID);
							loginMap.put("third_channel_id", "0");
							loginMap.put("serial", VsgApp.serial);
							loginMap.put("mac", VsgApp.mac);
							loginMap.put("uuid", VsgApp.uuid);
							String loginData = VsgRsa.encryptByPublic(new JSONObject(loginMap).toString());

							map.put("data", loginData);
							map.put("gameID", VsgApp.gameID);
							map.put("result", 0);
							map.put("msg", "登陆成功");
							showLoginToast(username);
							VsgSDK.getInstance().getLoginCallback().onSuccess(new JSONObject(map));

							break;
						default:
							showToast(msg);
							VsgAutoLoginDialog.this.cancel();
							VsgLoginDialog loginView = new VsgLoginDialog(context);
							loginView.show();
							break;
					}

				} catch (JSONException e) {
					// Any malformed field in the response sends the player to the full login
					// dialog. The cancel after the try block still runs.
					VsgLog.error("登陆请求解析错误:" +e.toString());
					new VsgLoginDialog(context).show();
				}
				// Every path through onSuccess reaches this cancel, except the early return when
				// the player has switched accounts.
				VsgAutoLoginDialog.this.cancel();
			}

			@Override
			public void onStart() {
				// Passes the request start on to the game's login callback, so the game learns
				// that a login has begun.
				VsgSDK.getInstance().getLoginCallback().onStart();
			}

			@Override
			public void onFailure(JSONObject json) {
				// A failed request is reported to the game as result -100 with the server's "msg".
				// If that field is missing, the JSONException is only printed and the game
				// callback is not called, but the dialog still closes.
				removeProgressDialog();
				showToast("登陆失败");
                try {
                    String msg = json.getString("msg");
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", -100);
                    map.put("msg", msg);
                    VsgSDK.getInstance().getLoginCallback().onFailure(new JSONObject(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				VsgAutoLoginDialog.this.cancel();
			}
		});
	}

	/**
	 * 屏蔽返回键
	 */
	public void onBackPressed() {
		
	}
}
