/*
 * Plain holder for one purchase order, handed to the VsgPay dialog. The pay-dialog test shows how
 * the fields map into the pay address: serverID to sid, goodsName to goods, roleId to role_id,
 * money to amount, orderId to game_trade_no and notifyUrl to callback_url. Goods are form-encoded,
 * so "Gold & Gems" becomes Gold+%26+Gems, and an unset serverName appears as sname=null. Money is
 * text, so nothing is rounded here.
 */
package app.vsg3.com.vsgsdk.model;

public class VsgPayModel {
    private String notifyUrl;
    private String serverID;
    private String goodsName;
    private String serverName;
    private String roleId;
    private String money;
    private String orderId;
    private String privateField;

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrivateField() {
        return privateField;
    }

    public void setPrivateField(String privateField) {
        this.privateField = privateField;
    }
}
