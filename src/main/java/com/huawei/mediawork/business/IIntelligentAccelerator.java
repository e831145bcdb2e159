package com.huawei.mediawork.business;

import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.UserAccelerateOrder;
import com.huawei.mediawork.login.UserInfo;

import java.util.List;

/**
 * Accelerator operations that take product, order and user objects. Each method fills the passed
 * ErrorMessage with the reason when the query or request fails.
 */
public interface IIntelligentAccelerator {
	
	/**
	 * 查询加速产品信息列表
	 * 
	 * @param errorMsg
	 *            查询失败时存放查询失败原因
	 * @return
	 */
	public List<AccelerateProduct> queryAccelerateProductList(
			ErrorMessage errorMsg);
	
	/**
	 * 实现用户订购加速产品请求
	 * 
	 * @param product
	 *            待购买的加速产品
	 * @param userInfo
	 *            用户信息
	 * @param errorMsg
	 *            用户订购产品失败时，存放失败信息
	 * @return
	 */
	public boolean requestOrderAccelerateProduct(AccelerateProduct product,
			UserInfo userInfo, ErrorMessage errorMsg);
	
	/**
	 * 实现用户试加速请求
	 * 
	 * @param product
	 *            试用产品
	 * @param userInfo
	 *            用户信息
	 * @param errorMsg
	 *            用户试加速失败时，存放失败原因
	 * @return
	 */
	public boolean requestTryAccelerate(AccelerateProduct product,
			UserInfo userInfo, ErrorMessage errorMsg);
	
	/**
	 * 返回用户已订购的网络加速列表
	 * 
	 * @param userInfo
	 *            用户信息
	 * @param errorMsg
	 *            查询失败时存放查询失败原因
	 * @return
	 */
	public List<UserAccelerateOrder> queryUserOrderedAccelerateProductList(
			UserInfo userInfo, ErrorMessage errorMsg);
	
	/**
	 * 实现用户取消加速产品请求
	 * 
	 * @param acceleratOrder
	 *            待取消的已订购的加速产品
	 * @param userInfo
	 *            用户信息
	 * @param errorMsg
	 *            用户取消加速失败时，存放失败原因
	 * @return
	 */
	public boolean requestCancelAccelerateOrder(
			UserAccelerateOrder acceleratOrder, UserInfo userInfo,
			ErrorMessage errorMsg);

}
