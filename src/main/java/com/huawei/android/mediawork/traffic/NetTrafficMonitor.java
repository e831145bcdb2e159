/*
 * Counts the device's data use and charges it, in whole megabytes, against the logged-in user's
 * ordered traffic products. A singleton owns a background HandlerThread: startMonitor queues an
 * init message that fetches the orders, drops those not yet valid, builds a chain of usage
 * strategies and, on success, starts sampling every 5 s. Each sample turns the growth of total
 * received plus sent bytes into megabytes and passes it to the head of the chain, where each link
 * records what fits its order's quota and hands the excess on. setState picks the category that
 * the content-specific links match, and stopMonitor quits the thread and resets the state.
 */
package com.huawei.android.mediawork.traffic;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NetTrafficMonitor
{
	public static final String TRAFFIC_ID_BASIC = "000001";

	public static final String TRAFFIC_ID_ADDED = "000002";

	public static final String TRAFFIC_ID_MONTH = "000003";

	public static final String TRAFFIC_ID_LETV = "000004";

	public static final String TRAFFIC_ID_SOHU = "000005";

	public static final String TRAFFIC_ID_IQIYI = "000006";

	public static final String TRAFFIC_CATEGORY_EMBS = "Embms";

	public static final String TRAFFIC_CATEGORY_LETV = "LeTv";

	public static final String TRAFFIC_CATEGORY_SOHU = "SoHu";

	public static final String TRAFFIC_CATEGORY_IQIYI = "iQiYi";

	private static final String TAG = "NetTrafficMonitor";

	private static final int BYTE_TO_MB = 1024 * 1024;

	private static final int MSG_PRO_UPDATE_RECORD = 1;

	private static final int MSG_PRO_INIT = 2;

	private static final int MSG_TRAFFIC_ORDER_UPDATE = 3;

	private static final long UPDATE_TIME = 5000;//update traffic every 5s

	private static NetTrafficMonitor sInstance;

	private Context mContext;

	private List<UserNetTrafficOrder> mUserNetTrafficOrderList;

	private TrafficUsageStrategy mFirstUsageStrategy;

	private Handler mProHandler;

	/**
	 * Baseline of total received plus sent bytes; 0 means no sample has been taken yet.
	 */
	private long mLastData = 0;//bytes
	
	private String mCurTrafficState;

	private Handler.Callback mProCallback = new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_PRO_UPDATE_RECORD:
				updateData();
				// The sampling loop reschedules itself and ends only when stopMonitor quits the
				// looper.
				msg.getTarget().sendEmptyMessageDelayed(MSG_PRO_UPDATE_RECORD, UPDATE_TIME);
				break;
			case MSG_PRO_INIT:
			// Init and order update both refetch; with no logged-in user or a null result nothing
			// changes, and on init the sampling loop is then never started.
			case MSG_TRAFFIC_ORDER_UPDATE:
				boolean success = false;
				UserInfo currentUser = LoginManager.getInstance().getUserInfo();
				if (currentUser != null && StringUtil.isNotEmpty(currentUser.getUserId()))
				{
					ErrorMessage errorMessage = new ErrorMessage();
					List<UserNetTrafficOrder> userNetTrafficOrders = NetTrafficManager.getInstance(mContext).queryUserOrderedTrafficProductList(currentUser, errorMessage);
					if (userNetTrafficOrders != null)
					{
						success = true;

					}
					if (success)
					{
						filterNextMonthOrder(userNetTrafficOrders);
						buildUsageStrategyLink(userNetTrafficOrders);
						msg.getTarget().sendEmptyMessage(MSG_PRO_UPDATE_RECORD);
					}
				}
				break;
			default:
				break;
			}
			return true;
		}

	};

	private NetTrafficMonitor(Context context)
	{
		mContext = context;
		mUserNetTrafficOrderList = new ArrayList<UserNetTrafficOrder>();
	}

	/**
	 * Only the first caller's context is kept; later calls return the same instance whatever
	 * context they pass.
	 */
	public static synchronized NetTrafficMonitor getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new NetTrafficMonitor(context);
		}
		return sInstance;
	}

	public synchronized void startMonitor()
	{
		// Because of the null check, a second start while the thread is running does nothing.
		if (mProHandler == null)
		{
			HandlerThread thread = new HandlerThread(getClass().getName());
			thread.start();
			mLastData = 0;
			mProHandler = new Handler(thread.getLooper(),mProCallback);
			mProHandler.sendEmptyMessage(MSG_PRO_INIT);
		}
	}

	public synchronized void stopMonitor()
	{
		// Requires a prior startMonitor, since mProHandler is null otherwise.
		mProHandler.getLooper().quit();
		mProHandler = null;
		mLastData = 0;
		mUserNetTrafficOrderList.clear();
		mFirstUsageStrategy = null;
	}
	
	public synchronized void setState(String trafficCategory)
	{
		mCurTrafficState = trafficCategory;
	}

	public synchronized void trafficOrderUpdate()
	{
		if (mProHandler != null)
		{
			mProHandler.sendEmptyMessage(MSG_TRAFFIC_ORDER_UPDATE);
		}
	}

	private void filterNextMonthOrder(List<UserNetTrafficOrder> userNetTrafficOrders)
	{
		//delete those orders for next month
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		Iterator<UserNetTrafficOrder> iter = userNetTrafficOrders.iterator();
		
		DebugLog.d(TAG, "before size:"+userNetTrafficOrders.size());
		while (iter.hasNext())
		{
			UserNetTrafficOrder order = iter.next();
			
			// An order whose valid time is later than now is dropped, so only orders already in
			// force are charged.
			if (order.getValidTime() > cal.getTimeInMillis())
			{
				iter.remove();
			}
		}
		
		DebugLog.d(TAG, "after size:"+userNetTrafficOrders.size());
	}

	private synchronized void updateData()
	{
		long total = TrafficStats.getTotalRxBytes();
		total += TrafficStats.getTotalTxBytes();
		// The first sample only sets the baseline. Later, with a baseline of 10,000,000 and a
		// total of 13,500,000, the difference of 3,500,000 bytes gives 3 MB; the baseline moves to
		// 13,500,000, so the remaining fraction of a megabyte is not carried over.
		if(mLastData == 0)
		{
			mLastData = total;
		}
		else
		{
			long diff = total - mLastData;
			long diffSize = diff / BYTE_TO_MB;
			// Growth under 1 MB leaves the baseline unchanged, so small amounts build up across
			// samples until they reach a full megabyte.
			if(diffSize > 0)
			{
				mLastData = total;
				handleTrafficUsage(mCurTrafficState, (int) diffSize);
			}
		}
	}

	/**
	 * Each new link is put in front of the previous head, so the chain is tried in the order
	 * iQiYi, LeTv, SoHu, basic, month, add, with a link only for products the user has ordered;
	 * with no orders the head is null and usage is ignored.
	 */
	private synchronized void buildUsageStrategyLink(List<UserNetTrafficOrder> userNetTrafficOrders)
	{
		// A null argument keeps the previously stored list and rebuilds the chain from it.
		if (userNetTrafficOrders != null)
		{
			mUserNetTrafficOrderList.clear();
			mUserNetTrafficOrderList.addAll(userNetTrafficOrders);
		}

		if (mUserNetTrafficOrderList == null || mUserNetTrafficOrderList.size() == 0)
		{
			mFirstUsageStrategy = null;
			return;
		}

		UserNetTrafficOrder trafficOrder = null;
		trafficOrder = getTrafficOrder(TRAFFIC_ID_ADDED);
		mFirstUsageStrategy = null;
		if (trafficOrder != null)
		{
			mFirstUsageStrategy = new TrafficUsageStrategy(mFirstUsageStrategy, trafficOrder, "add");
		}

		trafficOrder = getTrafficOrder(TRAFFIC_ID_MONTH);
		if (trafficOrder != null)
		{
			mFirstUsageStrategy = new TrafficUsageStrategy(mFirstUsageStrategy, trafficOrder, "month");
		}

		trafficOrder = getTrafficOrder(TRAFFIC_ID_BASIC);
		if (trafficOrder != null)
		{
			mFirstUsageStrategy = new TrafficUsageStrategy(mFirstUsageStrategy, trafficOrder, "basic");
		}

 		trafficOrder = getTrafficOrder(TRAFFIC_ID_SOHU);
 		if (trafficOrder != null)
		{
			mFirstUsageStrategy = new SteerTrafficStrategy(mFirstUsageStrategy, trafficOrder, TRAFFIC_CATEGORY_SOHU);
		}
		trafficOrder = getTrafficOrder(TRAFFIC_ID_LETV);
		if (trafficOrder != null)
		{
			mFirstUsageStrategy = new SteerTrafficStrategy(mFirstUsageStrategy, trafficOrder, TRAFFIC_CATEGORY_LETV);
		}
		trafficOrder = getTrafficOrder(TRAFFIC_ID_IQIYI);
		if (trafficOrder != null)
		{
			mFirstUsageStrategy = new SteerTrafficStrategy(mFirstUsageStrategy, trafficOrder, TRAFFIC_CATEGORY_IQIYI);
		}
	}

	/**
	 * Returns the first order with a matching product id, or null if there is none; each stored
	 * order's getProductID must be non-null.
	 */
	private UserNetTrafficOrder getTrafficOrder(String productId)
	{
		UserNetTrafficOrder trafficOrder = null;
		for (UserNetTrafficOrder netTrafficOrder : mUserNetTrafficOrderList)
		{
			if (netTrafficOrder.getProductID().equals(productId))
			{
				trafficOrder = netTrafficOrder;
				break;
			}
		}
		return trafficOrder;
	}

	private void handleTrafficUsage(String trafficFrom, int trafficSize)
	{
		if (mFirstUsageStrategy != null)
		{
			mFirstUsageStrategy.addTrafficUsage(trafficFrom, trafficSize);
		}
	}

	class TrafficUsageStrategy
	{
		protected TrafficUsageStrategy mNext;

		protected UserNetTrafficOrder mTrafficOrder;

		protected String mTypeName;

		public TrafficUsageStrategy(TrafficUsageStrategy next, UserNetTrafficOrder trafficOrder, String typeName)
		{
			mNext = next;
			mTrafficOrder = trafficOrder;
			mTypeName = typeName;
		}

		/**
		 * Worked case: size 100, used 95, 8 MB arriving gives remainSize 3, so 5 MB is saved here
		 * and 3 is passed to the next link. A negative size means no limit, so the whole amount is
		 * saved. With size 100 and 100 already used, all 8 MB move on. The return value comes from
		 * the last step taken, so the next link's result replaces this link's save result. With no
		 * next link, any excess is dropped.
		 */
		public boolean addTrafficUsage(String typeName, int trafficSize)
		{
			boolean success;
			if (accept(typeName))
			{
				int remainSize = 0;//-1 means don't limit size
				int saveSize = 0;
				if(mTrafficOrder.getSize() < 0)
				{
					remainSize = -1;
				}
				else
				{
					remainSize = mTrafficOrder.getUsageSize() + trafficSize - mTrafficOrder.getSize();
				}
				if(remainSize >= 0)
				{
					saveSize = trafficSize - remainSize;
				}
				else
				{
					saveSize = trafficSize;
				}
				success = false;
				if(saveSize > 0)
				{
					
					//update
					success = save(saveSize);
				}
				if(remainSize > 0 && mNext != null)
				{
					success = mNext.addTrafficUsage(typeName, remainSize);
				}
			}
			else if (mNext != null)
			{
				success = mNext.addTrafficUsage(typeName, trafficSize);
			}
			else
			{
				// Reached only at the tail of the chain when no link accepted the category.
				DebugLog.w(TAG, "Traffic usage not handled!");
				success = false;
			}

			return success;
		}

		protected boolean accept(String typeName)
		{
			return mTrafficOrder != null;
		}

		/**
		 * The local usage count grows only after the server update succeeds; on failure the
		 * megabytes are not counted, and the baseline has already moved past them.
		 */
		private boolean save(int size)
		{
			boolean success = false;
			UserInfo currentUser = LoginManager.getInstance().getUserInfo();
			if (currentUser != null && StringUtil.isNotEmpty(currentUser.getUserId()))
			{
				ErrorMessage errorMessage = new ErrorMessage();
				success = NetTrafficManager.getInstance(mContext).updateUserTrafficUsage(currentUser, mTrafficOrder,
						size, errorMessage);
			}

			if (success)
			{
				mTrafficOrder.setUsageSize(mTrafficOrder.getUsageSize() + size);
				DebugLog.i(mTypeName, String.format("Update %s usage: %d",
						mTrafficOrder.getProductID(), mTrafficOrder.getUsageSize()));
			}
			return success;
		}

	}

	class SteerTrafficStrategy extends TrafficUsageStrategy
	{
		public SteerTrafficStrategy(TrafficUsageStrategy next, UserNetTrafficOrder trafficOrder, String typeName)
		{
			super(next, trafficOrder, typeName);
		}

		@Override
		protected boolean accept(String typeName)
		{
			// A steering link accepts only its own non-empty category, and only while its quota is
			// not used up; the general links accept any category, including null, as long as they
			// hold an order.
			return super.accept(typeName) && StringUtil.isNotEmpty(typeName) && typeName.equals(mTypeName)
					&& mTrafficOrder.getSize() > mTrafficOrder.getUsageSize();
		}

	}

}
