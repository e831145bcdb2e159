/*
 * Runs IntelligentAccelerateManager's product and order calls for one user once the offline files
 * are ready. It lists the products, orders one, takes a trial of the other, lists the user's
 * orders and cancels one. Each step builds on the previous one: the order list holds the order and
 * then the trial, and cancelling the order leaves one entry.
 */
package com.huawei.mediawork.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mediawork.business.manager.IntelligentAccelerateManager;
import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.UserAccelerateOrder;
import com.huawei.mediawork.login.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IntelligentAccelerateManager: the products in assets, a user's orders and a trial. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateOrderTest {

    @Test
    public void ordersAndATrialThatHasAlreadyExpired() throws Exception {
        // Blocks until OfflineFiles has finished before any manager call.
        OfflineFiles.await();
        IntelligentAccelerateManager manager = IntelligentAccelerateManager.getInstance(RuntimeEnvironment.getApplication());
        List<AccelerateProduct> products = manager.queryAccelerateProductList(new ErrorMessage());
        List<String> names = new ArrayList<String>();
        for (AccelerateProduct p : products) {
            names.add(p.getID());
        }
        assertEquals(Arrays.asList("acc01", "acc02"), names);

        UserInfo user = new UserInfo();
        user.setUserId("20001");
        ErrorMessage err = new ErrorMessage();
        assertTrue(manager.requestOrderAccelerateProduct(products.get(0), user, err));
        // The new order comes back through err's first object, and a plain order carries -1 as its
        // expiration time.
        assertEquals(-1, ((UserAccelerateOrder) err.getObj1()).getExpirationTime());
        assertTrue(manager.requestTryAccelerate(products.get(1), user, new ErrorMessage()));

        // Orders come back in the order they were made: the acc01 order, then the acc02 trial.
        List<UserAccelerateOrder> orders = manager.queryUserOrderedAccelerateProductList(user, null);
        assertEquals(2, orders.size());
        assertEquals("acc02", orders.get(1).getProductID());
        // the trial's expiry lies in the past
        assertTrue(orders.get(1).getExpirationTime() < System.currentTimeMillis());

        // another user's order is not this user's to cancel
        UserInfo other = new UserInfo();
        other.setUserId("20002");
        UserAccelerateOrder notOrdered = new UserAccelerateOrder();
        notOrdered.setProductID("acc01");
        notOrdered.setUserID("20002");
        // Cancelling fails for user 20002, who never ordered acc01.
        assertFalse(manager.requestCancelAccelerateOrder(notOrdered, other, null));
        assertTrue(manager.requestCancelAccelerateOrder(orders.get(0), user, null));
        // Cancelling the acc01 order leaves only the trial.
        assertEquals(1, manager.queryUserOrderedAccelerateProductList(user, null).size());
    }
}
