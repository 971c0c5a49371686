/*
 * Runs when the inherited splash sequence finishes and hands control to the game's main activity,
 * whose class name it reads from this activity's own manifest meta-data under GAME_ACTIVITY_NAME,
 * then closes itself with the SDK's splash fade animations.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import app.vsg3.com.vsgsdk.proxy.SplashActivity;
import app.vsg3.com.vsgsdk.util.VsgResFinder;

/**
 * sdk内部SplashActivity，继承于proxy中的SplashActivity
 * 用于在proxy中的SplashActivity展示完毕后跳转到游戏界面
 */
public class VsgIntentActivity extends SplashActivity {

    /**
     * 游戏闪屏结束回调
     */
    @Override
    public void onSplashFinish() {
        try {
            // Meta-data is only filled in because GET_META_DATA is passed, and it is looked up for
            // this activity's own component.
            ActivityInfo activityInfo = getApplicationContext().getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String gameActivityName = String.valueOf(activityInfo.metaData.get("GAME_ACTIVITY_NAME"));
            Intent intent = new Intent();
            intent.setClassName(this, gameActivityName);
            startActivity(intent);
            // The transition must be set right after startActivity and before finish so it applies
            // to this switch.
            overridePendingTransition(VsgResFinder.getId(this, "anim", "vsg_sdk_splash_in"), VsgResFinder.getId(this, "anim", "vsg_sdk_splash_out"));
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, nothing is started and finish is skipped, so the splash
            // activity stays on screen.
            e.printStackTrace();
        }
    }

}
