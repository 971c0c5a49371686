/*
 * Game activity wired to the VsgSDK singleton. onCreate registers the login, logout,
 * switch-account and exit callbacks and only then starts login. Each lifecycle, activity-result,
 * permission and new-intent event it overrides is forwarded to the SDK after the platform's own
 * handler runs. Logout and account switching both reopen the full login dialog. The back key goes
 * to the SDK's exit flow, so the activity closes only when that flow reports success.
 */
package com.almevia.p16.vsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.callback.VsgSDKLogoutCallback;
import app.vsg3.com.vsgsdk.callback.VsgSDKSwitchAccountCallback;

import org.json.JSONObject;

/**
 * 游戏主界面: 闪屏结束后启动, 接入SDK
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VsgSDK.getInstance().onCreate(this);
        VsgSDK.getInstance().setLoginCallback(new VsgSDKCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(JSONObject errorObj) {
            }
        });
        VsgSDK.getInstance().setLogoutCallBack(new VsgSDKLogoutCallback() {
            @Override
            public void logout() {
                // The true flag opens the full login dialog with account history instead of the
                // cached-token auto login, as the history tests show.
                VsgSDK.getInstance().login(true);
            }
        });
        VsgSDK.getInstance().setSwitchAccountCallback(new VsgSDKSwitchAccountCallback() {
            @Override
            public void switchAccount() {
                VsgSDK.getInstance().login(true);
            }
        });
        VsgSDK.getInstance().setExitAppCallback(new VsgSDKCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only success closes the activity; start and failure leave the game running.
                finish();
            }

            @Override
            public void onFailure(JSONObject errorObj) {
            }
        });
        // Login starts last, so the callbacks above are already in place when it reports.
        VsgSDK.getInstance().login();
    }

    @Override
    protected void onStart() {
        super.onStart();
        VsgSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        VsgSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VsgSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating-bar test shows that pausing here hides the SDK's bar and resuming shows it
        // again.
        VsgSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VsgSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding destroy removes the floating bar and sends the quit report, as the quit test
        // checks.
        VsgSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VsgSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VsgSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VsgSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself; only the exit
        // callback's success does.
        VsgSDK.getInstance().exitApp();
    }
}
