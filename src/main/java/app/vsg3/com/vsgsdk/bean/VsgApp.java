/*
 * Holds process-wide static fields for app credentials, the current user's identity and device
 * identifiers. Any SDK code can read or overwrite them; only account_type is fixed.
 */
package app.vsg3.com.vsgsdk.bean;

public class VsgApp {
    public static String appID;
    public static String appKey;
    public static String userName;
    public static String userToken;
    public static String gameID;
    public static String userUID;
    public static String openUID;
    public static String serial;
    public static final String account_type = "1";
    public static int popPosition;

    public static String ip;
    public static String uuid;
    public static String mac;
    public static String androidID;
}
