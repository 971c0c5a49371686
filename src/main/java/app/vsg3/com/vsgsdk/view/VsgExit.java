/*
 * Asks the player to confirm leaving the game. Each button closes the dialog and then reports to
 * the SDK's exit callback: cancel calls onFailure(null) and confirm calls onSuccess(null). The
 * back key is ignored, so the dialog closes only through one of the two buttons.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.util.VsgResFinder;

/**
 * 平台退出界面
 */
public class VsgExit extends VsgBaseDialog {

	public VsgExit(Context context) {
		super(context, VsgResFinder.getId(context, "style", "vsg_sdk_dialog"));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VsgResFinder.getId(context, "layout", "vsg_sdk_tip_dialog"));
		initView();
	}

	private void initView() {
		TextView msg = (TextView)findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tip_msg"));
		// An int argument selects TextView's setText overload for resources, so the exit message
		// comes from the string resource.
		msg.setText(VsgResFinder.getId(context, "string", "vsg_sdk_exit_tip"));
		Button cancelBtn = (Button)findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tip_cancel"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, so the game's handler runs with
				// the dialog already closed.
				VsgExit.this.cancel();
				VsgSDK.getInstance().getExitCallback().onFailure(null);
			}
		});
		
		Button confirmBtn = (Button)findViewById(VsgResFinder.getId(context, "id", "vsg_sdk_tip_confirm"));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VsgExit.this.cancel();
				VsgSDK.getInstance().getExitCallback().onSuccess(null);
			}
		});
	}

	/**
	 * Left empty so that back cannot close the dialog without either callback being called.
	 */
	public void onBackPressed() {
		
	}
}
