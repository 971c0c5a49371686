/*
 * Mutable holder of public string fields for a login request: account, codes, game and serial, SDK
 * and promotion data, and device identifiers.
 */
package app.vsg3.com.vsgsdk.bean;

public class VsgPhoneLogin {
    public String username;
    public String npwd;
    public String vcode;
    public String gameid;
    public String timestamp;
    public String serial;
    public String account_type;
    public String vsg_sdk_gs_info;
    public String promotion_data;
    //设备信息
    public String ip;
    public String uuid;
    public String mac;
}
