package com.huawei.mediawork.core;

import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.List;

/**
 * 
 * 
 * 用户订购相关
 */
public interface IOrder {
    /**
     * 获取用户已订购列表
     * 
     * @param params
     *            请求参数
     * @return 订购列表
     */
    List<OrderInfo> getUserOrderInfoList(UserInfo params) throws EpgHttpException,TokenException;

    /**
     * 用户订购
     * 
     * @param userInfo
     *            用户信息
     * @param categoryInfo
     *            订购分类信息
     * @return 服务标识
     */
    String createUserSubscription(UserInfo userInfo, CategoryInfo categoryInfo) throws EpgHttpException,TokenException;

    /**
     * 取消用户订购
     * 
     * @param order
     *            订购商品包信息
     * @return 服务标识
     */
    String deleteUserSubscription(UserInfo userInfo, OrderInfo order) throws EpgHttpException,TokenException;

    /**
     * 清除用户所有订购信息
     * 
     * @return 服务标识
     */
    String deleteAllUserSubscription(UserInfo userInfo) throws EpgHttpException,TokenException;
}
