/*
 * Keeps a device-local record of each user's traffic plan orders and daily traffic usage, stored
 * through three DAOs plus one SharedPreferences file. Ordering, cancelling and listing a user's
 * orders first purge orders that have expired or whose product is gone. Every listing of a user's
 * orders also makes sure a basic-traffic order exists. On the first listing of a new day, it
 * clears the used amount of qualifying orders for all users and records that day in the shared
 * preferences. Cancelling only sets an expiration of the next month's 1st, which a later purge
 * acts on. Usage updates add to both the order's running total and a per-day record that the usage
 * queries filter by day window, keyed on midnight times in the default time zone.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.mediawork.business.INetTrafficManager;
import com.huawei.mediawork.business.IUserNetTrafficUsage;
import com.huawei.mediawork.business.exception.ErrorCode;
import com.huawei.mediawork.business.local.dao.impl.NetTrafficDao;
import com.huawei.mediawork.business.local.dao.impl.UserNetTrafficOrderDao;
import com.huawei.mediawork.business.local.dao.impl.UserNetTrafficUsageDao;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficDayUsage;
import com.huawei.mediawork.entity.TrafficGrade;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Serves as both the product/order manager and the usage tracker, so order state and usage records
 * stay in the same local stores.
 */
public class LocalNetTrafficManager implements INetTrafficManager,
        IUserNetTrafficUsage {

	private static final String TAG = "LocalNetTrafficManager";

	/**
	 * Product catalogue; an order whose product ID is not found here is treated as orphaned and
	 * deleted by the purge.
	 */
	private final NetTrafficDao mNetTrafficDao;

	private final UserNetTrafficOrderDao mUserNetTrafficOrderDao;

	private final UserNetTrafficUsageDao mUserNetTrafficUsageDao;

	/**
	 * Application context, used for the DAOs and for the "net_traffic_preferences" file that holds
	 * the last reset day.
	 */
	private Context mContext;

	// /////////////////////////////
	// / 基础流量产品ID
	// /////////////////////////////

	private static final String DEFAULT_BASIC_TRAFFIC_ID = "000001";

	/**
	 * Orders for this product ID reset their used amount on every new day while the day-push flag
	 * is true.
	 */
	private static final String DEFAULT_FIX_TRAFFIC_ID = "000003";

	// ///////////////////
	// /// 上次清零已用流量日期的存储键
	// ///////////////////

	private static final String FLAG_BASIC_SIZE_RESET_DAY = "basic_traffic_size_reset_month";

	// ///////////
	// / 定向流量每天推送标识(此标识为 false 表示，定向流量每月推送，否则定向流量每天推送)
	// ///////////

	private static final boolean FLAG_DIRECTIONAL_TRAFFIC_DAY_PUSH = true;

	private static final boolean FLAG_TRAFFIC_NOT_CLEAR = false;

	public LocalNetTrafficManager(Context context) {
		// Taking the application context keeps the manager from holding a shorter-lived context
		// that is passed in.
		mContext = context.getApplicationContext();

		mNetTrafficDao = new NetTrafficDao(mContext);
		mUserNetTrafficOrderDao = new UserNetTrafficOrderDao(mContext);
		mUserNetTrafficUsageDao = new UserNetTrafficUsageDao(mContext);
	}

	@Override
	public List<NetTrafficProduct> queryNetTrafficProductList(ErrorMessage err) {
		// Returns whatever the product DAO holds; the err argument is not touched.
		return mNetTrafficDao.queryAll();
	}

	@Override
	public List<UserNetTrafficOrder> queryUserOrderedTrafficProductList(
			UserInfo user, ErrorMessage err) {
		// 删除过期订单
		delExpiredOrderIfNeed();

		// A freshly built list holding only this user's orders, so adding the default basic order
		// below changes only the returned list.
		List<UserNetTrafficOrder> userOrderedNTList = getUserTrafficOrderList(user);

		// 判断是否存有基础流量
		UserNetTrafficOrder basicTrafficOrder = null;
		// No break, so if several basic orders exist for the user, the last one in DAO order is
		// the one inspected.
		for (UserNetTrafficOrder order : userOrderedNTList) {
			if (order.getProductID().equals(DEFAULT_BASIC_TRAFFIC_ID)) {
				basicTrafficOrder = order;
			}
		}

		if (basicTrafficOrder == null) {
			// 不存在基础流量产品订单，需要添加默认基础流量
			NetTrafficProduct basicProduct = getBasicTrafficProduct(null);
			if (basicProduct != null) {
				ErrorMessage errorMessage = new ErrorMessage();
				// Orders the first grade of the basic product with validMonth 0, so the new order
				// is valid from midnight today; the grade list must not be empty.
				boolean result = requestOrderTrafficProduct(basicProduct,
						basicProduct.getGradeList().get(0), 0, user,
						errorMessage);

				if (result) {
					// On success the ordering call puts the newly built order into obj1, which is
					// how it reaches the returned list.
					userOrderedNTList.add((UserNetTrafficOrder) errorMessage
							.getObj1());
				}
			}
		} else {

			Calendar now = Calendar.getInstance(Locale.getDefault());
			formatNowTimeToZero(now);
			now.set(Calendar.DAY_OF_MONTH, 1);
			long nowTime = now.getTimeInMillis();

			// Any basic order valid from later than the 1st of this month is moved back to that
			// 1st on the returned object. For example, an order valid from midnight on the 15th
			// becomes valid from midnight on the 1st.
			if (basicTrafficOrder.getValidTime() > nowTime) {
				// 更正基础流量有效时间
				basicTrafficOrder.setValidTime(now.getTimeInMillis());
			}

		}

		// 判断基础套餐使用流量是否需要清零
		Calendar now = Calendar.getInstance(Locale.getDefault());
		formatNowTimeToZero(now);
		SharedPreferences spf = mContext.getSharedPreferences(
				"net_traffic_preferences",
				Context.MODE_PRIVATE);
		// Compared below against today's midnight, so the reset branch runs at most once per
		// calendar day unless the push step reports nothing was reset.
		long lastSizeResetDate = spf.getLong(FLAG_BASIC_SIZE_RESET_DAY,
				0);
		// The first listing after a fresh install, or after resetUserTraffic stores 0, only
		// records today and clears nothing.
		if (lastSizeResetDate == 0) { // 第一次对流量清零
			// 不清零流量，保存这次清零日期
			spf.edit()
					.putLong(FLAG_BASIC_SIZE_RESET_DAY, now.getTimeInMillis())
					.commit();
		} else if (lastSizeResetDate != now.getTimeInMillis()) {
			// 对流量进行清零,不直接清零，根据具体业务具体分析
			// The date is shared by all users, so every user's orders are reset together.
			List<UserNetTrafficOrder> resetOrderList = new ArrayList<>(userOrderedNTList);
			// Adds every other user's stored orders to the list to reset. The current user's
			// orders come from the list above, which may include a just-created basic order.
			List<UserNetTrafficOrder> allOrderList = mUserNetTrafficOrderDao.queryAll();
			if (allOrderList != null) {
				for (UserNetTrafficOrder order : allOrderList) {
					if (!order.getUserID().equals(user.getUserId())) {
						resetOrderList.add(order);
					}
				}
			}
			// The reset day is advanced only when at least one order was actually cleared.
			// Otherwise the next listing compares against the same older date again.
			boolean success = pushOrderTrafficSize(resetOrderList,
					lastSizeResetDate, now.getTimeInMillis());
			if (success) {
				// 流量流量清零完成,更新流量清零时间
				spf.edit()
						.putLong(FLAG_BASIC_SIZE_RESET_DAY,
								now.getTimeInMillis()).commit();
			}
		} else {
			// 已经进行流量清零操作，不继续清零
			DebugLog.i(TAG, "Need not reset traffic order usage size!");
		}

		return userOrderedNTList;
	}

	@Override
	public boolean requestOrderTrafficProduct(NetTrafficProduct product,
			TrafficGrade grade, int validMonth, UserInfo user, ErrorMessage err) {
		// 删除过期订单
		delExpiredOrderIfNeed();

		Calendar now = Calendar.getInstance(Locale.getDefault());
		Random rand = new Random();
		UserNetTrafficOrder orderedProduct = new UserNetTrafficOrder();
		// Order ID is the current millis followed by a random number from 10 to 19, e.g.
		// "1700000000000" + "13"; two orders in the same millisecond can still collide.
		orderedProduct.setOrderedID(now.getTimeInMillis() + ""
				+ (rand.nextInt(10) + 10));
		orderedProduct.setProductID(product.getID());
		orderedProduct.setUserID(user.getUserId());
		orderedProduct.setSize(grade.getSize());
		orderedProduct.setPrice(grade.getPrice());
		orderedProduct.setOrderTime(now.getTimeInMillis());

		// 有效期(validMonth为0则为当天0点，否则为下个月1号)
		Calendar calendar = null;
		// Any nonzero validMonth gives the same result, midnight on the 1st of next month; the
		// value is not used as a month count.
		if (validMonth == 0) {
			// 0则为当天0点
			calendar = Calendar.getInstance(Locale.getDefault());
			calendar.setTimeInMillis(now.getTimeInMillis());
			formatNowTimeToZero(calendar);
			// validMonth 0 makes the order valid from midnight today. On 15 May at 14:30 this
			// gives 15 May 00:00.
			orderedProduct.setValidTime(calendar.getTimeInMillis());
		} else {
			calendar = Calendar.getInstance(Locale.getDefault());
			calendar.setTimeInMillis(now.getTimeInMillis());
			formatNowToNextMonth(calendar, true);
			orderedProduct.setValidTime(calendar.getTimeInMillis());
		}

		// 过期时间(默认不过期，满足条件时为订购时间之后的第一个月1号)
		orderedProduct.setExpirationTime(-1);

        // An expiration is set only when all four hold: the product cannot be unsubscribed, is not
        // basic traffic, has an unlimited order count (-1) and a max valid month of 0. It is then
        // the 1st of next month at midnight.
        if (!product.getRule().isUnsubscribe()
                && !product.getID().equals(DEFAULT_BASIC_TRAFFIC_ID)
                && product.getRule().getMaxOrderNumber() == -1) {
            // 不可退订、不限订购次数的非基础流量套餐
            if (product.getRule().getMaxValidMonth() == 0) {
                calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(now.getTimeInMillis());
                formatNowToNextMonth(calendar, true);
                orderedProduct.setExpirationTime(calendar.getTimeInMillis());
            }
        }

		// The search for an existing order covers every user's stored orders, but it matches on
		// both product ID and user ID and stops at the first match.
		List<UserNetTrafficOrder> orderList = mUserNetTrafficOrderDao.queryAll();
		UserNetTrafficOrder existOrder = null;
		if (orderList != null && orderList.size() > 0) {
			for (UserNetTrafficOrder order : orderList) {
				if (order.getProductID().equals(product.getID())
						&& order.getUserID().equals(user.getUserId())) {
					existOrder = order;
					break;
				}
			}
			orderList.clear();
		}
		boolean result;
		if (existOrder != null) { // 已经订购
			// A max order number of 0 or 1 rejects any second order for the same product. -1 or 2
			// and above merge into the existing order instead of adding a new row.
			if (product.getRule().getMaxOrderNumber() >= 0
					&& product.getRule().getMaxOrderNumber() <= 1) {
				result = false;
			} else { // 可重复订购
				existOrder.setExpirationTime(orderedProduct
						.getExpirationTime());
				// Prices are stored as strings and summed as integers. For example, "10" plus "5"
				// stores "15", and sizes are added the same way while keeping the existing order's
				// ID and times.
				existOrder.setPrice(String.valueOf(Integer.parseInt(existOrder.getPrice())
						+ Integer.parseInt(orderedProduct.getPrice())));
				existOrder.setSize(existOrder.getSize()
						+ orderedProduct.getSize());
				result = mUserNetTrafficOrderDao.update(existOrder);
				Log.d(TAG, "Update traffic order info success ?  " + result);
			}
		} else { // 还没有订购
			// First order of this product for this user is stored as a new row with the fields
			// built above.
			result = mUserNetTrafficOrderDao.add(orderedProduct);
			Log.d(TAG, "Add traffic order info success ?  " + result);
		}

		if (err != null) {
			if (result) {
				err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
				// On success obj1 always carries the freshly built order, even when the stored row
				// was the merged existing one with summed size and price.
				err.setObj1(orderedProduct);
			} else
				err.setCode(ErrorCode.REQUEST_FAILED_CODE);
		}

		return result;
	}

	@Override
	public boolean requestCancelOrderedTrafficProduct(
			UserNetTrafficOrder order, UserInfo user,ErrorMessage err) {
        // 删除过期订单
        delExpiredOrderIfNeed();

		boolean result;
        // Listing the user's orders here can itself create the default basic order and run the
        // daily reset before the match by product ID.
        List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(user, err);
        UserNetTrafficOrder existOrder = null;
        if (userOrderList != null && userOrderList.size() > 0) {
            for (UserNetTrafficOrder userOrder : userOrderList) {
                if (userOrder.getProductID().equals(order.getProductID())) {
                    existOrder = userOrder;
                    break;
                }
            }
            userOrderList.clear();
        }

		if (existOrder == null) {
			if (err != null) {
				err.setCode(ErrorCode.REQUEST_FAILED_CODE);
			}
			return false;
		}

		List<NetTrafficProduct> productList = queryNetTrafficProductList(err);
		NetTrafficProduct orderProduct = null;
		if (productList != null && productList.size() > 0) {
			for (NetTrafficProduct product : productList) {
				if (existOrder.getProductID().equals(product.getID())) {
					orderProduct = product;
					break;
				}
			}
			productList.clear();
		}
		// Only products whose rule allows unsubscribing can be cancelled. Cancelling sets
		// expiration to midnight on the 1st of next month, so the order stays usable until a purge
		// on or after that time deletes it.
		if (orderProduct != null && orderProduct.getRule().isUnsubscribe()) {
            Calendar now = Calendar.getInstance(Locale.getDefault());
            formatNowToNextMonth(now, true);
            existOrder.setExpirationTime(now.getTimeInMillis());
			result = mUserNetTrafficOrderDao.update(existOrder);
		} else {
			// Products that are not unsubscribable, or whose product no longer exists, fail
			// without any change.
			result = false;
		}

		if (err != null) {
			if (result) {
				err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
			} else {
				err.setCode(ErrorCode.REQUEST_FAILED_CODE);
			}
		}

		return result;
	}

	@Override
	public boolean requestCancelUnsubscribeOrderedTraffic(UserNetTrafficOrder order, UserInfo user, ErrorMessage err) {
        // 删除过期订单
        delExpiredOrderIfNeed();

        boolean result;
        // Same lookup as cancellation, including the possible basic-order creation and daily reset
        // done by the listing call.
        List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(user, err);
        UserNetTrafficOrder existOrder = null;
        if (userOrderList != null && userOrderList.size() > 0) {
            for (UserNetTrafficOrder userOrder : userOrderList) {
                if (userOrder.getProductID().equals(order.getProductID())) {
                    existOrder = userOrder;
                    break;
                }
            }
            userOrderList.clear();
        }

        if (existOrder == null) {
            if (err != null) {
                err.setCode(ErrorCode.REQUEST_FAILED_CODE);
            }
            return false;
        }

        List<NetTrafficProduct> productList = queryNetTrafficProductList(err);
        NetTrafficProduct orderProduct = null;
        if (productList != null && productList.size() > 0) {
            for (NetTrafficProduct product : productList) {
                if (existOrder.getProductID().equals(product.getID())) {
                    orderProduct = product;
                    break;
                }
            }
            productList.clear();
        }
        if (orderProduct != null && orderProduct.getRule().isUnsubscribe()) {
            // Undoing a cancellation restores the never-expires marker; an order already at -1 has
            // nothing to undo and reports failure.
            if (existOrder.getExpirationTime() != -1) {
                existOrder.setExpirationTime(-1);
                result = mUserNetTrafficOrderDao.update(existOrder);
            }
            else {
                result = false;
            }
        } else {
            result = false;
        }

        if (err != null) {
            if (result) {
                err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
            } else {
                err.setCode(ErrorCode.REQUEST_FAILED_CODE);
            }
        }

        return result;
	}

	@Override
	public List<TrafficDayUsage> queryUserTrafficUsage(UserInfo user,
			UserNetTrafficOrder order, int dayCount, ErrorMessage err) {
		// The user must still hold an order for this product; otherwise an empty list is returned
		// even if day records exist.
		List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(user, err);
        UserNetTrafficOrder existOrder = null;
        if (userOrderList != null && userOrderList.size() > 0) {
            for (UserNetTrafficOrder userOrder : userOrderList) {
                if (userOrder.getProductID().equals(order.getProductID())) {
                    existOrder = userOrder;
                    break;
                }
            }
            userOrderList.clear();
        }
        List<TrafficDayUsage> recentDayUsages = new ArrayList<>();
		if (existOrder != null) {
			List<TrafficDayUsage> dayUsages = mUserNetTrafficUsageDao.queryAll();
			if (dayUsages != null && dayUsages.size() > 0) {
				Calendar returnDay = Calendar.getInstance(Locale.getDefault());
                formatNowTimeToZero(returnDay);
                // Cutoff is midnight dayCount days ago. With dayCount 7 on the 10th, records dated
                // the 3rd through the 10th qualify, which is eight calendar days.
                returnDay.add(Calendar.DAY_OF_MONTH, -dayCount);
				long returnTime = returnDay.getTimeInMillis();
				// The scan runs newest-first and stops at the first matching record older than the
				// cutoff. The result is therefore complete only if the DAO returns records in
				// ascending day order, and it comes out newest first.
				for (int i = dayUsages.size() - 1; i >= 0; i--) {
                    TrafficDayUsage dayUsage = dayUsages.get(i);
					if (dayUsage.getProductID().equals(order.getProductID())
							&& dayUsage.getUserID().equals(user.getUserId())) {
                        // Records of other users or products never trigger the stop, so only this
                        // product's own older record ends the scan.
                        if (dayUsage.getDay() < returnTime)
                            break;
						recentDayUsages.add(dayUsage);
					}
				}
				dayUsages.clear();
			}
		}
		return recentDayUsages;
	}

	@Override
	public List<TrafficDayUsage> queryUserTrafficUsage(UserInfo user,
			int dayCount, ErrorMessage err) {
        List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(user, err);
		List<TrafficDayUsage> recentDayUsages = new ArrayList<>();
        if (userOrderList != null && userOrderList.size() > 0) {
            List<TrafficDayUsage> dayUsages = mUserNetTrafficUsageDao.queryAll();
            if (dayUsages != null && dayUsages.size() > 0) {
                // Unlike the single-order query, this scans every record for each of the user's
                // orders without stopping early. The results for all products are appended into
                // one list, grouped by order.
                for (UserNetTrafficOrder userOrder : userOrderList) {
                    Calendar returnDay = Calendar.getInstance(Locale.getDefault());
                    formatNowTimeToZero(returnDay);
                    returnDay.add(Calendar.DAY_OF_MONTH, -dayCount);
                    long returnTime = returnDay.getTimeInMillis();
                    for (int i = dayUsages.size() - 1; i >= 0; i--) {
                        TrafficDayUsage dayUsage = dayUsages.get(i);
                        if (dayUsage.getUserID().equals(user.getUserId())
                                && dayUsage.getProductID().equals(userOrder.getProductID())
                                && dayUsage.getDay() >= returnTime) {
                            recentDayUsages.add(dayUsage);
                        }
                    }
                }
                dayUsages.clear();
            }
            userOrderList.clear();
        }
		return recentDayUsages;
	}

	@Override
	public Map<Long, List<TrafficDayUsage>> queryUserRecentDayTrafficUsage(
			UserInfo user, int dayCount, ErrorMessage err) {
        List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(user, err);
        Map<Long, List<TrafficDayUsage>> recentDayUsageMap = new HashMap<>();
        // Pre-creates one empty list per day for today and the dayCount - 1 days before it. For
        // example, dayCount 3 gives keys for today, yesterday and the day before; dayCount 0 or
        // less leaves the map empty.
        for (int dayIndex = dayCount - 1; dayIndex >= 0; dayIndex--) {
            Calendar returnDay = Calendar.getInstance(Locale.getDefault());
            formatNowTimeToZero(returnDay);
            returnDay.add(Calendar.DAY_OF_MONTH, -dayIndex);
            long date = returnDay.getTimeInMillis();
            recentDayUsageMap.put(date, new ArrayList<TrafficDayUsage>());
        }
        if (userOrderList != null && userOrderList.size() > 0) {
            List<TrafficDayUsage> dayUsages = mUserNetTrafficUsageDao.queryAll();
            if (dayUsages != null && dayUsages.size() > 0) {
                for (UserNetTrafficOrder userOrder : userOrderList) {
                    for (int i = dayUsages.size() - 1; i >= 0; i--) {
                        TrafficDayUsage dayUsage = dayUsages.get(i);
                        long date = dayUsage.getDay();
                        if (dayUsage.getUserID().equals(user.getUserId())
                                && dayUsage.getProductID().equals(userOrder.getProductID())
                                && recentDayUsageMap.containsKey(date)) {
                            recentDayUsageMap.get(date).add(dayUsage);
                        }
                    }
                }
                dayUsages.clear();
            }
            userOrderList.clear();
        }
		return recentDayUsageMap;
	}

	@Override
	public boolean updateUserTrafficUsage(UserInfo user,
			UserNetTrafficOrder order, int usageSize, ErrorMessage err) {
        // Looks up the user's order by product ID without purging or resetting first, so this path
        // never creates the default basic order.
        UserNetTrafficOrder existOrder = getExistTrafficOrder(user, order);
        boolean result = false;
        if (existOrder != null) {
            // The order keeps a running total of used traffic that the daily reset sets back to 0.
            // A positive usageSize of 50 on a total of 200 stores 250.
            int trafficTotalUsageSize = existOrder.getUsageSize() + usageSize;

            existOrder.setUsageSize(trafficTotalUsageSize);
            result = mUserNetTrafficOrderDao.update(existOrder);
            // The per-day record is written only after the order total is saved, so a failed order
            // update leaves daily usage unchanged.
            if (result) {
                Calendar currentDay = Calendar.getInstance(Locale.getDefault());
                formatNowTimeToZero(currentDay);
                long curDayTime = currentDay.getTimeInMillis();
                List<TrafficDayUsage> dayUsageList = mUserNetTrafficUsageDao.queryAll();
                TrafficDayUsage existDayUsage = null;
                if (dayUsageList != null && dayUsageList.size() > 0) {
                    // Searches newest-first for this user's record for this product dated today at
                    // midnight; at most one such record is expected per day.
                    for (int i = dayUsageList.size() - 1; i >= 0; i--) {
                        TrafficDayUsage dayUsage = dayUsageList.get(i);
                        if (dayUsage.getProductID().equals(existOrder.getProductID())
                                && dayUsage.getUserID().equals(user.getUserId())
                                && dayUsage.getDay() == curDayTime) {
                            existDayUsage = dayUsage;
                            break;
                        }
                    }
                    dayUsageList.clear();
                }
                if (existDayUsage == null) {
                    // 当前日期没有流量使用记录
                    existDayUsage = new TrafficDayUsage();
                    existDayUsage.setProductID(existOrder.getProductID());
                    existDayUsage.setUserID(user.getUserId());
                    existDayUsage.setDay(curDayTime);
                    existDayUsage.setUsage(usageSize);

                    // The return value reflects the day-record write, so true means both the order
                    // total and the daily record were saved.
                    result = mUserNetTrafficUsageDao.add(existDayUsage);
                } else {
                    // 当前日期已存在流量使用记录，更新流量使用量
                    existDayUsage.setUsage(existDayUsage.getUsage()
                            + usageSize);

                    result = mUserNetTrafficUsageDao.update(existDayUsage);
                }
            }
        }

        return result;
	}

	@Override
	public boolean resetUserTraffic(UserInfo user, ErrorMessage err) {
		SharedPreferences spf = mContext.getSharedPreferences(
				"net_traffic_preferences",
				Context.MODE_PRIVATE);
		// Storing 0 makes the next order listing only record the current day rather than run a
		// reset.
		spf.edit().putLong(FLAG_BASIC_SIZE_RESET_DAY, 0).commit();
		// Usage records are deleted before orders. If deleting usage fails, the && stops and the
		// orders are kept.
		return mUserNetTrafficUsageDao.deleteAll()
				&& mUserNetTrafficOrderDao.deleteAll();
	}

	/** 本地存储：删除过期流量产品订单 */
	private void delExpiredOrderIfNeed() {
        List<UserNetTrafficOrder> orderList = mUserNetTrafficOrderDao.queryAll();
        List<NetTrafficProduct> productList = mNetTrafficDao.queryAll();
        if (orderList != null && orderList.size() > 0) {
            long nowTime = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
            for (UserNetTrafficOrder order : orderList) {
                // An order is deleted when its expiration is set and has passed, or when its
                // product is missing from the catalogue. Because an empty catalogue is queried
                // again and still yields no product, an empty catalogue deletes every order.
                if (((order.getExpirationTime() != -1 && order.getExpirationTime() <= nowTime) || getOrderTrafficProduct(
                        productList, order) == null) && !mUserNetTrafficOrderDao.delete(order)) {
                    // A failed delete is only logged; the loop continues with the remaining
                    // orders.
                    Log.w(TAG, "Delete expired order failed!");
                }
            }
            orderList.clear();
        }
	}

	/**
	 * 获取订单所订购的流量套餐信息
	 * 
	 * @param productList
	 * @param order
	 * @return
	 */
	private NetTrafficProduct getOrderTrafficProduct(
			List<NetTrafficProduct> productList, UserNetTrafficOrder order) {
		// A null or empty list triggers a fresh catalogue query, so callers may pass null to let
		// this method load the products.
		if(productList == null || productList.size() == 0) {
			productList = mNetTrafficDao.queryAll();
		}
		
		if (productList != null && productList.size() > 0) {
			for (NetTrafficProduct product : productList) {
				// The first product whose ID matches wins; duplicate product IDs in the catalogue
				// are not distinguished.
				if (product.getID().equals(order.getProductID())) {
					return product;
				}
			}
		}
		
		return null;
	}

	/**
	 * 获取基础流量产品
	 * 
	 * @param netTrafficProductList
	 * @return
	 */
	private NetTrafficProduct getBasicTrafficProduct(List<NetTrafficProduct> netTrafficProductList) {
		// 订单只需产品ID，用来获取产品信息！
		UserNetTrafficOrder tmpOrder = new UserNetTrafficOrder();
		// The temporary order only carries the product ID that the shared lookup compares against.
		tmpOrder.setProductID(DEFAULT_BASIC_TRAFFIC_ID);
		return getOrderTrafficProduct(netTrafficProductList, tmpOrder);
	}
	
	/**
	 * 判断流量订单是否存在
	 * 
	 * @param user
	 * @param order
	 * @return
	 */
	private UserNetTrafficOrder getExistTrafficOrder(UserInfo user,
			UserNetTrafficOrder order) {
		// Matches on product ID within the user's own orders and returns the stored object, so
		// callers update the row in place.
		List<UserNetTrafficOrder> userOrderList = getUserTrafficOrderList(user);
		UserNetTrafficOrder existOrder = null;
		if (userOrderList != null && userOrderList.size() > 0) {
			for (UserNetTrafficOrder userOrder : userOrderList) {
				if (userOrder.getProductID().equals(order.getProductID())) {
					existOrder = userOrder;
					break;
				}
			}
			userOrderList.clear();
		}
		return existOrder;
	}

	/**
	 * 获取用户地流量订单集合
	 * 
	 * @param user
	 * @return
	 */
	private List<UserNetTrafficOrder> getUserTrafficOrderList(UserInfo user) {
		List<UserNetTrafficOrder> userOrderedNTList = new ArrayList<>();
		List<UserNetTrafficOrder> userOrderList = mUserNetTrafficOrderDao
				.queryAll();
        if (userOrderList != null && userOrderList.size() > 0) {
            for (UserNetTrafficOrder userOrder : userOrderList) {
                // Filtering compares user IDs with equals, so every stored order must have a
                // non-null user ID.
                if (userOrder.getUserID().equals(user.getUserId())) {
                    userOrderedNTList.add(userOrder);
                }
            }
            userOrderList.clear();
        }
		return userOrderedNTList;
	}

	/**
	 * 更新日期为下个月
	 * @param calendar
	 */
	private void formatNowToNextMonth(Calendar calendar, boolean resetDayTime) {
		// Setting the day to 1 before adding a month avoids the end-of-month clamp. With reset, 31
		// Jan becomes 1 Feb 00:00; without it, Calendar.add would give the last day of February
		// with the time kept.
		if (resetDayTime) {
			formatNowTimeToZero(calendar);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		calendar.add(Calendar.MONTH, 1);
	}

	/** 格式化当前时间到当天0点0分 */
	private void formatNowTimeToZero(Calendar calendar) {
		// The date stays as it was and the time becomes midnight in the calendar's time zone. All
		// stored day keys and the reset day depend on this same normalisation.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * 根据上次清零日期与当前日期，清零已生效订单的已用流量（生效、过期时间不更新）
	 * @param orderList
	 * @param lastSizeResetDate
	 * @param nowTime
	 * @return
	 */
	private boolean pushOrderTrafficSize(
			List<UserNetTrafficOrder> orderList,
			long lastSizeResetDate, long nowTime) {
		
		Calendar lastRestDate = Calendar.getInstance(Locale.getDefault());
		lastRestDate.setTimeInMillis(lastSizeResetDate);
		Calendar nowDate = Calendar.getInstance(Locale.getDefault());
		nowDate.setTimeInMillis(nowTime);
		// True when both dates fall in the same year and month. For example, last reset 31 March
		// and now 1 April gives false, so basic traffic resets.
		boolean isOnlyDayChanged = lastRestDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)
				&& lastRestDate.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH);
		
		List<NetTrafficProduct> products = mNetTrafficDao.queryAll();
		if(products != null && products.size() > 0) {
		    boolean refreshed = false;
			for(UserNetTrafficOrder order : orderList) {
				// Orders that only become valid after today's midnight keep their used amount.
				if(order.getValidTime() > nowTime) {
					continue;
				}
				NetTrafficProduct product = getOrderTrafficProduct(products, order);
				if(product != null) {
					// Basic traffic resets only when the month or year changed. The fixed ID resets
					// on every new day while the flag is true, and when the month changed otherwise.
					// Other products reset on every new day when they can
					// be unsubscribed and their order limit is at most 1, which includes -1
					// (unlimited).
					boolean basicResetCondition = DEFAULT_BASIC_TRAFFIC_ID.equals(order.getProductID()) ?
							// 基础流量按月进行刷新
							!isOnlyDayChanged : DEFAULT_FIX_TRAFFIC_ID.equals(order.getProductID()) ?
                                    // 定向流量按天或按月进行刷新
                                    FLAG_DIRECTIONAL_TRAFFIC_DAY_PUSH ? true : (lastRestDate.get(Calendar.MONTH) != nowDate.get(Calendar.MONTH)) :
									// 可退订且最多订购一次的流量套餐进行清零
                                    product.getRule().isUnsubscribe() && product.getRule().getMaxOrderNumber() <= 1;
					if(basicResetCondition) {
						// 将已用流量清零
						order.setUsageSize(0);
						// Writes only the cleared used amount; valid and expiration times stay
						// unchanged, and a failed update still counts toward the result.
						mUserNetTrafficOrderDao.update(order);
                        refreshed = true;
					}
				}
			}
            // True only if at least one order was cleared. An empty catalogue or no qualifying
            // order returns false, and the caller then keeps the old reset date.
            return refreshed;
		}
		return false;
	}
}
