/*
 * Shows a full-screen slideshow of raw-resource images picked by screen orientation, then hands
 * control to a subclass through onSplashFinish. onCreate collects the images in initSplash, adds
 * them to a ViewSwitcher and posts a delayed message. Each message the handler receives advances
 * the switcher and schedules the next message, until the message counter reaches the number of
 * children. Both the images and the handler's counter depend on the images being named with
 * consecutive indexes from 0.
 */
package app.vsg3.com.vsgsdk.proxy;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import app.vsg3.com.vsgsdk.util.VsgResFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SplashActivity extends Activity {
    /**
     * Raw resources are looked up as prefix plus index, for example vsg_sdk_horizontal_0, then
     * vsg_sdk_horizontal_1, and so on.
     */
    private static final String PIC_HORIZONTAL_NAME = "vsg_sdk_horizontal_";
    private static final String PIC_VERTICAL_NAME = "vsg_sdk_vertical_";
    /**
     * The delay in milliseconds before each switch and before finishing. With two images: at 2 s,
     * message 1 shows the second image, and at 4 s, message 2 finishes the splash. So n images
     * take about n × 2 s in total.
     */
    private static final long DURATION = 2000L;
    /**
     * The first message's what value. Because each message carries the next number, what always
     * equals how many images have been shown so far.
     */
    private static final int FIRST = 1;

    private ViewSwitcher mViewSwitcher;
    private List<ImageView> mImageViews = new ArrayList<ImageView>();
    private Handler mHandler = new MyHandler(this);

    /**
     * Static, holding only a weak reference, so queued delayed messages do not keep the activity
     * alive. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashActivity> activityWeakReference;

        MyHandler(SplashActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityWeakReference.get();
            if (activity != null) {
                // The switcher advances while fewer images have been shown than it holds children.
                // When there are no children, the first message goes straight to finishing.
                if (msg.what < activity.mViewSwitcher.getChildCount()) {
                    activity.mViewSwitcher.showNext();
                    activity.mHandler.sendEmptyMessageDelayed(msg.what + 1, DURATION);
                } else {
                    activity.mImageViews.clear();
                    activity.onSplashFinish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(VsgResFinder.getId(this, "layout", "vsg_sdk_activity_splash"));

        mViewSwitcher = (ViewSwitcher) findViewById(VsgResFinder.getId(this, "id", "vsg_sdk_splash"));
        mViewSwitcher.setInAnimation(this, VsgResFinder.getId(this, "anim", "vsg_sdk_splash_in"));
        mViewSwitcher.setOutAnimation(this, VsgResFinder.getId(this, "anim", "vsg_sdk_splash_out"));

        boolean isLandscape;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        if (isLandscape) {        // 横屏显示
            // Clearing first makes size() 0, so the first name looked up ends in index 0.
            mImageViews.clear();
            mImageViews = initSplash(PIC_HORIZONTAL_NAME + mImageViews.size(), PIC_HORIZONTAL_NAME);
        } else { //竖屏显示
            mImageViews.clear();
            mImageViews = initSplash(PIC_VERTICAL_NAME + mImageViews.size(), PIC_VERTICAL_NAME);
        }

        // With no images found, the message is sent without delay, so onSplashFinish runs almost
        // at once.
        if (mImageViews.size() > 0) {
            for (ImageView imageView : mImageViews) {
                mViewSwitcher.addView(imageView);
            }
            mHandler.sendEmptyMessageDelayed(FIRST, DURATION);
        } else {
            mHandler.sendEmptyMessage(FIRST);
        }
    }

    // Collects raw images named type + index, starting at the current list size, until one is missing
    private List<ImageView> initSplash(String name, String type) {
        ImageView imageView = new ImageView(this);
        int resId = VsgResFinder.getId(this, "raw", name);
        // An id of 0 is treated as a missing image and ends the recursion, returning the list
        // built so far.
        if (resId == 0) {
            return mImageViews;
        }
        imageView.setBackgroundResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViews.add(imageView);
        // Each found image adds one level of recursion, and the next index is the new list size.
        initSplash(type + mImageViews.size(), type);
        return mImageViews;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that onSplashFinish cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called on the main thread once the last image's delay has passed, or right away when no
     * image was found. The subclass decides what happens next.
     */
    public abstract void onSplashFinish();

}
