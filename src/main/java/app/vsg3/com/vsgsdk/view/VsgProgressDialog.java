/*
 * A modal loading dialog whose style, layout and message view are all looked up by name through
 * VsgResFinder. Neither the back key nor a touch outside closes it, so the owner must call
 * removeDialog to take it down.
 */
package app.vsg3.com.vsgsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.util.VsgResFinder;

/**
 * 加载框
 */
public class VsgProgressDialog extends Dialog {

    protected Context mContext;
    private TextView progress_msg;

    public VsgProgressDialog(Context context) {
        super(context,
                VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
        mContext = context;
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        // onCreate only runs on the first show, so progress_msg stays null until showDialog has
        // called show at least once.
        setContentView(VsgResFinder.getId(mContext, "layout", "vsg_sdk_progress_dialog"));
        initView();
    }

    private void initView() {
        progress_msg = (TextView) findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_progress_msg"));
    }

    /**
     * show is called before setText because the message view is only found inside onCreate, which
     * the first show triggers. Any exception is printed and swallowed rather than passed back to
     * the caller.
     */
    public void showDialog(String msg) {
        try {
            show();
            progress_msg.setText(msg);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void removeDialog() {
        cancel();
    }
}
