/*
 * A portrait activity with no title bar that loads the intent's "url" extra into a WebView and
 * exposes SDK actions to the page as a JavaScript object named VsgSDK. A "pay" tag marks it as a
 * payment view. The page reports its status through chargeDone, and pressing back then sends
 * success or failure to the pay callback based on that flag. A progress dialog appears at each
 * page start and is removed on page finish or error. VsgSDK's isShowFullWebView is set true when
 * loading begins and cleared by back and by the page's close, switch, logout and pay calls.
 */
package app.vsg3.com.vsgsdk.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.callback.VsgSDKSwitchAccountCallback;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgToast;
import app.vsg3.com.vsgsdk.util.VsgUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VsgWebViewActivity extends Activity {

    private WebView webView;
    private VsgProgressDialog progressDlg;
    /**
     * The last value the page passed to chargeDone; it is read only when back is pressed on a pay
     * view.
     */
    private boolean mPayStatus = false;
    private boolean isPayView = false;
    /**
     * The first URL loaded, reloaded when a non-http link cannot be opened.
     */
    private String payUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before content is set, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(VsgResFinder.getId(this, "layout", "vsg_sdk_activity_web_view"));
        webView = (WebView) findViewById(VsgResFinder.getId(getBaseContext(), "id", "vsg_sdk_main_webview"));
        // If the id lookup fails, nothing is loaded and the activity shows no page.
        if (null == webView) {
            VsgLog.debug("webview null");
        } else {
            VsgLog.debug("webview load ...");
            // The intent must carry extras with a url. tag is optional, and only the exact value
            // "pay" turns on pay reporting.
            Bundle bundle = getIntent().getExtras();
            String url = bundle.getString("url");
            String tag = bundle.getString("tag");
            if (null != tag && tag.equals("pay")) {
                isPayView = true;
            }
            showWebView(url);
        }
    }

    private void showWebView(String jumpurl) {
        // With no network, nothing is configured or loaded and isShowFullWebView is left
        // unchanged.
        if (VsgUtil.isNetworkConnected(this)) {
            VsgSDK.getInstance().isShowFullWebView = true;
            payUrl = jumpurl;
            //WebView 和js交互时需要
            webView.getSettings().setJavaScriptEnabled(true);
            //用户界面自适应调整
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            //不显示webview缩放按钮
            webView.getSettings().setBuiltInZoomControls(false);
            //是否支持缩放
            webView.getSettings().setSupportZoom(false);
            //不显示滚动条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            //js调用sdk接口
            webView.addJavascriptInterface(new JavaScriptObject(), "VsgSDK");
            webView.setWebChromeClient(new WebChromeClient());
            //重新设置在webview打开
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links starting with "http" stay in this WebView. Any other scheme is handed
                    // to the system as ACTION_VIEW. If no app can open it, a toast asks the user
                    // to install the app and the original payUrl is reloaded.
                    if (url.startsWith("http")) {
                        VsgLog.debug("client:" + url);
                        view.loadUrl(url);
                        return true;
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);  //此处可能抛异常
                        } catch (Exception e) {
                            VsgToast.showToast(VsgWebViewActivity.this.getBaseContext(), "使用微信支付必须安装微信APP");
                            webView.loadUrl(payUrl);
                        }
                        return true;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageStarted fires for each navigation, so the dialog reappears for every
                    // page and is removed here each time.
                    removeProgressDialog();
                }

                /*用来监听在Android WebView中发生的网页加载错误*/
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    removeProgressDialog();
                    // Any load error ends the activity through onBackPressed. On a pay view this
                    // reports failure unless chargeDone(true) arrived earlier.
                    onBackPressed();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showProgressDialog("正在加载");
                }
            });
            webView.loadUrl(jumpurl);
        }

    }

    @Override
    public void onBackPressed() {
        // Only the last chargeDone value counts. chargeDone(true) followed by back gives result
        // "0"; no chargeDone at all gives "-1". result is a string here, not an int.
        if (isPayView) {
            Map<String, String> map = new HashMap<String, String>();
            if (mPayStatus) {
                map.put("result", "0");
                map.put("msg", "支付成功");
                VsgSDK.getInstance().getPayCallback().onSuccess(new JSONObject(map));
            } else {
                map.put("result", "-1");
                map.put("msg", "支付失败");
                VsgSDK.getInstance().getPayCallback().onFailure(new JSONObject(map));
            }
        }
        VsgSDK.getInstance().isShowFullWebView = false;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 加载框
     */
    public void showProgressDialog(String msg) {
        // Created lazily on first use and reused for every later page.
        if (null == progressDlg) {
            progressDlg = new VsgProgressDialog(this);
        }
        progressDlg.showDialog(msg);
    }

    public void removeProgressDialog() {
        if (null != progressDlg) progressDlg.removeDialog();
    }

    /**
     * 供JS调用的SDK接口，只有@JavascriptInterface修饰的方法可以被JS调用
     */
    class JavaScriptObject {
        @JavascriptInterface
        public void switchAccount() {
            // clearLoginUser always runs. The saved user is blanked, the bar removed and the game
            // told only when a switch-account callback is registered; the activity finishes either
            // way.
            VsgSDK.getInstance().clearLoginUser();
            //切换账号隐藏WebView
            VsgSDK.getInstance().isShowFullWebView = false;
            VsgSDKSwitchAccountCallback switchAccountCallback = VsgSDK.getInstance().getSwitchAccount();
            if (null != switchAccountCallback) {
                VsgSDK.getInstance().saveUserInfo(null, null, null);
                VsgPop vsgPop = new VsgPop(VsgWebViewActivity.this);
                vsgPop.removeBar();
                switchAccountCallback.switchAccount();
            }
            finish();
        }

        @JavascriptInterface
        public void logout() {
            //退出登录隐藏WebView
            VsgSDK.getInstance().isShowFullWebView = false;
            VsgSDK.getInstance().getLogoutCallback().logout();
        }

        @JavascriptInterface
        public void clickOnClose() {
            VsgSDK.getInstance().isShowFullWebView = false;
            finish();
        }

        //支付成功
        @JavascriptInterface
        public void clickOnSuccess() {
            VsgLog.debug("pay:onsuccess");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", "0");
                jsonObject.put("msg", "支付成功");
                VsgSDK.getInstance().getPayCallback().onSuccess(jsonObject);
            } catch (JSONException e) {
                VsgLog.error("支付成功，JSON异常");
            }
            VsgSDK.getInstance().isShowFullWebView = false;
            finish();
        }

        //支付失败
        @JavascriptInterface
        public void clickOnFailure() {
            VsgLog.debug("pay:onFailure");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", "-1");
                jsonObject.put("msg", "支付失败");
                VsgSDK.getInstance().getPayCallback().onFailure(jsonObject);
            } catch (JSONException e) {
                VsgLog.error("支付失败，JSON异常");
            }
            VsgSDK.getInstance().isShowFullWebView = false;
            finish();
        }

        @JavascriptInterface
        public void clickOnCopy(String copyValue){
            //先获取剪切板管理器
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            // 创建普通字符型ClipData，复制内容
            ClipData clipData=ClipData.newPlainText("",copyValue);
            //将ClipData内容放到系统剪切板里
            cmb.setPrimaryClip(clipData);

            Toast.makeText(VsgWebViewActivity.this, "已复制到剪切板！", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void chargeDone(boolean pay_status) {
            Log.d("ContentValues", "=============chargeDone: " + pay_status);
            mPayStatus = pay_status;
        }
    }
}
