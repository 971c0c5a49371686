/*
 * Shows a draggable floating button over the host activity through the WindowManager, with a
 * hideable row of three menu buttons that open web pages, and a small edge tab that replaces the
 * button after five seconds of inactivity. The constructor builds both windows' layout params and
 * views, and createBar adds both views to the window manager and starts the first countdown. The
 * button's touch handler moves its window while dragging, toggles the menu on a tap, and on
 * release snaps both windows to the nearest screen edge. When the countdown ends with the menu
 * closed, VsgSDK is asked to show the tab and hide the button, and touching the tab reverses this.
 */
package app.vsg3.com.vsgsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.vsg3.com.vsgsdk.VsgSDK;
import app.vsg3.com.vsgsdk.bean.VsgApp;
import app.vsg3.com.vsgsdk.conf.VsgConf;
import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;
import app.vsg3.com.vsgsdk.util.VsgRsa;
import app.vsg3.com.vsgsdk.util.VsgUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the click listener for the three menu buttons; the drag and tap handling is done by
 * anonymous touch listeners set up in initView.
 */
public class VsgPop implements View.OnClickListener {
    private Context mContext;
    private Button barBtn, gitBtn, actBtn, accountBtn;
    private boolean isBarCreate;
    private View barView;
    /**
     * Static, so the menu state is shared by every instance; while true, dragging is ignored and
     * the countdown does not swap in the edge tab.
     */
    private static boolean isShowMenu = false;
    /**
     * Last raw pointer position, updated on ACTION_DOWN and during drags; ACTION_UP uses it to
     * find the nearest edge.
     */
    private float xInScreen;
    private float yInScreen;
    /**
     * Raw pointer position at ACTION_DOWN; ACTION_UP compares it with xInScreen/yInScreen to tell
     * a tap from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Screen size in pixels, read once in initView.
     */
    private int screen_width;
    private int screen_height;
    private int mMaximumVelocity;
    /**
     * Pixel sizes converted from 64, 205 and 8 dp; at a density of 2.0 they are 128, 410 and 16
     * px.
     */
    private int floatPopWidth;
    private int menuWidth;
    private int halfPopWidth;
    /**
     * Window offset of the button computed during a drag, measured as the window gravity defines
     * it; ACTION_UP reuses it to pick which side to snap to.
     */
    private int bar_touchX;
    private int bar_touchY;

    private LinearLayout menuLayout, halfBarLayout;
    private Button halfBtn;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams halfParam;
    /**
     * Margins for the tab's button; a negative margin on the side facing the screen edge pushes
     * part of the button out of its small window.
     */
    private RelativeLayout.LayoutParams btnparams;
    private VelocityTracker mVelocityTracker;
    private View halfBarView;

    private CountDownTimer timer;
    /**
     * Becomes true once the countdown has swapped in the edge tab; after that, every touch on the
     * floating button restarts the countdown.
     */
    private boolean isHalfBarCountdownDone = false;

    public VsgPop(Context context) {
        mContext = context;
        initView();
    }

    //初始化气泡
    private void initView() {

        //得到屏幕尺寸
        screen_width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        screen_height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        VsgLog.debug("pop init");
        mWindowManager = (WindowManager) ((Activity) mContext)
                .getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        int type;
        // The overlay window type depends on the API level: TYPE_TOAST from KitKat on, TYPE_PHONE
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        mParams.type = type;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the host activity; not touch modal, so touches
        // outside this small window go to the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // CENTER combined with one edge keeps that edge on its own axis and centres the other
        // axis. With LEFT, for example, x is measured from the left edge and y from the vertical
        // centre, which is why the drag code subtracts half the screen on the centred axis.
        mParams.gravity = Gravity.CENTER | VsgApp.popPosition;
        mParams.x = 0;
        mParams.y = 0;

        floatPopWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                mContext.getResources().getDisplayMetrics());
        menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205,
                mContext.getResources().getDisplayMetrics());
        halfPopWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                mContext.getResources().getDisplayMetrics());

        // The collapsed button window is a floatPopWidth square; it is widened by menuWidth only
        // while the menu is open.
        mParams.width = floatPopWidth;
        mParams.height = floatPopWidth;

        //半隐藏模式
        halfParam = new WindowManager.LayoutParams();
        halfParam.width = halfPopWidth;
        halfParam.height = halfPopWidth;
        halfParam.x = 0;
        halfParam.y = 0;
        halfParam.type = type;
        halfParam.flags = mParams.flags;
        halfParam.gravity = mParams.gravity;
        halfParam.format = PixelFormat.RGBA_8888;


        // Layouts and view ids are looked up by resource name through VsgResFinder rather than
        // through generated R constants.
        barView = LayoutInflater.from(mContext).inflate(VsgResFinder.getId(mContext, "layout", "vsg_sdk_bar"), null);
        barBtn = (Button) barView.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_bar_btn"));
        gitBtn = (Button) barView.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_bar_git"));
        actBtn = (Button) barView.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_bar_act"));
        accountBtn = (Button) barView.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_bar_account"));
        gitBtn.setOnClickListener(this);
        actBtn.setOnClickListener(this);
        accountBtn.setOnClickListener(this);

        //半隐藏模式
        halfBarView = LayoutInflater.from(mContext).inflate(VsgResFinder.getId(mContext, "layout", "vsg_sdk_half_bar"), null);
        halfBtn = (Button) halfBarView.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_half_bar_btn"));
        btnparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The tab is twice as long along its edge as it is deep, and the negative margin pulls the
        // button toward that edge. For TOP at a density of 2.0, the window is 32x16 px and the
        // button is shifted up by 16 px.
        if (VsgApp.popPosition == Gravity.TOP) {
            halfParam.width = 2 * halfPopWidth;
            halfParam.height = halfPopWidth;
            btnparams.setMargins(0, 0 - halfPopWidth, 0, 0);
        } else if (VsgApp.popPosition == Gravity.BOTTOM) {
            halfParam.width = 2 * halfPopWidth;
            halfParam.height = halfPopWidth;
            btnparams.setMargins(0, 0, 0, 0 - halfPopWidth);
        } else if (VsgApp.popPosition == Gravity.LEFT) {
            halfParam.width = halfPopWidth;
            halfParam.height = 2 * halfPopWidth;
            btnparams.setMargins(0 - halfPopWidth, 0, 0, 0);
        } else if (VsgApp.popPosition == Gravity.RIGHT) {
            halfParam.width = halfPopWidth;
            halfParam.height = 2 * halfPopWidth;
            btnparams.setMargins(0, 0, 0 - halfPopWidth, 0);
        }

        halfBtn.setLayoutParams(btnparams);

        // Any touch event on the tab, not only ACTION_DOWN, brings back the full button, hides the
        // tab and restarts the countdown. Returning false leaves the event unconsumed.
        halfBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VsgSDK.getInstance().showBar();
                VsgSDK.getInstance().hideHalfBar();
                if (timer != null) {
                    timer.cancel();
                    timeToSwitch();
                }
                return false;
            }
        });

        menuLayout = (LinearLayout) barView.findViewById(VsgResFinder.getId(mContext, "id", "vsg_sdk_bar_menu_layout"));
        // The menu starts collapsed, matching isShowMenu's initial false.
        menuLayout.setVisibility(View.GONE);
        barBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tracker is obtained lazily and fed every event.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With the menu open, the start position is not recorded, so the stored
                        // coordinates stay as they were at the tap that opened it. The next
                        // release therefore still reads as a tap and closes the menu.
                        if (!isShowMenu) {
                            // 获取相对屏幕的坐标，即以屏幕左上角为原点
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY();
                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // disX and disY become the distance to the nearer vertical and the nearer
                        // horizontal screen edge. For example, with a width of 1080 and x = 900,
                        // disX = 180.
                        float disX = xInScreen, disY = yInScreen;
                        if (xInScreen > screen_width - xInScreen) {
                            disX = screen_width - xInScreen;
                        }
                        if (yInScreen > screen_height - yInScreen) {
                            disY = screen_height - yInScreen;
                        }

                        // A tap is a release less than 5 px from the press point in both axes;
                        // anything larger counts as a drag.
                        if (Math.abs(xDownInScreen - xInScreen) < 5 &&
                                Math.abs(yDownInScreen - yInScreen) < 5) {
                            // Closing the menu shrinks the window back to the button size and
                            // restarts the countdown. The width only takes effect at the
                            // updateViewLayout call in the snap code below.
                            if (isShowMenu) {
                                isShowMenu = false;
                                menuLayout.setVisibility(View.GONE);
                                mParams.width = floatPopWidth;
                                if (timer != null) {
                                    timer.cancel();
                                    timeToSwitch();
                                }
                            } else {
                                // Opening the menu widens the window, then swaps the
                                // RelativeLayout alignment rules. The button ends up on the side
                                // nearer the screen edge and the menu extends toward the centre.
                                // addRule(verb, 0) removes a rule, so each pair clears the old
                                // alignment before setting the new one.
                                mParams.width = floatPopWidth + menuWidth;
                                switch (VsgApp.popPosition) {
                                    case Gravity.LEFT:
                                    case Gravity.RIGHT:
                                        // For LEFT/RIGHT, bar_touchX is measured from the
                                        // popPosition edge, so a value of at most half the width
                                        // means the button is near that edge. The button is
                                        // aligned to that side and the menu to the other.
                                        if (bar_touchX <= screen_width / 2) {
                                            RelativeLayout.LayoutParams menuparams = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
                                            RelativeLayout.LayoutParams btnparams = (RelativeLayout.LayoutParams) barBtn.getLayoutParams();
                                            menuparams.addRule(VsgApp.popPosition == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                                            menuparams.addRule(VsgApp.popPosition == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
                                            btnparams.addRule(VsgApp.popPosition == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                            btnparams.addRule(VsgApp.popPosition == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);

                                            menuLayout.setLayoutParams(menuparams);
                                            barBtn.setLayoutParams(btnparams);
                                        } else {
                                            RelativeLayout.LayoutParams menuparams = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
                                            RelativeLayout.LayoutParams btnparams = (RelativeLayout.LayoutParams) barBtn.getLayoutParams();
                                            menuparams.addRule(VsgApp.popPosition == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                            menuparams.addRule(VsgApp.popPosition == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
                                            btnparams.addRule(VsgApp.popPosition == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                            btnparams.addRule(VsgApp.popPosition == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);

                                            menuLayout.setLayoutParams(menuparams);
                                            barBtn.setLayoutParams(btnparams);
                                        }
                                        break;
                                    case Gravity.TOP:
                                    case Gravity.BOTTOM:
                                        RelativeLayout.LayoutParams menuparams = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
                                        RelativeLayout.LayoutParams btnparams = (RelativeLayout.LayoutParams) barBtn.getLayoutParams();
                                        // For TOP/BOTTOM, bar_touchX is measured from the
                                        // horizontal centre, so a value of at most 0 means the
                                        // left half. The button goes left and the menu goes right;
                                        // otherwise the sides are reversed.
                                        if (bar_touchX <= 0) {
                                            menuparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                            menuparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                            btnparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                            btnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                        } else {
                                            menuparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                            menuparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                            btnparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                            btnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        }
                                        menuLayout.setLayoutParams(menuparams);
                                        barBtn.setLayoutParams(btnparams);
                                        break;
                                    default:
                                        break;
                                }
                                isShowMenu = true;
                                menuLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A drag always collapses the menu and clears the flag.
                            menuLayout.setVisibility(View.GONE);
                            isShowMenu = false;
                        }

                        // A release nearer a left or right edge than a top or bottom edge snaps
                        // horizontally; otherwise the else branch snaps vertically.
                        if (disX < disY) {
                            switch (VsgApp.popPosition) {
                                case Gravity.LEFT:
                                case Gravity.RIGHT:
                                    // Offsets here are measured from the popPosition edge, so 0
                                    // puts both windows at that edge and screen_width is used for
                                    // the opposite side. The tab is tall and narrow. The tab is
                                    // moved first, its button margin is chosen for the side it
                                    // sits on, and then the button window is moved.
                                    halfParam.width = halfPopWidth;
                                    halfParam.height = 2 * halfPopWidth;
                                    if (bar_touchX <= screen_width / 2) {
                                        mParams.x = 0;
                                        mParams.y = bar_touchY;

                                        halfParam.x = 0;
                                        halfParam.y = bar_touchY;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        if (VsgApp.popPosition == Gravity.LEFT)
                                            btnparams.setMargins(0 - halfPopWidth, 0, 0, 0);
                                        else
                                            btnparams.setMargins(0, 0, 0 - halfPopWidth, 0);
                                        mWindowManager.updateViewLayout(barView, mParams);

                                    } else {
                                        mParams.x = screen_width;
                                        mParams.y = bar_touchY;

                                        halfParam.x = screen_width;
                                        halfParam.y = bar_touchY;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        if (VsgApp.popPosition == Gravity.LEFT)
                                            btnparams.setMargins(0, 0, 0 - halfPopWidth, 0);
                                        else
                                            btnparams.setMargins(0 - halfPopWidth, 0, 0, 0);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    }
                                    break;
                                case Gravity.TOP:
                                case Gravity.BOTTOM:
                                    halfParam.width = halfPopWidth;
                                    halfParam.height = 2 * halfPopWidth;
                                    // With TOP/BOTTOM gravity, x is measured from the centre, so
                                    // -screen_width/2 is the left edge. The tab's y is shifted
                                    // down by half the button height to line it up with the
                                    // button's middle.
                                    if (bar_touchX <= 0) {
                                        mParams.x = -screen_width / 2;
                                        mParams.y = bar_touchY;

                                        halfParam.x = -screen_width / 2;
                                        halfParam.y = bar_touchY + barBtn.getHeight() / 2;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        btnparams.setMargins(0 - halfPopWidth, 0, 0, 0);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    } else {
                                        mParams.x = screen_width;
                                        mParams.y = bar_touchY;

                                        halfParam.x = screen_width;
                                        halfParam.y = bar_touchY + barBtn.getHeight() / 2;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        btnparams.setMargins(0, 0, 0 - halfPopWidth, 0);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Vertical snap: the tab becomes wide and short, and its button margin
                            // is pushed toward the top or bottom edge.
                            switch (VsgApp.popPosition) {
                                case Gravity.LEFT:
                                case Gravity.RIGHT:
                                    halfParam.width = 2 * halfPopWidth;
                                    halfParam.height = halfPopWidth;
                                    // With LEFT/RIGHT gravity, y is measured from the vertical
                                    // centre, so a value of at most 0 (upper half) snaps to
                                    // -screen_height/2 and otherwise to screen_height. The tab's x
                                    // is shifted by half the button width.
                                    if (bar_touchY <= 0) {
                                        mParams.x = bar_touchX;
                                        mParams.y = -screen_height / 2;

                                        halfParam.x = bar_touchX + barBtn.getWidth() / 2;
                                        halfParam.y = -screen_height / 2;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        btnparams.setMargins(0, 0 - halfPopWidth, 0, 0);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    } else {
                                        mParams.x = bar_touchX;
                                        mParams.y = screen_height;

                                        halfParam.x = bar_touchX + barBtn.getWidth() / 2;
                                        halfParam.y = screen_height;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        btnparams.setMargins(0, 0, 0, 0 - halfPopWidth);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    }
                                    break;
                                case Gravity.TOP:
                                case Gravity.BOTTOM:
                                    halfParam.width = 2 * halfPopWidth;
                                    halfParam.height = halfPopWidth;
                                    // With TOP/BOTTOM gravity, y is measured from the popPosition
                                    // edge. The threshold is half the screen height minus
                                    // getBarHeight; it decides whether the button is nearer that
                                    // edge (y = 0) or the opposite one.
                                    if (bar_touchY <= (screen_height - getBarHeight()) / 2) {
                                        mParams.x = bar_touchX;
                                        mParams.y = 0;

                                        halfParam.x = bar_touchX;
                                        halfParam.y = 0;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        if (VsgApp.popPosition == Gravity.TOP)
                                            btnparams.setMargins(0, 0 - halfPopWidth, 0, 0);
                                        else
                                            btnparams.setMargins(0, 0, 0, 0 - halfPopWidth);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    } else {
                                        mParams.x = bar_touchX;
                                        mParams.y = screen_height;

                                        halfParam.x = bar_touchX;
                                        halfParam.y = screen_height;
                                        mWindowManager.updateViewLayout(halfBarView, halfParam);
                                        if (VsgApp.popPosition == Gravity.TOP)
                                            btnparams.setMargins(0, 0, 0, 0 - halfPopWidth);
                                        else
                                            btnparams.setMargins(0, 0 - halfPopWidth, 0, 0);
                                        mWindowManager.updateViewLayout(barView, mParams);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging is disabled while the menu is open. Otherwise the raw pointer
                        // position is converted into an offset in the same frame as
                        // mParams.gravity, with half the button size subtracted on some axes so
                        // the finger stays near the button's centre.
                        if (!isShowMenu) {
                            if (VsgApp.popPosition == Gravity.LEFT
                                    || VsgApp.popPosition == Gravity.RIGHT) {
                                // For RIGHT, x is measured from the right edge. With a width of
                                // 1080, rawX = 1000 and a 128 px button, the offset is 1080 - 1000
                                // - 64 = 16. For LEFT, the raw x is used as is.
                                bar_touchX = VsgApp.popPosition != Gravity.RIGHT ? (int) event.getRawX()
                                        : screen_width - (int) event.getRawX()
                                        - barBtn.getWidth() / 2;
                                // y is measured from the vertical centre of the height left after
                                // subtracting getBarHeight.
                                bar_touchY = (int) event.getRawY() - barBtn.getHeight() / 2 - (screen_height - getBarHeight()) / 2;

                            } else {
                                // For TOP/BOTTOM, x is measured from the horizontal centre. With a
                                // width of 1080, rawX = 540 and a 128 px button, the offset is 540
                                // - 64 - 540 = -64. For BOTTOM, y counts upward from the bottom
                                // edge.
                                bar_touchX = (int) event.getRawX() - barBtn.getWidth() / 2 - screen_width / 2;
                                bar_touchY = VsgApp.popPosition != Gravity.BOTTOM
                                        ? (int) event.getRawY() - barBtn.getHeight() / 2
                                        : screen_height - getBarHeight() - (int) event.getRawY();
                            }
                            mParams.x = bar_touchX;
                            mParams.y = bar_touchY;
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY();
                            mWindowManager.updateViewLayout(barView, mParams);//更新view的显示
                        }
                        break;
                    default:
                        break;
                }
                // Reapplied after every event because the snap code above may have changed
                // btnparams' margins.
                halfBtn.setLayoutParams(btnparams);
                // Before the tab has first been shown, touches on the button do not reset the
                // countdown started by createBar. After that, each touch event restarts the five
                // seconds.
                if (isHalfBarCountdownDone && timer != null) {
                    timer.cancel();
                    timeToSwitch();
                }
                return false;
            }
        });
    }

    /**
     * Creates and starts a new five-second timer. Callers cancel the previous one first, because
     * this only overwrites the field. onTick does nothing.
     */
    private void timeToSwitch() {
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The swap happens only if the menu is closed and the button is visible when time
                // runs out. If the menu is open, nothing is rescheduled until a later touch or
                // showBar restarts the timer.
                if (!isShowMenu) {
                    if (barView.getVisibility() == View.VISIBLE) {
                        VsgSDK.getInstance().showHalfBar();
                        VsgSDK.getInstance().hideBar();
                        isHalfBarCountdownDone = true;
                        VsgLog.debug("hide bar show half");
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Builds a JSON string by concatenation, holding the user token and a user-centre page address
     * that carries uid, appid, token, timestamp and SDK version. It is encrypted with
     * VsgRsa.encryptByPublic and put, with appID and the timestamp, into the address passed to
     * VsgWebViewActivity as the "url" extra. Unlike the other two pages, no FLAG_ACTIVITY_NEW_TASK
     * is set here.
     */
    private void showPersonal() {
        Intent it = new Intent(mContext, VsgWebViewActivity.class);
        String timeStamp = Long.toString(VsgUtil.getTimeStamp());
        String jumpurl = "https://www.game-portal.example/sdk/user/center?uid=" + VsgApp.userUID + "&appid=" + VsgApp.appID + "&token=" + VsgApp.userToken + "&time=" + timeStamp + "&sdkvervion=" + VsgConf.SDK_VERSION;

        String gitParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + jumpurl + "\"}";
        String data = VsgRsa.encryptByPublic(gitParam);
        String url = "https://passport.game-portal.example/sdkv2/member/jump?appID=" + VsgApp.appID + "&timestamp=" + timeStamp + "&data=" + data;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        it.putExtras(bundle);
        mContext.startActivity(it);
    }

    /**
     * Same encrypted-payload scheme as showPersonal, targeting the card page; it starts the
     * activity with FLAG_ACTIVITY_NEW_TASK.
     */
    private void showGit() {
        Intent it = new Intent(mContext, VsgWebViewActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String timeStamp = Long.toString(VsgUtil.getTimeStamp());
        String jumpurl = "https://www.game-portal.example/sdk/user/card";
        String gitParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + jumpurl + "\"}";
        String data = VsgRsa.encryptByPublic(gitParam);
        String url = "https://passport.game-portal.example/sdkv2/member/jump?appID=" + VsgApp.appID + "&timestamp=" + timeStamp + "&data=" + data;

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        it.putExtras(bundle);
        mContext.startActivity(it);
    }

    /**
     * Same payload scheme for the activity page, but the timestamp parameter is the local date and
     * time formatted as yyyyMMddHHmmss, not VsgUtil.getTimeStamp.
     */
    private void showAct() {
        Intent it = new Intent(mContext, VsgWebViewActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = sdf.format(new Date());

        String url = "https://www.game-portal.example/sdk/act";
        String actParam = "{\"token\":\"" + VsgApp.userToken + "\",\"jump_url\":\"" + url + "\"}";
        String data = VsgRsa.encryptByPublic(actParam);
        String jumpurl = "https://passport.game-portal.example/sdkv2/member/jump?appID=" + VsgApp.appID + "&timestamp=" + timestamp + "&data=" + data;

        bundle.putString("url", jumpurl);
        it.putExtras(bundle);
        mContext.startActivity(it);
    }

    /**
     * Guarded by isBarCreate, so repeated calls add nothing twice. Both windows are added, with
     * the tab starting invisible, and the first countdown is started. The show and hide methods
     * below do nothing until this has run.
     */
    public void createBar() {
        if (mWindowManager != null && !isBarCreate) {
            isBarCreate = true;
            mWindowManager.addView(barView, mParams);
            barView.setVisibility(View.VISIBLE);
            mWindowManager.addView(halfBarView, halfParam);
            halfBarView.setVisibility(View.INVISIBLE);
            timeToSwitch();
        }
    }

    /**
     * Removes both windows and cancels the countdown. The timer field keeps its old object, so a
     * later showBar will still see it as non-null.
     */
    public void removeBar() {
        if (mWindowManager != null && isBarCreate) {
            mWindowManager.removeView(barView);
            mWindowManager.removeView(halfBarView);
            isBarCreate = false;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    public void hideBar() {
        if (barView != null && isBarCreate) {
            barView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Showing the button also restarts the countdown, so it gets five more seconds before
     * collapsing into the tab again.
     */
    public void showBar() {
        if (barView != null && isBarCreate) {
            barView.setVisibility(View.VISIBLE);
            if (timer != null) {
                timer.cancel();
                timeToSwitch();
            }
        }
    }

    public void hideHalfBar() {
        if (halfBarView != null && isBarCreate) {
            halfBarView.setVisibility(View.INVISIBLE);
        }
    }

    public void showHalfBar() {
        if (halfBarView != null && isBarCreate) {
            halfBarView.setVisibility(View.VISIBLE);
        }
    }

    // 获取标题栏高度
    public int getBarHeight() {
        // Returns the top of the content view minus the top of the visible display frame. It is
        // recomputed on every drag event and release that needs it, so it follows the activity's
        // current window state.
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentTop = ((Activity) mContext).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentTop - statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id. Each one collapses the menu before opening its web page.
        if (v.getId() == gitBtn.getId()) {
            hideMenuBar();
            showGit();
        } else if (v.getId() == actBtn.getId()) {
            hideMenuBar();
            showAct();
        } else if (v.getId() == accountBtn.getId()) {
            hideMenuBar();
            showPersonal();
        }
    }

    /**
     * Resets the shared menu flag, shrinks the window back to the button size and pushes the
     * layout. It does not restart the countdown.
     */
    private void hideMenuBar() {
        isShowMenu = false;
        menuLayout.setVisibility(View.GONE);
        mParams.width = floatPopWidth;
        mWindowManager.updateViewLayout(barView, mParams);
    }
}
