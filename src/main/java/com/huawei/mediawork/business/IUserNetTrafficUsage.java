package com.huawei.mediawork.business;

import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.UserInfo;

/**
 * @ClassName: IUserNetTrafficUsage
 * @Description: 用户的流量使用情况的更新接口
 * 
 */
public interface IUserNetTrafficUsage {

	/**
	 * @Description: 更新用户的流量使用情况
	 * @param errorMessage
	 * @return
	 */
	public boolean updateUserTrafficUsage(UserInfo userInfo,UserNetTrafficOrder userNetTrafficOrder, int daysNumber, ErrorMessage errorMessage);

}
