package com.huawei.mediawork.core;

/**
 *  该枚举定义了公有云类型，取值范围：
	OTT_ZH：OTT中文
	OTT_EN：OTT英文
	IPTV_C70：C70基线
	IPTV_C60：C60基线
	IPTV_C58：C58基线
	IPTV_V1R5：V1R5基线
	NULL：公有云类型为空
 * 
 */
public enum CloudClientType {
	/**
	 * NULL is an ordinary constant, not Java null; the factory maps it to OTTCloudClient.
	 */
	OTT_ZH /** OTT中文 */
    ,OTT_EN /** OTT英文*/
	,IPTV_C70 /** C70基线 */
	,IPTV_C60 /** C60基线 */
	,IPTV_C58 /** C58基线 */
	,IPTV_V1R5 /** V1R5基线 */
	,NULL /** 定义了公有云类型为空 */;
}
