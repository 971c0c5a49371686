/*
 * A modal account dialog with five panels in one layout: password login, registration, SMS-code
 * login, password recovery and password reset, of which switchView shows one at a time. Every
 * button goes through the single clickListener to a handler that checks the input locally, posts
 * it through getHttp() and handles the reply in a VsgSDKCallback. Successful logins and
 * registrations decrypt the reply's data field, save the account and token through VsgSDK, build
 * an encrypted payload for the game, close the dialog and report to the SDK login callback.
 * Verification-code requests share one Handler that drives three per-panel countdown runnables,
 * and switchView and onStop remove some or all of them. A popup of saved accounts lets the user
 * pick a stored token, and login_from_history then makes the next login use that token instead of
 * a password.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.util.VsgClient;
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

public class VsgLoginDialog extends VsgBaseDialog {
    private TextView gotoRegViewBtn;
    private TextView gotoFindPasswdBtn;
    private TextView gotoOneKeyLoginViewBtn;
    private TextView gotoSmsLoginViewBtn;
    private LinearLayout user_login_view;
    private LinearLayout user_register_view;
    private LinearLayout user_find_passwd_view;
    private LinearLayout user_reset_passwd_view;
    private LinearLayout user_sms_login_view;
    private Button closeBtn;

    private Button loginBtn;
    private VsgEditText login_account_edit;
    private EditText login_passwd_edit;
    //注册
    private TextView reg_account_edit;
    private EditText reset_passwd_edit1;
    private EditText reset_passwd_edit2;
    private EditText reg_passwd_edit;
    private EditText reg_passwd_edit2;
    private EditText reg_phone_code_edit;
    private String mAccount;
    private Button regBtn;
    private Button getRegVerifCodeBtn;
    private EditText find_passwd_phone_edit;
    private EditText find_passwd_phone_code;
    private Button find_passwd_getCode_btn;
    private Button find_passwd_nextstep_btn;

    private EditText newPassword;
    private EditText newPasswordConfirm;

    private EditText smsLoginPhoneNum;
    private EditText smsLoginPhoneCode;
    private Button smsLoginGetCodeBtn;
    private Button smsLoginBtn;

    private PopupWindow login_account_pop;
    private boolean login_account_isShowPop;

    private ListView login_account_pop_listview;
    private PopAdapter mPopAdapter;
    private View login_account_pop_view;

    private Button reset_passwd_btn;


    /**
     * True only after a row of the saved-account popup was picked and neither login field has been
     * edited since; the login button then sends login_user_token instead of the typed password.
     */
    private Boolean login_from_history = false;
    /**
     * Token of the saved account last picked in the popup; it is overwritten on each pick and is
     * used only while login_from_history is true.
     */
    private String login_user_token;

    private String find_passwd_token;
    /**
     * One Handler, bound to the looper of the thread that builds the dialog, runs all three
     * countdowns and the delayed button resets, so removeCallbacks on it stops a countdown
     * wherever it was started.
     */
    private Handler countdown_time_handler = new Handler();

    /**
     * Seconds left on each code button; each success handler sets its counter back to 180 before
     * posting the matching runnable, so a new request restarts the countdown instead of continuing
     * the old one.
     */
    private int reg_code_countdown_time   = 180;
    private int find_passwd_code_countdown_time = 180;
    private int sms_login_code_countdown_time = 180;
    /**
     * Ticks once a second for the registration code button. Posted at once with the counter at
     * 180, it shows 179 straight away and 0 after 179 seconds; one second later the counter is 0,
     * so it re-enables the button, shows the resend text and stops reposting itself.
     */
    private Runnable regcode_countdown_time_runnable = new Runnable() {

        @Override
        public void run() {
            //更新界面
            if(reg_code_countdown_time <= 0){
                getRegVerifCodeBtn.setEnabled(true);
                getRegVerifCodeBtn.setText("重新发送");
                countdown_time_handler.removeCallbacks(regcode_countdown_time_runnable);

            }else{
                reg_code_countdown_time--;
                getRegVerifCodeBtn.setText("重新获取 "+reg_code_countdown_time);
                countdown_time_handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Same countdown logic as the registration one, but for the find-password code button and its
     * own counter, so the two panels can count down independently.
     */
    private Runnable find_passwd_countdown_time_runnable = new Runnable() {

        @Override
        public void run() {
            //更新界面
            if(find_passwd_code_countdown_time <= 0){
                find_passwd_getCode_btn.setEnabled(true);
                find_passwd_getCode_btn.setText("重新发送");
                countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);
            }else{
                find_passwd_code_countdown_time--;
                find_passwd_getCode_btn.setText("重新获取 "+find_passwd_code_countdown_time);
                countdown_time_handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Same countdown logic for the SMS-login code button, with its own counter; onSmsLogin also
     * removes it when verification fails so the user can request a new code at once.
     */
    private Runnable sms_login_countdown_time_runnable = new Runnable() {

        @Override
        public void run() {
            //更新界面
            if(sms_login_code_countdown_time<=0){
                smsLoginGetCodeBtn.setEnabled(true);
                smsLoginGetCodeBtn.setText("重新发送");
                countdown_time_handler.removeCallbacks(sms_login_countdown_time_runnable);
            }else{
                sms_login_code_countdown_time--;
                smsLoginGetCodeBtn.setText("重新获取 "+ sms_login_code_countdown_time);
                countdown_time_handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Resolves the dialog theme by name through VsgResFinder rather than through a generated R id.
     */
    public VsgLoginDialog(Context context) {
        super(context, VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
    }

    /**
     * Applies the animation and the layout, sizes the window, then binds the views; initView must
     * run after setContentView, because findViewById looks inside the content that was just set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.setWindowAnimations(VsgResFinder.getId(context, "style", "vsg_sdk_dialog_anim"));
        setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_account_layout"));
        Display display = win.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The width is capped at 1300 px; narrower screens get 90 percent of their width, so a
        // 1080 px screen gives 972 and a 1440 px screen gives 1300.
        lp.width = (int)(display.getWidth() > 1300 ? 1300 : display.getWidth() * 0.9); //设置宽度
        win.setAttributes(lp);

        initView();

    }

    /**
     * Looks up every panel and control by resource name, connects the buttons to clickListener,
     * and sets up the saved-account dropdown icon together with the watchers that keep
     * login_from_history accurate.
     */
    private void initView() {
        user_login_view = (LinearLayout) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_user_login"));
        user_register_view = (LinearLayout) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_user_reg"));
        user_find_passwd_view = (LinearLayout) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_user_find_passwd"));
        user_reset_passwd_view = (LinearLayout) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_user_reset_passwd"));
        user_sms_login_view = (LinearLayout) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_sms_login"));

        loginBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_login_btn"));
        loginBtn.setOnClickListener(clickListener);
        gotoSmsLoginViewBtn = (TextView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tv_sms"));
        gotoOneKeyLoginViewBtn = (TextView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tv_one_key"));
        gotoSmsLoginViewBtn.setOnClickListener(clickListener);
        gotoOneKeyLoginViewBtn.setOnClickListener(clickListener);
        gotoRegViewBtn = (TextView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tv_reg"));
        gotoRegViewBtn.setOnClickListener(clickListener);
        gotoFindPasswdBtn = (TextView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tv_find_passwd"));
        gotoFindPasswdBtn.setOnClickListener(clickListener);
        closeBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_login_close"));
        closeBtn.setOnClickListener(clickListener);
        //登录
        login_account_edit = (VsgEditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_login_account"));
        login_passwd_edit = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_login_passwd"));
        //注册
        reg_account_edit = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reg_account"));
        reg_passwd_edit = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reg_passwd"));
        reg_passwd_edit2 = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reg_passwd2"));
        reg_phone_code_edit = (EditText)findViewById(VsgResFinder.getId(context,"id","vsg_sdk_reg_phone_code"));
        regBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reg_btn"));
        regBtn.setOnClickListener(clickListener);

        //找回密码
        find_passwd_phone_edit = (EditText) findViewById(VsgResFinder.getId(context,"id","vsg_sdk_find_passwd_iphone_num"));
        find_passwd_phone_code = (EditText) findViewById(VsgResFinder.getId(context,"id","vsg_sdk_find_passwd_iphone_code"));
        find_passwd_getCode_btn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_find_passwd_getphonecode_btn"));
        find_passwd_getCode_btn.setOnClickListener(clickListener);
        find_passwd_nextstep_btn = (Button) findViewById(VsgResFinder.getId(context,"id","vsg_sdk_find_passwd_btn"));
        find_passwd_nextstep_btn.setOnClickListener(clickListener);

        newPassword = (EditText) findViewById(VsgResFinder.getId(context,"id","vsg_sdk_login_new_password"));
        newPasswordConfirm = (EditText) findViewById(VsgResFinder.getId(context,"id","vsg_sdk_login_new_password_confirm"));

        //重置密码
        reset_passwd_edit1 = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reset_passwd_pass1"));
        reset_passwd_edit2 = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reset_passwd_pass2"));
        reset_passwd_btn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_reset_passwd_btn"));
        reset_passwd_btn.setOnClickListener(clickListener);


        //短信登录
        smsLoginPhoneNum = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_sms_login_iphone_num"));
        smsLoginPhoneCode = (EditText) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_sms_login_iphone_code"));
        smsLoginGetCodeBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_sms_login_getphonecode_btn"));
        smsLoginBtn = (Button) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_sms_login_btn"));

        smsLoginGetCodeBtn.setOnClickListener(clickListener);
        smsLoginBtn.setOnClickListener(clickListener);


        // The right-hand icon on the account field opens the saved-account list.
        login_account_edit.setShowDrawable(true);// 显示右侧图标
        // 设置右侧图标的点击事件
        login_account_edit.setOnDrawableRightListener(new VsgEditText.onDrawableRightListener() {

            @Override
            public void onDrawableRight() {
                // The popup and its adapter are built on the first tap, when the account field
                // already has its real width; after that each tap shows or hides the popup
                // depending on login_account_isShowPop.
                if(mPopAdapter == null){
                    initAccountListPop();
                }
                //切换账号列表的显示
                if(login_account_isShowPop){
                    removeAccountListPop();
                }else{
                    showAccountListPop();
                }
            }
        });

        //监听login_account的焦点变化
        login_account_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // When the account field gains focus while the popup is open, the popup is closed and
            // the icon is put back in its down state, so typing never happens under an open list.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(login_account_isShowPop){
                        //设置图片
                        login_account_edit.setDrawableRightDown();
                        removeAccountListPop();
                    }
                }
            }
        });

        //监听account和passwd输入变化
        login_account_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the account text drops the stored-token mode and clears the
                // password, so a password from one account is never sent with another account
                // name.
                login_from_history = false;
                login_passwd_edit.setText("");
            }
        });
        // Editing the password also drops the stored-token mode, so a user who types over the
        // masked text logs in with what they typed.
        login_passwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when a popup row writes the masked password, which is why the
                // row click sets login_from_history to true only after both setText calls.
                login_from_history = false;
            }
        });

    }

    /**
     * 设置当前view显示
     */
    private void switchView(View view){
        // All five panels are hidden first, so exactly one is visible once the target view is
        // shown at the end.
        user_login_view.setVisibility(View.GONE);
        user_register_view.setVisibility(View.GONE);
        user_find_passwd_view.setVisibility(View.GONE);
        user_reset_passwd_view.setVisibility(View.GONE);
        user_sms_login_view.setVisibility(View.GONE);

        //清空找回密码
        find_passwd_phone_edit.setText("");
        // The find-password inputs are cleared and its code button is re-enabled with its
        // countdown stopped; the registration and SMS-login countdowns are left running.
        find_passwd_phone_code.setText("");
        find_passwd_getCode_btn.setEnabled(true);
        find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_reg_get_phone_code"));
        countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);

        //清空重置密码
        reset_passwd_edit1.setText("");
        reset_passwd_edit2.setText("");

        //清空注册界面
        reg_account_edit.setText("");
        // Registration fields are emptied so a half-finished form does not come back the next time
        // the panel is opened.
        reg_passwd_edit.setText("");
        reg_passwd_edit2.setText("");

        countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);

        // The caller passes one of the five panel views; any other view would be shown on top of
        // all panels being hidden.
        view.setVisibility(View.VISIBLE);

    }

    /**
     * 登录处理
     */
    private void onLogin(String account, String passWord, String token) {

        // The token argument selects the endpoint: null means a password login, checked locally
        // first; non-null means a token login for a saved account, where the password is null and
        // no local checks run.
        final String url;

        if(token==null){
            url = "https://passport.game-portal.example/sdkv2/member/login";
            token = "";

            // The account must not be null here; an empty account stops the request with a toast,
            // as does an empty password.
            if (account.equalsIgnoreCase("")) {
                this.showToast("请输入云帆账号或已绑定的手机");
                return;
            }
            if (passWord.equalsIgnoreCase("")) {
                this.showToast("请输入密码");
                return;
            }
            // A password of 6 to 20 characters passes; for example 5 or 21 characters show the
            // format toast and send nothing.
            if(passWord.length()<6 || passWord.length()>20){
                this.showToast("密码为6-20位的字母和数字组合");
                return;
            }
        }else{
            // In token mode the typed account and the stored token go to the token endpoint and
            // the password argument is the null passed by the login button.
            url = "https://passport.game-portal.example/sdkv2/member/token";
        }

        // The typed account is kept in a field so the success handler can save it as the login
        // name, instead of the username the server returns.
        mAccount = account;

        // VsgClient.getParams builds the request body from account, password and token; in
        // password mode the token is the empty string set above.
        this.getHttp().send(url, VsgClient.getParams(account, passWord, token), new VsgSDKCallback() {
            @Override
            public void onStart() {
                showProgressDialog("正在登陆中...");
                // The SDK login callback hears onStart before the reply arrives, so the game can
                // show its own waiting state.
                VsgSDK.getInstance().getLoginCallback().onStart();
            }

            @Override
            public void onSuccess(JSONObject json) {
                VsgLog.debug("json:" + json.toString());
                removeProgressDialog();
                try {
                    // The reply's content field is itself a JSON string and is parsed a second
                    // time; result 0 means success and any other value only shows the server's
                    // msg.
                    JSONObject content = new JSONObject(json.getString("content"));
                    Map<String, Object> map = new HashMap<>();
                    int status = content.getInt("result");
                    String msg = content.getString("msg");
                    switch (status) {
                        case 0:
                            String data = content.getString("data");
                            // The data field is decrypted with VsgRsa; a null result shows a toast
                            // and returns, which leaves the dialog open with no success or failure
                            // sent to the login callback.
                            String orgData = VsgRsa.decryptByPublic(data);

                            if(orgData == null){
                                showToast("数据解析失败，请联系云帆客服");
                                return;
                            }
                            VsgLog.debug("orgData===:"+ orgData);
                            JSONObject userData = new JSONObject(orgData);
                            String token = userData.getString("token");
                            String username = userData.getString("username");

                            //保存登录的用户信息
                            VsgSDK.getInstance().saveLoginUser(mAccount, token);
                            // The stored login pairs the typed account with the new token, so the
                            // saved-account list shows what the user typed; the username from the
                            // reply goes to saveUserInfo.
                            VsgSDK.getInstance().saveUserInfo(username, token, username);
                            //创建浮动窗口
                            VsgSDK.getInstance().createPop(context);

                            //返回游戏登录数据
                            String timestamp = Long.toString(VsgUtil.getTimeStamp());
                            // Payload handed to the game: the new token, the current timestamp,
                            // the game id, a fixed third_channel_id of 0 and the device fields
                            // held in VsgApp.
                            Map<String, Object> orMap = new HashMap<>();
                            orMap.put("accessToken", token);
                            orMap.put("timestamp", timestamp);
                            orMap.put("gameID", VsgApp.gameID);
                            orMap.put("third_channel_id", "0");
                            orMap.put("mac", VsgApp.mac);
                            orMap.put("ip", VsgApp.ip);
                            orMap.put("serial", VsgApp.serial);
                            orMap.put("uuid", VsgApp.uuid);
                            JSONObject orJson = new JSONObject(orMap);

                            //RSA加密
                            String s = VsgRsa.encryptByPublic(orJson.toString());
                            // Only the RSA-encrypted payload is given to the game, next to the
                            // plain gameID and result 0.
                            map.put("data", s);
                            map.put("gameID", VsgApp.gameID);
                            map.put("result", 0);
                            // The dialog is cancelled before the callback fires, so a game that
                            // opens another screen in onSuccess does not have this dialog left on
                            // top.
                            cancel();
                            VsgSDK.getInstance().getLoginCallback().onSuccess(new JSONObject(map));
                            break;
                        // A non-zero result leaves the dialog open with the server message shown,
                        // so the user can correct the input and retry.
                        default:
                            showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the progress dialog is already gone and the
                    // login callback is not told.
                    VsgLog.error("登陆请求解析错误:" + e.toString());
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                removeProgressDialog();
                // A transport failure closes the dialog and reports result -100 with the failure
                // msg, so the game, not this dialog, decides what to show next.
                cancel();
                VsgLog.debug("loginfailure:"+json.toString());
                try {
                    String msg = json.getString("msg");
                    Map<String, Object> map = new HashMap<>();
                    // -100 is the failure code used by every path in this dialog that reports to
                    // the login callback's onFailure.
                    map.put("result", -100);
                    map.put("msg", msg);
                    showToast("登陆失败, " + msg);
                    VsgSDK.getInstance().getLoginCallback().onFailure(new JSONObject(map));
                } catch (JSONException e) {
                    showToast("登陆失败!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取注册验证码
     */
    private void getRegVerifCode(String username){
        // Sends a registration code to a phone number; empty or wrongly formatted numbers stop
        // with a toast and send nothing.
        List<NameValuePair> params = new ArrayList<>();
        if (username.equalsIgnoreCase("")){
            this.showToast("请输入手机号");
        }else if (!VsgUtil.verifyPhone(username)){
            this.showToast("请输入正确格式手机号");
        }else {
            // Every code request carries the app id, a timestamp and an RSA-encrypted JSON naming
            // the purpose in temp and the phone number in username; this one uses RegCode.
            String timestamp = Long.toString(VsgUtil.getTimeStamp());

            params.add(new BasicNameValuePair("appID", VsgApp.appID));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            String data = "{\"temp\":\"RegCode\",\"username\":\""+username+"\"}";
            params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));

            VsgLog.debug("post:"+params.toString());

            // The same code endpoint serves registration, find-password and SMS login; only the
            // temp value in the encrypted data differs.
            this.getHttp().send("https://passport.game-portal.example/sdkv2/member/code", params, new VsgSDKCallback() {
                @Override
                public void onStart() {
                    // The button is disabled while the request is in flight so repeated taps do
                    // not send several codes.
                    getRegVerifCodeBtn.setEnabled(false);
                    getRegVerifCodeBtn.setText(VsgResFinder.getId(context,"string","vsg_sdk_code_sending"));
                }

                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        JSONObject content = new JSONObject(json.getString("content"));
                        String msg = content.getString("msg");
                        int status = content.getInt("result");
                        switch (status) {
                            case 0:
                                showToast("验证码发送成功");
                                //启动倒计时
                                reg_code_countdown_time = 180;
                                // The counter is reset to 180 before the runnable is posted, and
                                // post runs it on the next loop pass, so the first visible value
                                // is 179.
                                getRegVerifCodeBtn.setEnabled(false);
                                countdown_time_handler.post(regcode_countdown_time_runnable);
                                break;
                            default:
                                showToast(msg);
                                // On a rejected request the button comes back after 100 ms with
                                // the resend text, without any countdown.
                                countdown_time_handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        getRegVerifCodeBtn.setEnabled(true);
                                        getRegVerifCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                                    }

                                }, 100);
                                break;
                        }
                    } catch (JSONException e) {
                        VsgLog.error("登陆请求解析错误:" + e.toString());
                    }
                }

                @Override
                public void onFailure(JSONObject json) {
                    showToast("验证码发送失败");
                    // On transport failure the button comes back at once, so the user can try
                    // again without waiting.
                    getRegVerifCodeBtn.setEnabled(true);
                    getRegVerifCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                }
            });
        }
    }

    /**
     * 注册
     */
    private void onReg(String account, String passwd, String code) {
        // Account names that pass the phone-number check are refused, so phone numbers cannot be
        // used as registration accounts.
        if(VsgUtil.verifyPhone(account)){
            this.showToast("抱歉不能用手机号注册");
            return;
        }
        // The account must be 6 to 20 characters; the password rules match the ones in onLogin.
        if(account.length()<6 || account.length()>20){
            this.showToast("帐号为6-20位的字母或数字组合");
            return;
        }
        if (passwd.equalsIgnoreCase("")) {
            this.showToast("请输入密码");
            return;
        }
        if(passwd.length()<6 || passwd.length()>20){
            this.showToast("密码为6-20位的字母和数字组合");
            return;
        }
        // The confirmation is read directly from the second password field and compared after
        // trimming, both sides exactly as typed.
        String passwd2 = reg_passwd_edit2.getText().toString().trim();
        if(!passwd.equals(passwd2)){
            this.showToast("两次输入密码不一致");
            return;
        }
        // Registration sends account and password through VsgClient.getParams with an empty token,
        // the same body shape as a password login.
        this.getHttp().send("https://passport.game-portal.example/sdkv2/member/reg", VsgClient.getParams(account, passwd, ""), new VsgSDKCallback() {

            @Override
            public void onStart() {
                showProgressDialog("正在注册中...");
                VsgSDK.getInstance().getLoginCallback().onStart();
            }

            @Override
            public void onSuccess(JSONObject json) {
                removeProgressDialog();
                try {
                    JSONObject content = new JSONObject(json.getString("content"));
                    Map<String, Object> map = new HashMap<>();
                    int status = content.getInt("result");
                    switch (status) {
                        case 0:
                            String data = content.getString("data");
                            // As in onLogin, a reply that will not decrypt leaves the dialog open
                            // and sends nothing to the login callback.
                            String orgData = VsgRsa.decryptByPublic(data);
                            if(orgData == null){
                                showToast("数据解析失败，请联系云帆客服");
                                return;
                            }
                            JSONObject result = new JSONObject(orgData);
                            VsgLog.debug("result:"+result.toString());
                            String token = result.getString("token");
                            String username = result.getString("username");

                            // After a successful registration the user is logged in straight away:
                            // here the server's username, not the typed account, is saved as the
                            // login name.
                            showLoginToast(username);
                            //保存登录的用户信息
                            VsgSDK.getInstance().saveLoginUser(username, token);

                            // The rest of this branch follows the login success path: save the
                            // user, create the floating window, build the encrypted payload, close
                            // the dialog, report result 0.
                            VsgSDK.getInstance().saveUserInfo(username, token, username);
                            String timestamp = Long.toString(VsgUtil.getTimeStamp());
                            //创建浮动窗口
                            VsgSDK.getInstance().createPop(context);
                            //返回游戏登录数据

                            Map<String, Object> orMap = new HashMap<>();
                            orMap.put("accessToken", token);
                            orMap.put("timestamp", timestamp);
                            orMap.put("gameID", VsgApp.gameID);
                            orMap.put("third_channel_id", "0");
                            orMap.put("mac", VsgApp.mac);
                            orMap.put("ip", VsgApp.ip);
                            orMap.put("serial", VsgApp.serial);
                            orMap.put("uuid", VsgApp.uuid);
                            JSONObject orJson = new JSONObject(orMap);

                            //RSA加密
                            String s = VsgRsa.encryptByPublic(orJson.toString());
                            map.put("data", s);
                            map.put("gameID", VsgApp.gameID);
                            map.put("result", 0);
                            cancel();
                            VsgSDK.getInstance().getLoginCallback().onSuccess(new JSONObject(map));

                            break;
                        default:
                            // msg is read only on this branch, so a success reply without msg does
                            // not throw.
                            String msg = content.getString("msg");
                            showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    VsgLog.error("登陆请求解析错误:" + e.toString());
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                removeProgressDialog();
                showToast("注册失败");

                try {
                    String result = json.getString("msg");
                    // On failure the msg field is expected to hold a JSON string with a message
                    // key; if it does not, the exception is only printed and the login callback
                    // hears nothing beyond onStart.
                    JSONObject msgJson = new JSONObject(result);
                    String msg = msgJson.getString("message");
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", -100);
                    map.put("msg", msg);
                    VsgSDK.getInstance().getLoginCallback().onFailure(new JSONObject(map));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 找回密码获取验证码
     */
    private void onGetFindPasswdCode(){
        // Requests a find-password code for the typed phone number, with the ForgetCode purpose;
        // the checks and the button handling match getRegVerifCode.
        String phonenum = find_passwd_phone_edit.getText().toString().trim();
        if(phonenum.equalsIgnoreCase("")){
            showToast("请输入手机号");
        }else if(!VsgUtil.verifyPhone(phonenum)){
            showToast("请输入正确格式手机号");
        }else{
            List<NameValuePair> params = new ArrayList<>();
            String timestamp = Long.toString(VsgUtil.getTimeStamp());

            params.add(new BasicNameValuePair("appID", VsgApp.appID));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            String data = "{\"temp\":\"ForgetCode\",\"username\":\""+phonenum+"\"}";
            params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));

            VsgLog.debug("post:"+params.toString());

            this.getHttp().send("https://passport.game-portal.example/sdkv2/member/code", params, new VsgSDKCallback() {
                @Override
                public void onStart() {
                    find_passwd_getCode_btn.setEnabled(false);
                    find_passwd_getCode_btn.setText(VsgResFinder.getId(context,"string","vsg_sdk_code_sending"));
                }

                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        JSONObject content = new JSONObject(json.getString("content"));
                        int status = content.getInt("result");
                        switch (status) {
                            case 0:
                                showToast("验证码发送成功");
                                //启动倒计时
                                find_passwd_code_countdown_time = 180;
                                // Restarting from 180 and posting the runnable starts the visible
                                // countdown on the find-password code button.
                                countdown_time_handler.post(find_passwd_countdown_time_runnable);
                                break;
                            default:
                                String msg = content.getString("msg");
                                showToast(msg);
                                // Re-enabling is posted to the handler instead of run inline, so
                                // it is queued on the handler's looper.
                                countdown_time_handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        find_passwd_getCode_btn.setEnabled(true);
                                        find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                                    }

                                });
                                break;
                        }
                    } catch (JSONException e) {
                        VsgLog.error("登陆请求解析错误:" + e.toString());
                        // Even an unreadable reply gives the button back with the resend text, so
                        // the panel does not stay disabled.
                        countdown_time_handler.post(new Runnable() {

                            @Override
                            public void run() {
                                find_passwd_getCode_btn.setEnabled(true);
                                find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                            }

                        });
                    }
                }

                @Override
                public void onFailure(JSONObject json) {
                    showToast("验证码发送失败");
                    find_passwd_getCode_btn.setEnabled(true);
                    find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                }
            });
        }
    }

    /**
     * 获取短信登录验证码
     */
    private void onGetSmsLoginCode(){
        // Requests an SMS login code for the typed phone number, with the LoginCode purpose; the
        // structure matches the other two code requests.
        String phonenum = smsLoginPhoneNum.getText().toString().trim();

        if(phonenum.equalsIgnoreCase("")){
            showToast("请输入手机号");
        }else if(!VsgUtil.verifyPhone(phonenum)){
            showToast("请输入正确格式手机号");
        }else{
            List<NameValuePair> params = new ArrayList<>();
            String timestamp = Long.toString(VsgUtil.getTimeStamp());

            params.add(new BasicNameValuePair("appID", VsgApp.appID));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            String data = "{\"temp\":\"LoginCode\",\"username\":\""+phonenum+"\"}";
            params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));

            VsgLog.debug("post:"+params.toString());

            this.getHttp().send("https://passport.game-portal.example/sdkv2/member/code", params, new VsgSDKCallback() {
                @Override
                public void onStart() {
                    smsLoginGetCodeBtn.setEnabled(false);
                    smsLoginGetCodeBtn.setText(VsgResFinder.getId(context,"string","vsg_sdk_code_sending"));
                }

                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        JSONObject content = new JSONObject(json.getString("content"));
                        int status = content.getInt("result");
                        switch (status) {
                            case 0:
                                showToast("验证码发送成功");
                                //启动倒计时
                                sms_login_code_countdown_time = 180;
                                // Starts the SMS countdown, which onSmsLogin cancels if the later
                                // verification fails.
                                countdown_time_handler.post(sms_login_countdown_time_runnable);
                                break;
                            default:
                                String msg = content.getString("msg");
                                showToast(msg);
                                // A rejected request shows the server message and gives the button
                                // back at once.
                                countdown_time_handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        smsLoginGetCodeBtn.setEnabled(true);
                                        smsLoginGetCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                                    }

                                });
                                break;
                        }
                    } catch (JSONException e) {
                        VsgLog.error("登陆请求解析错误:" + e.toString());
                        countdown_time_handler.post(new Runnable() {

                            @Override
                            public void run() {
                                smsLoginGetCodeBtn.setEnabled(true);
                                smsLoginGetCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                            }

                        });
                    }
                }

                @Override
                public void onFailure(JSONObject json) {
                    showToast("验证码发送失败");
                    smsLoginGetCodeBtn.setEnabled(true);
                    smsLoginGetCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                }
            });
        }
    }

    /**
     * 短信登陆处理
     * @param phonenum 手机号
     */
    private void onSmsLogin(String phonenum){
        // The code is read here while the phone number comes from the caller; the code must be
        // exactly 6 characters, so 5 or 7 stop with a toast.
        String code = smsLoginPhoneCode.getText().toString().trim();

        if(phonenum.equalsIgnoreCase("")){
            showToast("请输入手机号");
            return;
        }else if(!VsgUtil.verifyPhone(phonenum)){
            showToast("请输入正确格式手机号");
            return;
        } else if (code.length()!=6){
            showToast("验证码为6位数字");
            return;
        }

        // VsgClient.getPhoneParams builds the body from phone, code and an empty third value,
        // aimed at the code-login endpoint.
        this.getHttp().send("https://passport.game-portal.example/sdkv2/member/vlogin", VsgClient.getPhoneParams(phonenum, code, ""), new VsgSDKCallback() {
            @Override
            public void onStart() {
                showProgressDialog("验证中..");
            }

            @Override
            public void onSuccess(JSONObject json) {

                removeProgressDialog();
                try {
                    JSONObject content = new JSONObject(json.getString("content"));
                    Map<String, Object> map = new HashMap<>();
                    int status = content.getInt("result");
                    String msg = content.getString("msg");
                    switch (status) {
                        case 0:
                            String data = content.getString("data");
                            String orgData = VsgRsa.decryptByPublic(data);
                            if (orgData == null) {
                                showToast("数据解析失败，请联系云帆客服");
                                return;
                            }
                            VsgLog.debug("orgData===:" + orgData);
                            JSONObject userData = new JSONObject(orgData);
                            String token = userData.getString("token");
                            String username = userData.getString("username");

                            // On success the phone number is saved as the login account, so the
                            // saved-account list shows the number rather than the server username.
                            showLoginToast(username);
                            //保存登录的用户信息
                            VsgSDK.getInstance().saveLoginUser(phonenum, token);
                            // The empty-string prefix turns the username into a String before it
                            // is passed on; the remaining steps match the password-login success
                            // path.
                            VsgSDK.getInstance().saveUserInfo("" + username, token, username);
                            //创建浮动窗口
                            VsgSDK.getInstance().createPop(context);
                            //返回游戏登录数据
                            String timestamp = Long.toString(VsgUtil.getTimeStamp());
                            Map<String, Object> orMap = new HashMap<>();
                            orMap.put("accessToken", token);
                            orMap.put("timestamp", timestamp);
                            orMap.put("gameID", VsgApp.gameID);
                            orMap.put("third_channel_id", "0");
                            orMap.put("mac", VsgApp.mac);
                            orMap.put("ip", VsgApp.ip);
                            orMap.put("serial", VsgApp.serial);
                            orMap.put("uuid", VsgApp.uuid);
                            JSONObject orJson = new JSONObject(orMap);
                            //RSA加密
                            String s = VsgRsa.encryptByPublic(orJson.toString());
                            map.put("data", s);
                            map.put("gameID", VsgApp.gameID);
                            map.put("result", 0);
                            // Unlike the password login, this path also sends a msg in the success
                            // payload.
                            map.put("msg", "登陆成功");
                            cancel();
                            VsgSDK.getInstance().getLoginCallback().onSuccess(new JSONObject(map));

                            break;
                        default:
                            showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    VsgLog.error("重置密验证码验证码请求解析错误:" + e.toString());
                    // A parse error gives the code button back and stops its countdown, so the
                    // user can request a new code instead of waiting out 180 seconds.
                    countdown_time_handler.post(new Runnable() {

                        @Override
                        public void run() {
                            smsLoginGetCodeBtn.setEnabled(true);
                            smsLoginGetCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                            countdown_time_handler.removeCallbacks(sms_login_countdown_time_runnable);
                        }

                    });
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                removeProgressDialog();
                showToast("验证失败,请重试");
                // Transport failure also resets the code button, then reports result -100 to the
                // login callback; the dialog stays open.
                countdown_time_handler.post(new Runnable() {

                    @Override
                    public void run() {
                        smsLoginGetCodeBtn.setEnabled(true);
                        smsLoginGetCodeBtn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                        countdown_time_handler.removeCallbacks(sms_login_countdown_time_runnable);
                    }

                });
                Map<String, Object> map = new HashMap<>();
                map.put("result", -100);
                map.put("msg", "验证失败,请重试");
                VsgSDK.getInstance().getLoginCallback().onFailure(new JSONObject(map));
            }
        });
    }

    /**
     * Checks the phone, the code and the new password together, then sends them in one request; on
     * success the dialog closes.
     */
    private void onFindPasswdNextStep(){
        String phonenum = find_passwd_phone_edit.getText().toString().trim();
        String code = find_passwd_phone_code.getText().toString().trim();

        String newPasswordStr = newPassword.getText().toString().trim();
        String newPasswordConfirmStr = newPasswordConfirm.getText().toString().trim();

        // Checks run in a fixed order (empty phone, empty code, phone format, code length 6, empty
        // new password, length 6 to 20, confirmation match), so the first problem found is the one
        // the toast names.
        if(phonenum.equalsIgnoreCase("")){
            showToast("请输入手机号");
            return;
        }else if(code.equalsIgnoreCase("")){
            showToast("请输入验证码");
            return;
        }else if(!VsgUtil.verifyPhone(phonenum)){
            showToast("请输入正确格式手机号");
            return;
        } else if (code.length()!=6){
            showToast("验证码为6位数字");
            return;
        }else if(newPasswordStr.equalsIgnoreCase("")){
            showToast("请输入新密码");
            return;
        }else if( newPasswordStr.length()<6 || newPasswordStr.length()>20 ){
            showToast("密码为6-20位的字母和数字组合");
            return;
        }else if(!newPasswordStr.equals(newPasswordConfirmStr)){
            showToast("两次输入的新密码不一致");
            return;
        }

        // The confirmation value is sent as the new password; by this point it equals
        // newPasswordStr because of the last check.
        this.getHttp().send("https://passport.game-portal.example/sdkv2/member/forgetypwd/", VsgClient.getPhoneParams(phonenum,code,newPasswordConfirmStr), new VsgSDKCallback() {
            @Override
            public void onStart() {
                showProgressDialog("验证中..");
            }

            @Override
            public void onSuccess(JSONObject json) {
                removeProgressDialog();
                try {
                    JSONObject content = new JSONObject(json.getString("content"));
                    int status = content.getInt("result");
                    String msg = content.getString("msg");
                    switch (status) {
                        case 0:
                            // result 0 shows the server message and closes the whole dialog
                            // without going back to the login panel.
                            showToast(msg);
                            cancel();
                            break;
                        default:
                            // A rejected step frees the code button and stops its countdown, so a
                            // new code can be requested at once.
                            showToast(msg);
                            //验证码请求有错误
                            //步骤，1.修改“获取验证按钮”状态。2，取消读秒.3，提示用户也
                            countdown_time_handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    find_passwd_getCode_btn.setEnabled(true);
                                    find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                                    countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);
                                }

                            });
                            break;
                    }
                } catch (JSONException e) {
                    VsgLog.error("重置密验证码验证码请求解析错误:" + e.toString());
                    // A parse error is treated like a rejection: the code button is freed and the
                    // countdown stops.
                    countdown_time_handler.post(new Runnable() {

                        @Override
                        public void run() {
                            find_passwd_getCode_btn.setEnabled(true);
                            find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                            countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);
                        }

                    });
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                removeProgressDialog();
                showToast("验证失败,请重试");
                // Transport failure also frees the code button; nothing is reported to the login
                // callback on any path of this flow.
                countdown_time_handler.post(new Runnable() {

                    @Override
                    public void run() {
                        find_passwd_getCode_btn.setEnabled(true);
                        find_passwd_getCode_btn.setText(VsgResFinder.getId(context, "string", "vsg_sdk_code_resend"));
                        countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);
                    }

                });
            }
        });

    }

    /**
     * 处理重置密码
     */
    private void onResetPasswd() {
        // Both entries are trimmed, must be non-empty, must match and must be 6 to 20 characters
        // before any request is sent.
        String resetPasswd1 = reset_passwd_edit1.getText().toString().trim();
        String resetPasswd2 = reset_passwd_edit2.getText().toString().trim();

        //判断是否为空
        if (resetPasswd1.equals("")){
            showToast("请输入密码");
            return;
        }else if (resetPasswd2.equals("")){
            showToast("请输入确认密码");
            return;
        }
        //判断新密码两次输入是否一致
        if (!resetPasswd1.equals(resetPasswd2)){
            showToast("前后密码不一致，请重试");
            return;
        }else{
            //判断是否输入6-20位
            if (resetPasswd1.length()<6 || resetPasswd1.length()>20){
                showToast("密码为6-20位的字母和数字组合");
                return;
            }
        }

        // The body carries both entries as pwd and new_pwd plus the token held in
        // find_passwd_token, sent as plain form pairs with no RSA step.
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("pwd", resetPasswd1));
        params.add(new BasicNameValuePair("new_pwd",resetPasswd2));
        params.add(new BasicNameValuePair("token", find_passwd_token));

        VsgLog.debug("param:"+params.toString());
        // This posts to the same endpoint as onFindPasswdNextStep but with a different body.
        this.getHttp().send("https://passport.game-portal.example/sdkv2/member/forgetypwd/", params, new VsgSDKCallback() {

            @Override
            public void onStart() {
                showProgressDialog("重置中..");
            }

            @Override
            public void onSuccess(JSONObject json) {
                removeProgressDialog();

                try {
                    // This reply has its own shape: content holds a data string, and that string
                    // is parsed as JSON with a status and a message.
                    String data = new JSONObject(json.getString("content")).getString("data");
                    JSONObject result = new JSONObject(data);
                    VsgLog.debug("result:"+result.toString());

                    int status = result.getInt("status");
                    switch (status){
                        // Here status 1, not 0, is success: the saved login is cleared and the
                        // login panel is shown so the user signs in with the new password.
                        case 1:
                            //清空登录缓存
                            VsgSDK.getInstance().clearLoginUser();
                            showToast("重置密码成功, 请重新登陆");
                            switchView(user_login_view);
                            break;
                        default:
                            String msg = result.getString("message");
                            showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    VsgLog.error("重置密验请求解析错误:" + e.toString());
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                removeProgressDialog();
                showToast("重置密码失败,请重试");
            }
        });
    }

    /**
     * The back key does nothing, so the dialog closes only where the code itself calls cancel().
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * 初始化选择账号列表
     */
    public void initAccountListPop(){
        // The popup gets a fixed height of 450 px and takes its width from the account field at
        // the moment it is built, so it is built lazily, after layout.
        login_account_pop_view = LayoutInflater.from(context).inflate(VsgResFinder.getId(context, "layout", "vsg_sdk_account_list_pop"), null);
        login_account_pop = new PopupWindow(login_account_pop_view,login_account_edit.getWidth(),450);
        login_account_pop_listview = (ListView) login_account_pop_view.findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_account_listview"));
        // Outside touches do not dismiss the popup; it is closed only by the icon, a row click, a
        // deletion that empties the list, or the focus listener.
        login_account_pop.setOutsideTouchable(false);
        mPopAdapter = new PopAdapter();
        login_account_pop_listview.setAdapter(mPopAdapter);
    }

    /**
     * The flag changes only when the popup actually opens, so login_account_isShowPop follows the
     * real popup state.
     */
    public void showAccountListPop(){
        if(login_account_pop!=null && !login_account_pop.isShowing()){
            login_account_isShowPop = true;
            login_account_pop.showAsDropDown(login_account_edit);
        }
    }

    /**
     * Dismisses the popup only if it is showing; calling it when it is closed or not yet built
     * does nothing.
     */
    public void removeAccountListPop(){
        if(login_account_pop!=null && login_account_pop.isShowing()){
            login_account_isShowPop = false;
            login_account_pop.dismiss();
        }
    }

    /**
     * Lists the saved accounts in the popup; each row can be picked to fill the login fields or
     * deleted from storage.
     */
    public class PopAdapter extends BaseAdapter{

        /**
         * The list is read from VsgSDK once, when the adapter is built; later changes go through
         * this same list and are written back with updateAllUser.
         */
        List<Map<String,String>> data = VsgSDK.getInstance().getAllUser();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and gets a ViewHolder only when no
            // convertView is passed in, otherwise the holder is read back from the tag.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(VsgResFinder.getId(context, "layout", "vsg_sdk_account_list_item"), null);
                holder.vsg_sdk_account_list_item_name = (TextView) convertView.findViewById(VsgResFinder.getId(context,"id","vsg_sdk_account_list_item_name"));
                holder.vsg_sdk_account_list_item_delete = (Button) convertView.findViewById(VsgResFinder.getId(context,"id","vsg_sdk_account_list_item_delete"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each entry is a map; its account key is shown and its token key is used when the row
            // is picked.
            holder.vsg_sdk_account_list_item_name.setText(data.get(position).get("account"));

            // Listeners are set again on every getView call, so a recycled row always acts on the
            // position it shows now.
            holder.vsg_sdk_account_list_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除缓存中的该数据
                    data.remove(position);
                    // The adapter is told right after removal so the list redraws without the
                    // deleted row.
                    mPopAdapter.notifyDataSetChanged();
                    // When the last account is deleted the popup is closed and the dropdown icon
                    // is removed, since there is nothing left to show.
                    if(data!=null && data.size()==0){
                        //当前没有用户需要隐藏窗口
                        removeAccountListPop();
                        login_account_edit.setShowDrawable(false);
                        login_account_edit.setNoDrawableRight(true);
                    }
                    // The login fields are cleared so they do not keep an account that was just
                    // deleted.
                    login_from_history = false;
                    login_account_edit.setText("");
                    login_passwd_edit.setText("");
                    // The shortened list is written back through VsgSDK so the deletion lasts
                    // after the dialog closes.
                    VsgSDK.getInstance().updateAllUser(data);
                }
            });

            // Picking a row stores its token, shows the account with a masked password and closes
            // the popup.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> map = data.get(position);
                    login_user_token = map.get("token");
                    login_account_edit.setText(map.get("account"));
                    // Each setText here fires a TextWatcher that sets login_from_history to false,
                    // and the account watcher also clears the password, so the flag must be set to
                    // true after both calls or token login would never happen.
                    login_passwd_edit.setText("******");
                    //设置图片
                    login_account_edit.setDrawableRightDown();
                    //不需要在用户密码输入框监听中处理
                    login_from_history = true;
                    removeAccountListPop();
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the two child views of a list row so findViewById runs once per inflated row, not on
     * every getView.
     */
    static class ViewHolder{
        TextView vsg_sdk_account_list_item_name;
        Button vsg_sdk_account_list_item_delete;
    }

    @Override
    protected void onStop() {
        // All three countdowns are removed so none of them keeps changing buttons or reposting
        // itself after the dialog stops.
        super.onStop();
        //取消倒计时
        if(countdown_time_handler!=null && regcode_countdown_time_runnable !=null){
            countdown_time_handler.removeCallbacks(regcode_countdown_time_runnable);
        }
        if(countdown_time_handler!=null && find_passwd_countdown_time_runnable !=null){
            countdown_time_handler.removeCallbacks(find_passwd_countdown_time_runnable);
        }
        if(countdown_time_handler!=null && sms_login_countdown_time_runnable !=null){
            countdown_time_handler.removeCallbacks(sms_login_countdown_time_runnable);
        }
    }

    /**
     * A single listener routes every button by comparing the clicked view with the stored fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==gotoRegViewBtn){//注册
                switchView(user_register_view);
            }else if(v==gotoFindPasswdBtn){//找回密码
                switchView(user_find_passwd_view);
            }else if(v==gotoSmsLoginViewBtn){//手机登录
                switchView(user_sms_login_view);
            }else if(v==gotoOneKeyLoginViewBtn){//一键登录
                // One-key login closes this dialog first, then opens its own dialog.
                cancel();
                VsgOneKeyLoginDialog oneKeyLoginDialog = new VsgOneKeyLoginDialog(context);
                oneKeyLoginDialog.show();
            }else if(v==loginBtn) {//登录处理
                String account = login_account_edit.getText().toString().trim();
                VsgLog.debug("login_from_history:"+login_from_history);
                // The stored token is used only while the history flag is set and a token exists;
                // otherwise the typed password is read and checked.
                if(login_from_history && login_user_token!=null){
                    onLogin(account, null, login_user_token);
                }else{
                    String passwd = login_passwd_edit.getText().toString().trim();
                    onLogin(account, passwd, null);
                }
            }else if(v==regBtn){//注册界面按钮
                String account = reg_account_edit.getText().toString().trim();
                String passwd = reg_passwd_edit.getText().toString().trim();
                // The empty third argument fills onReg's code parameter.
                onReg(account, passwd, "");
            }else if(v==getRegVerifCodeBtn){//注册界面获取验证码
                String account = reg_account_edit.getText().toString().trim();
                getRegVerifCode(account);
            }else if(v==closeBtn){
                // The close button returns to the login panel from any other panel and does
                // nothing when the login panel is already showing.
                if(user_login_view.getVisibility()!=View.VISIBLE){
                    switchView(user_login_view);
                }
            }else if(v== find_passwd_getCode_btn){//忘记密码获取验证码按钮
                onGetFindPasswdCode();
            }else if(v == reset_passwd_btn){//重置密码
                onResetPasswd();
            }else if(v == find_passwd_nextstep_btn){//找回密码下一步
                onFindPasswdNextStep();
            }else if(v==smsLoginGetCodeBtn){//短信登陆获取验证码
                onGetSmsLoginCode();
            }else if(v==smsLoginBtn){//短信登陆处理
                String phonenum = smsLoginPhoneNum.getText().toString().trim();
                onSmsLogin(phonenum);
            }
        }
    };

}
