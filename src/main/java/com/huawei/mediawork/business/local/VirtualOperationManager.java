/*
 * Keeps accelerate and net-traffic orders in local DAOs and implements IOperationManager. Each
 * query loads a whole table through a DAO and filters it in memory by user or product ID. The buy
 * and cancel methods reuse these queries to find an existing order, then add, update or delete one
 * record. An accelerate purchase renews an existing order in place, while a traffic purchase adds
 * a new order once its grade, month limit and rebuy rule pass. Only the traffic methods fill
 * ErrorMessage, and only when it is non-null.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;

import com.huawei.mediawork.business.IOperationManager;
import com.huawei.mediawork.business.exception.ErrorCode;
import com.huawei.mediawork.business.local.dao.impl.AccelerateProductDao;
import com.huawei.mediawork.business.local.dao.impl.NetTrafficDao;
import com.huawei.mediawork.business.local.dao.impl.UserAccelerateOrderDao;
import com.huawei.mediawork.business.local.dao.impl.UserNetTrafficOrderDao;
import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.NetTrafficRule;
import com.huawei.mediawork.entity.TrafficGrade;
import com.huawei.mediawork.entity.UserAccelerateOrder;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.videolibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VirtualOperationManager implements IOperationManager {

	private static final String TAG = "VirtualOperationManager";

	/**
	 * Created lazily on the first call; later calls to getInstance ignore their context argument
	 * and return this same object.
	 */
	private static VirtualOperationManager sInstance;

	private Context mContext;
	private final AccelerateProductDao mAccelerateProductDao;
	private final UserAccelerateOrderDao mUserAccelerateOrderDao;
	private final NetTrafficDao mNetTrafficDao;
	private final UserNetTrafficOrderDao mUserNetTrafficOrderDao;

	/**
	 * Synchronized so two threads cannot both see null and build two instances with separate DAOs.
	 */
	public static synchronized VirtualOperationManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VirtualOperationManager(context);
		}
		return sInstance;
	}

	/**
	 * All four DAOs are built from the same context here and never replaced afterwards.
	 */
	private VirtualOperationManager(Context context) {
		mContext = context;
		mAccelerateProductDao = new AccelerateProductDao(mContext);
		mUserAccelerateOrderDao = new UserAccelerateOrderDao(mContext);
		mNetTrafficDao = new NetTrafficDao(mContext);
		mUserNetTrafficOrderDao = new UserNetTrafficOrderDao(mContext);
	}

	/**
	 * Returns the DAO's list as is and never touches err.
	 */
	@Override
	public synchronized List<AccelerateProduct> queryAccelerateProductList(ErrorMessage err) {
		return mAccelerateProductDao.queryAll();
	}

	/**
	 * Returns null when userID is empty or the DAO returns null. Otherwise it returns a new list,
	 * possibly empty, of the orders whose user ID equals userID. err is never set.
	 */
	@Override
	public List<UserAccelerateOrder> queryUserOrderedAccelerateProductList(String userID,
			ErrorMessage err) {
		List<UserAccelerateOrder> userOrderedAPList = null;
		if (!StringUtil.isEmpty(userID)) {
			List<UserAccelerateOrder> orderedAPList = mUserAccelerateOrderDao.queryAll();
			if (orderedAPList != null) {
				userOrderedAPList = new ArrayList<UserAccelerateOrder>();
				for (UserAccelerateOrder product : orderedAPList) {
					if (product.getUserID().equals(userID)) {
						userOrderedAPList.add(product);
					}
				}
				// Clears only the DAO's list after the matches are copied; the matching order
				// objects stay reachable through the new list.
				orderedAPList.clear();
			}
		}
		return userOrderedAPList;
	}

	/**
	 * Looks up the product, then either adds a new order or refreshes the user's existing one, and
	 * returns the DAO's add or update result. It returns false when either ID is empty or the
	 * product is unknown. err is passed along but never set here.
	 */
	@Override
	public boolean requestBuyAccelerate(String productID, String userID, ErrorMessage err) {
		boolean result = false;
		if (!StringUtil.isEmpty(productID) && !StringUtil.isEmpty(userID)) {
			AccelerateProduct localProduct = null;
			List<AccelerateProduct> productList = mAccelerateProductDao.queryAll();
			if (productList != null && productList.size() > 0) {
				for (AccelerateProduct accelerateProduct : productList) {
					if (accelerateProduct.getID().equals(productID)) {
						localProduct = accelerateProduct;
						break;
					}
				}
				productList.clear();
			}
			if (localProduct != null) {
				List<UserAccelerateOrder> userOrderList = queryUserOrderedAccelerateProductList(
						userID, err);
				UserAccelerateOrder orderedProduct = null;
				if (userOrderList != null && userOrderList.size() > 0) {
					for (UserAccelerateOrder userOrder : userOrderList) {
						// Matches on product ID, and the first match wins if several orders share
						// it.
						if (userOrder.getProductID().equals(localProduct.getID())) {
							orderedProduct = userOrder;
							break;
						}
					}
					userOrderList.clear();
				}
				if (orderedProduct == null) {
					UserAccelerateOrder newOrder = new UserAccelerateOrder();
					newOrder.setProductID(localProduct.getID());
					newOrder.setUserID(userID);
					// Order time and valid time are both now, and expiry is one calendar month
					// later. For example, ordering on Jan 31 expires on Feb 28 or 29, because
					// Calendar.add clamps the day.
					Calendar now = Calendar.getInstance(Locale.getDefault());
					newOrder.setOrderTime(now.getTimeInMillis());
					newOrder.setValidTime(now.getTimeInMillis());

					now.add(Calendar.MONTH, 1);
					newOrder.setExpirationTime(now.getTimeInMillis());

					result = mUserAccelerateOrderDao.add(newOrder);
				} else {
					Calendar now = Calendar.getInstance(Locale.getDefault());
					orderedProduct.setOrderTime(now.getTimeInMillis());
					orderedProduct.setValidTime(now.getTimeInMillis());

					now.add(Calendar.MONTH, 1);
					orderedProduct.setExpirationTime(now.getTimeInMillis());

					result = mUserAccelerateOrderDao.update(orderedProduct);
				}
			}
		}
		return result;
	}

	/**
	 * Deletes the user's order for the given product, comparing orderedProductID with product IDs
	 * rather than order IDs. Returns false when no order matches.
	 */
	@Override
	public boolean requestCancelAccelerate(String orderedProductID, String userID,
			ErrorMessage err) {
		boolean result = false;
		if (!StringUtil.isEmpty(orderedProductID) && !StringUtil.isEmpty(userID)) {
			List<UserAccelerateOrder> userOrderList = queryUserOrderedAccelerateProductList(userID,
					err);
			UserAccelerateOrder orderedProduct = null;
			if (userOrderList != null && userOrderList.size() > 0) {
				for (UserAccelerateOrder userOrder : userOrderList) {
					if (userOrder.getProductID().equals(orderedProductID)) {
						orderedProduct = userOrder;
						break;
					}
				}
				userOrderList.clear();
			}

			if (orderedProduct != null) {
				result = mUserAccelerateOrderDao.delete(orderedProduct);
			}
		}
		return result;
	}

	/**
	 * A trial takes the same path as a purchase, so it creates or renews a one-month order.
	 */
	@Override
	public boolean requestTryAccelerate(String productID, String userID, ErrorMessage err) {
		return requestBuyAccelerate(productID, userID, err);
	}

	/**
	 * Sets a failure code only when the DAO returns null; an empty list comes back without an
	 * error.
	 */
	@Override
	public synchronized List<NetTrafficProduct> queryNetTrafficProductList(ErrorMessage err) {
		List<NetTrafficProduct> products = mNetTrafficDao.queryAll();
		if (products == null && err != null) {
			err.setCode(ErrorCode.REQUEST_FAILED_CODE);
			err.setErrorDescription("Request product list failed!");
		}
		return products;
	}

	/**
	 * Reports success for any non-null DAO result, even when no order belongs to the user.
	 */
	@Override
	public List<UserNetTrafficOrder> queryUserOrderedTrafficProductList(String userID,
			ErrorMessage err) {
		List<UserNetTrafficOrder> userOrderedNTList = null;
		if (StringUtil.isEmpty(userID)) {
			if (err != null) {
				err.setCode(ErrorCode.REQUEST_FAILED_CODE);
				err.setErrorDescription("Illeagel arguements,userID is null!");
			}
		} else {
			List<UserNetTrafficOrder> productList = mUserNetTrafficOrderDao.queryAll();
			if (productList != null) {
				userOrderedNTList = new ArrayList<UserNetTrafficOrder>();
				for (UserNetTrafficOrder product : productList) {
					if (product.getUserID().equals(userID)) {
						userOrderedNTList.add(product);
					}
				}
				productList.clear();
				if (err != null) {
					err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
					err.setErrorDescription("200 OK");
				}
			} else if (err != null) {
				err.setCode(ErrorCode.REQUEST_FAILED_CODE);
				err.setErrorDescription("Request product list failed!");
			}
		}
		return userOrderedNTList;
	}

	/**
	 * Runs its checks in order: both IDs non-empty, product exists, size equals a grade exactly,
	 * and validMonthNumber is not above the rule's maximum. The first check that fails sets err
	 * and returns false.
	 */
	@Override
	public boolean requestBuyTrafficProduct(String productID, int size, int validMonthNumber,
			String userID, ErrorMessage err) {
		boolean result = false;
		if (!StringUtil.isEmpty(productID) && !StringUtil.isEmpty(userID)) {
			NetTrafficProduct localProduct = queryNetTrafficProduct(productID);
			if (localProduct != null) {
				TrafficGrade grade = null;
				for (TrafficGrade tmpGrade : localProduct.getGradeList()) {
					if (tmpGrade.getSize() == size) {
						grade = tmpGrade;
						break;
					}
				}
				if (grade == null) {
					if (err != null) {
						err.setCode(ErrorCode.REQUEST_FAILED_CODE);
						err.setErrorDescription("Illeagel arguements,grade is exist!");
					}
					return result;
				}

				// Only an upper bound is checked, so zero or negative month counts pass.
				if (validMonthNumber > localProduct.getRule().getMaxValidMonth()) {
					if (err != null) {
						err.setCode(ErrorCode.REQUEST_FAILED_CODE);
						err.setErrorDescription("Illeagel arguements,valid month is wrong!");
					}
					return result;
				}

				// Used only to decide whether this is a first purchase; the earlier order is never
				// modified.
				UserNetTrafficOrder orderedProduct = queryUserOrderedTrafficPorductByID(userID,
						localProduct.getID());
				NetTrafficRule rule = localProduct.getRule();
				if (orderedProduct == null) {
					//用户首次订购此产品
					UserNetTrafficOrder newOrder = new UserNetTrafficOrder();
					newOrder.setOrderedID("");
					newOrder.setProductID(localProduct.getID());
					newOrder.setUserID(userID);
					newOrder.setSize(grade.getSize());
					newOrder.setPrice(grade.getPrice());

					Calendar now = Calendar.getInstance(Locale.getDefault());
					newOrder.setOrderTime(now.getTimeInMillis());

					// Valid time is now plus validMonthNumber months. For example, 3 months from
					// Mar 10 gives Jun 10, and a non-rolling package then expires one month later,
					// on Jul 10.
					now.add(Calendar.MONTH, validMonthNumber);
					newOrder.setValidTime(now.getTimeInMillis());

					// now has already been advanced to the valid time, so a non-rolling expiry
					// lands one month after it rather than one month after ordering.
					if (rule.isUnsubscribe()) {
						//滚包，一直有效
						newOrder.setExpirationTime(-1);
					} else {
						now.add(Calendar.MONTH, 1);
						newOrder.setExpirationTime(now.getTimeInMillis());
					}
					result = mUserNetTrafficOrderDao.add(newOrder);

					if (err != null) {
						if (result) {
							err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
						} else {
							err.setCode(ErrorCode.REQUEST_FAILED_CODE);
							err.setErrorDescription("Illeagel arguements,grade is exist!");
						}
					}
				} else {
					// Only a maximum of exactly 1 blocks a repeat purchase. Any other value lets a
					// further order be added without counting the user's existing ones.
					if (rule.getMaxOrderNumber() == 1) {
						if (err != null) {
							err.setCode(ErrorCode.REQUEST_FAILED_CODE);
							err.setErrorDescription("Product con not be rebuy!");
						}
						return result;
					}
					// A repurchase adds a separate record instead of updating the earlier order,
					// so one user can hold several orders for one product.
					UserNetTrafficOrder newOrder = new UserNetTrafficOrder();
					newOrder.setOrderedID("");
					newOrder.setProductID(localProduct.getID());
					newOrder.setUserID(userID);
					newOrder.setSize(grade.getSize());
					newOrder.setPrice(grade.getPrice());

					Calendar now = Calendar.getInstance(Locale.getDefault());
					newOrder.setOrderTime(now.getTimeInMillis());

					now.add(Calendar.MONTH, validMonthNumber);
					newOrder.setValidTime(now.getTimeInMillis());

					if (rule.isUnsubscribe()) {
						//滚包，一直有效
						newOrder.setExpirationTime(-1);
					} else {
						now.add(Calendar.MONTH, 1);
						newOrder.setExpirationTime(now.getTimeInMillis());
					}
					result = mUserNetTrafficOrderDao.add(newOrder);

					if (err != null) {
						if (result) {
							err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
						} else {
							err.setCode(ErrorCode.REQUEST_FAILED_CODE);
							err.setErrorDescription("Illeagel arguements,grade is exist!");
						}
					}
				}

			} else {
				if (err != null) {
					err.setCode(ErrorCode.REQUEST_FAILED_CODE);
					err.setErrorDescription("The product not exist!");
				}
			}
		} else {
			if (err != null) {
				err.setCode(ErrorCode.REQUEST_FAILED_CODE);
				err.setErrorDescription("Illeagel arguements,userID is null!");
			}
		}
		return result;
	}

	/**
	 * Passes null for err so the lookup writes nothing. It removes only the first order matching
	 * the product ID, so any further orders for that product remain.
	 */
	@Override
	public boolean requestCancelTrafficProduct(String orderedProductID, String userID,
			ErrorMessage err) {
		boolean result = false;
		if (!StringUtil.isEmpty(orderedProductID) && !StringUtil.isEmpty(userID)) {
			List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(userID,
					null);
			UserNetTrafficOrder orderedProduct = null;
			if (userOrderList != null && userOrderList.size() > 0) {
				for (UserNetTrafficOrder userOrder : userOrderList) {
					if (userOrder.getProductID().equals(orderedProductID)) {
						orderedProduct = userOrder;
						break;
					}
				}
				userOrderList.clear();
			}

			if (orderedProduct != null) {
				result = mUserNetTrafficOrderDao.delete(orderedProduct);
			}
		}
		return result;
	}

	/**
	 * Scans every traffic product in turn and returns the first whose ID equals productID. Returns
	 * null when none matches or the DAO's list is null or empty.
	 */
	private NetTrafficProduct queryNetTrafficProduct(String productID) {
		NetTrafficProduct localProduct = null;
		List<NetTrafficProduct> productList = mNetTrafficDao.queryAll();
		if (productList != null && productList.size() > 0) {
			for (NetTrafficProduct netTrafficProduct : productList) {
				if (netTrafficProduct.getID().equals(productID)) {
					localProduct = netTrafficProduct;
					break;
				}
			}
			productList.clear();
		}
		return localProduct;
	}

	/**
	 * Returns the first of the user's orders for productID, or null. An empty userID also gives
	 * null, because the underlying query returns null in that case.
	 */
	private UserNetTrafficOrder queryUserOrderedTrafficPorductByID(String userID, String productID) {
		UserNetTrafficOrder orderedProduct = null;
		List<UserNetTrafficOrder> userOrderList = queryUserOrderedTrafficProductList(userID, null);
		if (userOrderList != null && userOrderList.size() > 0) {
			for (UserNetTrafficOrder userOrder : userOrderList) {
				if (userOrder.getProductID().equals(productID)) {
					orderedProduct = userOrder;
					break;
				}
			}
			userOrderList.clear();
		}
		return orderedProduct;
	}
}
