/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package app.vsg3.com.vsgsdk.proxy;

import android.app.Application;

public class VsgApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
