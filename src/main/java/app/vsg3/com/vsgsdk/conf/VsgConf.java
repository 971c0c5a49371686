/*
 * Central constants for the SDK: the version string, logging switches, shared-preference file and
 * key names, endpoint URLs and the HTTP timeout. Most member endpoints are built by joining a path
 * onto the private passport base when the class initializes. The notice, pay, activity,
 * personal-center and card endpoints are written out on their own hosts instead. The logging
 * fields, tag, path, timeout and level are non-final statics, so any code can change them at run
 * time.
 */
package app.vsg3.com.vsgsdk.conf;

import android.util.Log;

public class VsgConf {
    public final static String SDK_VERSION = "v2.2.4.3";

    /**
     * showLog and writeLogFile are plain mutable flags, read wherever logging code checks them.
     */
    public static boolean showLog = true;
    public static boolean writeLogFile = false;

    public static String LOG_TAG = "VSG_SDK";
    public static String LOG_PATH = "/VSG_SDK/log/";
    private static final String VSG_SDK_PASSPORT = "https://passport.sdkvendor.example";

    public final static String VSG_SDK_SP_LIST_ACCOUNT = "VSG_SDK_SHARE_PROFERENCE_LIST_ACCOUNT";
    public final static String VSG_SDK_SP_LIST_TOKEN = "VSG_UID_PAIR_";
    public final static String VSG_SDK_SP_LOGIN_TOKEN = "VSG_SDK_SP_LOGIN_TOKEN";
    public final static String VSG_SDK_SP_LOGIN_ACCOUNT = "VSG_SDK_SP_LOGIN_ACCOUNT";

    public static final String VSG_GAME_START = VSG_SDK_PASSPORT + "/sdkv2/member_stay/boot";

    public static final String VSG_GAME_END = VSG_SDK_PASSPORT + "/sdkv2/member_stay/quit";

    public static final String VSG_GAME_NOTICE = "https://www.sdkvendor.example/sdk/notice/";

    public static final String VSG_GAME_CLEARANCE = "https://www.sdkvendor.example/sdk/notice/close";

    public final static String HTTP_REGISTER = VSG_SDK_PASSPORT + "/sdkv2/member/reg";

    public final static String HTTP_JUMP = VSG_SDK_PASSPORT + "/sdkv2/member/jump";

    public final static String HTTP_LOGIN = VSG_SDK_PASSPORT + "/sdkv2/member/login";
    public final static String HTTP_ACHIEVEMENT = VSG_SDK_PASSPORT + "/sdkv2/member/achievement";

    public final static String SMS_LOGIN = VSG_SDK_PASSPORT + "/sdkv2/member/vlogin";

    public final static String HTTP_AUTO_LOGIN = VSG_SDK_PASSPORT + "/sdkv2/member/token";

    /**
     * This URL and HTTP_RESET_PASSWD end with a slash, unlike the other endpoints.
     */
    public final static String HTTP_VIFI_AUTO_LOGIN = VSG_SDK_PASSPORT + "/sdkv2/member/vifilogin/";

    public final static String HTTP_RESET_PASSWD = VSG_SDK_PASSPORT + "/sdkv2/member/forgetypwd/";

    public final static String HTTP_VERIFCODE = VSG_SDK_PASSPORT + "/sdkv2/member/code";

    public final static String HTTP_PAY = "https://pay.sdkvendor.example/sdkv2/pay";

    public final static String ONE_KEY_LOGIN = VSG_SDK_PASSPORT + "/sdkv2/member/randreg";

    public final static String HTTP_ACT = "https://www.sdkvendor.example/sdk/act";

    public final static String HTTP_PERSONAL = "https://www.sdkvendor.example/sdk/user/center";

    public final static String HTTP_GIT = "https://www.sdkvendor.example/sdk/user/card";

    public final static String PREFERENCE_FILE_NAME = "VSG_CACHE_FILE";
    public final static String OPEN_UID_CACHE_PREFIX = "VSG_OPEN_UID_CACHE_";
    public final static String LOGIN_TOKEN = "VSG_LOGIN_TOKEN";

    /**
     * Milliseconds. VsgHttp uses this value for both the connection timeout and the socket read
     * timeout of its POST requests.
     */
    public static int MAX_HTTP_CONNECTION_TIME = 60000;
    /**
     * Uses android.util.Log priority constants, so any value from Log.VERBOSE to Log.ASSERT fits
     * here.
     */
    public static int LOG_LEVEL = Log.INFO;
}
