/*
 * Confirms and pays for one grade of a traffic product. It reads the product and grade from the
 * intent extras, shows name, price, rating, description and icon, and optionally lets the user
 * pick whether the order takes effect this month or next. Tapping pay records that choice, shows a
 * progress dialog, disables the button and sends a request message whose handler calls
 * NetTrafficManager with the logged-in user. On success a UI message closes the dialog and
 * broadcasts the product, and the order-complete screen is opened with the order returned inside
 * the ErrorMessage. On failure the button is re-enabled and a toast is shown.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficGrade;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;

/**
 * 网络流量产品付费页面，显示订单信息
 *
 */

public class NetTrafficOrderPayActivity extends MediaworkBaseActivity {
    private static final String TAG = "Mediaworks.TrafficNetOrderPayActivity";

    private Context mContext = this;

    private TextView mTxtProductName;//流量包名字
    private RatingBar mRgHeadRange;//被预定次数
    private TextView mTxtOrderPrice;//订单价格
    private TextView mTxtDescription;//描述
    private LinearLayout mLlChooseEffectMonth;//选择生效月份布局
    private TextView mTxtShouldPay;//应付
    private RadioGroup mRgChooseEffectTime;//选择生效时间
    private ImageView mIvProductIcon;//流量包图标
    private Button mBtnPay;//付费
    private ImageView mIvBack;//退出
    private ProgressDialog mPrgDlgPaying;//正在支付的进度条

    private NetTrafficProduct mNetTrafficProduct;//需要处理的流量包
    private TrafficGrade mTrafficGrade;//需要购买的流量档次
    private NetTrafficManager netTrafficManager = NetTrafficManager.getInstance(this);//流量管理
    /**
     * The click handler's default branch keeps the previous value, so this starts as true and
     * stays unchanged when no recognised button is checked.
     */
    private boolean isThisMonthEffect = true;//是否本月生效

    //消息
    private static final int MSG_PROG_REQUEST_ORDER = 0X1101;//请求订购
    private static final int MSG_UI_PAY_FAILED = 0X1202;//支付失败
    private static final int MSG_UI_PAY_SUCCESS = 0X1203;//支付成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_traffic_order_pay);
        initView();
        // initView must run first because initData writes straight into the views it looks up.
        initData();
    }

    private void initView() {
        DebugLog.d(TAG, "initView() start");
        //退出
        mIvBack = (ImageView)findViewById(R.id.iv_net_traffic_order_pay_exit);
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//退出
                onBackPressed();
            }
        });
        //付费
        mBtnPay = (Button)findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//付费
                // An unrecognised or empty selection falls to the default branch and leaves
                // isThisMonthEffect as it was.
                switch (mRgChooseEffectTime.getCheckedRadioButtonId()) {
                    case R.id.rb_this_month_effect:
                        isThisMonthEffect = true;//本月生效
                        break;
                    case R.id.rb_next_month_effect:
                        isThisMonthEffect = false;//次月生效
                        break;
                    default:
                        break;
                }

                mPrgDlgPaying = showProgressDialog(getString(R.string.paying), false, true);//显示正在支付。。。
                sendProMessage(MSG_PROG_REQUEST_ORDER, 0, 0, null);
                // Disabled to stop repeat orders while the request is pending; only the failure
                // path turns it back on, so after success it stays disabled.
                mBtnPay.setClickable(false);
            }
        });
        //流量包名字
        mTxtProductName = (TextView)findViewById(R.id.txt_net_traffic_product_name);
        //被预定次数
        mRgHeadRange = (RatingBar)findViewById(R.id.rg_head_range);
        //订单价格
        mTxtOrderPrice = (TextView)findViewById(R.id.txt_order_price);
        //流量包描述
        mTxtDescription = (TextView)findViewById(R.id.txt_description);
        //生效月份选择
        mLlChooseEffectMonth = (LinearLayout)findViewById(R.id.ll_effect_mode);
        //生效时间选择
        mRgChooseEffectTime = (RadioGroup)findViewById(R.id.rg_effect_time);
        //应付
        mTxtShouldPay = (TextView)findViewById(R.id.txt_should_pay);
        //流量包图标
        mIvProductIcon = (ImageView)findViewById(R.id.iv_net_traffic_product_icon);
        DebugLog.d(TAG, "initView() finish");
    }

    private void initData() {
        DebugLog.d(TAG, "initData() start");
        Intent intent = getIntent();
        mNetTrafficProduct = (NetTrafficProduct)intent.getSerializableExtra("net_traffic_product");
        mTrafficGrade = (TrafficGrade)intent.getSerializableExtra("net_traffic_product_grade");
        // Both extras must be present, since the grade and the product are dereferenced directly
        // from here on.
        int size = mTrafficGrade.getSize();

        // Same naming rules as the order-detail screen: -1 means unlimited, product ID "000004"
        // gets the confirmed-tip text, and other sizes go through trafficSizeTrans.
        if (size == -1) {//不限
            mTxtProductName.setText(mNetTrafficProduct.getName() + getString(R.string._unlimited));
        } else if ("000004".equals(mNetTrafficProduct.getID())) {
            mTxtProductName.setText(mNetTrafficProduct.getName() + "-"
                    + getString(R.string.traffic_order_confirmed_tip));
        } else  {
            mTxtProductName.setText(mNetTrafficProduct.getName() + "-"
                    + TrafficProductIconNameMatch.trafficSizeTrans(size));
        }

        mRgHeadRange.setRating(mNetTrafficProduct.getHeadRange());//被预订的次数
        mTxtOrderPrice.setText("￥" + mTrafficGrade.getPrice());//价格
        // The effect-month choice is shown only when the product rule has a maximum order number
        // other than -1; when it is hidden, the radio group's current selection still decides
        // isThisMonthEffect on pay.
        if (mNetTrafficProduct.getRule().getMaxOrderNumber() != -1) {
            mLlChooseEffectMonth.setVisibility(View.VISIBLE);//选择时间
        } else {
            mLlChooseEffectMonth.setVisibility(View.GONE);//取消选择时间
        }
        // The amount due is the same grade price shown above; nothing is added for the effect
        // month.
        mTxtShouldPay.setText("￥" + mTrafficGrade.getPrice());//应付的钱
        DebugLog.d(TAG, "initData() finish");
        mTxtDescription.setText(mNetTrafficProduct.getDescription());//设置描述信息
        mIvProductIcon.setImageResource(TrafficProductIconNameMatch.getPayTrafficIcon(mNetTrafficProduct.getID()));//流量包图标
    }

    @Override
    protected boolean handleUiMessage(Message message) {
        if (!super.handleUiMessage(message)) {
            switch (message.what) {
                case MSG_UI_PAY_FAILED:
                    mBtnPay.setClickable(true);
                    closeDialog(mPrgDlgPaying);
                    showToast(R.string.pay_failed);
                    break;
                // The dialog is closed and the purchase broadcast, but this screen is not finished
                // and the pay button stays disabled; the order-complete screen is started from
                // handleProMessage instead.
                case MSG_UI_PAY_SUCCESS:
                    closeDialog(mPrgDlgPaying);
                    //广播，订购成功
                    Intent intent = new Intent("action_pay_order_success");
                    intent.putExtra("net_traffic_product", mNetTrafficProduct);
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected boolean handleProMessage(Message message) {
        if (!super.handleProMessage(message)) {
            switch (message.what) {
                case MSG_PROG_REQUEST_ORDER:
                    UserInfo user = LoginManager.getInstance().getUserInfo();
                    if (user != null) {
                        ErrorMessage errorMessage = new ErrorMessage();
                        // The effect choice is sent as an int: 0 for this month, 1 for next month.
                        boolean isSuccess = netTrafficManager.requestOrderTrafficProduct(mNetTrafficProduct,
                                mTrafficGrade, isThisMonthEffect != true ? 1 : 0,
                                        user, errorMessage);
                        if (isSuccess) {//支付成功
                            DebugLog.d(TAG, "pay success");
                            sendUiMessage(MSG_UI_PAY_SUCCESS, 0, 0, null);
                            // On success the manager hands back the created order through getObj1
                            // of the ErrorMessage passed in, and it is forwarded to the complete
                            // screen together with the product.
                            UserNetTrafficOrder orderedTrafficProduct = (UserNetTrafficOrder)errorMessage.getObj1();//真实的订单
                            Intent intent = new Intent(mContext, NetTrafficOrderCompleteActivity.class);
                            intent.putExtra("ordered_traffic_product", orderedTrafficProduct);
                            intent.putExtra("net_traffic_product", mNetTrafficProduct);
                            startActivity(intent);
                        } else {
                            sendUiMessage(MSG_UI_PAY_FAILED, 0, 0, null);
                        }
                    } else {
                        // A missing login is reported the same way as a rejected order, so the
                        // user only sees the pay-failed toast.
                        sendUiMessage(MSG_UI_PAY_FAILED, 0, 0, null);
                        DebugLog.d(TAG, "user is null");
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
