package com.huawei.mediawork.test;

/**
 * 一站式智能加速相关的数据
 * 根据一站式后台配置相关
 *
 */
public class IntellAcceleConstacts {

    //一站式4K专区分类ID
    public static final String CATEGORY_4K = "1007003";
    // 一站式最新分类ID    1007011是最新的一级分类
    public static final String CATEGORY_NEWEST = "1007011";
    // 一站式普通分类ID    1007021是普通的一级分类
    public static final String CATEGORY_NORMAL = "1007021";


    /**
     * 一站式最新的ID列表,硬编码
     */
    public static final String[] NEWEST_ID_LIST = new String[] {
    };
    /**
     * 一站式调速分类ID，硬编码
     */
    public static final String CATEGORY_ADJUST_SPEED = "";

    /**
     * 一站式最新单片过期时间。
     */
    public static final int NEWEST_TRY_TIME = 30;

    /**
     * 保存一站式免费定购信息文件名
     */
    public static final String SP_FILE_NAME = "orderInfo";
    
    /**
     * 获取4K专区产品的KEY值
     */
    public static final int TAG_4k_ZONE_PRODUCT_ID = 22;
    /**
     * 获取最新专区产品的KEY值
     */
    public static final int TAG_NEWEST_ZONE_PRODUCT_ID = 20;
    /**
     * 获取最新单片产品的KEY值
     */
    public static final int TAG_NEWEST_ONE_PRODUCT_ID = 21;


    /**
     * 最新专区URL时间戳KEY值
     */
    public static final String SP_KEY_NEWEST_ZONE = "newest_zone";
    
    /**
     * 最新单片URL时间戳KEY值
     */
    public static final String SP_KEY_NEWEST_ONE = "newest_one";
    
    
    /**
     * 4K专区URL时间戳KEY值
     */
    public static final String SP_KEY_4K_ZONE = "4K_zone";

    /**
     * 定购结果：已定购
     */
    public static final String TAG_ORDER_PAY = "order_pay";
    
    /**
     * 定购结果：未定购
     */
    public static final String TAG_ORDER_LOCK = "order_lock";
    
    /**
     * 定购结果：正在定购中
     */
    public static final String TAG_ORDER_UNLOCK = "order_unlock";
    
    /**
     * 定购结果：免费影片
     */
    public static final String TAG_ORDER_FREE = "order_free";
    
    /**
     * 判断是否使用一站式智能加速的解决方案
     */
    public static final boolean isOrderZoneSolution = true;
}
