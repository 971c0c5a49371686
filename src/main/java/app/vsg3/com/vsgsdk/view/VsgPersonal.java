/*
 * Shows the user center full screen in a WebView sized to the display. The center URL carries the
 * user id, app id, token and time; it is wrapped with the token in a JSON string, encrypted with
 * the public key and loaded through the passport jump link. A JavaScript bridge named VsgSDK lets
 * the page close the dialog or switch account, which removes the floating bar and clears the saved
 * login. onStop resets the full-screen flag and shows the bar again.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgUtil;

/**
 * 个人中心界面
 *
 */
public class VsgPersonal extends VsgBaseDialog {

    private WebView personalWebView;

    /**
     * 构造函数
     * @param context 调用activity的上下文
     */
    public VsgPersonal(Context context) {

        // Uses the same full-screen dialog style as the pay page.
        super(context, VsgResFinder.getId(context, "style", "vsg_sdk_fullscreen_dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_personal_layout"));

        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        personalWebView = (WebView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_personal_webview"));

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        double width = 0;
        // Same sizing as the pay page: widths over 1500 are capped at 1200 and the height drops to
        // 90 percent, so 1920 by 1080 becomes 1200 by 972.
        if (display.getWidth() > 1500) {
            width = 1200;
        } else {
            width = display.getWidth();
        }
        double height = display.getWidth() > 1500 ? display.getHeight() * 0.9 : display.getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) width, (int) height);
        personalWebView.setLayoutParams(lp);
        //以上代码实现，根据屏幕分辨率适配不同的宽度和高度

        showPersonalView();
    }

    /**
     * 展示个人中心页面
     */
    private void showPersonalView() {
        //判断网络,如果网络不可用
        if (!VsgUtil.isNetworkConnected(context)) {
            // The dialog stays open with an unloaded WebView.
            showToast("当前网络不可用");
        } else {
            //初始化页面
            personalWebView.getSettings().setJavaScriptEnabled(true);
            personalWebView.getSettings().setUseWideViewPort(true);
            personalWebView.getSettings().setLoadWithOverviewMode(true);
            personalWebView.getSettings().setBuiltInZoomControls(false);
            personalWebView.getSettings().setSupportZoom(false);
            personalWebView.setHorizontalScrollBarEnabled(false);// 屏蔽水平滚动条
            personalWebView.setVerticalScrollBarEnabled(false);// 屏蔽垂直滚动条

            /**
             * 对外暴露的接口名，供js调用
             */
            personalWebView.addJavascriptInterface(new Object() {
                //关闭
                @JavascriptInterface
                public void clickOnClose() {
                    // Closing from the page only closes the dialog; no callback is called.
                    cancel();
                }

                //切换账号
                @JavascriptInterface
                public void switchAccount() {
                    // A new VsgPop is created only to call removeBar.
                    VsgPop vsgPop = new VsgPop(context);
                    vsgPop.removeBar();

                    // The dialog itself stays open after switching.
                    VsgSDK.getInstance().clearLoginUser();//切换账号，清除本地保存的账号信息
                }
            }, "VsgSDK");

            personalWebView.setWebChromeClient(new WebChromeClient());
            personalWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link, whatever its scheme, loads inside the WebView.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    removeProgressDialog();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    removeProgressDialog();

                    // As on the pay page, the dialog closes only when the load error comes with no
                    // network.
                    if (!VsgUtil.isNetworkConnected(context)) {
                        cancel();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showProgressDialog("正在加载");
                }
            });


            // The same timestamp goes into the center URL and the jump link.
            String timestamp = Long.toString(VsgUtil.getTimeStamp());


            String url = "https://www.sdkvendor.example/sdk/user/center?uid=" + VsgApp.userUID +"&appid="+VsgApp.appID+"&token="+ VsgApp.userToken + "&time=" + timestamp;
            String personParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + url + "\"}";// 拼接跳转参数
            // The encrypted text is put into the jump link as it is, without URL encoding.
            String data = VsgRsa.encryptByPublic(personParam);//用公钥加密
            String jumpurl = "https://passport.sdkvendor.example/sdkv2/member/jump?appID="+ VsgApp.appID +"&timestamp=" + timestamp + "&data=" + data;// 获取跳转链接

            VsgLog.debug("个人中心：" + jumpurl);
            // Unlike the pay page, no extra request headers are sent.
            personalWebView.loadUrl(jumpurl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the user center at once, with no prompt.
        cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The full-screen flag is reset and the floating bar shown again when the dialog stops.
        VsgSDK.getInstance().isShowFullWebView = false;
        VsgSDK.getInstance().showBar();
    }
}
