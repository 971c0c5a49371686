/*
 * Mutable holder of public string fields for a play-time report: ids, game, serial, timestamp, SDK
 * and promotion data, and device identifiers.
 */
package app.vsg3.com.vsgsdk.bean;

public class VsgTimeReport {
    public String id;
    public String uid;
    public String gameid;
    public String serial;
    public String timestamp;
    //SDK传输信息
    public String vsg_sdk_gs_info;
    public String promotion_data;
    //sdk设备信息
    public String ip;
    public String uuid;
    public String mac;
}
