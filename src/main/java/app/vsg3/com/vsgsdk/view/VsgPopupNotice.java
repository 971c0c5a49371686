/*
 * Dialog that renders server-sent HTML in a WebView and lets the page's script close it through a
 * "VsgSDK" bridge object. Back or the page's close call cancels the dialog. When it stops and was
 * marked as the final notice, the exit screen is shown.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.vsg3.com.vsgsdk.util.VsgResFinder;

/**
 * 公告弹窗, 展示服务器下发的html公告; 结束公告关闭后展示退出界面
 */
public class VsgPopupNotice extends VsgBaseDialog {

    private WebView noticeWebView;
    private boolean isEnd;

    public VsgPopupNotice(Context context) {
        super(context, VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_popup_notice"));
        noticeWebView = (WebView) findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_popup_notice"));
        noticeWebView.getSettings().setJavaScriptEnabled(true);
        noticeWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnClose() {
                cancel();
            }
        }, "VsgSDK");
    }

    /**
     * @param isEnd 是否为结束公告
     * @param html  公告内容
     * @param code  公告类型
     */
    public void setData(boolean isEnd, String html, int code) {
        this.isEnd = isEnd;
        // show() must come first because it triggers onCreate on first display, and that is where
        // noticeWebView is created; loading before it would use a null view.
        show();
        noticeWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isEnd) {
            new VsgExit(context).show();
        }
    }
}
