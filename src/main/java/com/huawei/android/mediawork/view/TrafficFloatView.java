/*
 * Shows a draggable floating circle, in its own overlay window, that displays the share of the
 * data allowance already used, computed from values read from the "SMS_LL" preferences. A single
 * instance comes from getInstance; its constructor inflates the layout, sets up the shared window
 * layout parameters, starts the traffic monitor and starts a one-minute refresh timer. Broadcasts
 * switch between a per-product view and a combined view, show or hide the window, and trigger
 * order re-queries. Queries run on a lazily created background HandlerThread and post their
 * display work back to the UI handler. Touches drag the window, snap it to the nearest edge on
 * release and open the detail screen on a short tap; release() tears all of this down.
 */
package com.huawei.android.mediawork.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.NetTrafficUserCurrentDetailActivity;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.traffic.NetTrafficMonitor;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.android.mediawork.view.widget.CircleWaveProgressBar;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量视图
 *
 */
public class TrafficFloatView extends LinearLayout {

    /**
     * Kept true, so refreshFloatView flips the remaining fraction into the used fraction before
     * setting the progress.
     */
    private static final boolean IS_SHOW_USED_PERCENTAGE = true;

    private static TrafficFloatView instance;

    private static final String TAG = "TrafficFloatView";

    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted from the raw pointer position so
     * the view does not jump under the finger while dragging.
     */
    private float mTouchX;

    private float mTouchY;

    /**
     * Raw pointer position of the latest touch event, with the status bar height already
     * subtracted from y.
     */
    private float x;

    private float y;

    /**
     * Taken from the top of the visible display frame on every touch event, because the window y
     * coordinate is measured below the status bar.
     */
    private int mStatusBarHeight;

    private Timer mTimer;

    /**
     * List last passed to refreshFloatView; ACTION_DOWN re-renders it, and refreshFloatView skips
     * a null list.
     */
    private List<UserNetTrafficOrder> mCurOrder;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mWmLayoutParam;

    private Activity mContext;

    private Handler mUiHandler;

    private NetTrafficMonitor mNetTrafficMonitor = NetTrafficMonitor.getInstance(getContext());

    /**
     * 当月已订购的流量产品
     */
    private List<UserNetTrafficOrder> mOrderedThisMonthProducts = new ArrayList<UserNetTrafficOrder>();

    private List<UserNetTrafficOrder> mOrderedProducts = new ArrayList<UserNetTrafficOrder>();

    private NetTrafficManager mNetTrafficManager;

    private Timer mChangeShowTimer;

    /**
     * 总流量进度条
     */
    private CircleWaveProgressBar circleBar;

    /**
     * Current window position, shared by the drag code and the snap runnables so each snap step
     * builds on the previous one.
     */
    private int toX;

    private int toY;

    private int mScreenHeight;

    private int mScreenWidth;

    /**
     * Set by refreshFloatView when the remaining share is 0.3 or less, before it is flipped into
     * the used share.
     */
    private boolean lessThan30p = false;

    /**
     * True only after a product keyword matched in ACTION_INTO_SPECIAL_PAGE; mCurProductItem is
     * set in that same match, so showTrafficDetail(null) has a product to use.
     */
    private boolean isThisSpecialExist = false;

    private boolean isCurSpecTraffBought = false;

    private boolean isShowingAdd;

    /**
     * pro线程消息队列
     */
    private Handler mProHandler;

    private static final int MSG_PRO_QUERY_TRAFFIC_DETAIL = 257;

    private TrafficProductIconNameMatch mCurProductItem;

    /**
     * Synchronized lazy creation; after the first call the arguments are ignored and the existing
     * view is returned.
     */
    public static synchronized TrafficFloatView getInstance(Activity conetxt, Handler uiHandler) {
        if (instance == null) {
            instance = new TrafficFloatView(conetxt, uiHandler);
        }
        return instance;
    }

    /**
     * 退出时调用releaseInstance
     */
    public static void releaseInstance() {
        // Only drops the static reference; the receiver, timers and thread are torn down by
        // release(), which callers must invoke separately.
        synchronized (TrafficFloatView.class) {
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * The field initializer for mNetTrafficMonitor has already run after super(context), so
     * startMonitor can be called here; preferences is assigned only after init and initFloatView.
     */
    private TrafficFloatView(Activity context, Handler uiHandler) {
        super(context);
        this.mUiHandler = uiHandler;
        init(context);
        initFloatView();
        mNetTrafficMonitor.startMonitor();
        preferences = getContext().getSharedPreferences("SMS_LL", Context.MODE_PRIVATE);
        timer = new Timer();
        // Refreshes every 60 000 ms, first run at once; the Timer's own thread posts the redraw
        // to the UI handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh list is passed because refreshFloatView clears the list it gets
                        // and stores it as mCurOrder.
                        refreshFloatView(new ArrayList<UserNetTrafficOrder>());
                    }
                });
            }
        }, 0, 1000 * 60);
    }

    private Timer timer;

    private SharedPreferences preferences;

    private long mUsage;

    private long mWholeTraffic;

    /**
     * When set by ACTION_HIDE_FLOAT_VIEW, showFloatView hides instead of showing until
     * ACTION_SHOW_FLOAT_VIEW or ACTION_INTO_FREE_PAGE clears it.
     */
    private boolean isNeedHide;

    /**
     * Guards addView and removeView so each happens once per show or hide, and stops queued snap
     * runnables from moving a detached window.
     */
    private boolean isFloatViewShowing;

    /**
     * Started minus stopped activity broadcasts; the view is hidden when the count returns to 0.
     */
    private int mFloatViewShowCount = 0;

    /**
     * Makes the first STOPED_AN_ACTIVITY broadcast after construction return without decrementing
     * the counter.
     */
    private boolean isFirstStop = true;

    /**
     * Adds the window only when it is not already attached, but always queues a fresh order query
     * so the numbers update on every show.
     */
    private void showFloatView() {
        DebugLog.d(TAG, "showFloatView");
        if (isNeedHide) {
            hideFloatView();
        } else {
            if (!isFloatViewShowing) {
                mWindowManager.addView(this, mWmLayoutParam);
                circleBar.start();
                isFloatViewShowing = true;
            }
            sendProMessage(MSG_PRO_QUERY_TRAFFIC_DETAIL, 0, 0, null);
        }

    }

    private void hideFloatView() {
        DebugLog.d(TAG, "hideFloatView");
        // Exceptions from removeView are caught and the flag is still cleared, so a later show
        // adds the view again instead of assuming it is attached.
        try {
            if (isFloatViewShowing) {
                circleBar.stop();
                mWindowManager.removeView(this);
                isFloatViewShowing = false;
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "View not attached to window manager");
            isFloatViewShowing = false;
        }
    }

    private boolean isReceiverRegisted = false;

    /**
     * Caches the screen size used for edge snapping, inflates the progress circle, queues the
     * first order query, installs touch handling and registers for the page and lifecycle
     * broadcasts.
     */
    private void init(Activity context) {

        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        // Application-wide layout params object; initFloatView reads the same field and fills in
        // type, flags, gravity and start position.
        mWmLayoutParam = ((MediaworkApp) mContext.getApplication()).wmLayoutParam;
        LayoutInflater.from(context).inflate(R.layout.traffic_float_item, this);
        circleBar = (CircleWaveProgressBar) findViewById(R.id.traffic_float_view);
        circleBar.setWaveButtomText(mContext.getString(R.string.used));
        mNetTrafficManager = NetTrafficManager.getInstance(mContext);
        sendProMessage(MSG_PRO_QUERY_TRAFFIC_DETAIL, 0, 0, null);
        circleBar.setOnTouchListener(new OnTouchListener() {

            private long downTime;

            private long upTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                mStatusBarHeight = frame.top;
                x = event.getRawX();
                y = event.getRawY() - mStatusBarHeight;
                switch (event.getAction()) {
                // On press, record where inside the view the finger landed and when, and re-render
                // the last order list.
                case MotionEvent.ACTION_DOWN:
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    downTime = System.currentTimeMillis();
                    refreshFloatView(mCurOrder);
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    updateViewPositionToEdge();
                    upTime = System.currentTimeMillis();
                    // 按下到抬起不足200毫秒视为点击, 跳转到流量详情页面
                    if (upTime - downTime < 200) {
                        Intent intent = new Intent(mContext, NetTrafficUserCurrentDetailActivity.class);
                        // Needed because mContext may not be the activity on top when the floating
                        // window is tapped; a new task keeps the start valid.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        updateViewPosition();
                    }
                    break;
                default:
                    break;
                }
                return true;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_INTO_SPECIAL_PAGE");
        filter.addAction("ACTION_INTO_FREE_PAGE");
        filter.addAction("ACTION_INTO_COMMON_PAGE");
        filter.addAction("ACTION_HIDE_FLOAT_VIEW");
        filter.addAction("ACTION_SHOW_FLOAT_VIEW");
        filter.addAction("action_pay_order_success");
        filter.addAction("action_cancel_order_success");
        filter.addAction("STARTED_AN_ACTIVITY");
        filter.addAction("STOPED_AN_ACTIVITY");
        filter.addAction("ACTION_LOGIN_SUCCESS");
        // Registered on the activity passed in, and unregistered in release() through the same
        // mContext.
        context.registerReceiver(mReceiver, filter);
        isReceiverRegisted = true;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                // The extra is matched by substring against each product keyword in enum order,
                // and the first hit wins; an empty extra or no match falls back to the combined
                // view with an empty monitor state.
                case "ACTION_INTO_SPECIAL_PAGE":
                    DebugLog.d(TAG, "receive ACTION_INTO_SPECIAL_PAGE");
                    if (mOrderedThisMonthProducts == null) {
                        DebugLog.d(TAG, "mOrderedThisMonthProducts is null");
                        break;
                    }
                    String type = intent.getStringExtra("intent_key_traffic_type");
                    if (TextUtils.isEmpty(type)) {
                        showCommonTrafficDetail();
                        mNetTrafficMonitor.setState("");
                        break;
                    }
                    TrafficProductIconNameMatch[] productItems = TrafficProductIconNameMatch.values();
                    isThisSpecialExist = false;
                    for (TrafficProductIconNameMatch productItem : productItems) {
                        if (type.contains(productItem.keyWord)) {
                            showTrafficDetail(productItem);
                            isThisSpecialExist = true;
                            break;
                        }
                    }
                    if (!isThisSpecialExist) {
                        showCommonTrafficDetail();
                        mNetTrafficMonitor.setState("");
                    }
                    break;
                // Besides showing the combined view, this clears the hide request and forces the
                // window visible, then sets the monitor state to "Embms".
                case "ACTION_INTO_FREE_PAGE":
                    DebugLog.d(TAG, "receive ACTION_INTO_FREE_PAGE");
                    isThisSpecialExist = false;
                    showCommonTrafficDetail();
                    isNeedHide = false;
                    showFloatView();
                    mNetTrafficMonitor.setState("Embms");
                    break;
                case "ACTION_INTO_COMMON_PAGE":
                    DebugLog.d(TAG, "receive ACTION_INTO_COMMON_PAGE");
                    isThisSpecialExist = false;
                    showCommonTrafficDetail();
                    mNetTrafficMonitor.setState("");
                    break;
                case "ACTION_HIDE_FLOAT_VIEW":
                    DebugLog.d(TAG, "receive ACTION_HIDE_FLOAT_VIEW");
                    isNeedHide = true;
                    hideFloatView();
                    break;
                case "ACTION_SHOW_FLOAT_VIEW":
                    DebugLog.d(TAG, "receive ACTION_SHOW_FLOAT_VIEW");
                    isNeedHide = false;
                    showFloatView();
                    break;
                case "action_pay_order_success":
                case "action_cancel_order_success":
                // Orders may have changed, so the query is re-run; sendProMessage drops any query
                // still pending, so several broadcasts in a row lead to one query.
                case "ACTION_LOGIN_SUCCESS":
                    DebugLog.d(TAG, "receive ACTION_PAY_ORDER_SUCCESS/ACTION_CANCEL_ORDER_SUCCESS/ACTION_LOGIN_SUCCESS");
                    sendProMessage(MSG_PRO_QUERY_TRAFFIC_DETAIL, 0, 0, null);
                    break;
                case "STARTED_AN_ACTIVITY":
                    DebugLog.d(TAG, "receive STARTED_AN_ACTIVITY");
                    // Counting up from 0 or more always gives a positive count here, so each start
                    // broadcast shows the window unless isNeedHide is set.
                    mFloatViewShowCount++;
                    if (mFloatViewShowCount > 0) {
                        showFloatView();
                    }
                    DebugLog.d(TAG, "mFloatViewShowCount++" + mFloatViewShowCount);
                    break;
                case "STOPED_AN_ACTIVITY":
                    DebugLog.d(TAG, "receive STOPED_AN_ACTIVITY");
                    if (isFirstStop) {
                        isFirstStop = false;
                        break;
                    }
                    mFloatViewShowCount--;
                    DebugLog.d(TAG, "mFloatViewShowCount--" + mFloatViewShowCount);
                    if (mFloatViewShowCount == 0) {
                        hideFloatView();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * 更新位置
     */
    private void updateViewPosition() {
        // Window top-left equals the pointer minus the in-view offset, e.g. raw x 500 with the
        // finger 40 px into the view gives x = 460.
        toX = (int) (x - mTouchX);
        toY = (int) (y - mTouchY);
        mWmLayoutParam.x = toX;
        mWmLayoutParam.y = toY;
        mWindowManager.updateViewLayout(TrafficFloatView.this, mWmLayoutParam);
    }

    /**
     * 显示针对该套餐的流量详情
     */
    private void showTrafficDetail(TrafficProductIconNameMatch productItem) {
        // A null argument keeps the previously chosen product, which is how the background query
        // refreshes the current special page.
        if (productItem != null) {
            mCurProductItem = productItem;
        }
        UserNetTrafficOrder order = getOrderByProductId(mCurProductItem.productId);
        if (order != null) {
            showSpecialTrafficDetail(mCurProductItem, order);
            isCurSpecTraffBought = true;
        }
        // 该产品没有订购
        else {
            // When the product has no order this month, the user is told base traffic will be
            // used, and the view falls back to the combined total.
            Toast.makeText(mContext, "您未订购定向流量包，会使用基础流量，点击流量悬浮图标可以订购定向流量套餐", Toast.LENGTH_LONG).show();
            // 退回到显示总流量信息
            showCommonTrafficDetail();
            isCurSpecTraffBought = false;
        }
    }

    /**
     * 显示已订购的定向流量包详情
     *
     * @param productItem
     *            产品项
     * @param order
     *            订单
     */
    private void showSpecialTrafficDetail(TrafficProductIconNameMatch productItem, UserNetTrafficOrder order) {
        // Wraps the single order so refreshFloatView can be reused, then labels the monitor state
        // with the product's display name.
        List<UserNetTrafficOrder> orderList = new ArrayList<UserNetTrafficOrder>();
        orderList.add(order);
        refreshFloatView(orderList);
        mNetTrafficMonitor.setState(mContext.getString(productItem.productNameResId));
    }

    /**
     * 显示通用流量详细信息
     */
    private void showCommonTrafficDetail() {
        // Collects the base, 4G add-on and monthly orders in that order, skipping any not found;
        // refreshFloatView then replaces the list contents with one order built from the stored
        // values.
        List<UserNetTrafficOrder> orderList = new ArrayList<UserNetTrafficOrder>();
        // 增加基础流量包
        UserNetTrafficOrder orderBase = getOrderByProductId(TrafficProductIconNameMatch.PRODUCT_BASE.productId);
        if (orderBase != null) {
            orderList.add(orderBase);
        }
        // 增加4G流量包
        UserNetTrafficOrder orderAdded = getOrderByProductId(TrafficProductIconNameMatch.PRODUCT_4G_TRAFFIC_ADD.productId);
        if (orderAdded != null) {
            orderList.add(orderAdded);
        }
        // 增加周期套餐
        UserNetTrafficOrder orderForMonth = getOrderByProductId(TrafficProductIconNameMatch.PRODUCT_FOR_MONTH.productId);
        if (orderForMonth != null) {
            orderList.add(orderForMonth);
        }
        refreshFloatView(orderList);
    }

    /**
     * 通过产品ID获取已经订购的流量产品
     *
     * @param productId
     *            产品ID
     * @return 找不到时返回null
     */
    private UserNetTrafficOrder getOrderByProductId(String productId) {
        // Linear scan of the filtered list; returns the first order with an equal product ID, or
        // null when none matches or the list is empty.
        for (UserNetTrafficOrder order : mOrderedThisMonthProducts) {
            if (order.getProductID().equals(productId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * 用本地保存的用量替换列表内容, 并刷新进度条
     *
     * @param orders
     */
    private void refreshFloatView(List<UserNetTrafficOrder> orders) {
        // Works in whole MiB: bytes are divided by 1024 * 1024 and truncated, so 1.5 MiB counts as
        // 1; without a stored total the default 2 MiB gives a size of 2.
        if (orders != null) {
            orders.clear();
            mUsage = preferences.getLong("mUsage", 0);
            mWholeTraffic = preferences.getLong("mWholeTraffic", 1024 * 1024 * 2);
            UserNetTrafficOrder userNetTrafficOrder = new UserNetTrafficOrder();
            userNetTrafficOrder.setSize((int) (mWholeTraffic / (1024 * 1024)));
            userNetTrafficOrder.setUsageSize((int) (mUsage / (1024 * 1024)));
            orders.add(userNetTrafficOrder);
            List<UserNetTrafficOrder> orderList = orders;
            if (orderList != null) {
                int totalSize = 0;
                float totalUsage = 0;
                mCurOrder = orderList;
                float mLeftPercentage = 0;
                for (UserNetTrafficOrder order : orderList) {
                    // The running sum is checked before each order is added, so only a sum of
                    // exactly -1 from earlier orders skips the percentage calculation.
                    if (totalSize == -1) {
                        mLeftPercentage = 1;
                    }
                    totalSize += order.getSize();
                    totalUsage += order.getUsageSize();
                }
                if (mLeftPercentage != 1) {
                    // Truncates to a whole percent, e.g. 512 used of 2048 gives 100 - 25 = 75, so
                    // 0.75 remains; this is not at most 0.3, so lessThan30p is false.
                    mLeftPercentage = (int) (100 - (100 * totalUsage / totalSize)) / 100f;
                    if (mLeftPercentage < 0) {
                        mLeftPercentage = 0;
                    }
                    if (mLeftPercentage <= 0.3f) {
                        lessThan30p = true;
                    } else {
                        lessThan30p = false;
                    }
                }
                DecimalFormat df = new DecimalFormat("0");
                if (IS_SHOW_USED_PERCENTAGE) {
                    // Continuing the example, 1 - 0.75 = 0.25, so the circle shows 25;
                    // DecimalFormat("0") rounds to a whole number before parsing.
                    mLeftPercentage = 1 - mLeftPercentage;
                }
                // 设置信息
                float setPercentage = 100 * mLeftPercentage;
                circleBar.setProgress(Integer.valueOf(df.format(setPercentage)).intValue());
            }
        }
    }

    /**
     * 过滤得到当月的流量定向包产品.
     */
    private void filterNextMonthOrder() {
        // Cleared first so that repeated queries rebuild the list instead of appending duplicates;
        // only orders whose valid time is earlier than now are kept.
        mOrderedThisMonthProducts.clear();
        for (UserNetTrafficOrder order : mOrderedProducts) {
            DebugLog.d(TAG, order.getProductID() + ":" + "usage:" + order.getUsageSize());
            if (order.getValidTime() < System.currentTimeMillis()) {
                mOrderedThisMonthProducts.add(order);
            }
        }

    }

    /**
     * Runs on the background HandlerThread; a missing user is only logged, and the display update
     * is posted to the UI handler after filtering so it reads the rebuilt list.
     */
    private Handler.Callback proCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PRO_QUERY_TRAFFIC_DETAIL:
                DebugLog.d(TAG, "pro_msg_what MSG_PRO_QUERY_TRAFFIC_DETAIL");
                UserInfo user = LoginManager.getInstance().getUserInfo();
                DebugLog.d(TAG, "userinfo" + user);
                if (user == null) {
                    DebugLog.d(TAG, "user is null");
                }
                if (mOrderedProducts != null) {
                    DebugLog.d(TAG, mOrderedProducts + "");
                    filterNextMonthOrder();
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Chooses between re-rendering the current special product and the
                            // combined total, based on the last page broadcast.
                            if (isThisSpecialExist) {
                                showTrafficDetail(null);
                            } else {
                                showCommonTrafficDetail();
                            }
                        }
                    });
                }
                break;
            default:
                break;
            }
            // Returning false lets the handler's own handleMessage run after this callback.
            return false;
        }
    };

    private void sendProMessage(int msgWhat, int arg1, int arg2, Object obj) {
        sendProMessageDelayed(msgWhat, arg1, arg2, obj, 0);
    }

    private void sendProMessageDelayed(int msgWhat, int arg1, int arg2, Object obj, long delayMill) {
        // The background thread is created on first use and reused afterwards; its looper is quit
        // in release().
        if (mProHandler == null) {
            HandlerThread proHandlerThread = new HandlerThread(getClass().getSimpleName() + "traffic_float_view_prothread");
            proHandlerThread.start();
            mProHandler = new Handler(proHandlerThread.getLooper(), proCallback);
        }
        // Removing pending messages with the same what before sending keeps at most one queued
        // query of each kind.
        mProHandler.removeMessages(msgWhat);
        Message proMsg = mProHandler.obtainMessage(msgWhat, arg1, arg2, obj);
        mProHandler.sendMessageDelayed(proMsg, delayMill);
    }

    /**
     * Hides the window, unregisters the receiver once, cancels all timers, stops the background
     * looper and stops the traffic monitor.
     */
    public void release() {
        hideFloatView();
        if (isReceiverRegisted) {
            mContext.unregisterReceiver(mReceiver);
            isReceiverRegisted = false;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mChangeShowTimer != null) {
            mChangeShowTimer.cancel();
            mChangeShowTimer = null;
        }
        if (mProHandler != null) {
            if (mProHandler.getLooper() != null) {
                mProHandler.getLooper().quit();
            }
        }
        mNetTrafficMonitor.stopMonitor();
    }

    /**
     * 松手后将悬浮窗分步移动到最近的屏幕边缘
     */
    private void updateViewPositionToEdge() {
        // Vertical snapping takes priority: near the top or bottom only y moves and the method
        // returns; otherwise the view moves to the left or right edge.
        final float width = this.getWidth();
        final float height = this.getHeight();

        float totleDeltaX = 0;
        float totleDeltaY = 0;

        // 靠近上边界, 贴到上边缘
        if (toY < height * 1.5) {
            totleDeltaY = -toY;
            for (int i = 1; i <= WhenTouchUpRunnable.STEP_NUM; i++) {
                this.postDelayed(new WhenTouchUpRunnable(totleDeltaX, totleDeltaY), i * WhenTouchUpRunnable.STEP_MILL);
            }
            return;
        }

        // 靠近下边界, 贴到下边缘
        if (((mScreenHeight - toY) - height) < height * 1.5) {
            totleDeltaY = ((mScreenHeight - toY) - height);
            for (int i = 1; i <= WhenTouchUpRunnable.STEP_NUM; i++) {
                this.postDelayed(new WhenTouchUpRunnable(totleDeltaX, totleDeltaY), i * WhenTouchUpRunnable.STEP_MILL);
            }
            return;
        }

        // 水平方向距最近边缘的距离
        if ((toX + width / 2) > mScreenWidth / 2) {
            // 水平靠近右边缘, 设置贴边
            totleDeltaX = mScreenWidth - toX - width;
            for (int i = 1; i <= WhenTouchUpRunnable.STEP_NUM; i++) {
                this.postDelayed(new WhenTouchUpRunnable(totleDeltaX, totleDeltaY), i * WhenTouchUpRunnable.STEP_MILL);
            }
        } else {
            // 水平靠近左边缘, 设置贴边
            totleDeltaX = -toX;
            for (int i = 1; i <= WhenTouchUpRunnable.STEP_NUM; i++) {
                this.postDelayed(new WhenTouchUpRunnable(totleDeltaX, totleDeltaY), i * WhenTouchUpRunnable.STEP_MILL);
            }
        }
    }

    /**
     * One tenth of the total move is applied each time it runs; ten of them are posted at 20 ms
     * intervals, so a snap takes 200 ms.
     */
    private class WhenTouchUpRunnable implements Runnable {

        static final long STEP_MILL = 20l;

        static final float STEP_NUM = 10f;

        float mDeltaX;

        float mDeltaY;

        WhenTouchUpRunnable(float totleDeltaX, float totleDeltaY) {
            this.mDeltaX = totleDeltaX / STEP_NUM;
            this.mDeltaY = totleDeltaY / STEP_NUM;
        }

        @Override
        public void run() {
            if (isFloatViewShowing) {
                // The compound assignment narrows to int on each step, so each step's fractional
                // part is dropped, e.g. a total of -37 moves -3.7 per step.
                toX += mDeltaX;
                toY += mDeltaY;
                mWmLayoutParam.x = toX;
                mWmLayoutParam.y = toY;
                mWindowManager.updateViewLayout(TrafficFloatView.this, mWmLayoutParam);
            }
        }

    }

    /**
     * Configures the shared layout params for an overlay window anchored top-left, starting 100 px
     * from the right and 200 px from the bottom of the display.
     */
    private void initFloatView() {
        DebugLog.d(TAG, "initFloatView start");

        WindowManager.LayoutParams wmParams = ((MediaworkApp) mContext.getApplication()).wmLayoutParam;
        // Replaces the window manager taken from the activity in init with the application's one,
        // which is then used for every add, update and remove.
        mWindowManager = (WindowManager) mContext.getApplication().getSystemService(Context.WINDOW_SERVICE);

        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = 1;
        // Touches outside the circle pass through to the windows behind it, and the overlay never
        // takes key focus.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = mWindowManager.getDefaultDisplay().getWidth() - 100;
        wmParams.y = mWindowManager.getDefaultDisplay().getHeight() - 200;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
