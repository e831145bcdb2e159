/*
 * Keeps a cache of the user's order records and answers whether programs are ordered by matching
 * content ids against that cache. init loads the orderable list and then the order list, and
 * isInited records whether both loads returned true. clear drops both caches. loadOrderInfoList
 * fills the order cache from the cloud client for the logged-in user; isOrdered, isAllOrdered and
 * cancelOrder all read it through getOrderInfo. makeOrder and orderAll share one path, which
 * reloads the cache only after a successful order.
 */
package com.huawei.mediawork.manager;

import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;

public final class OrderManager
{
    private static final String TAG = "OrderManager";

    /**
     * Created lazily by getInstance and kept until the process ends; clear empties its caches but
     * keeps the instance.
     */
    private static OrderManager mOrderManager = null;

    /**
     * Read by orderAll and isAllOrdered; while it is null, both return false.
     */
    private List<ProgramInfo> orderableInfoBuffer; // 可订购节目列表

    /**
     * Stays null until the first load; a completed load leaves it non-null, because a null server
     * result is replaced with an empty list.
     */
    private List<OrderInfo> orderInfoBuffer; // 订购信息列表

    private boolean isInited;

    private OrderManager()
    {
    }

    public static OrderManager getInstance()
    {
        if (mOrderManager == null)
        {
            mOrderManager = new OrderManager();
        }

        return mOrderManager;
    }

    public void init(String userid, String ssoSessionId)
    {
        // The && short-circuits, so the order list is fetched only when the orderable list load
        // reports true.
        if (loadOrderableProgramList() && loadOrderInfoList(userid, ssoSessionId))
        {
            isInited = true;
        }
        else {
            isInited = false;
        }
    }

    public boolean isInited()
    {
        return isInited;
    }

    public void clear()
    {
        orderableInfoBuffer = null;
        orderInfoBuffer = null;
        isInited = false;
    }

    public boolean loadOrderableProgramList()
    {
        return true;
    }

    /**
     * The userid and ssoSessionId arguments are not used; the request is made for the user that
     * LoginManager currently holds.
     */
    public boolean loadOrderInfoList(String userid, String ssoSessionId)
    {
        boolean success = false;
        try
        {
            UserInfo user = LoginManager.getInstance().getUserInfo();
            orderInfoBuffer = CloudClientFactory.getCloudClient().getUserOrderInfoList(user);
            
            if(orderInfoBuffer == null)
            {
            	// An empty list means "loaded, nothing ordered", which keeps getOrderInfo and
            	// cancelAllOrder from seeing null after a completed load.
            	orderInfoBuffer = new ArrayList<OrderInfo>();
            }
            Log.D(TAG, "loadOrderInfoList(), orderInfoBuffer: " + orderInfoBuffer);
            success = true;
        }
        catch (EpgHttpException e)
        {
            // On an HTTP error the method returns false, and the buffer keeps whatever the failed
            // call left in it.
            Log.E(TAG, "error occur loading order info", e);
        }
        catch (TokenException e)
        {
			// The token error is passed to LoginManager so it can obtain a new token; the method
			// still returns false, and the caller must reload.
			e.printStackTrace();
			//重新获取token
			LoginManager.getInstance().tokenExceptionOperation(e);
		}
        return success;
    }

    /**
     * Returns the live cached list rather than a copy, or null before any load.
     */
    public List<OrderInfo> getOrderInfoList()
    {
        return orderInfoBuffer;
    }

    /**
     * Example: an order with the same content id but a null subscription id still counts as not
     * ordered.
     */
    public boolean isOrdered(ProgramInfo program)
    {
        return (getSubscriptionId(program) != null);
    }

    public boolean makeOrder(String userid, String ssoSessionId, String offeringId,
            List<ProgramInfo> programInfoList)
    {
        Log.D(TAG, "enter makeOrder, programInfoList: " + programInfoList);
        Log.D(TAG, "buffer state start, orderInfoBuffer" + orderInfoBuffer);

        boolean success = false;
        // All three strings must be non-empty; otherwise the method skips straight to returning
        // false.
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(ssoSessionId)
                && !TextUtils.isEmpty(offeringId))
        {
            // 订购请求尚未实现，success 始终为 false
        	if(success)
        	{
        		// Reloads the cache so that isOrdered reflects the new order.
        		loadOrderInfoList(userid, ssoSessionId);
        	}

            Log.D(TAG, "buffer state after, orderInfoBuffer" + orderInfoBuffer);
            Log.D(TAG, "exit makeOrder, success: " + success);
        }

        return success;
    }

    /**
     * makeOrder<br/>
     * 申请订购单个节目
     * 
     * @param offeringId
     * @param programInfo
     * @return
     */
    public boolean makeOrder(String userid, String ssoSessionId, String offeringId,
            ProgramInfo programInfo)
    {
        // Wraps the single program in a one-element list so both overloads share one code path.
        List<ProgramInfo> programInfoList = new ArrayList<ProgramInfo>();
        programInfoList.add(programInfo);

        return makeOrder(userid, ssoSessionId, offeringId, programInfoList);
    }

    public boolean orderAll(String userid, String ssoSessionId, String offeringId)
    {
        if (orderableInfoBuffer == null)
        {
            return false;
        }

        return makeOrder(userid, ssoSessionId, offeringId, orderableInfoBuffer);
    }

    public boolean cancelOrder(String userid, String ssoSessionId, ProgramInfo programInfo)
    {
        Log.D(TAG, "enter cancelOrder, programInfo: " + programInfo);
        Log.D(TAG, "buffer state start, orderInfoBuffer" + orderInfoBuffer);

        boolean success = false;
        // Blank credentials give false. A program with no matching order gives true, since there
        // is nothing to cancel. In every other case the result is false.
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(ssoSessionId))
        {
        	OrderInfo temp = getOrderInfo(programInfo);
        	
        	if (temp == null)
            {
                return true;
            }
        	
        	Log.D(TAG, "buffer state after, orderInfoBuffer" + orderInfoBuffer);
            Log.D(TAG, "exit cancelOrder, success: " + success);
        }

        return success;
    }

    public boolean cancelAllOrder(String userid, String ssoSessionId)
    {
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(ssoSessionId))
        {
            return false;
        }

        int num = 0;
        // orderInfoBuffer must already be loaded here, because size() is called on it without a
        // null check.
        int count = orderInfoBuffer.size();
        List<OrderInfo> removeList = new ArrayList<OrderInfo>();
        for (OrderInfo temp : orderInfoBuffer)
        {

        }

        orderInfoBuffer.removeAll(removeList);

        // True only when num reaches the buffer size; for example, an empty buffer gives count 0,
        // which equals num, so the result is true.
        return (count == num);
    }

    public boolean isAllOrdered()
    {
        if (orderInfoBuffer == null || orderableInfoBuffer == null)
        {
            return false;
        }
        // An empty orderable list passes this loop and yields true.
        for (ProgramInfo program : orderableInfoBuffer)
        {
            if (getSubscriptionId(program) == null)
            {
                return false;
            }
        }
        return true;
    }

    private String getSubscriptionId(ProgramInfo programInfo)
    {
        OrderInfo orderInfo = getOrderInfo(programInfo);

        if (orderInfo != null)
        {
            return orderInfo.getSubscriptionId();
        }

        return null;
    }

    /**
     * Linear scan that returns the first order whose content id equals the program's. programInfo
     * and its content id must be non-null because equals is called on cid.
     */
    private OrderInfo getOrderInfo(ProgramInfo programInfo)
    {
        if (orderInfoBuffer != null)
        {
            String cid = programInfo.getContentId();
            for (OrderInfo orderInfo : orderInfoBuffer)
            {
                if (cid.equals(orderInfo.getContentId()))
                {
                    return orderInfo;
                }
            }
        }
        return null;
    }
    
    /**
     * Static, so it builds a new list of three fixed orderable programs on each call. The local
     * list only shares the field's name; the orderableInfoBuffer field is not touched.
     */
    public static List<ProgramInfo> getOrderableProgramList()
    {
    	Log.D(TAG, "stup getOrderableProgramList()");
    	
    	ProgramInfo pi = null;
    	
    	pi = new ProgramInfo();
    	pi.setContentId("10001");
    	pi.setTitle("付费影片1");
    	pi.setOrderable(true);
    	
    	ProgramInfo pi1 = new ProgramInfo();
    	pi1.setContentId("10002");
    	pi1.setTitle("付费影片2");
    	pi1.setOrderable(true);
    	
    	ProgramInfo pi2 = new ProgramInfo();
    	pi2.setContentId("10003");
    	pi2.setTitle("付费影片3");
    	pi2.setOrderable(true);
    	
    	
    	
    	List<ProgramInfo> orderableInfoBuffer = new ArrayList<ProgramInfo>();
    	orderableInfoBuffer.add(pi);
    	orderableInfoBuffer.add(pi1);
    	orderableInfoBuffer.add(pi2);
    	
    	return orderableInfoBuffer;
    }
}
