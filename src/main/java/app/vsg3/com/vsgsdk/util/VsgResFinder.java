/*
 * Finds resource ids at run time by type and name in the app's package.
 */
package app.vsg3.com.vsgsdk.util;

import android.content.Context;

public class VsgResFinder {

	/**
	 * 按类型和名称查找应用包内的资源id, 找不到时返回0
	 */
	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
