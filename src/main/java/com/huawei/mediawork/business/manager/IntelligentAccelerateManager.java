/*
 * Lazily created singleton that forwards every accelerate-product query, order, cancel and trial
 * call unchanged to a LocalIntelligentAccelerator. It adds no argument checks or locking of its
 * own. Outcomes come back as the delegate's return values, with the ErrorMessage handed straight
 * through.
 */
package com.huawei.mediawork.business.manager;

import android.content.Context;

import com.huawei.mediawork.business.IIntelligentAccelerator;
import com.huawei.mediawork.business.local.LocalIntelligentAccelerator;
import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.UserAccelerateOrder;
import com.huawei.mediawork.login.UserInfo;

import java.util.List;

public class IntelligentAccelerateManager implements IIntelligentAccelerator {

    private static IntelligentAccelerateManager sInstance;

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized IntelligentAccelerateManager getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new IntelligentAccelerateManager(context);
        }

        return sInstance;
    }

    private Context mContext;
    private IIntelligentAccelerator mAccelerator;

    private IntelligentAccelerateManager(Context context) {
        // The context is stored as passed, not converted to the application context as the other
        // managers do, so the singleton holds whatever the first caller supplied for the life of
        // the process.
        this.mContext = context;
        this.mAccelerator = new LocalIntelligentAccelerator(mContext);
    }

    @Override
    public List<AccelerateProduct> queryAccelerateProductList(ErrorMessage err) {
        return mAccelerator.queryAccelerateProductList(err);
    }

    @Override
    public List<UserAccelerateOrder> queryUserOrderedAccelerateProductList(UserInfo user, ErrorMessage err) {
        return mAccelerator.queryUserOrderedAccelerateProductList(user,err);
    }

    @Override
    public boolean requestOrderAccelerateProduct(AccelerateProduct product, UserInfo user, ErrorMessage err) {
        return mAccelerator.requestOrderAccelerateProduct(product,user,err);
    }

    @Override
    public boolean requestCancelAccelerateOrder(UserAccelerateOrder product, UserInfo user, ErrorMessage err) {
        return mAccelerator.requestCancelAccelerateOrder(product,user,err);
    }

    @Override
    public boolean requestTryAccelerate(AccelerateProduct product, UserInfo user, ErrorMessage err) {
        return mAccelerator.requestTryAccelerate(product,user,err);
    }
}
