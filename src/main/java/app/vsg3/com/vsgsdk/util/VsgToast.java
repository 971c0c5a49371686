/*
 * Shows a long toast, holding back a repeat of the last message unless more than 3500 ms have
 * passed since the previous call, suppressed calls included; s must not be null.
 */
package app.vsg3.com.vsgsdk.util;

import android.content.Context;
import android.widget.Toast;

public class VsgToast {

	private static String oldMessage;
	private static long lastTime = 0;
	private static long nowTime = 0;

	public static void showToast(Context c, String s) {
		nowTime = System.currentTimeMillis();
		if (s.equals(oldMessage)) {
			if (nowTime - lastTime > 3500) {
				Toast.makeText(c, s, Toast.LENGTH_LONG).show();
			}
		} else {
			oldMessage = s;
			Toast.makeText(c, s, Toast.LENGTH_LONG).show();
		}
		lastTime = nowTime;
	}
}
