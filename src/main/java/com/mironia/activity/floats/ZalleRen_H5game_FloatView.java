/*
 * A draggable floating image button that lives in its own WindowManager window, snaps to the
 * nearer screen side when released, and dims and then tucks against the edge after sitting idle.
 * onTouchEvent turns finger moves into window moves through updateViewPosition. A release after a
 * drag starts a stepwise slide, driven by MOVE_SLOWLY messages every 16 ms on a main-looper
 * Handler. Two Timer tasks chain the idle states: 3000 ms after start or release, KEEP_TO_SIDE
 * shows the dark image and starts a 600 ms timer whose HIDE message shows the left or right edge
 * image; ACTION_DOWN cancels both. Each image has a red variant used when the user's mobile is
 * empty or is_news is 1, and the x position and side are saved in the preference manager.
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

/**
 * h5game 游戏悬浮按钮
 */

public class ZalleRen_H5game_FloatView extends ImageView {

    /** 浮标图片 */
    private View image;
    /** 默认图片(普通)*/
    private int defaultResource;
    /**
     * Each "red" id is the red variant of the image above it, chosen when isFloatStr is empty.
     */
    private int redDefaultResource;
    /** 暗图片 */
    private int darkResource;
    private int redDarkResource;
    /** 默认向左的图片 */
    private int leftResource;
    private int redLeftResource;
    /** 默认向右的图片 */
    private int rightResource;
    private int redRightResource;

    /** 悬浮按钮贴边、隐藏、缓慢移动的消息 */
    private final static int KEEP_TO_SIDE = 0;
    private final static int HIDE = 1;
    private final static int MOVE_SLOWLY = 2;
    /**
     * Delay in milliseconds between snap-slide steps, about one frame at 60 fps.
     */
    private final static int FREQUENCY = 16;

    /**
     * Becomes true once the finger moves more than 5 px from the down point; this separates a drag
     * from a tap.
     */
    private boolean isMove = false;
    private boolean isRight = false; // 左右两侧悬浮框
    /**
     * While true, the idle timer task does not post KEEP_TO_SIDE.
     */
    private boolean isTouch=false;
    /**
     * False for the whole snap slide, so taps during the slide are ignored.
     */
    private boolean canClick = true;
    /**
     * Checked by the timer tasks, so a task that fires after its cancel call still posts nothing.
     */
    private boolean isCancel;
    private boolean isSecondCancel;

    private int screenWidth;
    private int statusBarHeight = 0;

    private float mTouchX;
    private float mTouchY;
    private float x;
    private float y;
    private Timer timer;
    private TimerTask timerTask;
    private Timer secondTimer;
    private TimerTask secondTask;

    /**
     * xStart, distance, count, step and moveIndex describe the snap slide that updateViewPosition
     * sets up and MOVE_SLOWLY steps through.
     */
    private float xStart;
    private float distance;
    private int count;
    private int step;
    private boolean isUp;
    private int moveIndex;

    /**
     * The user's mobile string; empty means the red images are used.
     */
    private String isFloatStr;
    private int isNews;
    private boolean isHide;

    private ZalleRen_H5GameFloatView_PreferenceManager mPreferenceManager = null;
    private ZalleRen_NoDuplicateClickListener mClickListener;

    private WindowManager.LayoutParams windowManagerParams;
    private WindowManager windowManager;

    public ZalleRen_H5game_FloatView(Context context, WindowManager.LayoutParams mParams, WindowManager mWindowManager) {
        super(context);


        this.windowManager = mWindowManager;

        defaultResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_light");
        redDefaultResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_light_red");
        darkResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_dark");
        redDarkResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_dark_red");
        leftResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_dark_left");
        redLeftResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_dark_left_red");
        rightResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_dark_right");
        redRightResource = HY_Utils.getDrawableId(context, "u9pay_h5game_float_dark_right_red");
        // Reads user state from ZalleRen_SDK.mUser when the button is built, so later changes to
        // that user are not reflected here.
        isFloatStr = ZalleRen_SDK.mUser.getMobile();
        isNews = ZalleRen_SDK.mUser.getIs_news();
        HY_Log.d("isFloat====" + isFloatStr);

        windowManagerParams = mParams;

        isMove = false;
        // step sets how many slide steps a full screen width takes: 20 in landscape, 12 in
        // portrait.
        if (context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
            step = 20;
        } else if (context.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT) {
            step = 12;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mPreferenceManager = new ZalleRen_H5GameFloatView_PreferenceManager(context);
        image = this;
        // 设置浮标的参数
        windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams.flags = windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        //初始高度固定为300
        mPreferenceManager.setFloatY(300);
        windowManagerParams.x =  (int) (mPreferenceManager.getFloatX());
        windowManagerParams.y =  (int) (mPreferenceManager.getFloatY());
        // 设置悬浮窗口长宽数据
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        isRight = mPreferenceManager.isDisplayRight();
        if (!TextUtils.isEmpty(isFloatStr)) {// 是否已绑定手机
            setImageResource(defaultResource);
        } else {
            setImageResource(redDefaultResource);
        }
        // A news flag forces the red image and clears isFloatStr, so every later image choice also
        // takes the red branch.
        if (isNews == 1) {// 是否显示小红点
            setImageResource(redDefaultResource);
            isFloatStr = "";// 有红点时拖动、变暗、隐藏也用红色图片
        }

        startTimerCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mAction = event.getAction();

        // Each event marks a touch in progress and clears isUp and xStart; ACTION_UP sets them
        // again when a drag ends.
        isTouch=true;
        isUp=false;
        xStart = 0;
        // Raw screen coordinates; mTouchX and mTouchY are the finger's offset inside the button,
        // so a window x of rawX minus mTouchX keeps the grabbed point under the finger.
        x = event.getRawX();
        y = event.getRawY();

        Log.i("tag", "currX" + x + "====currY" + y);

        switch (mAction) {
            case MotionEvent.ACTION_DOWN:
                // 获取触点相对浮标的坐标
                isMove = false;
                mTouchX = event.getX();
                mTouchY = event.getY();

                Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);

                // Both idle timers stop at touch-down, so the button cannot dim or tuck while
                // held.
                cancelTimerCount();
                cancelSecondTimerCount();

                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = Math.abs((int) (event.getX() - mTouchX));
                int moveY = Math.abs((int) (event.getY() - mTouchY));
                if (moveX > 5 || moveY > 5) {
                    isMove = true;
                    if (!TextUtils.isEmpty(isFloatStr)) {// 是否已绑定手机
                        setImageResource(defaultResource);
                    } else {
                        setImageResource(redDefaultResource);
                    }
                    updateViewPosition();
                }
                break;

            case MotionEvent.ACTION_UP:
                isTouch=false;
                // Example with screenWidth 1080: a release at raw x 400 is at or below 540, so the
                // button snaps left with target 0. A release at 800 snaps right, with xStart 800
                // and a target past the right edge.
                int halfScreen = screenWidth / 2;

            /*
             *
             * 当触屏的时候如果发送ACTION_MOVE，移动将悬浮窗口到相应位置
             */
                if (isMove) {
                    isUp = true;
                    isMove = false;
                    if (x<=halfScreen) {// 回缩到左边
                        xStart = x - mTouchX;
                        x = 0;// 窗口靠一侧
                        isRight = false;
                    }else {
                        xStart = x;
                        // The right-side target is screenWidth plus the touch offset plus the
                        // button width, which lies beyond the visible edge.
                        x = screenWidth+mTouchX+image.getWidth();// 窗口靠一侧
                        isRight = true;
                    }

                    updateViewPosition();

                    // Saves the snap target and the window's top as the new preferred position and
                    // side.
                    mPreferenceManager.setFloatX(x);
                    mPreferenceManager.setFloatY(y - mTouchY);
                    mPreferenceManager.setDisplayRight(isRight);
                    startTimerCount();
                }else{
                    if (!TextUtils.isEmpty(isFloatStr)) {// 是否已绑定手机
                        setImageResource(defaultResource);
                    } else {
                        setImageResource(redDefaultResource);
                    }

                    // A tap fires the listener only when a listener is set and no snap slide is
                    // running.
                    if (mClickListener != null&&canClick) {
                        mClickListener.onClick(this);
                    }
                    startTimerCount();
                }

                // Clears the touch offsets and marks the button as no longer tucked.
                mTouchX = mTouchY = 0;
                isHide = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restarts the idle timer without snapping or clicking.
                isTouch=false;
                startTimerCount();
                break;
        }
        return true;
    }


    /**
     * 是否隐藏了浮标<br>
     * 在第一次调用时，该方法返回false
     *
     * @return boolean
     */
    public boolean isHide() {
        // HIDE sets the flag and each ACTION_UP clears it.
        if (isHide) {
            return true;
        }

        return false;
    }

    /**
     * 设置浮标点击监听器
     *
     * @param l
     */
    public void setNoDuplicateClickListener(ZalleRen_NoDuplicateClickListener l) {
        mClickListener = l;
    }


    /**
     * 更新浮标窗口位置参数
     */
    private void updateViewPosition() {
        // After a drag the window keeps its final y, and x moves in steps from xStart to x.
        // Example: xStart 350 with target 0 gives distance 350. The first MOVE_SLOWLY is posted
        // after 16 ms.
        if (isUp) {
            canClick=false;
            distance = xStart - x;
            moveIndex = 0;
            windowManagerParams.y = (int) (y - mTouchY);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MOVE_SLOWLY);

                }
            }, FREQUENCY);

        }else{
            // During a drag the window follows the finger at once.
            windowManagerParams.x = (int) (x - mTouchX);
            windowManagerParams.y = (int) (y - mTouchY);
            windowManager.updateViewLayout(this, windowManagerParams);
        }
    }

    /**
     * Creates a new Timer and task on every call. After 3000 ms KEEP_TO_SIDE is posted, unless a
     * touch is in progress or cancelTimerCount ran first.
     */
    public void startTimerCount() {
        isCancel = false;
        timer= new Timer();

        timerTask=new TimerTask(){
            public void run() {
                if (!isTouch&&!isCancel) {
                    handler.sendEmptyMessage(KEEP_TO_SIDE);
                }
            }
        };
        timer.schedule(timerTask, 3000);

    }

    public void cancelTimerCount() {
        // The flag is set before cancelling, so a task already running when cancel is called still
        // skips its message.
        isCancel = true;

        if (timer!=null) {
            timer.cancel();
            timer=null;
        }

        if (timerTask!=null) {
            timerTask.cancel();
            timerTask=null;
        }

    }

    /**
     * Second idle stage: 600 ms after KEEP_TO_SIDE, HIDE is posted unless cancelled.
     */
    public void startSecondTimerCount() {
        isSecondCancel = false;
        secondTimer= new Timer();

        secondTask=new TimerTask(){
            public void run() {
                if (!isSecondCancel) {
                    handler.sendEmptyMessage(HIDE);
                }
            }
        };
        secondTimer.schedule(secondTask, 600);

    }

    public void cancelSecondTimerCount() {
        isSecondCancel = true;

        if (secondTimer!=null) {
            secondTimer.cancel();
            secondTimer=null;
        }

        if (secondTask!=null) {
            secondTask.cancel();
            secondTask=null;
        }
    }

    /**
     * 处理贴边与隐藏消息
     */
    private Handler handler = new Handler(Looper.getMainLooper()){

        // Runs on the main looper, so the image and window changes asked for by the Timer threads
        // happen on the UI thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case KEEP_TO_SIDE:
                    if (!TextUtils.isEmpty(isFloatStr)) {// 是否已绑定手机
                        setImageResource(darkResource);
                    } else {
                        setImageResource(redDarkResource);
                    }
                    // The first timer is finished, so it is cleared before the second stage
                    // starts.
                    cancelTimerCount();

                    startSecondTimerCount();
                    break;
                case HIDE:
                    cancelSecondTimerCount();


                    // The edge image follows isRight, which was last set by a drag release or read
                    // from preferences.
                    isHide = true;
                    if (isRight) {
                        if (!TextUtils.isEmpty(isFloatStr)) {// 是否已绑定手机
                            setImageResource(rightResource);
                        } else {
                            setImageResource(redRightResource);
                        }
                    }else {
                        if (!TextUtils.isEmpty(isFloatStr)) {// 是否已绑定手机
                            setImageResource(leftResource);
                        } else {
                            setImageResource(redLeftResource);
                        }
                    }
                    break;
                case MOVE_SLOWLY:

                    // moveIndex reaches count + 1 on the message after the last step, so clicks
                    // are re-enabled there and no further step is posted.
                    if (moveIndex==count+1) {
                        canClick=true;
                    }
                    // Example: step 12, distance 350 and screenWidth 1080 give 2*12*350/1080 =
                    // 7.77, so count 7. moveIndex 0 to 7 puts x at 350, 300, and so on down to 0.
                    // The next message has moveIndex 8 and restores canClick.
                    count = (int) (2 * step * Math.abs(distance)/screenWidth);
                    if (moveIndex <= count) {
                        // 根据移动偏移量修改窗口的坐标
                        windowManagerParams.x = (int) (xStart - moveIndex*distance / count);

                        windowManager.updateViewLayout(image, windowManagerParams);

                        moveIndex++;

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


    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {

        // Reads the status_bar_height id from the internal com.android.internal.R$dimen class by
        // reflection and converts it to pixels; any failure leaves -1.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

}
