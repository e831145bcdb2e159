/*
 * Shows the user's mobile data usage on two pages, a current-month list and a last-seven-days line
 * chart. Most figures come from a text reply: the add button sends a query SMS, and an observer on
 * the SMS provider parses the newest matching reply. The observer stores the total and used
 * amounts in bytes in SharedPreferences and then posts a list refresh. Background work runs
 * through sendProMessage and handleProMessage, and results come back through sendUiMessage and
 * handleUiMessage. The preferences file and mOrderedThisMonthProducts, which backs the list
 * adapter, hold the shared state. The SMS observer and the broadcast receiver are registered in
 * onCreate and released in onDestroy.
 */
package com.huawei.android.mediawork.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.TrafficChartAdapter;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.android.mediawork.view.LineChartView;
import com.huawei.android.mediawork.view.widget.CircleWaveProgressBar;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficDayUsage;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.util.DateUtil;
import com.huawei.videolibrary.widget.CommonTabScrollView;
import com.huawei.videolibrary.widget.ITabScrollListener;
import com.huawei.videolibrary.widget.PagerViewLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds on MediaworkBaseActivity's pair of message queues. Both overrides below let the base
 * class see a message first and act only when it returns false.
 */
public class NetTrafficUserCurrentDetailActivity extends MediaworkBaseActivity {

	private static final String TAG = "Mediaworks.UserCurrentNetTrafficDetailActivity";

	/**
	 * Points at the activity itself. The inner observer and adapter use it for private file access
	 * and for starting activities.
	 */
	Context mContext = this;

	private ImageView ivBack;
	private TextView ivAdd;

	// 总流量
	private TextView mTxtWholeTraffic;

	// 已用流量
	private TextView mTxtWholeUsage;

	// 剩余流量
	private TextView mTxtWholeLeft;

	private ListView mLvUserTrafficDetails;
	private View mMonthNetTrafficView;

	private View mWeekNetTrafficView;

	private CommonTabScrollView mTabScrollView;

	private PagerViewLayout mPagerViewLayout;

	private UserTrafficDetailAdapter mUserTrafficDetailAdapter;

	private List<View> mViews;

	private ProgressDialog mDlgLoading;

	private TrafficChartAdapter mTrafficChartAdapter;

	private LineChartView mLcvWeekDetailChart;

	// 最近七天的流量数据
	private List<Float> mBase7DayTraffics;
	private List<Float> mSpecial7DayTraffics;
	private ProgressBar mLoading7DayData;

	/**
	 * This is fixed to true, so getView always turns the remaining fraction into a used percentage
	 * and labels the ring as used.
	 */
	private static final boolean IS_SHOW_USED_PERCENTAGE = true;
	/**
	 * Backing list for UserTrafficDetailAdapter. It is only cleared and refilled in place, never
	 * reassigned, so the adapter keeps the same reference and needs only notifyDataSetChanged.
	 */
	private List<UserNetTrafficOrder> mOrderedThisMonthProducts = new ArrayList<UserNetTrafficOrder>();
	/**
	 * Holds the latest ordered-products result. handleProMessage overwrites it with one order
	 * built from preferences before copying it into the month list.
	 */
	private List<UserNetTrafficOrder> mOrderedProducts = new ArrayList<UserNetTrafficOrder>();
	/**
	 * Product catalogue from the server, searched by product ID in getView to find a display name.
	 */
	private List<NetTrafficProduct> mNetTrafficProducts = new ArrayList<NetTrafficProduct>();
	private List<TrafficDayUsage> m7DayTraffics = new ArrayList<TrafficDayUsage>();
	/**
	 * Seven-day usage keyed by timestamp. The UI step looks each day up by its local-midnight
	 * millis, so a key in any other form is never found and that day is drawn as zero.
	 */
	private Map<Long, List<TrafficDayUsage>> m7DayTraffic;

	/**
	 * Work codes for handleProMessage; the MSG_UI_ codes below are for handleUiMessage. Since each
	 * handler gives the base class the first chance, a code the base class also claims would never
	 * reach the cases here.
	 */
	private static final int MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT = 4353;

	private static final int MSG_PROC_QUERY_NET_TRAFFIC_PRODUCT = 4354;

	private static final int MSG_PROC_QUERY_7DAY_TRAFFIC = 4355;

	private static final int MSG_UI_REFRESH_ORDER_LIST = 4609;
	private static final int MSG_UI_QUERY_NET_TRAFFIC_PRODUCT_OK = 4610;
	private static final int MSG_UI_TAB_ITEM_CLICK = 4611;
	private static final int MSG_UI_SHOW_7DAY_TRAFFIC = 4612;

	/**
	 * The "SMS_LL" preferences are shared by the SMS parser, the month refresh and the week chart.
	 * mWholeTraffic and mUsage are kept in bytes. The weekday keys read by the chart step are only
	 * read in this class, never written.
	 */
	private SharedPreferences preferences;
	/**
	 * Name of the private app file. The newest SMS body is written to it and then read back line
	 * by line.
	 */
	private static final String FileName = "message.txt";
	/**
	 * Loaded in bytes from preferences in initData. The SMS observer uses same-named locals that
	 * hold MB instead.
	 */
	private float mUsage; // 已用流量
	private float mWholeTraffic; // 总流量

	/**
	 * Observed with notifyForDescendants set to true, so any change under this provider path calls
	 * SmsObserver.onChange.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private File file = null;
	private File file_txt = null;

	/**
	 * Number strings cut from the SMS: used amounts go in use and remaining amounts in shengyu.
	 * Both lists are created on the first parse and cleared on each later one.
	 */
	private List<String> use;
	private List<String> shengyu;

	private static final String FilesDir = "/woTV/Local/SMSverification/";
	private static final String FilesPath = "/woTV/Local/SMSverification/message.txt";

	/**
	 * The same instance must be passed to unregisterContentObserver in onDestroy for the
	 * unregister to match.
	 */
	private SmsObserver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_current_net_traffic_detail);
		// initData only shows the first-run hint and queues the catalogue query. The views that
		// the resulting UI messages update are built by initView right after.
		initData();
		initView();
		// smsHandler was created on the thread that built the activity, so onChange callbacks are
		// posted to that thread.
		smsObserver = new SmsObserver(this, smsHandler);
		this.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_cancel_order_success");
		filter.addAction("action_pay_order_success");
		// Either action re-queries the ordered products, as handled in mReceiver.
		registerReceiver(mReceiver, filter);

		// 隐藏浮层
		Intent intent = new Intent("ACTION_HIDE_FLOAT_VIEW");
		sendBroadcast(intent);

		// 向数据分析上报进入界面
		Map<String, String> actionList1 = new HashMap<String, String>();
		actionList1.put("Module", "1600");
		actionList1.put("secondModule", "");
		sendProMessage(MSG_PROC_SUBMIT_LOG, 0, 0, actionList1);
	}

	@Override
	protected void onDestroy() {
		// Releases both registrations made in onCreate; leaving either in place would keep sending
		// callbacks to a destroyed activity.
		super.onDestroy();
		// 取消注册广播
		unregisterReceiver(mReceiver);
		this.getContentResolver().unregisterContentObserver(smsObserver);
		// 显示浮层
		Intent intent = new Intent("ACTION_SHOW_FLOAT_VIEW");
		sendBroadcast(intent);
	}

	/**
	 * Reads the stored totals. The default of 1048576 bytes (1024 * 1024, one MB in this class's
	 * conversions) also serves as the sign that no SMS result has been saved, so the hint dialog
	 * shows until one is. A saved total of exactly one MB shows it too.
	 */
	private void initData() {
		DebugLog.d(TAG, "initData() start");
		preferences = getSharedPreferences("SMS_LL", Context.MODE_PRIVATE);
		// getLong is widened to float here, and the value stays in bytes.
		mUsage = preferences.getLong("mUsage", 0);
		mWholeTraffic = preferences.getLong("mWholeTraffic", 1048576);
		if (mWholeTraffic == 1048576) {
			AlertDialog dialog = new AlertDialog.Builder(NetTrafficUserCurrentDetailActivity.this).setTitle(R.string.sure_traffic_check)
					.setMessage(R.string.traffic_check_Toast)
					.setPositiveButton(R.string.traffic_check_I_know, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			dialog.show();
		}

		// 查询流量产品列表
		mDlgLoading = showProgressDialog("", true, true);
		// This one query leads, through MSG_UI_QUERY_NET_TRAFFIC_PRODUCT_OK, to the
		// ordered-product and seven-day queries, so it drives the whole first load. The dialog is
		// closed when MSG_UI_REFRESH_ORDER_LIST is handled.
		sendProMessage(MSG_PROC_QUERY_NET_TRAFFIC_PRODUCT, 0, 0, null);

		DebugLog.d(TAG, "initData() finish");
	}

	/**
	 * Reacts to changes in the SMS provider by reading the newest reply from the fixed sender in
	 * the last two minutes. It turns that reply into one month order plus stored byte totals.
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			ContentResolver cr = getContentResolver();
			String[] projection = new String[] { "body" };

			/* 查询条件:发送号码,取得当前时间2分钟内的收信箱的内容 */
			String where = " address = '10010' AND date " + ">  " + (System.currentTimeMillis() - 2 * 60 * 1000);
			// The results are sorted newest first, so moveToFirst picks the latest matching
			// message and ignores older ones in the window.
			Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
			// If the provider returns no cursor, nothing changes.
			if (null == cur)
				return;
			if (cur.moveToFirst()) {
				/* 信息内容 */
				String body = cur.getString(cur.getColumnIndex("body"));
				// The cursor is closed here and in the else branch, so each path releases it once;
				// only the first row is ever read.
				cur.close();

				float mUsage = 0;
				float allshengyu = 0;
				try {
					// MODE_PRIVATE replaces the file, so it holds only this one body when it is
					// read back.
					FileOutputStream outStream = mContext.openFileOutput(FileName, Context.MODE_PRIVATE);
					outStream.write(body.getBytes());
					outStream.close();// 关闭文件输出流
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 获取到目录的路径
				file = mContext.getFilesDir();
				String mSavePath = file.getAbsolutePath().toString();
				file_txt = new File(mSavePath, FileName);
				if (!file_txt.isDirectory()) {
					// Fills use and shengyu from the file just written.
					inPutStreamForUnicome(file_txt);
				}
				// 已用流量计算
				for (int i = 0; i < use.size(); i++) {
					try {
						mUsage = mUsage + Utils.parseFloat(use.get(i));
					} catch (Exception e) {
					}
				}
				// 剩余流量计算
				for (int i = 0; i < shengyu.size(); i++) {
					try {
						allshengyu = allshengyu + Utils.parseFloat(shengyu.get(i));
					} catch (Exception e) {
					}
				}
				// The total in MB is remaining plus used. Example: lines "已用120.5MB" and
				// "剩余879.5MB" give 120.5 and 879.5, so the total is 1000.
				float mWholeTraffic = allshengyu + mUsage;
				// A zero total, for example when no amount was found, leaves the list and the
				// stored values unchanged.
				if (mWholeTraffic != 0) {
					if (mOrderedThisMonthProducts != null) {
						mOrderedThisMonthProducts.clear();
					}
					UserNetTrafficOrder userNetTrafficOrder = new UserNetTrafficOrder();
					// The order holds whole MB with the fraction dropped, so the example stores
					// size 1000 and usage 120.
					userNetTrafficOrder.setSize((int) (mWholeTraffic));
					userNetTrafficOrder.setUsageSize((int) (mUsage));
					mOrderedThisMonthProducts.add(userNetTrafficOrder);
					SharedPreferences.Editor editor = preferences.edit();
					// Values are stored in bytes: 1000 MB becomes 1048576000 and 120.5 MB becomes
					// 126353408. handleUiMessage divides by 1024 * 1024 to get MB back.
					editor.putLong("mWholeTraffic", (long) (mWholeTraffic * 1024 * 1024));
					editor.putLong("mUsage", (long) (mUsage * 1024 * 1024));
					editor.commit();
					// The refresh reads the values just committed to preferences, not this order
					// object.
					sendUiMessage(MSG_UI_REFRESH_ORDER_LIST, 0, 0, null);
				}
			} else {
				cur.close();
			}
		}

		private void permissionDenied(String destDir) {
			try {
				Process process = Runtime.getRuntime().exec("chmod 777 " + destDir);
				process.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 联通流量提取短信内容分析编辑
		 * 
		 * @param file
		 */
		private void inPutStreamForUnicome(File file) {
			// For each line that contains the marker and an "M" after it, takes the text from just
			// after the two-character marker up to the first "M" after it. Example: "已用120.5MB"
			// yields "120.5".
			InputStream instream;
			String line;
			try {
				instream = new FileInputStream(file);
				// Both lists are emptied before reading so they reflect only the current message.
				// An amount with no "M" after its marker on the same line is not taken.
				if (use == null) {
					use = new ArrayList<String>();
				} else {
					use.clear();
				}
				if (shengyu == null) {
					shengyu = new ArrayList<String>();
				} else {
					shengyu.clear();
				}
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					// Each line can add one used and one remaining entry. Several lines add
					// several entries, and onChange sums them.
					while ((line = buffreader.readLine()) != null) {

						if (line.contains("已用") && line.indexOf("M", line.indexOf("已用")) >= 0) {
							// indexOf finds only the first marker on a line, so a second amount on
							// the same line is not read.
							use.add(line.substring(line.indexOf("已用") + 2, line.indexOf("M", line.indexOf("已用"))));
						}
						if (line.contains("剩余") && line.indexOf("M", line.indexOf("剩余")) >= 0) {
							shengyu.add(line.substring(line.indexOf("剩余") + 2, line.indexOf("M", line.indexOf("剩余"))));
						}
					}
					instream.close();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Created during field initialization on the thread that constructs the activity, then passed
	 * to SmsObserver as its callback handler.
	 */
	private Handler smsHandler = new Handler();

	/**
	 * Reloads the month list after an order is paid or cancelled. It shows the loading dialog that
	 * MSG_UI_REFRESH_ORDER_LIST later closes.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				switch (intent.getAction()) {
				case "action_pay_order_success":
				case "action_cancel_order_success":
					// 支付成功或解约成功 重刷列表
					mDlgLoading = showProgressDialog("", true, true);
					sendProMessage(MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Wires up the header buttons, then builds the tabs before the pager. Both share
	 * mTabScrollListener and use index 0 for the month page and 1 for the week page.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_user_net_traffic_detail_exit);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ivAdd = (TextView) findViewById(R.id.iv_user_net_traffic_detail_add);
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation before the query SMS is sent. Only the positive button
				// calls cheakTraffic; the negative button does nothing.
				AlertDialog dialog = new AlertDialog.Builder(NetTrafficUserCurrentDetailActivity.this).setTitle(R.string.sure_traffic_check)
						.setMessage(R.string.traffic_check_message)
						.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cheakTraffic();
							}
						}).setNegativeButton(R.string.update_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}

						}).create();
				dialog.show();
				// 向数据分析上报点击添加流量检测按钮
				Map<String, String> actionList1 = new HashMap<String, String>();
				// This analytics report goes out on every click of the button, before and
				// regardless of the user's choice in the dialog.
				actionList1.put("Module", "1610");
				actionList1.put("secondModule", "");
				sendProMessage(MSG_PROC_SUBMIT_LOG, 0, 0, actionList1);
			}
		});

		mTxtWholeTraffic = (TextView) findViewById(R.id.txt_whole_traffic);
		mTxtWholeUsage = (TextView) findViewById(R.id.txt_whole_usage);
		mTxtWholeLeft = (TextView) findViewById(R.id.txt_whole_left);

		mTabScrollView = (CommonTabScrollView) findViewById(R.id.tsv_user_net_traffic_detail);
		mPagerViewLayout = (PagerViewLayout) findViewById(R.id.pvl_user_net_traffic_detail);
		// The limit is above the two pages, so both stay alive while the user switches tabs.
		mPagerViewLayout.setOffscreenPageLimit(4);
		initTab();
		initPager();
	}

	/**
	 * Sends the usage query SMS only when the SIM is ready and its operator code equals the single
	 * accepted value. The reply comes from the same number SmsObserver filters on, and that is
	 * what the observer later parses.
	 */
	private void cheakTraffic() {

		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int absent = TelephonyManager.SIM_STATE_READY;// sim卡已装载,可以读出数据
		int simState = mTelephonyManager.getSimState();
		// Any SIM state other than ready shows a toast and sends nothing.
		if (absent != simState) {
			Toast.makeText(this, R.string.sure_sim_is_can_read, Toast.LENGTH_LONG).show();
		} else {
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String iNumeric = telManager.getSimOperator();
			// A null operator code ends the method without any message.
			if (null != iNumeric) {
				// 支持中国联通
				if (iNumeric.equals("46001")) {
					SmsManager smsManager = SmsManager.getDefault();
					// No sent or delivery intents are given, so the outcome of sending is not
					// reported back here.
					smsManager.sendTextMessage("10010", null, "2082", null, null);
				} else {
					Toast.makeText(this, R.string.traffic_check_only_unicom, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 处理UI消息。
	 */
	@Override
	protected boolean handleUiMessage(Message msg) {
		boolean ret = super.handleUiMessage(msg);

		// The cases below run only when the base class did not handle the message.
		if (!ret) {
			switch (msg.what) {
			case MSG_UI_REFRESH_ORDER_LIST:
				DebugLog.d(TAG, "MSG_UI_REFRESH_ORDER_LIST");
				// Closes the loading dialog opened by initData or by the receiver.
				closeDialog(mDlgLoading);
				if (mUserTrafficDetailAdapter != null) {

					// Totals come from preferences in bytes, not from the order list. Example:
					// 1048576000 and 126353408 bytes show as 1000 MB total and 120.5 MB used, with
					// 879.5 MB left.
					long mUsage = preferences.getLong("mUsage", 0);
					long mWholeTraffic = preferences.getLong("mWholeTraffic", 1048576);
					float allfloat = Utils.parseFloat(String.valueOf(mWholeTraffic));
					float usefloat = Utils.parseFloat(String.valueOf(mUsage));
					mTxtWholeTraffic.setText(TrafficProductIconNameMatch.trafficSizeTrans(allfloat / (1024 * 1024)));
					mTxtWholeUsage.setText(TrafficProductIconNameMatch.trafficSizeTrans(usefloat / (1024 * 1024)));
					float left = (allfloat - usefloat) / (1024 * 1024);
					// Usage above the total would give a negative remainder, so zero is shown
					// instead.
					if (left < 0) {
						left = 0;
					}
					mTxtWholeLeft.setText(TrafficProductIconNameMatch.trafficSizeTrans(left));
					// Redraws the list rows, and with them the usage ring in getView.
					mUserTrafficDetailAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_UI_QUERY_NET_TRAFFIC_PRODUCT_OK:
				DebugLog.d(TAG, "MSG_UI_QUERY_NET_TRAFFIC_PRODUCT_OK");
				// 查询订购的流量产品
				sendProMessage(MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);

				// 查询近7天的流量数据
				sendProMessage(MSG_PROC_QUERY_7DAY_TRAFFIC, 0, 0, null);
				break;
			case MSG_UI_TAB_ITEM_CLICK:
				DebugLog.d(TAG, "MSG_UI_TAB_ITEM_CLICK");
				// msg.obj is the Integer index posted by mTabScrollListener.onItemClick.
				int index = (Integer) msg.obj;
				mPagerViewLayout.setCurrentItem(index);
				doDetailView(index);
				break;
			case MSG_UI_SHOW_7DAY_TRAFFIC:
				DebugLog.d(TAG, "MSG_UI_SHOW_7DAY_TRAFFIC");
				// Hides the spinner that has shown since initWeekNetTrafficDetailView.
				mLoading7DayData.setVisibility(View.GONE);
				// 默认用户7天后面都用0填充
				mBase7DayTraffics.clear();
				mSpecial7DayTraffics.clear();
				// 存储的日期缺少的数据自动填0
				for (int i = 6; i >= 0; i--) {
					// 取i天前的零点
					Calendar returnDay = Calendar.getInstance(Locale.getDefault());
					DateUtil.formateNowTimeToZero(returnDay);
					returnDay.add(Calendar.DATE, -i);
					// This millis value must exactly match a key of m7DayTraffic, or the day gets
					// a zero.
					long date = returnDay.getTimeInMillis();
					DebugLog.d(TAG, "date:" + DateUtil.getDateFromLong(date));
					// For a day the server reported, the server entries are thrown away and
					// replaced by one entry built from the stored weekday value. So server data
					// only decides whether a day counts.
					if (m7DayTraffic.get(date) != null) {// 取出当天的流量
						List<TrafficDayUsage> someDayAllTraffic = m7DayTraffic.get(date);
						DebugLog.d(TAG, "someDayAllTraffic" + someDayAllTraffic);
						// 将数据清除
						someDayAllTraffic.clear();

						// Today's weekday, from 1 for Sunday to 7 for Saturday. Each outer case
						// maps i days back to a weekday key. Example: on Wednesday (4) with i = 2,
						// the key read is "monday".
						Calendar cd = Calendar.getInstance();
						int dayofweek = cd.get(Calendar.DAY_OF_WEEK);
						switch (dayofweek) {
						case 1:
							// Locals declared in case 1 stay in scope in later cases of this
							// switch but are unassigned there. That is why each later case sets
							// all seven to zero before using them.
							long sunday = 0;
							long monday = 0;
							long tuesday = 0;
							long wednesday = 0;
							long thursday = 0;
							long friday = 0;
							long saturday = 0;
							switch (i) {
							case 0:
								sunday = preferences.getLong("sunday", 0);
								break;
							case 1:
								saturday = preferences.getLong("saturday", 0);
								break;
							case 2:
								friday = preferences.getLong("friday", 0);
								break;
							case 3:
								thursday = preferences.getLong("thursday", 0);
								break;
							case 4:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							case 5:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							case 6:
								monday = preferences.getLong("monday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							long sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							// Gives tenths of an MB with the fraction dropped, which
							// getApproximation then rounds half up. Example: 2621440 bytes gives
							// 25, which rounds to 3.
							int sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							int sproUsage = getApproximation(sproductUsage);
							
							// The same switch scoping lets later cases reuse this TrafficDayUsage
							// variable and the int locals above.
							TrafficDayUsage trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						case 2:
							sunday = 0;
							monday = 0;
							tuesday = 0;
							wednesday = 0;
							thursday = 0;
							friday = 0;
							saturday = 0;
							switch (i) {
							case 0:
								monday = preferences.getLong("monday", 0);
								break;
							case 1:
								sunday = preferences.getLong("sunday", 0);
								break;
							case 2:
								saturday = preferences.getLong("saturday", 0);
								break;
							case 3:
								friday = preferences.getLong("friday", 0);
								break;
							case 4:
								thursday = preferences.getLong("thursday", 0);
								break;
							case 5:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							case 6:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							sproUsage = getApproximation(sproductUsage);
							trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						case 3:
							sunday = 0;
							monday = 0;
							tuesday = 0;
							wednesday = 0;
							thursday = 0;
							friday = 0;
							saturday = 0;
							switch (i) {
							case 0:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							case 1:
								monday = preferences.getLong("monday", 0);
								break;
							case 2:
								sunday = preferences.getLong("sunday", 0);
								break;
							case 3:
								saturday = preferences.getLong("saturday", 0);
								break;
							case 4:
								friday = preferences.getLong("friday", 0);
								break;
							case 5:
								thursday = preferences.getLong("thursday", 0);
								break;
							case 6:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							sproUsage = getApproximation(sproductUsage);
							trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						case 4:
							sunday = 0;
							monday = 0;
							tuesday = 0;
							wednesday = 0;
							thursday = 0;
							friday = 0;
							saturday = 0;
							switch (i) {
							case 0:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							case 1:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							case 2:
								monday = preferences.getLong("monday", 0);
								break;
							case 3:
								sunday = preferences.getLong("sunday", 0);
								break;
							case 4:
								saturday = preferences.getLong("saturday", 0);
								break;
							case 5:
								friday = preferences.getLong("friday", 0);
								break;
							case 6:
								thursday = preferences.getLong("thursday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							sproUsage = getApproximation(sproductUsage);
							trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						case 5:
							sunday = 0;
							monday = 0;
							tuesday = 0;
							wednesday = 0;
							thursday = 0;
							friday = 0;
							saturday = 0;
							switch (i) {
							case 0:
								thursday = preferences.getLong("thursday", 0);
								break;
							case 1:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							case 2:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							case 3:
								monday = preferences.getLong("monday", 0);
								break;
							case 4:
								sunday = preferences.getLong("sunday", 0);
								break;
							case 5:
								saturday = preferences.getLong("saturday", 0);
								break;
							case 6:
								friday = preferences.getLong("friday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							sproUsage = getApproximation(sproductUsage);
							trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						case 6:
							sunday = 0;
							monday = 0;
							tuesday = 0;
							wednesday = 0;
							thursday = 0;
							friday = 0;
							saturday = 0;
							switch (i) {
							case 0:
								friday = preferences.getLong("friday", 0);
								break;
							case 1:
								thursday = preferences.getLong("thursday", 0);
								break;
							case 2:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							case 3:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							case 4:
								monday = preferences.getLong("monday", 0);
								break;
							case 5:
								sunday = preferences.getLong("sunday", 0);
								break;
							case 6:
								saturday = preferences.getLong("saturday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							sproUsage = getApproximation(sproductUsage);
							trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						case 7:
							sunday = 0;
							monday = 0;
							tuesday = 0;
							wednesday = 0;
							thursday = 0;
							friday = 0;
							saturday = 0;
							switch (i) {
							case 0:
								saturday = preferences.getLong("saturday", 0);
								break;
							case 1:
								friday = preferences.getLong("friday", 0);
								break;
							case 2:
								thursday = preferences.getLong("thursday", 0);
								break;
							case 3:
								wednesday = preferences.getLong("wednesday", 0);
								break;
							case 4:
								tuesday = preferences.getLong("tuesday", 0);
								break;
							case 5:
								monday = preferences.getLong("monday", 0);
								break;
							case 6:
								sunday = preferences.getLong("sunday", 0);
								break;
							default:
								break;
							}
							// 转换数据，四舍五入转换为MB数字
							sUsage = sunday + monday + tuesday + wednesday + thursday + friday + saturday;
							sproductUsage = (int) (10 * sUsage / (1024 * 1024));
							sproUsage = getApproximation(sproductUsage);
							trafficDayUsage = new TrafficDayUsage();
							trafficDayUsage.setUsage(sproUsage);
							someDayAllTraffic.add(trafficDayUsage);
							break;
						// DAY_OF_WEEK is always 1 to 7, so this default does nothing.
						default:
							break;
						}

						// 某一天流量的流量使用总和
						float specialSum = 0;
						// The list was just cleared and given one entry, so this sum equals that
						// entry.
						for (TrafficDayUsage trafficDayUsage : someDayAllTraffic) {
							specialSum = specialSum + trafficDayUsage.getUsage();
						}
						// i runs from 6 down to 0 on a cleared list, so index 6 - i equals the
						// current size and each value is added at the end. Index 0 is six days ago
						// and index 6 is today.
						mSpecial7DayTraffics.add(6 - i, specialSum);
					} else {
						// 默认最近七天的流量都为0
						mBase7DayTraffics.add(0.0f);
						// 七天前流量默认为没有值的定为0
						mSpecial7DayTraffics.add(6 - i, 0.0f);
					}
				}
				DebugLog.d(TAG, "mBase7DayTraffics" + mBase7DayTraffics);
				DebugLog.d(TAG, "mSpecial7DayTraffics" + mSpecial7DayTraffics);
				// Only the per-day list is passed here, unlike the two-list setData call in
				// initWeekNetTrafficDetailView.
				mTrafficChartAdapter.setData(mSpecial7DayTraffics);
				mLcvWeekDetailChart.setAdapter(mTrafficChartAdapter);
				break;
			default:
				break;
			}
		}

		// Returns false whether or not a case ran.
		return false;
	}

	
	/**
	 * Rounds a value given in tenths to the nearest whole, half up: 24 gives 2, 25 gives 3 and 4
	 * gives 0.
	 */
	private int getApproximation(int productUsage) {
		return (productUsage%10 >= 5) ? (productUsage/10+1) : (productUsage/10);
	}
	
	/**
	 * 加上同一天的所有流量
	 * 
	 * @param list
	 *            ：某一天的所有流量
	 */
	private void addUpSameDateData(List<TrafficDayUsage> list) {
		// Merges entries that fall on the same day (yyyy-MM-dd in the default time zone) into the
		// first entry seen, then removes the later ones from the list in place. Example: three
		// same-day entries of 5, 3 and 2 leave one entry of 10.
		HashMap<String, TrafficDayUsage> firstEntryByDate = new HashMap<String, TrafficDayUsage>();
		List<TrafficDayUsage> mergedEntries = new ArrayList<TrafficDayUsage>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		DebugLog.d(TAG, "list" + list);
		for (TrafficDayUsage element : list) {
			String strDate = sdf.format(element.getDay());
			if (firstEntryByDate.containsKey(strDate)) {
				TrafficDayUsage firstEntry = firstEntryByDate.get(strDate);
				firstEntry.setUsage(firstEntry.getUsage() + element.getUsage());
				mergedEntries.add(element);
			} else {
				firstEntryByDate.put(strDate, element);
			}
		}
		// Removal waits until after the loop, because removing during for-each iteration would
		// throw ConcurrentModificationException. removeAll matches entries using equals.
		list.removeAll(mergedEntries);
	}

	@Override
	protected boolean handleProMessage(Message msg) {
		// Same pattern as handleUiMessage: the cases run only if the base class did not handle the
		// message.
		boolean ret = super.handleProMessage(msg);
		if (!ret) {
			switch (msg.what) {
			case MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT:
				UserInfo user = LoginManager.getInstance().getUserInfo();
				if (user != null) {
					// The server result is overwritten at once, so the list always holds one order
					// built from the stored preferences, converted from bytes to whole MB (1048576
					// becomes 1).
					// When no user is logged in, the previous list is kept.
					mOrderedProducts = NetTrafficManager.getInstance(mContext).queryUserOrderedTrafficProductList(user,
							new ErrorMessage());
					mOrderedProducts = new ArrayList<UserNetTrafficOrder>();
					UserNetTrafficOrder userNetTrafficOrder = new UserNetTrafficOrder();
					// Integer division truncates: 1048576000 bytes gives 1000, and anything under
					// one MB gives 0.
					userNetTrafficOrder.setSize((int) (preferences.getLong("mWholeTraffic", 1048576) / (1024 * 1024)));
					userNetTrafficOrder.setUsageSize((int) (preferences.getLong("mUsage", 0) / (1024 * 1024)));
					mOrderedProducts.add(userNetTrafficOrder);

				} else {
					DebugLog.d(TAG, "user is null");
				}
				if (mOrderedProducts != null) {
					DebugLog.d(TAG, "mOrderedProducts" + mOrderedProducts);
					// Copies into the adapter's own list in place, so its reference stays valid.
					mOrderedThisMonthProducts.clear();
					for (UserNetTrafficOrder order : mOrderedProducts) {
						// 暂时不用区分周 月的流量订单
						mOrderedThisMonthProducts.add(order);
					}
				}
				// Posted in both branches, so the loading dialog closes even when no user is
				// logged in.
				sendUiMessage(MSG_UI_REFRESH_ORDER_LIST, 0, 0, null);
				break;
			case MSG_PROC_QUERY_NET_TRAFFIC_PRODUCT:
				// The manager receives errMsg, but nothing here reads it afterwards.
				ErrorMessage errMsg = new ErrorMessage();
				mNetTrafficProducts = NetTrafficManager.getInstance(this).queryNetTrafficProductList(errMsg);
				// No break follows, so after posting this message the seven-day case below runs as
				// well.
				sendUiMessage(MSG_UI_QUERY_NET_TRAFFIC_PRODUCT_OK, 0, 0, null);
				// 继续查询近7天的流量数据
			case MSG_PROC_QUERY_7DAY_TRAFFIC:
				ErrorMessage errorMsg = new ErrorMessage();
				UserInfo user2 = LoginManager.getInstance().getUserInfo();
				// Requests seven days for the current user, who may be null here. The map is read
				// on the UI side when MSG_UI_SHOW_7DAY_TRAFFIC is handled.
				m7DayTraffic = NetTrafficManager.getInstance(this).queryUserRecentDayTrafficUsage(user2, 7, errorMsg);
				DebugLog.d(TAG, "新m7DayTraffic:" + m7DayTraffic);
				sendUiMessage(MSG_UI_SHOW_7DAY_TRAFFIC, 0, 0, null);
				break;
			default:
				break;
			}
		}
		// Always returns false, as handleUiMessage does.
		return false;
	}

	/**
	 * 根据产品ID查询产品类型，找不到时返回-1
	 */
	private int getProductTypeById(String productId) {
		DebugLog.d(TAG, "mNetTrafficProducts" + mNetTrafficProducts);
		// A linear scan of the catalogue: when IDs repeat, the first matching product gives the
		// type.
		for (NetTrafficProduct product : mNetTrafficProducts) {
			if (product.getID().equals(productId)) {
				return product.getType();
			}
		}
		return -1;
	}

	private void initTab() {
		// Tab order must match the page order in initPager, month first and week second, because
		// tabs and pages share indexes.
		List<String> itemList = new ArrayList<String>();
		String[] itemNames = null;
		itemList.add(getString(R.string.cur_month_traffic));
		itemList.add(getString(R.string.latest_7day_traffic));

		itemNames = new String[itemList.size()];
		boolean[] isSelectable = new boolean[itemList.size()];
		for (int i = 0; i < itemList.size(); i++) {
			itemNames[i] = itemList.get(i);
			// Every tab is passed to initVew as selectable.
			isSelectable[i] = true;
		}
		mTabScrollView.setBackgroundId(getResources().getColor(R.color.color_4D4D4D),
				getResources().getColor(R.color.color_TabLine), -1);
		mTabScrollView.setFontStyle(16);
		mTabScrollView.initVew(itemNames, isSelectable);
		mTabScrollView.setTabScrollListener(mTabScrollListener);
		mTabScrollView.setisCanScroll(true);
		// Focus starts on tab 0, which matches the pager's first page.
		mTabScrollView.setItemFocus(0);
		mTabScrollView.setFocusItemFontStyle(16, getResources().getColor(R.color.color_D34D58));
		mTabScrollView.setTextColor(getResources().getColor(R.color.color_2D2D2D));
		DebugLog.d(TAG, "tab view create finish");
	}

	/**
	 * Shared by the tab strip and the pager, which gets it in initPager, to keep them in step. Tab
	 * clicks move the pager through a UI message, and swipes move the tab focus.
	 */
	private ITabScrollListener mTabScrollListener = new ITabScrollListener() {

		@Override
		public void onItemClick(int index) {
			// Clicking the tab already shown does nothing.
			if (index == mPagerViewLayout.getCurrentItem()) {
				// do nothing
			} else {
				mTabScrollView.setItemFocus(index);
				sendUiMessage(MSG_UI_TAB_ITEM_CLICK, 0, 0, index);
			}
		}

		@Override
		public void leftScrollToBack() {
			// do nothing

		}

		@Override
		public void pageChange(int index) {
			// Called by the pager on a swipe. It skips the update when that tab already has focus,
			// so focus changes don't repeat.
			if (index == mTabScrollView.getCurrentIndex()) {
				// do nothing
			} else {
				mTabScrollView.setItemFocus(index);
				doDetailView(index);
			}
		}

	};

	private void doDetailView(int index) {
		String itemName = mTabScrollView.getItemNames()[index];
		if ((!TextUtils.isEmpty(itemName))) {
			if (itemName.equals(getString(R.string.cur_month_traffic))) {
			} else if (itemName.equals(getString(R.string.latest_7day_traffic))) {
			}
		}
	}

	private void initPager() {
		// Pages are added in the same order as the tab names from initTab.
		mViews = new ArrayList<View>();
		initMonthNetTrafficDetail();
		mViews.add(mMonthNetTrafficView);
		DebugLog.d(TAG, "add month detail view");
		initWeekNetTrafficDetailView();
		mViews.add(mWeekNetTrafficView);
		mPagerViewLayout.init(mViews, mTabScrollListener);
		DebugLog.d(TAG, "pager view create finish");
	}

	private void initWeekNetTrafficDetailView() {
		// Inflated without a parent; mPagerViewLayout.init attaches it later.
		mWeekNetTrafficView = getLayoutInflater().inflate(R.layout.view_week_net_traffic_detail, null);
		mLcvWeekDetailChart = (LineChartView) mWeekNetTrafficView.findViewById(R.id.lcv_week_detail_chart);
		// 进度条
		mLoading7DayData = (ProgressBar) mWeekNetTrafficView.findViewById(R.id.pb_loading_7day_data);
		mLoading7DayData.setVisibility(View.VISIBLE);
		mTrafficChartAdapter = new TrafficChartAdapter();
		// 默认数据都填0
		mBase7DayTraffics = new ArrayList<Float>();
		mBase7DayTraffics.add(0f);
		mBase7DayTraffics.add(0f);
		mBase7DayTraffics.add(0f);
		mBase7DayTraffics.add(0f);
		mBase7DayTraffics.add(0f);
		mBase7DayTraffics.add(0f);
		mBase7DayTraffics.add(0f);
		mSpecial7DayTraffics = new ArrayList<Float>();
		mSpecial7DayTraffics.add(0f);
		mSpecial7DayTraffics.add(0f);
		mSpecial7DayTraffics.add(0f);
		mSpecial7DayTraffics.add(0f);
		mSpecial7DayTraffics.add(0f);
		mSpecial7DayTraffics.add(0f);
		mSpecial7DayTraffics.add(0f);
		// The two-list setData shows seven zero points until the real data arrives.
		mTrafficChartAdapter.setData(mBase7DayTraffics, mSpecial7DayTraffics);
		mLcvWeekDetailChart.setAdapter(mTrafficChartAdapter);
	}

	private void initMonthNetTrafficDetail() {
		// Builds the month page: a list of orders backed by mOrderedThisMonthProducts.
		mMonthNetTrafficView = getLayoutInflater().inflate(R.layout.view_user_traffic_detail, null);
		mLvUserTrafficDetails = (ListView) mMonthNetTrafficView.findViewById(R.id.lv_user_traffic_details);
		mUserTrafficDetailAdapter = new UserTrafficDetailAdapter();
		mLvUserTrafficDetails.setAdapter(mUserTrafficDetailAdapter);
		mLvUserTrafficDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any row, whatever its position, opens NetTrafficAddActivity.
				startActivity(new Intent(mContext, NetTrafficAddActivity.class));
			}
		});

	}

	/**
	 * Draws each entry of mOrderedThisMonthProducts as a ring with the percent used, plus total
	 * and remaining text. getCount treats a null list as empty.
	 */
	private class UserTrafficDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrderedThisMonthProducts != null ? mOrderedThisMonthProducts.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return mOrderedThisMonthProducts.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// A new row inflates the layout and caches its child views with setTag; a recycled row
			// gets them back from getTag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.listview_user_traffic_detail_item, null);
				viewHolder.trafficCircleBar = (CircleWaveProgressBar) view.findViewById(R.id.traffic_detail_circle_bar);
				viewHolder.trafficCircleBar.setWaveTopText(getString(R.string.used));
				viewHolder.txtProdName = (TextView) view.findViewById(R.id.txt_product_name);
				viewHolder.txtWholeAndLeft = (TextView) view.findViewById(R.id.txt_traffic_whole_and_left);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			UserNetTrafficOrder userTraffic = mOrderedThisMonthProducts.get(i);
			float whole = userTraffic.getSize();
			// Despite its name, left holds the usage size; the remaining amount is whole - left
			// below.
			float left = userTraffic.getUsageSize();
			if (mNetTrafficProducts != null) {
				NetTrafficProduct currentProduct = null;
				// There is no break, so the last product with a matching ID wins. If none matches,
				// the name text is not set.
				for (NetTrafficProduct product : mNetTrafficProducts) {
					if (product.getID().equals(userTraffic.getProductID())) {
						currentProduct = product;
					}
				}
				if (currentProduct != null) {
					viewHolder.txtProdName.setText(currentProduct.getName());
				}
			}
			// A size of -1 is shown as unlimited.
			if (userTraffic.getSize() == -1) {
				viewHolder.txtWholeAndLeft.setText(getString(R.string.unlimited));
			} else {
				// Example: with whole 1000 and usage 120, the text shows a total of 1000 and 880
				// remaining.
				float extra = whole - left;
				if (extra < 0) {
					extra = 0;
				}
				viewHolder.txtWholeAndLeft.setText(getString(R.string.net_traffic_totle,
						TrafficProductIconNameMatch.trafficSizeTrans(whole))
						+ getString(R.string.net_traffic_left, TrafficProductIconNameMatch.trafficSizeTrans(extra)));
			}

			float percentage = 0;
			if (whole == -1) {
				// Unlimited counts as fully remaining, so the ring shows 0 used.
				percentage = (float) 1.0;
			} else {
				// The fraction remaining, cut to a whole percent: usage 120 of 1000 gives (int) 88
				// / 100 = 0.88. Usage above the total is clamped to 0.
				percentage = (int) (100 - (left * 100 / whole)) / (float) 100;
				if (percentage < 0) {
					percentage = 0;
				}
			}
			DecimalFormat df = new DecimalFormat("0");
			String percentStr;
			if (IS_SHOW_USED_PERCENTAGE) {
				// Because the flag is true, this branch always runs; it turns 0.88 into 0.12,
				// which is formatted as "12" for the ring.
				percentage = 1 - percentage;
				percentStr = df.format(percentage * 100);
				viewHolder.trafficCircleBar.setProgress(Integer.valueOf(percentStr));
				viewHolder.trafficCircleBar.setWaveTopText(getString(R.string.used));
			} else {
				percentStr = df.format((1 - percentage) * 100);
				viewHolder.trafficCircleBar.setProgress(Integer.valueOf(percentStr));
				viewHolder.trafficCircleBar.setWaveTopText(getString(R.string.left));
			}

			return view;
		}

		/**
		 * Holds a row's child views so a recycled row skips findViewById.
		 */
		class ViewHolder {
			CircleWaveProgressBar trafficCircleBar;
			TextView txtProdName;
			TextView txtWholeAndLeft;
		}

	}
}
