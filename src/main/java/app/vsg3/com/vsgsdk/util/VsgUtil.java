/*
 * Stateless static helpers for manifest meta-data, time stamps in seconds, network state,
 * phone-number checks and the external-storage path.
 */
package app.vsg3.com.vsgsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

public class VsgUtil {

	/**
	 * 读取application的meta-data, 数字也以文本返回
	 */
	public static String getMetaDataFromApplication(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Yields null when the meta-data bundle is missing, the key is absent or the package
			// lookup fails; an integer value such as 10016 comes back as "10016".
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getTimeStamp() {
		// Integer division drops the milliseconds, so 1234567 ms gives 1234 s.
		return System.currentTimeMillis() / 1000;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which reads as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 11位以1开头的手机号
	 */
	public static boolean verifyPhone(String phone) {
		// "13800000000" passes; "2390000000" fails on both its first digit and its length of 10.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static String getSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}
}
