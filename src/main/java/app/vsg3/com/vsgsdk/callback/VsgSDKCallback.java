/*
 * Result listener with a start notice, then success or failure data as JSON.
 */
package app.vsg3.com.vsgsdk.callback;

import org.json.JSONObject;

public interface VsgSDKCallback {
    void onStart();

    void onSuccess(JSONObject result);

    void onFailure(JSONObject errorObj);
}
