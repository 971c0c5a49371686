/*
 * Sends the player to the activity page in a separate VsgWebViewActivity, then closes this
 * full-screen dialog. onCreate sets the layout and calls initView. initView starts the activity
 * with a URL that carries the current time, then queues the dialog's own cancel. Closing the
 * dialog, whether by that queued cancel or by the back key, ends in onStop, which resets the SDK's
 * full-web-view state.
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
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动dialog
 */
public class VsgAct extends VsgBaseDialog {
	private WebView actWebView;
	/**
	 * Uses the full-screen dialog style found by name, so this dialog takes the whole window while
	 * it is briefly shown.
	 */
	public VsgAct(Context context) {
		super(context, VsgResFinder.getId(context, "style",
				"vsg_sdk_fullscreen_dialog"));
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout is set before initView runs, and initView then closes the dialog almost at
		// once.
		setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_personal_layout"));
		initView();
	}

	/**
	 * Builds the page URL with a "d" query value. That value is the local time as a 14-digit
	 * string running from year to seconds, so each launch sends a different query. The URL goes
	 * into the intent extras under the key "url", which is where VsgWebViewActivity is given the
	 * address.
	 */
	private void initView() {
		Intent it = new Intent(context,VsgWebViewActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//解决not Activity context to start
        Bundle bundle = new Bundle();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String url = "https://www.game-portal.example/sdk/act?d="+sDateFormat.format(new java.util.Date());
        bundle.putString("url", url);
        it.putExtras(bundle);
        context.startActivity(it);
        // The cancel is posted to the looper of the thread running onCreate rather than called
        // directly. The dialog therefore closes only after onCreate has returned and the activity
        // start has been queued.
        new Handler().post(new Runnable() {
            public void run() {
                cancel();
            }
        });
	}

    private void showActView(){
		if (!VsgUtil.isNetworkConnected(context)) {
			showToast("当前网络不可用");
		} else {
			WebSettings actWebSettings = actWebView.getSettings();
			//支持javascript
			actWebSettings.setJavaScriptEnabled(true);
			actWebSettings.setUseWideViewPort(true);
			actWebSettings.setLoadWithOverviewMode(true);
			// 不显示缩放工具
			actWebSettings.setBuiltInZoomControls(false);
			actWebSettings.setSupportZoom(false);
			actWebView.setHorizontalScrollBarEnabled(false);
			actWebView.setVerticalScrollBarEnabled(false);

			actWebView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void clickOnClose() {
					cancel();
				}

				@SuppressWarnings("unused")
				@JavascriptInterface
				public void switchAccount() {
				}

			}, "VsgSDK");

			actWebView.setWebChromeClient(new WebChromeClient());
			actWebView.setWebViewClient(new WebViewClient() {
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

            new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String url = "https://www.game-portal.example/sdk/act";
            actWebView.loadUrl(url);
		}
	}
	
	/**
	 * Back closes the dialog through cancel, which leads to onStop below.
	 */
	public void onBackPressed() {
		cancel();
	}

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs on every close. It clears the SDK-wide flag before calling showBar, so the
        // flag is already false when the bar is shown again.
        VsgSDK.getInstance().isShowFullWebView=false;
        VsgSDK.getInstance().showBar();
    }
}
