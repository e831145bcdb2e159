package com.huawei.mediawork.business;

import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.UserAccelerateOrder;
import com.huawei.mediawork.entity.UserNetTrafficOrder;

import java.util.List;

/**
 * Operations that take raw string ids instead of entity objects. productType is 1 for a B traffic
 * pack and 2 for a C monthly package, and for monthly packages validCount is the number of months
 * bought. Each call fills the passed ErrorMessage with the failure reason when it fails.
 */
public interface IOperationManager {

	/**
	 * 实现用户订购加速产品请求
	 * 
	 * @param productId
	 *            待购买的加速产品PROD_IDS
	 * @param userId
	 *            用户ID
	 * @param errorMsg
	 *            用户订购产品失败时，存放失败信息
	 * @return
	 */
	public boolean requestBuyAccelerate(String userId, String productId,
			ErrorMessage errorMsg);

	/**
	 * 实现用户发起试加速请求
	 * 
	 * @param productId
	 *            试加速的加速产品PROD_IDS
	 * @param userId
	 *            用户ID
	 * @param errorMsg
	 *            用户试加速失败时，存放失败原因
	 * @return
	 */
	public boolean requestTryAccelerate(String userId, String productId,
			ErrorMessage errorMsg);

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
	 * 查询用户已订购的加速产品产品列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param errorMsg
	 *            查询失败时,存放失败信息
	 * @return
	 */
	public List<UserAccelerateOrder> queryUserOrderedAccelerateProductList(
			String userId, ErrorMessage errorMsg);

	/**
	 * 实现用户取消加速产品请求
	 * 
	 * @param orderId
	 *            待取消的已订购的加速产品ORDER_ID
	 * @param userId
	 *            用户ID
	 * @param errorMsg
	 *            用户取消加速失败时，存放失败信息
	 * @return
	 */
	public boolean requestCancelAccelerate(String userId, String orderId,
			ErrorMessage errorMsg);

	/**
	 * 查询流量产品列表
	 * 
	 * @param errorMsg
	 *            查询失败时，存放失败原因
	 * @return
	 */
	public List<NetTrafficProduct> queryNetTrafficProductList(
			ErrorMessage errorMsg);

	/**
	 * 实现用户购买流量产品的请求
	 * 
	 * @param userId
	 *            用户ID
	 * @param productType
	 *            产品种类，1-B流量包；2-C包月流量
	 * @param validCount
	 *            产品有效期，当productType为包月流量时，validCount表示购买的月数
	 * @param productIds
	 *            待购买的流量产品prodIds
	 * @param errorMsg
	 *            订购失败时存放失败原因
	 * @return
	 */
	public boolean requestBuyTrafficProduct(String userId, int productType,
			int validCount, String productIds, ErrorMessage errorMsg);

	/**
	 * 查询用户已订购的流量产品列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param errorMsg
	 *            查询操作失败时，存放失败信息
	 * @return
	 */
	public List<UserNetTrafficOrder> queryUserOrderedTrafficProductList(
			String userId, ErrorMessage errorMsg);

	/**
	 * 取消包月产品
	 * 
	 * @param orderId
	 *            待取消的已订购的包月加速产品ORDER_ID
	 * @param userId
	 *            用户ID
	 * @param errorMsg
	 *            取消失败时存放失败原因
	 * @return
	 */
	public boolean requestCancelTrafficProduct(String userId, String orderId,
			ErrorMessage errorMsg);

}
