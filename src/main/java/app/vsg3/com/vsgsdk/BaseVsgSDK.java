/*
 * Declares the SDK's core operations: login, achievement reporting, exit and payment. Only pay
 * reports its outcome through a callback.
 */
package app.vsg3.com.vsgsdk;

import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.model.VsgAchievementModel;

interface BaseVsgSDK {
    void login();

    void achievement(final VsgAchievementModel vsgAchievementModel);

    void exitApp();

    void pay(String params, VsgSDKCallback callback);
}
