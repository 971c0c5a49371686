/*
 * Shows the payment page full screen in a WebView sized to the display. It builds the pay URL from
 * the order model and the stored app and user data, wraps it with the token in a JSON string,
 * encrypts that, and loads it through a passport jump link. Page JavaScript reports close, success
 * or failure through a bridge named VsgSDK, which calls the SDK pay callback and closes the
 * dialog. Links that are not http are passed to the system so another app can handle payment, and
 * onStop clears the full-screen flag and brings back the floating bar.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.conf.VsgConf;
import app.vsg3.com.vsgsdk.model.VsgPayModel;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class VsgPay extends VsgBaseDialog {

    /**
     * Found in onCreate; it stays unconfigured when the network or game id check fails.
     */
    private WebView payWebView;//web浏览控件

    /**
     * Supplies server, role, goods, amount, order id, notify URL and private field for the pay
     * URL.
     */
    private VsgPayModel mPayModel;//保存支付数据的实体,由支付接口传入

    /**
     * Set when the page is built and reloaded if an external payment app cannot be opened.
     */
    String jumpurl;

    /**
     * 构造函数
     * @param context 调用activity的上下文
     */
    public VsgPay(Context context,VsgPayModel pay) {
        // Uses the full-screen dialog style, resolved by name.
        super(context, VsgResFinder.getId(context, "style", "vsg_sdk_fullscreen_dialog"));
        this.mPayModel = pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_pay_layout"));

        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        payWebView = (WebView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_pay_webview"));

        // The activity field comes from the base dialog.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        double width = 0;
        // Wide screens are capped at 1200 pixels, and their height drops to 90 percent; 1920 by
        // 1080 gives 1200 by 972, while 1280 by 720 stays the same.
        if (display.getWidth() > 1500) {
            width = 1200;              // 宽屏横屏比例
        } else {
            width = display.getWidth();
        }
        double height = display.getWidth() > 1500 ? display.getHeight() * 0.9 : display.getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) width, (int) height);
        payWebView.setLayoutParams(lp);

        //以上代码实现，根据屏幕分辨率适配不同的宽度和高度
        showPayView();
    }

    /**
     * 展示支付页面
     */
    private void showPayView() {
        //判断手机网络，如果没有网络则提示没有网络
        if (!VsgUtil.isNetworkConnected(context)) {
            // The dialog stays open with an empty WebView; only a toast is shown.
            showToast("当前网络不可用");
        } else {
            //判断游戏id
            if (VsgApp.gameID == null || VsgApp.gameID.equals("")) {
                // An empty game id is treated like a missing one.
                showToast("找不到指定游戏ID");
            } else {
                //设置支付页面属性
                payWebView.getSettings().setJavaScriptEnabled(true);
                // Wide viewport and overview mode fit the page to the sized view, and zoom is
                // turned off.
                payWebView.getSettings().setUseWideViewPort(true);
                payWebView.getSettings().setLoadWithOverviewMode(true);
                payWebView.getSettings().setBuiltInZoomControls(false);
                payWebView.getSettings().setSupportZoom(false);
                payWebView.setHorizontalScrollBarEnabled(false);// 屏蔽水平滚动条
                payWebView.setVerticalScrollBarEnabled(false);// 屏蔽垂直滚动条
                /**
                 * 对外暴露的接口名，供js调用
                 */
                payWebView.addJavascriptInterface(new Object() {
                    /**
                     * 关闭
                     */
                    @JavascriptInterface
                    public void clickOnClose() {
                        //展示退出Dialog
                        showExitDialog();
                    }

                    /**
                     * 支付成功
                     */
                    @JavascriptInterface
                    public void clickOnSuccess() {
                        // Called from page JavaScript; it reports result "0" as a string, then
                        // closes the dialog.
                        VsgLog.debug("pay:onsuccess");
                        try {
                            JSONObject data = new JSONObject();
                            data.put("result", "0");
                            data.put("msg", "支付成功");
                            VsgSDK.getInstance().getPayCallback().onSuccess(data);
                        } catch (JSONException e) {
                            VsgLog.error("支付成功，JSON异常");
                        }
                        // The dialog is closed even if building the JSON failed.
                        cancel();
                    }

                    /**
                     * 支付失败
                     */
                    @JavascriptInterface
                    public void clickOnFailure() {
                        // Reports result "-1" to the pay callback's onFailure, then closes the
                        // dialog.
                        VsgLog.debug("pay:onFailure");
                        try {
                            JSONObject data = new JSONObject();
                            data.put("result", "-1");
                            data.put("msg", "支付失败");
                            VsgSDK.getInstance().getPayCallback().onFailure(data);
                        } catch (JSONException e) {
                            VsgLog.error("支付失败，JSON异常");
                        }
                        cancel();
                    }
                }, "VsgSDK");

                // A plain chrome client lets the page's JavaScript dialogs and progress events
                // work.
                payWebView.setWebChromeClient(new WebChromeClient());
                payWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 拦截支付方式链接，实现调起拥有该链接协议的APP（例如调取微信APP）
                        if (url.startsWith("http")) {
                            // Both http and https links match this prefix and keep loading inside
                            // the WebView.
                            VsgLog.debug("client:" + url);
                            view.loadUrl(url);
                        } else {
                            try {
                                // Other schemes are handed to the system as a view intent so an
                                // installed app can take the payment.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                // If no app handles the link, the toast is shown and the page
                                // restarts from the jump link.
                                showToast("使用微信支付必须安装微信APP");
                                payWebView.loadUrl(jumpurl);
                            }
                        }
                        // Returning true means the WebView never loads a link itself; each branch
                        // above has already handled it.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        VsgLog.debug("load url:" + url);
                        // The loading indicator shown in onPageStarted is removed when any page
                        // finishes.
                        removeProgressDialog();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        removeProgressDialog();
                        // 如果当前没有网络连通，则关闭当前Dialog
                        if (!VsgUtil.isNetworkConnected(context)) {
                            // The dialog closes only when the error comes with no network;
                            // otherwise the error page stays.
                            cancel();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Shown at the start of each page load and removed on finish or error.
                        showProgressDialog("正在加载");
                    }
                });

                // The same timestamp is sent with the jump link.
                String timestamp = Long.toString(VsgUtil.getTimeStamp());
                // 拼接支付页面参数
                String notifyUrl = "";
                String goods = "";
                String serverName = "";
                String privateField = "";
                try {
                    // Each field is URL-encoded so it fits in a query value; if encoding fails,
                    // the field stays an empty string.
                    notifyUrl = URLEncoder.encode(mPayModel.getNotifyUrl(), "UTF-8");
                    goods = URLEncoder.encode(String.valueOf(mPayModel.getGoodsName()), "UTF-8");
                    serverName = URLEncoder.encode(String.valueOf(mPayModel.getServerName()), "UTF-8");
                    privateField = URLEncoder.encode(String.valueOf(mPayModel.getPrivateField()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // Server id, role id, amount and order id are added without encoding.
                String url = "https://pay.sdkvendor.example/sdkv2/pay?gid=" + VsgApp.gameID + "&sid=" + mPayModel.getServerID() + "&goods=" + goods + "&openuid=" + VsgApp.openUID
                        + "&sname=" + serverName + "&role_id=" + mPayModel.getRoleId() + "&amount=" + mPayModel.getMoney() + "&game_trade_no=" + mPayModel.getOrderId()
                        + "&callback_url=" + notifyUrl + "&privateField=" + privateField;

                Log.v(VsgConf.LOG_TAG, url);

                // The JSON is built by string joining, so the token and URL are inserted as they
                // are.
                String payParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + url + "\"}";// 拼接跳转参数
                // The token and target URL are never sent in clear; only the encrypted blob goes
                // into the jump link.
                String data = VsgRsa.encryptByPublic(payParam);

                VsgLog.debug("加密跳转参数：" + data);

                try {
                    // The encrypted text is URL-encoded again so it fits as the data query value.
                    data = URLEncoder.encode(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                jumpurl=  "https://passport.sdkvendor.example/sdkv2/member/jump?appID=" + VsgApp.appID + "&timestamp=" + timestamp + "&data=" + data;// 获取跳转链接
                VsgLog.debug("跳转页面：" + jumpurl);
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Every request carries a fixed Referer header.
                extraHeaders.put("Referer", "https://www.sdkvendor.example/");
                payWebView.loadUrl(jumpurl,extraHeaders);
            }
        }
    }

    /**
     * 退出提示对话框
     */
    private void showExitDialog() {

        //创建提示对话框
        View view = LayoutInflater.from(context).inflate(VsgResFinder.getId(context, "layout", "vsg_sdk_tip_dialog"), null);
        // The confirm prompt is a separate dialog over the pay page.
        final VsgDialog mVsgDialog = new VsgDialog(context, view);
        mVsgDialog.showDialog();

        TextView msg = (TextView) view.findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tip_msg"));
        // setText gets a string resource id, so the prompt text comes from resources.
        msg.setText(VsgResFinder.getId(context, "string", "vsg_sdk_pay_exit"));


        //确认按钮点击事件
        Button confirmBtn = (Button) view.findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tip_confirm"));

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes both dialogs and reports result "-1" to the pay callback, the
                // same as a page failure.
                mVsgDialog.removeDialog();
                cancel();
                VsgLog.debug("pay:onExit");
                JSONObject data = new JSONObject();
                try {
                    data.put("result", "-1");
                    data.put("msg", "支付失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VsgSDK.getInstance().getPayCallback().onFailure(data);
            }
        });

        //按钮取消点击事件
        Button cancelBtn = (Button) view.findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tip_cancel"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes only the prompt, so payment can go on.
                mVsgDialog.removeDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly; it always asks first.
        showExitDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The full-screen flag is cleared and the floating bar is shown again whenever the dialog
        // stops.
        VsgSDK.getInstance().isShowFullWebView = false;
        VsgSDK.getInstance().showBar();// 显示浮标
    }
}
