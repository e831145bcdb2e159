/*
 * Handles acceleration products against local storage: it lists the product catalogue and the
 * current user's orders, and it records orders and trials as UserAccelerateOrder rows. Ordering
 * and trying both create a row stamped with the current time and differ only in the expiration
 * value. On success they write REQUEST_SUCCESS_CODE into the supplied ErrorMessage, and on a
 * failed add they leave it untouched and return false.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;

import com.huawei.mediawork.business.IIntelligentAccelerator;
import com.huawei.mediawork.business.exception.ErrorCode;
import com.huawei.mediawork.business.local.dao.impl.AccelerateProductDao;
import com.huawei.mediawork.business.local.dao.impl.UserAccelerateOrderDao;
import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.UserAccelerateOrder;
import com.huawei.mediawork.login.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LocalIntelligentAccelerator implements IIntelligentAccelerator {
    private Context mContext;
    private final AccelerateProductDao mAccelerateProductDao;
    private final UserAccelerateOrderDao mUserAccelerateOrderDao;

    public LocalIntelligentAccelerator(Context context) {
        this.mContext = context;
        this.mAccelerateProductDao = new AccelerateProductDao(context);
        this.mUserAccelerateOrderDao = new UserAccelerateOrderDao(context);
    }

    @Override
    public List<AccelerateProduct> queryAccelerateProductList(ErrorMessage err) {
        return mAccelerateProductDao.queryAll();
    }

    @Override
    public List<UserAccelerateOrder> queryUserOrderedAccelerateProductList(UserInfo user, ErrorMessage err) {
        // Reads every stored order and keeps those whose user ID equals the given user's ID. Each
        // stored order must have a non-null user ID, or equals throws.
        List<UserAccelerateOrder> orderedAPList = mUserAccelerateOrderDao.queryAll();
        List<UserAccelerateOrder> list;
        if (orderedAPList != null) {
            list = new ArrayList<UserAccelerateOrder>();
            for (UserAccelerateOrder product : orderedAPList) {
                if (product.getUserID().equals(user.getUserId())) {
                    list.add(product);
                }
            }
            // Empties the DAO's list once the matching orders have been copied out; the method
            // returns the new list.
            orderedAPList.clear();
            return list;
        }

        // Null only when the DAO returns null; having no matching orders gives an empty list.
        return null;
    }

    @Override
    public boolean requestOrderAccelerateProduct(AccelerateProduct product, UserInfo user, ErrorMessage err) {
        boolean result = false;
        UserAccelerateOrder orderedProduct = new UserAccelerateOrder();
        orderedProduct.setProductID(product.getID());
        orderedProduct.setUserID(user.getUserId());
        // Order time and valid time are both set from this single reading, so they are equal.
        Calendar now = Calendar.getInstance(Locale.getDefault());
        orderedProduct.setOrderTime(now.getTimeInMillis());
        orderedProduct.setValidTime(now.getTimeInMillis());
        // -1 is the expiration recorded for a regular order.
        orderedProduct.setExpirationTime(-1);
        if (mUserAccelerateOrderDao.add(orderedProduct)) {
            err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
            // Only a regular order attaches the created record to the error message, so callers
            // can read it back through obj1.
            err.setObj1(orderedProduct);
            result = true;
        }

        return result;
    }

    @Override
    public boolean requestCancelAccelerateOrder(UserAccelerateOrder product, UserInfo user, ErrorMessage err) {
        // Deletion is left to the DAO, and err is not written on either outcome.
        return mUserAccelerateOrderDao.delete(product);
    }

    @Override
    public boolean requestTryAccelerate(AccelerateProduct product, UserInfo user, ErrorMessage err) {
        boolean result = false;
        UserAccelerateOrder orderedProduct = new UserAccelerateOrder();
        orderedProduct.setProductID(product.getID());
        orderedProduct.setUserID(user.getUserId());
        Calendar now = Calendar.getInstance(Locale.getDefault());
        orderedProduct.setOrderTime(now.getTimeInMillis());
        orderedProduct.setValidTime(now.getTimeInMillis());
        // A trial differs from an order only in this expiration value, and on success it sets the
        // code without attaching the record.
        orderedProduct.setExpirationTime(10000);
        if (mUserAccelerateOrderDao.add(orderedProduct)) {
            err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
            result = true;
        }
        return result;
    }
}
