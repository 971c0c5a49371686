/*
 * Declares hooks that match an Activity's lifecycle stages, plus activity-result,
 * permission-result and new-intent events. Only the lifecycle hooks receive the Activity; the
 * other three take just the event data.
 */
package app.vsg3.com.vsgsdk;

import android.app.Activity;
import android.content.Intent;

interface ActivityLifecycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);
}
