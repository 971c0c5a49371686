/*
 * Plain holder for one role's data, which the game fills and passes to VsgSDK.achievement for
 * reporting. The role-report test shows that roleId, roleName and level reach the server as
 * roleID, roleName and roleLevel. The int level is sent as text, so 12 becomes "12", and it is
 * then cached under the roleId key. Times are kept as strings with no parsing here, and the int
 * fields stay 0 when never set.
 */
package app.vsg3.com.vsgsdk.model;

public class VsgAchievementModel {
    private String roleId;
    private String roleName;
    private String serverID;
    private String serverName;
    private String openUID;
    private String roleCTime;
    private String roleLevelMTime;
    private int level;
    private int dataType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOpenUID() {
        return openUID;
    }

    public void setOpenUID(String openUID) {
        this.openUID = openUID;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
