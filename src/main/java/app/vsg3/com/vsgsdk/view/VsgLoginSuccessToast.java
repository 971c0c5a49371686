/*
 * Shows the logged-in account name in a short toast near the top of the screen, pushed down below
 * the window's top bar. The constructor builds the toast view once; show only swaps the text and
 * shows it again. The context must be an Activity, because the offset is measured from its window.
 */
package app.vsg3.com.vsgsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.vsg3.com.vsgsdk.util.VsgResFinder;

/**
 * 自定义Toast
 * 用于在登录成功后展示当前登录账号
 */
public class VsgLoginSuccessToast {

    private Context mContext;
    private TextView account;
    private Toast mToast;
    private View view;

    /**
     * The context is cast to Activity when the offset is measured, so a plain application context
     * would fail here.
     */
    public VsgLoginSuccessToast(Context context){
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    public void init(){
        mToast = new Toast(mContext);
        view = LayoutInflater.from(mContext).inflate(VsgResFinder.getId(mContext, "layout", "vsg_sdk_login_toast"), null);
        account = (TextView)view.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_login_toast_account"));

        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // The vertical offset is the measured bar height plus 20 pixels; with a measured height of
        // 96 the toast sits 116 pixels from the top.
        mToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, getBarHeight()+20);
    }

    /**
     * 显示自定义Toast
     * @param msg 展示内容
     */
    public void show(String msg){
        // Rebuilds the toast if it is missing; after the constructor has run it is already set.
        if(mToast == null)
            init();

        // The same view is reused, so each call replaces the previous account text.
        account.setText(msg);
        mToast.show();
    }


    /**
     * 计算获取状态栏高度
     * @return 状态栏高度
     */
    public int getBarHeight(){
        Rect frame = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The content view's top is compared with the top of the visible window frame.
        int top = ((Activity)mContext).getWindow().findViewById(android.R.id.content).getTop();
        // Example: a content top of 168 and a frame top of 72 give 96.
        int titleBarHeight= top - frame.top;
        return titleBarHeight;
    }
}
