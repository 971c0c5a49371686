/*
 * Collects device identifiers and network addresses, turns streams and JSON into strings and
 * objects, and builds the parameter lists the SDK sends in its requests. Each list builder fills a
 * bean from the static fields of VsgApp plus the promoter and media strings of the VsgSDK
 * singleton. It then serializes the bean to JSON with Gson, encrypts that JSON with VsgRsa, and
 * returns it beside the app ID and the same timestamp as three name-value pairs. The builders read
 * VsgApp at call time, so whatever it holds at that moment is what gets sent.
 */
package app.vsg3.com.vsgsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.bean.VsgPhoneLogin;
import app.vsg3.com.vsgsdk.bean.VsgRegisterAndLogin;
import app.vsg3.com.vsgsdk.bean.VsgTimeReport;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VsgClient {

	/**
	 * Walks every network interface, formats each non-empty hardware address as colon-separated
	 * uppercase hex, and keeps only the one on the interface named wlan0. Returns null when there
	 * is no such interface or the interface list cannot be read.
	 */
	public static String getLocalMacAddress(Context context) {
		String mac = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();

			while (interfaces.hasMoreElements()) {
				NetworkInterface netWork = interfaces.nextElement();
				byte[] by = netWork.getHardwareAddress();
				if (by == null || by.length == 0) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : by) {
					// Two hex digits per byte, each followed by a colon: bytes 0x0A, 0x1B give
					// "0A:1B:", and the step below trims the last colon to leave "0A:1B".
					builder.append(String.format("%02X:", b));
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}
				String address = builder.toString();
				if (netWork.getName().equals("wlan0")) {
					mac = address;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return mac;
	}

	public static String getAndroidID(Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns the first IPv4 address that is not loopback, in the order the system lists
	 * interfaces and their addresses. An empty string means none was found or an exception was
	 * thrown while looking.
	 */
	public static String getPhoneIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {

		}
		return "";
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String getUniquePseudoID() { // 获得设备的uuid
		// "35" followed by seven digits, each the last digit of one Build string's length, so a
		// BOARD of 12 characters adds 2; identical Build values always yield the same string.
		String m_szDevIDShort = "35"
				+ Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10
				+ Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10;
		String serial = null, uuid = null;
		try {
			// SERIAL is read by reflection, and its hash and the digit string's hash become the
			// two halves of the UUID.
			serial = android.os.Build.class.getField("SERIAL").get(null)
					.toString();
			uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		} catch (Exception e) {
			// If the field cannot be read or is null, the literal "serial" is hashed instead, so a
			// UUID is still returned.
			serial = "serial";
			uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		}
		return uuid;
	}

	/**
	 * Reads the whole stream line by line in the given encoding, using UTF-8 when encode is null
	 * or empty; an unsupported encoding makes it return an empty string.
	 */
	public static String inputStreamToString(InputStream inStream, String encode) {
		String str = "";
		try {
			if (encode == null || encode.equals("")) {
				// 默认以utf-8形式
				encode = "utf-8";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream, encode));
			StringBuffer sb = new StringBuffer();
			// readLine strips line terminators and nothing puts them back, so "a\nb" comes out as
			// "ab".
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			str = sb.toString();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Parses json into a classOfT with Gson; a parse error is logged and gives a null result, so
	 * callers must check for null.
	 */
	static public <T> T getDataFromJson(String json, Class<T> classOfT) {
		T resultSet = null;
		try {
			Gson gson = new Gson();
			resultSet = gson.fromJson(json, classOfT);
		} catch (Exception e) {
			VsgLog.debug("json error " + e);
			e.printStackTrace();
		}
		return resultSet;
	}

	public static String GsonString(Object obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * Builds the encrypted account register or login request. The password is sent as its MD5
	 * hash; a null pwd stays null, and Gson by default leaves null fields out of the JSON.
	 */
	public static List<NameValuePair> getParams(String username, String pwd,
			String token) {
		String password = pwd;
		if (pwd != null)
			password = VsgMD5.md5(pwd);
		// One timestamp goes both inside the encrypted payload and into the plain timestamp pair,
		// so the two always match.
		String timeStamp = Long.toString(VsgUtil.getTimeStamp());
		String promoter = VsgSDK.getInstance().getVsgPromoter();
		String vsgMedia = VsgSDK.getInstance().getVsgMedia();
		VsgRegisterAndLogin register = new VsgRegisterAndLogin();
		register.username = username;
		register.pwd = password;
		register.token = token;
		register.gameid = VsgApp.gameID;
		register.timestamp = timeStamp;
		register.mac = VsgApp.mac;
		register.serial = VsgApp.serial;
		register.ip = VsgApp.ip;
		register.uuid = VsgApp.uuid;
		register.promotion_data = vsgMedia;
		register.vsg_sdk_gs_info = promoter;
		String data = GsonString(register);
		// the payload holds the password hash and token, so it is not logged
		VsgLog.debug("getParams:=============: data length " + data.length());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appID", VsgApp.appID));
		params.add(new BasicNameValuePair("timestamp", timeStamp));
		// Only the JSON payload is encrypted, while appID and timestamp travel in clear; if
		// encryption fails, encryptByPublic returns null and that becomes the value of data.
		params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));
		return params;
	}

	/**
	 * Same envelope as getParams, for phone-number login: the phone goes in as the user name, the
	 * verification code as vcode, and the MD5 of a non-null pwd as npwd, with account_type taken
	 * from VsgApp.
	 */
	public static List<NameValuePair> getPhoneParams(String phone,
			String vcode, String pwd) {
		String password = pwd;
		if (pwd != null)
			password = VsgMD5.md5(pwd);
		String timeStamp = Long.toString(VsgUtil.getTimeStamp());
		String promoter = VsgSDK.getInstance().getVsgPromoter();
		String vsgMedia = VsgSDK.getInstance().getVsgMedia();
		VsgPhoneLogin phoneLogin = new VsgPhoneLogin();
		phoneLogin.username = phone;
		phoneLogin.vcode = vcode;
		phoneLogin.npwd = password;
		phoneLogin.account_type = VsgApp.account_type;
		phoneLogin.gameid = VsgApp.gameID;
		phoneLogin.timestamp = timeStamp;
		phoneLogin.mac = VsgApp.mac;
		phoneLogin.serial = VsgApp.serial;
		phoneLogin.ip = VsgApp.ip;
		phoneLogin.uuid = VsgApp.uuid;
		phoneLogin.promotion_data = vsgMedia;
		phoneLogin.vsg_sdk_gs_info = promoter;
		String data = GsonString(phoneLogin);
		// the payload holds the password hash and verification code, so it is not logged
		VsgLog.debug("getPhoneParams=============: data length " + data.length());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appID", VsgApp.appID));
		params.add(new BasicNameValuePair("timestamp", timeStamp));
		params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));
		return params;
	}

	/**
	 * Startup report carrying device identity, game ID, timestamp and the promoter and media
	 * strings, with no user data.
	 */
	public static List<NameValuePair> getStartedParams() {
		String timeStamp = Long.toString(VsgUtil.getTimeStamp());
		String promoter = VsgSDK.getInstance().getVsgPromoter();
		String vsgMedia = VsgSDK.getInstance().getVsgMedia();
		VsgTimeReport timeReport = new VsgTimeReport();
		timeReport.gameid = VsgApp.gameID;
		timeReport.mac = VsgApp.mac;
		timeReport.serial = VsgApp.serial;
		timeReport.ip = VsgApp.ip;
		timeReport.uuid = VsgApp.uuid;
		timeReport.timestamp = timeStamp;
		timeReport.promotion_data = vsgMedia;
		timeReport.vsg_sdk_gs_info = promoter;
		String data = GsonString(timeReport);
		VsgLog.debug("getStartedParams=============: data" + data);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appID", VsgApp.appID));
		params.add(new BasicNameValuePair("timestamp", timeStamp));
		params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));
		return params;
	}

	/**
	 * Shutdown report keyed by the given id and the current user UID from VsgApp; unlike the
	 * startup report it sends no device fields.
	 */
	public static List<NameValuePair> getDestroyParams(String id) {
		String timeStamp = Long.toString(VsgUtil.getTimeStamp());
		String promoter = VsgSDK.getInstance().getVsgPromoter();
		String vsgMedia = VsgSDK.getInstance().getVsgMedia();
		VsgTimeReport timeReport = new VsgTimeReport();
		timeReport.id = id;
		timeReport.uid = VsgApp.userUID;
		timeReport.timestamp = timeStamp;
		timeReport.promotion_data = vsgMedia;
		timeReport.vsg_sdk_gs_info = promoter;
		String data = GsonString(timeReport);
		VsgLog.debug("getDestroyParams=============: data" + data);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appID", VsgApp.appID));
		params.add(new BasicNameValuePair("timestamp", timeStamp));
		params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));
		return params;
	}

	/**
	 * Notice request with device identity, game ID and timestamp only; it is the one builder here
	 * that sends neither promoter nor media.
	 */
	public static List<NameValuePair> getNoticeParams() {
		String timeStamp = Long.toString(VsgUtil.getTimeStamp());
		VsgTimeReport noticeParam = new VsgTimeReport();
		noticeParam.uuid = VsgApp.uuid;
		noticeParam.mac = VsgApp.mac;
		noticeParam.serial = VsgApp.serial;
		noticeParam.ip = VsgApp.ip;
		noticeParam.gameid = VsgApp.gameID;
		noticeParam.timestamp = timeStamp;
		String data = GsonString(noticeParam);
		VsgLog.debug("getNoticeParams=============: data" + data);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appID", VsgApp.appID));
		params.add(new BasicNameValuePair("timestamp", timeStamp));
		params.add(new BasicNameValuePair("data", VsgRsa.encryptByPublic(data)));
		return params;
	}

	/**
	 * Builds an unencrypted query string in a fixed order, mac=<mac>&serial=<serial>&game_id=<id>,
	 * with each value inserted exactly as stored.
	 */
	public static String getRequestParams() {
		return "mac=" + VsgApp.mac + "&serial=" + VsgApp.serial + "&game_id="
				+ VsgApp.gameID;
	}

}
