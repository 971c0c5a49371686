/*
 * Mutable holder of public string fields for a register-and-login request: credentials, game,
 * timestamp, token, serial, SDK and promotion data, and device identifiers.
 */
package app.vsg3.com.vsgsdk.bean;

public class VsgRegisterAndLogin {
    public String username;
    public String pwd;
    public String gameid;
    public String timestamp;
    public String token;
    public String serial;
    //SDK传输信息
    public String vsg_sdk_gs_info;
    public String promotion_data;
    //设备信息
    public String ip;
    public String uuid;
    public String mac;
}
