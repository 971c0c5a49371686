/*
 * Single-method hook for a switch-account request, which MainActivity answers with login(true).
 */
package app.vsg3.com.vsgsdk.callback;

public interface VsgSDKSwitchAccountCallback {
    void switchAccount();
}
