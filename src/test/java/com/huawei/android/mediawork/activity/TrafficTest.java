package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.traffic.NetTrafficMonitor;
import com.huawei.android.mediawork.view.LineChartView;
import com.huawei.android.mediawork.view.TrafficFloatView;
import com.huawei.android.mediawork.view.widget.CircleWaveProgressBar;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.TrafficDayUsage;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.util.JsonFileDataHelper;
import com.huawei.mediawork.util.OfflineDataFileHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/** Traffic: the float indicator, usage by day, balance by SMS, packages and the switches, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {TrafficTest.AppTrafficStats.class, AppHost.AndroidBitmapFactory.class})
public class TrafficTest {

    // Keys of the day-usage preferences, indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar
    // numbers Sunday as 1.
    private static final String[] WEEK = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    private AppHost host;
    // Set up before the host starts so the app's SMS reads and inserts reach it, and shut down
    // after each test to close its database.
    private SmsProvider sms;

    @Before
    public void start() throws Exception {
        // a fresh process: the traffic singletons keep the first test's files
        ReflectionHelpers.setStaticField(NetTrafficManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NetTrafficMonitor.class, "sInstance", null);
        ReflectionHelpers.setStaticField(JsonFileDataHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(JsonFileDataHelper.class, "sJsonRootObjCache", null);
        ReflectionHelpers.setStaticField(OfflineDataFileHelper.class, "sInstance", null);
        // The device total starts at 1 MB; a test that adds traffic raises both this total and the
        // app's own counter by the same amount.
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024);
        sms = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        host = AppHost.start();
    }

    @After
    public void stop() {
        host.stop();
        sms.shutdown();
    }

    @Test
    public void theFloatOnHomeOpensTheTrafficDetail() {
        HomeActivity home = host.startToHome();
        // The float is a static singleton held by TrafficFloatView and read through reflection.
        TrafficFloatView indicator = ReflectionHelpers.getStaticField(TrafficFloatView.class, "instance");
        assertTrue(indicator.isAttachedToWindow());
        NetTrafficUserCurrentDetailActivity detail = openDetail(indicator);
        assertTrue(host.texts().contains(detail.getString(R.string.sure_traffic_check)));
        // The float is detached while the detail is in front and must be attached again once home
        // returns.
        assertFalse(indicator.isAttachedToWindow());
        // The detail's wave bar is taken before Back so its state can be checked after the detail
        // closes.
        CircleWaveProgressBar bar = AppHost.first(detail.getWindow().getDecorView(), CircleWaveProgressBar.class);
        host.pressKey(android.view.KeyEvent.KEYCODE_BACK);
        host.run(500);
        assertEquals(home, host.current());
        assertTrue(indicator.isAttachedToWindow());
        // the detail's wave stopped redrawing when the detail closed
        assertNull(ReflectionHelpers.getField(bar, "thread"));
    }

    /** The float's wave follows a new maximum, and draws without the percentage or a top text. */
    @Test
    public void theFloatsWaveTakesANewMaximumAndNoTopText() {
        host.startToHome();
        CircleWaveProgressBar bar = (CircleWaveProgressBar) floatView().findViewById(R.id.traffic_float_view);
        bar.setMax(1000);
        bar.setProgress(500);
        // With max 1000 and progress 500 the level must be half of getLevelMax, give or take 1.
        assertEquals(bar.getLevelMax() / 2f, bar.getLevel(), 1f);
        bar.setShowProgress(false);
        bar.setWaveTopText(null);
        // Draws on a 200 by 200 bitmap with both texts off; the test passes as long as draw throws
        // nothing.
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void usageTheTimerRecordsShowsInTheWeekChart() {
        host.startToHome();
        // the app moves 3 MB over the mobile network; the monitor samples it within seconds, the timer within its minute
        AppTrafficStats.uidBytes += 3 * 1024 * 1024;
        ShadowTrafficStats.setTotalRxBytes(4 * 1024 * 1024);
        // Today's key, such as "sunday" when DAY_OF_WEEK is 1.
        String today = WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        // SMS_LL is the preferences file whose day keys hold the bytes recorded each day.
        android.content.SharedPreferences usage = RuntimeEnvironment.getApplication().getSharedPreferences("SMS_LL", 0);
        long end = System.currentTimeMillis() + 70000;
        // Loops until today's value is non-zero or 70 s of wall time have passed, enough for the
        // timer's minute to come round.
        while (usage.getLong(today, 0) == 0 && System.currentTimeMillis() < end) {
            host.run(1000);
        }
        // Exactly 3,145,728 bytes: the 1 MB present at the start is not counted.
        assertEquals(3 * 1024 * 1024, usage.getLong(today, 0));
        // the monitor charged the 3 MB to the user's basic package
        List<TrafficDayUsage> charged = NetTrafficManager.getInstance(RuntimeEnvironment.getApplication())
                .queryUserTrafficUsage(LoginManager.getInstance().getUserInfo(), 1, new ErrorMessage());
        // One day of usage is asked for, and it must come back as a single entry.
        assertEquals(1, charged.size());
        assertEquals("000001", charged.get(0).getProductID());
        // Usage is charged in whole MB, so the 3 MB reads as 3.
        assertEquals(3, charged.get(0).getUsage());
        NetTrafficUserCurrentDetailActivity detail = openDetail(floatView());
        // The week chart is found through the root view of the detail's pager, since it is not
        // among the detail's own children.
        View week = detail.findViewById(R.id.pvl_user_net_traffic_detail).getRootView();
        end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the week's loading indicator to go.
        while (week.findViewById(R.id.pb_loading_7day_data).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            host.run(200);
        }
        LineChartView chart = (LineChartView) week.findViewById(R.id.lcv_week_detail_chart);
        LineChartView.LineChartAdapter adapter = ReflectionHelpers.getField(chart, "mAdapter");
        List<LineChartView.PointInChart> days = adapter.getChartDataSet().dataPoints.get(0);
        // Point 6 is the last of the seven in the week series; its label must read 3.0M, and point
        // 5, the day before, must be zero.
        assertEquals("3.0M", days.get(6).msg);
        assertEquals(0f, days.get(5).pointY, 0f);
    }

    @Test
    public void aUnicomSimAsks10010AndTheReplyFillsTheTotals() {
        host.startToHome();
        NetTrafficUserCurrentDetailActivity detail = openDetail(floatView());
        TelephonyManager phone = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with operator code 46001 is set here; the test below sets 46000 and gets a
        // refusal instead of an SMS.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46001");
        checkTraffic(detail);
        // The shadow SMS manager keeps the last text sent: it must go to 10010 with body 2082.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10010", sent.getDestinationAddress());
        assertEquals("2082", sent.getText());

        // the operator answers
        operatorReplies(detail, "尊敬的用户，您本月套餐内国内流量：\n已用120.5MB\n剩余379.5MB\n【中国联通】");
        // 120.5 used plus 379.5 left makes the 500 total, each shown with two decimals and an M,
        // so the wait is for "500.00M".
        assertTrue(host.runUntilShown("500.00M", 10000));
        assertEquals("500.00M", text(detail, R.id.txt_whole_traffic));
        assertEquals("120.50M", text(detail, R.id.txt_whole_usage));
        assertEquals("379.50M", text(detail, R.id.txt_whole_left));
    }

    @Test
    public void aReplyThatNamesThePackageFirstFillsTheTotals() {
        host.startToHome();
        NetTrafficUserCurrentDetailActivity detail = openDetail(floatView());
        // No SIM is set in this test; only the inserted reply is parsed, here naming the package
        // size before the usage.
        operatorReplies(detail, "尊敬的用户，您的500MB套餐本月已用120.5MB，剩余379.5MB。【中国联通】");
        assertTrue(host.runUntilShown("500.00M", 10000));
        assertEquals("120.50M", text(detail, R.id.txt_whole_usage));
        assertEquals("379.50M", text(detail, R.id.txt_whole_left));
    }

    @Test
    public void anotherOperatorIsTold10010AnswersOnlyUnicom() {
        host.startToHome();
        NetTrafficUserCurrentDetailActivity detail = openDetail(floatView());
        TelephonyManager phone = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46000");
        checkTraffic(detail);
        assertEquals(detail.getString(R.string.traffic_check_only_unicom), host.newToast());
        // Null means that no SMS was sent at all.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void anOrderedPackageShowsInItsOrderDetail() {
        host.startToHome();
        // Product 1, grade 1, starting next month; order returns the id shown on the complete
        // screen.
        String orderId = order(1, 1, R.id.rb_next_month_effect);
        NetTrafficOrderDetailActivity detail = orderDetail(1);
        assertEquals(detail.getString(R.string.order_id) + orderId, text(detail, R.id.txt_net_traffic_order_id));
        assertEquals("包月套餐-2G", text(detail, R.id.txt_order_name));
        assertEquals("￥30", text(detail, R.id.txt_order_price));
        assertEquals(detail.getString(R.string.auto_renewal), text(detail, R.id.txt_alarm));
        // The effective date must be the first day of the month after the current one, in
        // yyyy-MM-dd after the effective_date label.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(detail.getString(R.string.effective_date) + new java.text.SimpleDateFormat("yyyy-MM-dd").format(next.getTime()),
                text(detail, R.id.txt_effect_date));
    }

    @Test
    public void aRepeatedOrderSumsItsSizeAndPrice() {
        host.startToHome();
        // Product 0 ordered twice, at grades 1 then 0; month 0 leaves the pay screen's default
        // choice.
        order(0, 1, 0);
        order(0, 0, 0);
        // 流量加餐 can't be unsubscribed, so the package list opens its grades, not an order detail
        List<String> orders = new ArrayList<String>();
        for (UserNetTrafficOrder o : NetTrafficManager.getInstance(RuntimeEnvironment.getApplication())
                .queryUserOrderedTrafficProductList(LoginManager.getInstance().getUserInfo(), new ErrorMessage())) {
            orders.add(o.getProductID() + " " + o.getSize() + "MB ￥" + o.getPrice());
        }
        // The two orders must merge into one 000002 entry of 400 MB at ￥15; the list's text is the
        // failure message.
        assertTrue(orders.toString(), orders.contains("000002 400MB ￥15"));
    }

    @Test
    public void anOrderIsUnsubscribedAndTheUnsubscribeCancelled() {
        host.startToHome();
        // Product 2, starting this month.
        order(2, 0, R.id.rb_this_month_effect);
        NetTrafficOrderDetailActivity detail = orderDetail(2);
        assertEquals(detail.getString(R.string.unsubscribe), text(detail, R.id.btn_unsubscribe));
        detail.findViewById(R.id.btn_unsubscribe).performClick();
        assertEquals(detail.getString(R.string.unsubscribe_success), toast());
        // After the change the app must return to the package list by itself within 10 s.
        assertNotNull(host.runUntil(NetTrafficAddActivity.class, 10000));

        detail = orderDetail(2);
        // Reopened, the button now offers to cancel the unsubscribe, and the alarm text starts
        // with 还剩.
        assertEquals(detail.getString(R.string.cancel_unsubscribe), text(detail, R.id.btn_unsubscribe));
        assertTrue(text(detail, R.id.txt_alarm).startsWith("还剩"));
        detail.findViewById(R.id.btn_unsubscribe).performClick();
        assertEquals(detail.getString(R.string.cancel_unsubscribe_success), toast());
        assertNotNull(host.runUntil(NetTrafficAddActivity.class, 10000));
        // After the cancel, the order is back on auto-renewal.
        assertEquals(detail.getString(R.string.auto_renewal), text(orderDetail(2), R.id.txt_alarm));
    }

    @Test
    public void aSecondGradeOfAOnceOnlyPackageIsRefused() {
        host.startToHome();
        // Product 3 has been ordered once, so tapping it again leads to payment, where paying is
        // refused with pay_failed and the pay screen stays in front.
        order(3, 0, 0);
        NetTrafficAddActivity add = packages();
        tapProduct(add, 3);
        NetTrafficOrderPayActivity pay = host.runUntil(NetTrafficOrderPayActivity.class, 10000);
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals(pay.getString(R.string.pay_failed), toast());
        assertEquals(pay, host.current());
    }

    @Test
    public void theSwitchesAreStoredAndReadBackWhereTheyAreUsed() {
        HomeActivity home = host.startToHome();
        // With every switch on, tapping a program first raises the traffic alert.
        tapFirstProgram(home);
        assertTrue(host.texts().contains(home.getString(R.string.traffic_Alert_hint)));
        // The alert's negative button must keep the user on home.
        host.showingDialogs().get(0).findViewById(R.id.negativeButton).performClick();
        host.run(300);
        assertEquals(home, host.current());

        home.findViewById(R.id.nav_btn_setting).performClick();
        host.run(500);
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.ex_listview);
        // performItemClick takes flat list positions, so group 2 of the settings menu is converted
        // to its flat position first.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        NetTrafficSetActivity set = host.runUntil(NetTrafficSetActivity.class, 10000);
        // Turns off three switches; the first two each ask for confirmation in a dialog.
        set.findViewById(R.id.btn_Remind_close).performClick();
        host.showingDialogs().get(0).findViewById(R.id.positiveButton).performClick();
        set.findViewById(R.id.btn_next_set_close).performClick();
        host.showingDialogs().get(0).findViewById(R.id.positiveButton).performClick();
        set.findViewById(R.id.btn_guide_close).performClick();
        set.findViewById(R.id.nav_btn_home).performClick();
        assertEquals(home, host.runUntil(HomeActivity.class, 10000));

        tapFirstProgram(home);
        // With the switches off, the same tap now opens the program's detail.
        assertNotNull(host.runUntil(DetailActivity.class, 10000));
        // A separately built settings screen must read each switch back as off from storage, shown
        // by the tixingclose drawable on each row.
        NetTrafficSetActivity again = Robolectric.buildActivity(NetTrafficSetActivity.class).setup().get();
        for (int row : new int[] {R.id.Layout_Remind, R.id.Layout_guide, R.id.Layout_next_set}) {
            assertEquals(R.drawable.tixingclose, shadowOf(again.findViewById(row).getBackground()).getCreatedFromResId());
        }
    }

    // the user's steps

    private TrafficFloatView floatView() {
        return ReflectionHelpers.getStaticField(TrafficFloatView.class, "instance");
    }

    /** A short tap on the float; the detail it opens, past its first-time hint. */
    private NetTrafficUserCurrentDetailActivity openDetail(TrafficFloatView indicator) {
        // A down and an up at the same point 50 ms apart make a tap, not a drag, so the float
        // opens the detail.
        View circle = indicator.findViewById(R.id.traffic_float_view);
        long now = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return pastHint();
    }

    /** The traffic detail asks for a first check until one is stored; the user takes note. */
    private NetTrafficUserCurrentDetailActivity pastHint() {
        NetTrafficUserCurrentDetailActivity detail = host.runUntil(NetTrafficUserCurrentDetailActivity.class, 10000);
        // Waits up to 10 s for the first-check text, so the hint is known to be shown before it is
        // confirmed.
        assertTrue(host.runUntilShown(detail.getString(R.string.traffic_check_Toast), 10000));
        for (Dialog dialog : host.showingDialogs()) {
            // Only alert dialogs that have a positive button are confirmed; other dialogs are left
            // for settle to wait out.
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        settle();
        return detail;
    }

    /** The operator's SMS reply from 10010 arrives in the inbox. */
    private static void operatorReplies(NetTrafficUserCurrentDetailActivity detail, String body) {
        // The columns match SmsProvider's table: address, body and date.
        ContentValues reply = new ContentValues();
        reply.put("address", "10010");
        reply.put("body", body);
        reply.put("date", System.currentTimeMillis());
        // The insert goes through the resolver to SmsProvider, whose notifyChange tells any
        // observer registered on that uri.
        detail.getContentResolver().insert(Uri.parse("content://sms/inbox"), reply);
    }

    /** Runs the app until its progress dialogs are gone. */
    private void settle() {
        long end = System.currentTimeMillis() + 10000;
        // A do-while, so the app runs at least 200 ms even with no dialog showing, then for at
        // most about 10 s.
        do {
            host.run(200);
        } while (!host.showingDialogs().isEmpty() && System.currentTimeMillis() < end);
    }

    private void checkTraffic(NetTrafficUserCurrentDetailActivity detail) {
        // The add icon starts the check, which asks first in a dialog.
        detail.findViewById(R.id.iv_user_net_traffic_detail_add).performClick();
        host.run(200);
        // The confirm dialog is the last one showing.
        AlertDialog ask = (AlertDialog) host.showingDialogs().get(host.showingDialogs().size() - 1);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(200);
    }

    /** From the float through the detail's package row to the package list. */
    private NetTrafficAddActivity packages() {
        // Reuses the detail if it is already in front; otherwise it is opened from the float.
        NetTrafficUserCurrentDetailActivity detail = host.current() instanceof NetTrafficUserCurrentDetailActivity
                ? (NetTrafficUserCurrentDetailActivity) host.current() : openDetail(floatView());
        AdapterView<?> rows = (AdapterView<?>) detail.findViewById(R.id.pvl_user_net_traffic_detail).getRootView()
                .findViewById(R.id.lv_user_traffic_details);
        // Row 0 is the package row that leads to the package list.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        NetTrafficAddActivity add = host.runUntil(NetTrafficAddActivity.class, 10000);
        settle();
        return add;
    }

    private void tapProduct(NetTrafficAddActivity add, int position) {
        GridView grid = (GridView) add.findViewById(R.id.lv_net_traffic_product);
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.run(300);
    }

    /** Product, grade, month, pay; the order id the complete screen shows. Back on the traffic detail. */
    private String order(int product, int grade, int month) {
        tapProduct(packages(), product);
        // Some products open a grade screen first and others go straight to payment, so the grade
        // is used only when that screen appears.
        if (host.current() instanceof NetTrafficGradesActivity) {
            GridView grid = (GridView) host.current().findViewById(R.id.gv_grades);
            grid.performItemClick(grid.getChildAt(grade), grade, grade);
        }
        NetTrafficOrderPayActivity pay = host.runUntil(NetTrafficOrderPayActivity.class, 10000);
        // 0 stands for no month button: the pay screen's default is kept.
        if (month != 0) {
            pay.findViewById(month).performClick();
        }
        pay.findViewById(R.id.btn_pay).performClick();
        NetTrafficOrderCompleteActivity complete = host.runUntil(NetTrafficOrderCompleteActivity.class, 10000);
        String shown = text(complete, R.id.txt_net_traffic_order_complete_id);
        // The id is the text after the full-width colon; with no colon indexOf gives -1 and the
        // whole text is kept.
        String orderId = shown.substring(shown.indexOf('：') + 1);
        assertTrue(orderId.length() > 10);
        host.pressKey(android.view.KeyEvent.KEYCODE_BACK);
        // Back from the complete screen lands on the traffic detail, which shows its hint again.
        pastHint();
        return orderId;
    }

    private NetTrafficOrderDetailActivity orderDetail(int product) {
        // Reuses the package list if it is already in front; otherwise it is reached from the
        // detail.
        NetTrafficAddActivity add = host.current() instanceof NetTrafficAddActivity
                ? (NetTrafficAddActivity) host.current() : packages();
        settle();
        tapProduct(add, product);
        NetTrafficOrderDetailActivity detail = host.runUntil(NetTrafficOrderDetailActivity.class, 10000);
        settle();
        return detail;
    }

    private void tapFirstProgram(HomeActivity home) {
        GridView grid = firstGrid(home.findViewById(R.id.homeDataLinearLayout));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.run(300);
    }

    private static GridView firstGrid(View view) {
        // Depth-first; a grid with no children is passed over, so the first grid that has cells is
        // returned, or null if none has.
        if (view instanceof GridView && ((GridView) view).getChildCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = firstGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toast the app shows next. */
    private String toast() {
        long end = System.currentTimeMillis() + 10000;
        String toast;
        // newToast gives null until a new toast appears; this polls for up to 10 s and returns
        // null if none came.
        while ((toast = host.newToast()) == null && System.currentTimeMillis() < end) {
            host.run(100);
        }
        return toast;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the host's part

    /** The device's byte counters, with the app's own (by uid) that Android keeps per app. */
    @Implements(TrafficStats.class)
    public static class AppTrafficStats extends ShadowTrafficStats {
        /**
         * Static and shared by every uid; a test raises it to stand for traffic made by the app.
         */
        static long uidBytes = 1024 * 1024;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return uidBytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Nothing is ever sent, so the app's traffic is only what it receives.
            return 0;
        }
    }

    /** The phone's SMS store (the telephony provider): messages with address, body and date; inserts are announced. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database that is gone once closed.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is not looked at, so the inbox and any other path read the same table.
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the uri the caller gave.
            Uri row = ContentUris.withAppendedId(uri, db.insert("sms", null, values));
            // Announcing the change lets an observer in the app react to the new message.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public void shutdown() {
            // Closes the in-memory database, discarding every message stored during the test.
            db.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
