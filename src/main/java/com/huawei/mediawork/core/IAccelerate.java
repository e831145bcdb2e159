package com.huawei.mediawork.core;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

import java.util.List;

/**
 * Each accelerated rate is double the plain one: SD goes from 1 to 2 and HD from 2 to 4.
 * SD_ACC_MBPS and HD_MBPS are both 2, so the number alone cannot tell the two apart.
 */
public interface IAccelerate {
    /** SD_MBPS */
	public static final int SD_MBPS = 1;
	
	/** HD_MBPS */
	public static final int HD_MBPS = 2;
	
	/** SD_ACC_MBPS */
    public static final int SD_ACC_MBPS = 2;
	
	/** HD_ACC_MBPS */
	public static final int HD_ACC_MBPS = 4;

	/** SD标清 */
	public static final String SD = "SD";
	
	/** HD高清 */
    public static final String HD = "HD";
    
    /** BD蓝光 */
    public static final String BD = "BD";
    
    /** HD ACC_CONFIGFILE */
    public static final String HD_ACC_CONFIGFILE = "acc_config.ini";
    
    /** HD ACC_CONFIGFILE ENGLISH*/
    public static final String HD_ACC_CONFIGFILE_EN = "acc_config_en.ini";
    
    /** hd acc dir */
    public static final String HD_ACC_DIR = "hd_acc";
    
    /**获取Product加速资费标准
     * @param productType 类型，值取值例如[HD(高清),SD(流畅)]
     * @return 获取某个Product的加速资费标准
     * @throws EpgHttpException 异常
     */
	public List<String> getAccelerateFees(String productType) throws EpgHttpException;
	

 

}
