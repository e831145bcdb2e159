/*
 * Lazily created singleton facade over one LocalNetTrafficManager that serves both the traffic
 * product interface and the usage interface. Every public method is synchronized on this instance,
 * so product queries, orders, cancellations and usage reads or updates run one at a time through
 * it. Most methods validate first and then delegate, throwing IllegalArgumentException for a
 * missing user or user id, a missing product or product id, or a day count outside 1 to 30.
 * resetUserTraffic and a negative usage update return false instead.
 */
package com.huawei.mediawork.business.manager;

import android.content.Context;

import com.huawei.mediawork.business.INetTrafficManager;
import com.huawei.mediawork.business.IUserNetTrafficUsage;
import com.huawei.mediawork.business.local.LocalNetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficDayUsage;
import com.huawei.mediawork.entity.TrafficGrade;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.util.StringUtil;

import java.util.List;
import java.util.Map;

public class NetTrafficManager implements INetTrafficManager, IUserNetTrafficUsage {


    private static NetTrafficManager sInstance;

    public static synchronized NetTrafficManager getInstance(Context ctx) {
        if(sInstance == null) {
            sInstance = new NetTrafficManager(ctx);
        }
        return sInstance;
    }

    private INetTrafficManager mNetTrafficManager;
    private IUserNetTrafficUsage mNetTrafficUsageManager;

    private NetTrafficManager(Context ctx) {
        // One object is kept under both fields, so usage updates and product calls reach the same
        // local object.
        LocalNetTrafficManager manager = new LocalNetTrafficManager(ctx.getApplicationContext());
        this.mNetTrafficManager = manager;
        this.mNetTrafficUsageManager = manager;
    }
    @Override
    public synchronized List<NetTrafficProduct> queryNetTrafficProductList(ErrorMessage err) {
        return mNetTrafficManager.queryNetTrafficProductList(err);
    }

    @Override
    public synchronized List<UserNetTrafficOrder> queryUserOrderedTrafficProductList(UserInfo user, ErrorMessage err) {
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User should not be null!");
        }
        return mNetTrafficManager.queryUserOrderedTrafficProductList(user,err);
    }

    @Override
    public synchronized boolean requestOrderTrafficProduct(NetTrafficProduct product, TrafficGrade grade, int validMonth, UserInfo user, ErrorMessage err) {
        // The product must carry a non-empty ID; grade and validMonth are forwarded without
        // checks.
        if(product == null || user == null || StringUtil.isEmpty(product.getID()) || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }

        return mNetTrafficManager.requestOrderTrafficProduct(product,grade,validMonth,user,err);
    }

    @Override
    public synchronized boolean requestCancelOrderedTrafficProduct(UserNetTrafficOrder product, UserInfo user, ErrorMessage err) {
        if(product == null || user == null || StringUtil.isEmpty(product.getProductID()) || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }

        return mNetTrafficManager.requestCancelOrderedTrafficProduct(product,user,err);
    }

    @Override
    public synchronized boolean requestCancelUnsubscribeOrderedTraffic(UserNetTrafficOrder product, UserInfo user, ErrorMessage err) {
        if(product == null || user == null || StringUtil.isEmpty(product.getProductID()) || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }

        return mNetTrafficManager.requestCancelUnsubscribeOrderedTraffic(product,user,err);
    }

    @Override
    public synchronized List<TrafficDayUsage> queryUserTrafficUsage(UserInfo user, UserNetTrafficOrder order, int dayCount, ErrorMessage err) {
        if(order == null || user == null || StringUtil.isEmpty(order.getProductID()) || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }

        // Accepts 1 to 30 days inclusive: 0 or 31 throws, while 30 passes through to the delegate.
        if(dayCount <= 0 || dayCount > 30) {
            throw new IllegalArgumentException("Day count illegal,only 1 to 30 is accepted!");
        }
        return mNetTrafficManager.queryUserTrafficUsage(user,order,dayCount,err);
    }

    @Override
    public synchronized List<TrafficDayUsage> queryUserTrafficUsage(UserInfo user, int dayCount, ErrorMessage err) {
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }

        if(dayCount <= 0 || dayCount > 30) {
            throw new IllegalArgumentException("Day count illegal,only 1 to 30 is accepted!");
        }
        return mNetTrafficManager.queryUserTrafficUsage(user,dayCount,err);
    }

    @Override
    public synchronized Map<Long, List<TrafficDayUsage>> queryUserRecentDayTrafficUsage(UserInfo user, int dayCount, ErrorMessage err) {
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }

        if(dayCount <= 0 || dayCount > 30) {
            throw new IllegalArgumentException("Day count illegal,only 1 to 30 is accepted!");
        }
        return mNetTrafficManager.queryUserRecentDayTrafficUsage(user,dayCount,err);
    }

    @Override
    public synchronized boolean resetUserTraffic(UserInfo user, ErrorMessage err) {
        boolean result = false;
        // Unlike the other methods, an invalid user here returns false instead of throwing, and
        // the delegate is not called.
        if(user != null && !StringUtil.isEmpty(user.getUserId())) {
            result = mNetTrafficManager.resetUserTraffic(user,err);
        }
        return result;
    }

    @Override
    public synchronized boolean updateUserTrafficUsage(UserInfo user, UserNetTrafficOrder order, int usageSize, ErrorMessage err) {
        if(order == null || user == null || StringUtil.isEmpty(order.getProductID()) || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and product should not be null!");
        }
        // The && short-circuits: a negative usageSize such as -5 returns false without reaching
        // the delegate, while 0 is forwarded. This is the only call routed through the usage
        // interface field.
        return usageSize >= 0 && mNetTrafficUsageManager.updateUserTrafficUsage(user,order,usageSize,err);

    }
}
