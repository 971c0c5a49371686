package app.vsg3.com.vsgsdk.util;

import android.content.Context;
import android.widget.Toast;

public class VsgToast {

	private static String oldMessage;
	private static long newTime = 0;
	private static long oldTime = 0;

	public static void showToast(Context c, String s) {
		oldTime = System.currentTimeMillis();
		if (s.equals(oldMessage)) {
			if (oldTime - newTime > 3500) {
				Toast.makeText(c, s, Toast.LENGTH_LONG).show();
			}
		} else {
			oldMessage = s;
			Toast.makeText(c, s, Toast.LENGTH_LONG).show();
		}
		newTime = oldTime;
	}
}
