/*
 * Opens the gift center in VsgWebViewActivity through the passport jump endpoint. The user token
 * and the target page URL are put into a JSON string, which is encrypted with the public key. The
 * result is sent as "data" along with the appID and a timestamp. After starting the activity, the
 * dialog queues its own cancel. That cancel, like the back key, leads to onStop, which resets the
 * SDK's full-web-view flag and shows the bar again.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgUtil;

/**
 * 礼包中心dialog
 */
public class VsgGit extends VsgBaseDialog {
	private WebView gitWebView;
	public VsgGit(Context context) {
		super(context, VsgResFinder.getId(context, "style",
				"vsg_sdk_fullscreen_dialog"));
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_personal_layout"));
		initView();
	}

	private void initView() {
        Intent it = new Intent(context,VsgWebViewActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//解决not Activity context to start
        // The timestamp is the decimal string of VsgUtil.getTimeStamp() and travels in the query
        // next to the encrypted data.
        String timeStamp =Long.toString(VsgUtil.getTimeStamp());
        String urlToken = "https://www.game-portal.example/sdk/user/card";
        // 将token与目标地址加密后经跳转接口打开
        String gitParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + urlToken + "\"}";
        // The JSON is built by joining strings, so VsgApp.userToken is placed into it exactly as
        // stored. The target page is reached only through the encrypted jump_url, not by a plain
        // link.
        String data = VsgRsa.encryptByPublic(gitParam);
        // Only the query parameters appID, timestamp and data are added. The encrypted string is
        // appended just as encryptByPublic returns it.
        String jumpurl = "https://passport.game-portal.example/sdkv2/member/jump?appID=" + VsgApp.appID
                + "&timestamp=" + timeStamp + "&data=" + data;
        Bundle bundle = new Bundle();
        bundle.putString("url", jumpurl);
        it.putExtras(bundle);
        context.startActivity(it);
        // The cancel is posted to the looper instead of called directly, so it runs after onCreate
        // has returned.
        new Handler().post(new Runnable() {
            public void run() {
                cancel();
            }
        });
	}

    private void showGitView(){
		if (!VsgUtil.isNetworkConnected(context)) {
			showToast("当前网络不可用");
		} else {
			WebSettings gitWebSettings = gitWebView.getSettings();
			//支持javascript
			gitWebSettings.setJavaScriptEnabled(true);
			gitWebSettings.setUseWideViewPort(true);
			gitWebSettings.setLoadWithOverviewMode(true);
			// 不显示缩放工具
			gitWebSettings.setBuiltInZoomControls(false);
			gitWebSettings.setSupportZoom(false);
			gitWebView.setHorizontalScrollBarEnabled(false);
			gitWebView.setVerticalScrollBarEnabled(false);

			gitWebView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void clickOnClose() {
					cancel();
				}

				@SuppressWarnings("unused")
				@JavascriptInterface
				public void switchAccount() {
				}

			}, "VsgSDK");

			gitWebView.setWebChromeClient(new WebChromeClient());
			gitWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// true表示点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					removeProgressDialog();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					removeProgressDialog();
					if(!VsgUtil.isNetworkConnected(context)){
						cancel();
					}
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					showProgressDialog("正在加载");
				}
			});

            String timeStamp =Long.toString(VsgUtil.getTimeStamp());
			String urlToken = "https://www.game-portal.example/sdk/user/card";
			String gitParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + urlToken + "\"}";
			String data = VsgRsa.encryptByPublic(gitParam);
			String jumpurl = "https://passport.game-portal.example/sdkv2/member/jump?appID=" + VsgApp.appID
					+ "&timestamp=" + timeStamp + "&data=" + data;
			VsgLog.debug("礼包中心："+jumpurl);
			VsgLog.debug("礼包中心："+urlToken);
			gitWebView.loadUrl(jumpurl);
		}
	}

    @Override
    public void onBackPressed() {
        // Back closes through cancel, which also runs the onStop reset below.
        cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared before showBar runs, on every close of this dialog.
        VsgSDK.getInstance().isShowFullWebView=false;
        VsgSDK.getInstance().showBar();
    }
}
