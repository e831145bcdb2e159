package com.huawei.mediawork.business;

import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficDayUsage;
import com.huawei.mediawork.entity.TrafficGrade;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Traffic product queries, orders, cancellations and usage queries at the user level. Every method
 * takes an ErrorMessage that receives the failure reason.
 */
public interface INetTrafficManager {

    /**
     * Every reader and writer of this preferences store must use this same name. Changing it
     * points them at a different, empty store.
     */
    public static final String NET_TRAFFIC_PREFERENCES_FILE = "net_traffic_preferences";

    /**
     * @Description: 查询当前产品包中的流量产品列表
     */
    public List<NetTrafficProduct> queryNetTrafficProductList(ErrorMessage errorMsg);

    /**
     * @Description: 实现用户订购流量产品的请求
     * @param product
     * @param grade
     * @param amount
     * @param errorMsg
     * @return
     */
    public boolean requestOrderTrafficProduct(NetTrafficProduct product,
                                              TrafficGrade grade, int amount, UserInfo userInfo, ErrorMessage errorMsg);


    /**
     * @Description: 实现用户取消包月流量产品的请求
     * @param product
     * @param userInfo
     * @param errorMsg
     * @return
     */
    public boolean requestCancelOrderedTrafficProduct(
            UserNetTrafficOrder product, UserInfo userInfo, ErrorMessage errorMsg);

    /**
     * 撤销已订购流量产品的退订
     */
    public boolean requestCancelUnsubscribeOrderedTraffic(
            UserNetTrafficOrder product, UserInfo userInfo, ErrorMessage errorMsg);

    /**
     * @param userInfo 用户的登录信息
     * @param days     查询多少天以内的流量使用情况
     * @param errorMsg
     * @return
     */
    public List<TrafficDayUsage> queryUserTrafficUsage(UserInfo userInfo, int days, ErrorMessage errorMsg);

    /**
     * @param userInfo 用户的登录信息
     * @param days     查询多少天以内的流量使用情况
     * @param errorMsg
     * @return
     */
    public List<TrafficDayUsage> queryUserTrafficUsage(UserInfo userInfo, UserNetTrafficOrder userNetTrafficOrder, int days, ErrorMessage errorMsg);

    /**
     * @param userInfo
     * @param recentDays 最近多少天，即多少个自然月
     * @param errorMsg
     * @return
     */
    public Map<Long, List<TrafficDayUsage>> queryUserRecentDayTrafficUsage(UserInfo userInfo, int recentDays, ErrorMessage errorMsg);

    /**
     * @param userInfo
     * @param errorMsg
     * @return
     */
    public boolean resetUserTraffic(UserInfo userInfo, ErrorMessage errorMsg);

    /**
     * 返回用户已订购的流量产品列表
     *
     * @param userInfo
     * @param errorMsg
     * @return
     */
    public List<UserNetTrafficOrder> queryUserOrderedTrafficProductList(UserInfo userInfo, ErrorMessage errorMsg);
}
