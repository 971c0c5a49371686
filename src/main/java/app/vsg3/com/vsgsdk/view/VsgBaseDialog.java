/*
 * Base class for the SDK dialogs. It keeps the creating context and the same object cast to
 * Activity, so it must be built with an Activity. It creates a progress dialog and a login toast
 * only when first needed, then reuses each one for later calls. Subclasses call super.onCreate so
 * that touches outside the dialog do not close it.
 */
package app.vsg3.com.vsgsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.vsg3.com.vsgsdk.http.VsgHttp;
import app.vsg3.com.vsgsdk.util.VsgToast;

public class VsgBaseDialog extends Dialog{
	protected Context context;
	protected Activity activity;
	private VsgProgressDialog progressDlg;
    private VsgLoginSuccessToast loginSuccessToast;

	public VsgBaseDialog(Context context, int style) {
		super(context, style);

		this.context = context;
		// The cast throws ClassCastException when the context is not an Activity.
		activity = (Activity)context;
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);  //点击外部不可取消
	}

	protected void showToast(String msg){
		VsgToast.showToast(context,msg);
	}

	/**
	 * Returns a new VsgHttp on each call. Callers keep the instance if they need to abort that
	 * request.
	 */
	protected VsgHttp getHttp(){
		return new VsgHttp();
	}

	/**
	 * Builds the progress dialog once and reuses it. This matters when several page starts each
	 * show it with a new message.
	 */
	public void showProgressDialog(String msg){
		if(progressDlg == null){
			progressDlg = new VsgProgressDialog(context);				
		}
		progressDlg.showDialog(msg);
	}
	
	/**
	 * Does nothing when the progress dialog was never shown.
	 */
	public void removeProgressDialog(){
		if(progressDlg != null){
			progressDlg.removeDialog();
		}
	}

    public void showLoginToast(String msg){
        if(loginSuccessToast == null){
            loginSuccessToast = new VsgLoginSuccessToast(context);
        }
        loginSuccessToast.show(msg);
    }
}
