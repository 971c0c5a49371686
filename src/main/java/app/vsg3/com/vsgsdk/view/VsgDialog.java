/*
 * Wraps a plain Dialog in the SDK dialog style around a view supplied by the caller. Outside
 * touches do not close it, and showDialog and removeDialog pass through to show and cancel.
 */
package app.vsg3.com.vsgsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.vsg3.com.vsgsdk.util.VsgResFinder;

public class VsgDialog {
	private Dialog dialog;

	public VsgDialog(Context context, View view) {
		dialog = new Dialog(context, VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
	}

	public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void removeDialog() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public boolean isShowing() {
		// The wrapped dialog is created in the constructor, so isShowing can call it without a
		// null check.
		return dialog.isShowing();
	}
}
