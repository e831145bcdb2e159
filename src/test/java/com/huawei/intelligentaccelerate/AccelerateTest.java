/*
 * Binds IntelligentAccelerateManager to IntelligentAccelerateService inside Robolectric and checks
 * product lists, applying and unapplying bandwidth, stopping and restarting an order's speed-up,
 * the float window, and filtering by app type. install registers the service's component and
 * intent filter with the shadow package manager and hands the service's binder to any bind for its
 * action. It then clears the manager singleton so getInstance binds anew. Manager calls reach the
 * service through the main looper, so tests idle it before reading product state, except the float
 * window calls, which are checked straight away.
 */
package com.huawei.intelligentaccelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.huawei.intelligentaccelerate.phone.aidl.IntelligentAccelerateManager;
import com.huawei.intelligentaccelerate.phone.aidl.IntelligentAccelerateReceiver.RecieverProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The accelerate jobs through IntelligentAccelerateManager, against the stand-in accelerate service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccelerateTest {

    /**
     * This is the same service instance whose binder the manager receives, so tests can read its
     * float window state directly.
     */
    private IntelligentAccelerateService service;
    private IntelligentAccelerateManager manager;

    @Before
    public void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(IntelligentAccelerateService.class);
        ComponentName component = new ComponentName("com.huawei.intelligentaccelerate", IntelligentAccelerateService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(IntelligentAccelerateService.ACTION));
        // A bindService call for this action and component gets this service's binder, so the
        // manager talks to the object the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IntelligentAccelerateService.ACTION).setComponent(component), component, service.onBind(null));
        // the manager is a process-wide singleton; each test is a new process
        Field instance = IntelligentAccelerateManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static field by reflection makes getInstance below build a new manager
        // bound to this test's service.
        instance.set(null, null);
        manager = IntelligentAccelerateManager.getInstance(app);
        // Lets the binding complete before the test starts calling the manager.
        idle();
    }

    @Test
    public void comingOnlineBringsTheProductList() {
        manager.appOnLine(0);
        idle();
        List<RecieverProductInfo> products = manager.getProductInfoList();
        // App type 0 gets three products; product 101 comes first and starts off.
        assertEquals(3, products.size());
        assertEquals(101, products.get(0).getProductId());
        assertFalse(products.get(0).isOn());
    }

    @Test
    public void applyAndUnapplyBandwidth() {
        IntelligentAccelerateManager.WindowOptions options = new IntelligentAccelerateManager.WindowOptions();
        options.positionY = 240;
        manager.applyBandwidth(0, 102, "vod", options);
        idle();
        RecieverProductInfo product = product(102);
        assertTrue(product.isOn());
        // Applying gives the product a non-zero order id, which stopBandwidthSpeedUp and
        // startBandwidthSpeedUp take in the next test.
        assertNotEquals(0, product.getOrderId());
        assertEquals("vod", product.getAppScene());
        assertTrue(service.isFloatWindowShown());
        assertEquals(240, service.getFloatWindowPositionY());

        manager.unApplyBandwidth(0, 102, "vod");
        idle();
        assertFalse(product(102).isOn());
    }

    @Test
    public void stopAndStartTheSpeedUpOfAnOrder() {
        manager.applyBandwidth(0, 101, "live", new IntelligentAccelerateManager.WindowOptions());
        idle();
        int orderId = product(101).getOrderId();
        manager.stopBandwidthSpeedUp(0, orderId, "live");
        idle();
        assertFalse(product(101).isOn());
        manager.startBandwidthSpeedUp(0, orderId, "live");
        idle();
        assertTrue(product(101).isOn());
    }

    @Test
    public void showAndHideTheFloatWindow() {
        // -1 is passed as given; only the Y position 300 is checked.
        manager.showAcclerateWindow(300, -1);
        assertTrue(service.isFloatWindowShown());
        assertEquals(300, service.getFloatWindowPositionY());
        manager.hideFloatWindow();
        assertFalse(service.isFloatWindowShown());
    }

    @Test
    public void productsOfOtherAppTypesAreNotTaken() {
        // App type 5 matches no product, so the list is empty rather than null.
        manager.appOnLine(5);
        idle();
        assertTrue(manager.getProductInfoList().isEmpty());
    }

    private RecieverProductInfo product(int productId) {
        for (RecieverProductInfo info : manager.getProductInfoList()) {
            if (info.getProductId() == productId) {
                return info;
            }
        }
        // A missing product fails with the current list in the message.
        throw new AssertionError("no product " + productId + " in " + manager.getProductInfoList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
