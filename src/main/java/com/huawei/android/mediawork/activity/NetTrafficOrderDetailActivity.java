/*
 * Shows the details of the user's existing order for one traffic product and lets the user either
 * unsubscribe it or cancel a pending unsubscription. The product arrives in the intent extra
 * "net_traffic_product". On creation the activity sends a query message whose handler fetches the
 * user's orders through NetTrafficManager and then posts a UI message. The UI handler picks the
 * order whose product ID matches the product, fills the views from it, and wires the single button
 * to one of two request messages depending on whether the order auto-renews. Each request's result
 * comes back as a success or failure UI message that closes the progress dialog and shows a toast,
 * and on success the activity finishes.
 */
package com.huawei.android.mediawork.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示流量购买详情页面
 *
 *
 */

public class NetTrafficOrderDetailActivity extends MediaworkBaseActivity {

    private static final String TAG = "Mediaworks.NetTrafficOrderDetail";

    //消息
    private static final int MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT = 0x1101;//查询已预订的流量包列表
    private static final int MSG_PROC_CANCEL_ORDERED_TRAFFIC_PRODUCT = 0x1102;//处理取消订购消息
    private static final int MSG_PROC_CANCEL_UNSUBSCRIBE_ORDERED_TRAFFIC_PRODUCT = 0x1103;//取消取消订购
    /**
     * Codes starting at 0x1101 are sent with sendProMessage and handled in handleProMessage, while
     * codes starting at 0x1201 are sent with sendUiMessage and handled in handleUiMessage.
     */
    private static final int MSG_UI_SHOW_ORDERS_OF_THIS_PRODUCT = 0x1201;//显示订单信息
    private static final int MSG_UI_CANCEL_ORDER_SUCCESS = 0x1202;//取消订购成功
    private static final int MSG_UI_CANCEL_ORDER_FAILED = 0x1203;//取消订购失败
    private static final int MSG_UI_CANCEL_UNSUBSCRIBE_SUCCESS = 0x1204;//取消取消订购成功
    private static final int MSG_UI_CANCEL_UNSUBSCRIBE_FAILED = 0x1205;//取消取消订购失败

    private Context mContext = this;
    /**
     * Replaced by the query result in handleProMessage; the UI handler checks it for null before
     * iterating.
     */
    private List<UserNetTrafficOrder> mOrderedTrafficProducts = new ArrayList<UserNetTrafficOrder>();
    private ImageView mIvBack;//退出Actiivty
    private TextView mTxtDescription;//描述
    private ImageView mIvOrderIcon;//订单图标
    private TextView mTxtOrderPrice;//订单价格
    private TextView mTxtOrderName;//订单名字
    private TextView mTxtAlarm;//提醒
    private TextView mTxtBuyDate;//购买日期
    private TextView mTxtDeadDate;//最后有效日期
    private TextView mTxtOrderId;//订单ID
    private Button mBtnUnsubscribe;//取消退订
    private ProgressDialog mPrgDialog;
    /**
     * Order matched to mProduct, and the one sent with both cancel requests; it stays null when no
     * order matches.
     */
    private UserNetTrafficOrder mOrderOfSelectedProduct;
    private NetTrafficManager mNetTrafficManager;
    private UserInfo mUser;
    /**
     * Read from the intent extra in initData; its ID selects the order, and its name, description
     * and grade list drive the labels.
     */
    private NetTrafficProduct mProduct;//预定的流量包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_traffic_order_detail);
        mNetTrafficManager = NetTrafficManager.getInstance(mContext);
        mUser = LoginManager.getInstance().getUserInfo();
        // initData starts the order query before initView and setViewData run, but the reply's
        // handler reads mProduct and the views, so these must be assigned by the time that reply
        // is handled.
        initData();
        initView();
        setViewData();
    }

    private void setViewData() {
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        // Needs mProduct from initData, so setViewData must run after it.
        mTxtDescription.setText(mProduct.getDescription());//设置描述

    }

    private void initView() {
        mIvBack = (ImageView)findViewById(R.id.iv_add_net_traffic_order_detail_exit);
        mTxtDescription = (TextView)findViewById(R.id.txt_description);
        mBtnUnsubscribe = (Button)findViewById(R.id.btn_unsubscribe);
        mTxtOrderId = (TextView)findViewById(R.id.txt_net_traffic_order_id);
        mIvOrderIcon = (ImageView)findViewById(R.id.iv_order_icon);
        mTxtOrderPrice = (TextView)findViewById(R.id.txt_order_price);
        mTxtOrderName = (TextView)findViewById(R.id.txt_order_name);
        mTxtAlarm = (TextView)findViewById(R.id.txt_alarm);
        mTxtBuyDate = (TextView)findViewById(R.id.txt_buy_date);
        mTxtDeadDate = (TextView)findViewById(R.id.txt_effect_date);
    }

    private void initData() {
        DebugLog.d(TAG, "initData() start");

        // This dialog stays open until the MSG_UI_SHOW_ORDERS_OF_THIS_PRODUCT case closes it.
        mPrgDialog = showProgressDialog("", true, true);
        sendProMessage(MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);
        mProduct = (NetTrafficProduct)getIntent().getSerializableExtra("net_traffic_product");//获取预定的流量包产品
        DebugLog.d(TAG, "initData() finish");
    }

    @Override
    protected boolean handleUiMessage(Message message) {
        if (!super.handleUiMessage(message)) {
            switch (message.what) {
                case MSG_UI_SHOW_ORDERS_OF_THIS_PRODUCT:
                    closeDialog(mPrgDialog);
                    // When several orders share the product ID, the last one in the list wins
                    // because the loop does not stop at the first match.
                    if (mOrderedTrafficProducts != null)
                    for (UserNetTrafficOrder order : mOrderedTrafficProducts) {
                        if (order.getProductID().equals(mProduct.getID())) {
                            mOrderOfSelectedProduct = order;
                        }
                    }
                    if (mOrderedTrafficProducts == null) {
                        DebugLog.d(TAG, "product is null");
                    }
                    // Called even when no order matched, in which case showOrderDetails only
                    // writes the placeholder order ID.
                    showOrderDetails();
                    break;
                case MSG_UI_CANCEL_ORDER_SUCCESS:
                    closeDialog(mPrgDialog);
                    showToast(getString(R.string.unsubscribe_success));
                    // Tells other screens which product was unsubscribed; the cancel-unsubscribe
                    // success path below finishes without any broadcast.
                    Intent intent = new Intent("action_cancel_order_success");
                    intent.putExtra("net_traffic_product", mProduct);
                    sendBroadcast(intent);
                    finish();
                    break;
                case MSG_UI_CANCEL_ORDER_FAILED:
                    closeDialog(mPrgDialog);
                    showToast(getString(R.string.unsubscribe_failed));
                    break;
                case MSG_UI_CANCEL_UNSUBSCRIBE_SUCCESS:
                    closeDialog(mPrgDialog);
                    showToast(getString(R.string.cancel_unsubscribe_success));
                    finish();
                    break;
                case MSG_UI_CANCEL_UNSUBSCRIBE_FAILED:
                    closeDialog(mPrgDialog);
                    showToast(getString(R.string.cancel_unsubscribe_failed));
                    break;
                default:
                    break;
            }
        }
        return super.handleUiMessage(message);
    }

    private void showOrderDetails() {
        // Without a match only the order ID text changes and this method sets no listener on the
        // button, so no cancel request is sent with a null order from here.
        if (mOrderOfSelectedProduct == null) {//TODO 找不到数据了
            mTxtOrderId.setText(getString(R.string.order_id) + "sorry");
        } else {
            // An expiration time of -1 marks an auto-renewing order, so the button offers to
            // unsubscribe; any other value is treated as an end time (used below for days left),
            // so the button sends the cancel-unsubscribe request.
            if (mOrderOfSelectedProduct.getExpirationTime() == -1) {//自动续订
                mBtnUnsubscribe.setText(getString(R.string.unsubscribe));
                mBtnUnsubscribe.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPrgDialog = showProgressDialog(getString(R.string.in_the_query), true, true);//显示正在查询。。。
                        sendProMessage(MSG_PROC_CANCEL_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);
                    }
                });
            } else {
                mBtnUnsubscribe.setText(getString(R.string.cancel_unsubscribe));
                mBtnUnsubscribe.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPrgDialog = showProgressDialog(getString(R.string.in_the_query), true, true);//显示正在查询。。。
                        sendProMessage(MSG_PROC_CANCEL_UNSUBSCRIBE_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);
                    }
                });
            }
            mTxtOrderId.setText(getString(R.string.order_id) + mOrderOfSelectedProduct.getOrderedID());//设置订单ID
            mIvOrderIcon.setImageResource(TrafficProductIconNameMatch
                    .getOrderCompleteIcon(mOrderOfSelectedProduct.getProductID()));//设置订单图标
            mTxtOrderPrice.setText("￥" + mOrderOfSelectedProduct.getPrice());//设置价格
            if (mProduct.getGradeList() != null) {
                // A size of -1 shows the unlimited suffix, product ID "000004" shows the
                // confirmed-tip text instead of a size, and any other size is formatted by
                // trafficSizeTrans.
                int size = mOrderOfSelectedProduct.getSize();
                if (size == -1) {//不限
                    mTxtOrderName.setText(mProduct.getName() + getString(R.string._unlimited));
                } else if ("000004".equals(mProduct.getID())) {
                    mTxtOrderName.setText(mProduct.getName() + "-"
                            + getString(R.string.traffic_order_confirmed_tip));
                } else  {
                    mTxtOrderName.setText(mProduct.getName() + "-"
                            + TrafficProductIconNameMatch.trafficSizeTrans(size));
                }
            } else {
                mTxtOrderName.setText(mProduct.getName());//其它按钮中点击进入的，没有档次信息
            }

            if (mOrderOfSelectedProduct.getExpirationTime() == -1) {
                mTxtAlarm.setText(getString(R.string.auto_renewal));//自动续订
            } else {
                // Milliseconds until expiry are divided by 86,400,000 ms per day with integer
                // division, so partial days are dropped: 2.5 days ahead (216,000,000 ms) shows 2,
                // and a time already past gives zero or a negative count.
                long left_days = mOrderOfSelectedProduct.getExpirationTime() - System.currentTimeMillis();
                left_days /= (24 * 60 * 60 * 1000);
                mTxtAlarm.setText(getString(R.string.left_days, left_days) );//还剩n整天
            }

            // Formats with the device's default time zone and locale, so the shown dates follow
            // the device settings.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mTxtBuyDate.setText(getString(R.string.purchase_date) + dateFormat.format(new Date(mOrderOfSelectedProduct.getOrderTime())));//设置购买日期
            mTxtDeadDate.setText(getString(R.string.effective_date) + dateFormat.format(new Date(mOrderOfSelectedProduct.getValidTime())));//设置有效日期
        }
    }

    @Override
    protected boolean handleProMessage(Message message) {
        // Every case here ends by posting a UI message, so the dialog shown before each request is
        // closed by handleUiMessage whatever the outcome; the method always returns false.
        if (!super.handleProMessage(message)) {
            switch (message.what) {
                case MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT:
                    // The ErrorMessage is created inline and never read, so any failure detail
                    // from the query is dropped.
                    mOrderedTrafficProducts = mNetTrafficManager.queryUserOrderedTrafficProductList(mUser,
                            new ErrorMessage());
                    sendUiMessage(MSG_UI_SHOW_ORDERS_OF_THIS_PRODUCT, 0, 0, null);
                    break;
                case MSG_PROC_CANCEL_ORDERED_TRAFFIC_PRODUCT:
                    // Both cancel requests send mOrderOfSelectedProduct, which is only reachable
                    // through showOrderDetails after it set a listener for a non-null order.
                    boolean isSuccess = mNetTrafficManager.requestCancelOrderedTrafficProduct(
                            mOrderOfSelectedProduct, mUser, new ErrorMessage());
                    if (isSuccess) {
                        sendUiMessage(MSG_UI_CANCEL_ORDER_SUCCESS, 0, 0, null);
                    } else {
                        sendUiMessage(MSG_UI_CANCEL_ORDER_FAILED, 0, 0, null);
                    }
                    break;
                case MSG_PROC_CANCEL_UNSUBSCRIBE_ORDERED_TRAFFIC_PRODUCT:
                    isSuccess = mNetTrafficManager.requestCancelUnsubscribeOrderedTraffic(
                            mOrderOfSelectedProduct, mUser, new ErrorMessage());
                    if (isSuccess) {
                        sendUiMessage(MSG_UI_CANCEL_UNSUBSCRIBE_SUCCESS, 0, 0, null);
                    } else {
                        sendUiMessage(MSG_UI_CANCEL_UNSUBSCRIBE_FAILED, 0, 0, null);
                    }
                    break;
            }
        }
        return false;
    }

}
