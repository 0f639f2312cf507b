/*
 * A draggable floating icon lives in its own window. Dragging moves it by rewriting the x and y of
 * the WindowManager layout. Releasing after a drag snaps it to the nearer screen side, animated in
 * 16 ms frames on the main-looper handler. Two chained one-shot Timers post to that handler: after
 * 3 s untouched the icon dims, and 600 ms later it switches to a side-edge image. Pressing cancels
 * both timers, and each release or cancel restarts the first one. The red image variants are used
 * whenever isNews is nonzero, and the chosen side and position are saved in the preference
 * manager.
 */
package com.mironia.activity.floats;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ZalleRen_FloatView extends ImageView {

    /**
     * Message codes handled by the handler; FREQUENCY is the delay in milliseconds between snap
     * animation frames.
     */
    private static final int KEEP_TO_SIDE = 0;
    private static final int HIDE = 1;
    private static final int MOVE_SLOWLY = 2;
    private static final int FREQUENCY = 16;

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private Timer timer;// 用于控制隐藏状态
    private TimerTask timerTask;// 配合timer使用
    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
     * window's top-left follows the finger without jumping.
     */
    private float mTouchX, mTouchY;
    /**
     * Raw screen coordinates of the latest touch event; on a drag release x is overwritten with
     * the snap target.
     */
    private float x, y;
    /**
     * These drive the snap animation: distance is xStart minus the target x, animationStep counts
     * frames from 0, and count is how many frames the move is spread over.
     */
    private int count;
    private float distance;
    private int animationStep;
    private int step;// 贴边动画步数基数
    /**
     * isCancel stops a first-timer task that has already started from posting; isUp makes
     * updateViewPosition animate a snap instead of following the finger.
     */
    private boolean isCancel;
    private boolean isUp;
    private int screenWidth;
    private Timer secondTimer;//用于控制显示第一状态后隐藏（左右状态）
    private TimerTask secondTask;// 配合secondTimer使用
    /**
     * Does for the second timer what isCancel does for the first.
     */
    private boolean isSecondCancel;
    /**
     * Drawable ids are looked up by name at construction; the red variants are shown when isNews
     * is nonzero.
     */
    private int defaultResource;
    private int darkResource;
    private int leftResource;
    private int rightResource;
    private int redDefaultResource;
    private int redDarkResource;
    private int redLeftResource;
    private int redRightResource;
    private View image;
    private boolean isMove = false;// 是否移动标识
    private boolean isRight = false;// 显示方向
    private boolean isHide;// 是否隐藏
    private boolean isTouch = false;// DownTimerTask是否暂停
    private boolean canClick = true;// 是否可以点击
    private ZalleRen_NoDuplicateClickListener mClickListener;
    private int isNews = 0;
    private String isFloatStr;
    private ZalleRen_PreferenceManager mPreferenceManager = null;
    private int statusBarHeight = 0;//系统状态栏高度


    /**
     * Bound to the main looper, so Timer threads change the image and window layout by posting
     * messages here rather than touching the view themselves.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEEP_TO_SIDE://浮点变暗
                    if (isNews == 0) {
                        //如果是新消息的话背景色为红色
                        setImageResource(darkResource);
                    } else {
                        setImageResource(redDarkResource);
                    }
                    // The first countdown has fired, so it is dropped and the shorter second one
                    // is chained on.
                    cancelTimerCount();
                    startSecondTimerCount();
                    break;
                case HIDE://控制隐藏
                    cancelSecondTimerCount();
                    if (isRight) {//贴右侧
                        isHide = true;
                        if (isNews == 0) {
                            //如果是新消息的话背景色为红色
                            setImageResource(rightResource);
                        } else {
                            setImageResource(redRightResource);
                        }
                    } else {//贴左侧
                        if (isNews == 0) {
                            //如果是新消息的话背景色为红色
                            setImageResource(leftResource);
                        } else {
                            setImageResource(redLeftResource);
                        }
                    }
                    break;
                case MOVE_SLOWLY:
                    // The message after the last frame arrives with animationStep equal to count +
                    // 1; only then are clicks accepted again, and no further frame is posted.
                    if (animationStep == count + 1) {
                        canClick = true;
                    }
                    // Frame count scales with travel relative to screen width: in landscape, step
                    // 20, on a 1920 px screen with distance 960, count = 20*2*960/1920 = 20, so
                    // frames 0 to 20 run and the last one lands on xStart - distance, the target.
                    count = (int) (step * 2 * Math.abs(distance) / screenWidth);
                    if (animationStep <= count) {
                        // Linear interpolation from xStart toward xStart - distance, one share of
                        // the distance per frame.
                        windowManagerParams.x = (int) (xStart - (animationStep * distance)
                                / count);
                        windowManager.updateViewLayout(image, windowManagerParams);
                        animationStep++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MOVE_SLOWLY);
                            }
                        }, FREQUENCY);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private float xStart;

    /**
     * Reads the status bar height through reflection on the platform's internal dimen class;
     * returns -1 if any step throws.
     */
    public static int getStatusHeight(Context activity) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Fills in the caller's LayoutParams (type, flags, top-left gravity, wrap-content size, saved
     * position) and keeps that same object for every later updateViewLayout, so the view should be
     * added with it.
     */
    public ZalleRen_FloatView(Context context,
                            WindowManager.LayoutParams windowParams, WindowManager wm) {
        super(context);
        windowManager = wm;
        defaultResource = HY_Utils.getDrawableId(context, "u9pay_float_light");
        redDefaultResource = HY_Utils.getDrawableId(context, "u9pay_float_light_red");
        darkResource = HY_Utils.getDrawableId(context, "u9pay_float_dark");
        redDarkResource = HY_Utils.getDrawableId(context, "u9pay_float_dark_red");
        leftResource = HY_Utils.getDrawableId(context, "u9pay_float_dark_left");
        redLeftResource = HY_Utils.getDrawableId(context, "u9pay_float_dark_left_red");
        rightResource = HY_Utils.getDrawableId(context, "u9pay_float_dark_right");
        redRightResource = HY_Utils.getDrawableId(context, "u9pay_float_dark_right_red");
        //读取手机号和未读消息标志
        isFloatStr = ZalleRen_SDK.mUser.getMobile();
        isNews = ZalleRen_SDK.mUser.getIs_news();
        HY_Log.d("isFloat====" + isFloatStr);
        windowManagerParams = windowParams;
        image = this;
        isMove = false;
        // step stays 0 when the orientation is neither landscape nor portrait, which makes every
        // snap's count 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            step = 20;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            step = 12;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mPreferenceManager = new ZalleRen_PreferenceManager(context);

        windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        windowParams.format = PixelFormat.RGBA_8888;
        // Alpha comes from the float_alpha config entry and is 1.0 (opaque) when that entry is
        // empty; a non-numeric value makes Float.parseFloat throw from the constructor.
        windowParams.alpha= TextUtils.isEmpty(HY_Utils.getHYConfigDecide(context, "float_alpha"))?1.0f:Float.parseFloat(HY_Utils.getHYConfigDecide(context, "float_alpha"));
        // Not focusable and not touch-modal, so key events and touches outside the icon still
        // reach the window beneath it.
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = (int) mPreferenceManager.getFloatX();
        windowParams.y = (int) mPreferenceManager.getFloatY();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        isRight = mPreferenceManager.isDisplayRight();

        // A missing mobile number also selects the red images, just as an unread-news flag does.
        if (TextUtils.isEmpty(isFloatStr)) {
            isNews = 1;
        }

        if (isNews == 0) {
            //如果是新消息的话背景色为红色
            this.setImageResource(defaultResource);
        } else {
            this.setImageResource(redDefaultResource);
        }
        startTimerCount();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isTouch stays true until UP or CANCEL, so a timer that fires mid-gesture posts nothing.
        isTouch = true;
        isUp = false;
        // Zeroed on every event; only a drag release gives it a meaningful value.
        xStart = 0;
        x = event.getRawX();
        y = event.getRawY();
        Log.i("tag", "currX" + x + "====currY" + y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mTouchX = event.getX();
                mTouchY = event.getY();
                Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);

                //按下时取消计时
                cancelTimerCount();
                cancelSecondTimerCount();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured in view coordinates from the down point; more than 5 px on
                // either axis makes the gesture a drag, so the release will snap instead of click.
                int moveX = Math.abs((int) (event.getX() - mTouchX));
                int moveY = Math.abs((int) (event.getY() - mTouchY));
                // 判断是拖动还是点击
                if (moveX > 5 || moveY > 5) {
                    isMove = true;
                    if (isNews == 0) {
                        //如果是新消息的话背景色为红色
                        this.setImageResource(defaultResource);
                    } else {
                        this.setImageResource(redDefaultResource);
                    }
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                // Half the screen width picks the side: on a 1080 px screen, a release at raw x
                // 540 or less snaps left and anything beyond snaps right.
                float centrex = screenWidth / 2;
                if (isMove) {
                    isUp = true;
                    isMove = false;
                    if (x <= centrex) {// 贴左
                        // Left snap starts from the icon's current left edge (finger x minus
                        // offset) and targets x = 0.
                        xStart = x - mTouchX;
                        x = 0;
                        isRight = false;
                    } else {// 贴右
                        // Right snap starts from the raw finger x and targets screenWidth +
                        // mTouchX + icon width, so distance is negative and the window moves
                        // right.
                        xStart = x;
                        x = screenWidth
                                + mTouchX + image.getWidth();
                        isRight = true;
                    }
                    updateViewPosition();
                    // The saved x is the snap target and the saved y is the window top; the
                    // constructor reads both back.
                    mPreferenceManager.setFloatX(x);
                    mPreferenceManager.setFloatY(y - mTouchY);
                    mPreferenceManager.setDisplayRight(isRight);
                    startTimerCount();
                } else {
                    // A release with no drag counts as a click. It is ignored while a snap
                    // animation is still running. Either way the idle countdown starts again.
                    if (isNews == 0) {
                        //如果是新消息的话背景色为红色
                        this.setImageResource(defaultResource);
                    } else {
                        this.setImageResource(redDefaultResource);
                    }
                    if (mClickListener != null && canClick) {
                        mClickListener.onClick(this);
                    }
                    startTimerCount();
                }
                mTouchY = mTouchX = 0;
                // Cleared after the click listener has read it: the icon is lit again.
                isHide = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                // A cancelled gesture neither snaps nor clicks; it only restarts the idle
                // countdown.
                startTimerCount();
                break;
            default:
                break;
        }
        // Always consumes the event, so the MOVE and UP events that follow keep arriving here.
        return true;
    }

    /**
     * Reports the flag that the HIDE message sets and that every release clears.
     */
    public boolean isHide() {
        return isHide;
    }

    public void setNoDuplicateClickListener(ZalleRen_NoDuplicateClickListener noDuplicateClickListener) {
        mClickListener = noDuplicateClickListener;
    }


    /**
     * In drag mode the top-left is placed at the finger minus the down offset and applied at once;
     * in release mode y is set and the frame loop starts, with clicks disabled until MOVE_SLOWLY
     * finishes.
     */
    private void updateViewPosition() {
        if (isUp) {
            canClick = false;
            distance = xStart - x;
            animationStep = 0;
            // Written here but only applied by the first animation frame's updateViewLayout.
            windowManagerParams.y = (int) (y - mTouchY);
            handler.postDelayed(new Runnable() {
                public void run() {
                    handler.sendEmptyMessage(MOVE_SLOWLY);
                }
            }, FREQUENCY);
        } else {
            windowManagerParams.x = (int) (x - mTouchX);
            windowManagerParams.y = (int) (y - mTouchY);
            // updateViewLayout：位置发生了改变时，刷新位置的方法。
            windowManager.updateViewLayout(this, windowManagerParams);
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimerCount() {
        // Clears the cancel flag so the new task may post; the field tracks only the newest timer,
        // so the previous one must be cancelled before another is started.
        isCancel = false;
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer thread and only posts KEEP_TO_SIDE; it is skipped during a
                // touch or if the countdown was cancelled after the task began.
                if (!isTouch && !isCancel) {
                    handler.sendEmptyMessage(KEEP_TO_SIDE);
                }
            }
        };
        timer.schedule(timerTask, 3000);
    }

    /**
     * 取消倒计时
     */
    public void cancelTimerCount() {
        // The flag is set before cancelling, so a task that is already running sees it and does
        // not post.
        isCancel = true;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 开始下一个倒计时
     */
    private void startSecondTimerCount() {
        isSecondCancel = false;
        secondTimer = new Timer();
        secondTask = new TimerTask() {
            public void run() {
                if (!isSecondCancel) {
                    handler.sendEmptyMessage(HIDE);
                }
            }
        };
        // 600 ms after dimming, the HIDE message switches to the side image.
        secondTimer.schedule(secondTask, 600);
    }

    /**
     * 取消倒计时
     */
    public void cancelSecondTimerCount() {
        isSecondCancel = true;
        if (null != secondTimer) {
            secondTimer.cancel();
            secondTimer = null;
        }
        if (null != secondTask) {
            secondTask.cancel();
            secondTask = null;
        }
    }

    /**
     * 资源释放
     */
    public void onDestroy() {
        // Timers stop first so nothing new gets posted, then pending messages and frame runnables
        // are dropped, and last the view leaves the window; removeView expects the view to still
        // be attached.
        cancelTimerCount();
        cancelSecondTimerCount();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != windowManager) {
            windowManager.removeView(this);
        }
    }


}
