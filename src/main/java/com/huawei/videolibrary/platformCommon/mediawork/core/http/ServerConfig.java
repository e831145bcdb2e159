/*
 * Groups integer constants for paging and request sizes. They are a default page size of 10, a
 * page maximum of 1000, fixed request sizes of 0, 1, 10, 50, 100 and 1000, and an overall
 * REQUEST_SIZE_MAX of 1000000. The class holds no state and no logic, and it is only read through
 * its static fields.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http;

/**
 * <MediaWorks服务配置>
 */
public class ServerConfig
{
    //搜索 PAGER_SIZE_DEFAULT 参数size默认值
    public static final int PAGER_SIZE_DEFAULT = 10;
    
    //搜索 PAGER_SIZE 参数size最大值
    public static final int PAGER_SIZE_MAX = 1000;
    
    //批量获取影片资源REQUEST_SIZE最大范围10-1000; 批量获取点播资源信息REQUEST_SIZE最大范围10-50; 鉴权REQUEST_SIZE最大范围：1-10
    public static final int REQUEST_SIZE_10 = 10;//10
      
    //批量获取点播资源信息REQUEST_SIZE最大范围10-50
    public static final int REQUEST_SIZE_50 = 50;
    
    //批量获取影片资源REQUEST_SIZE最大范围10-1000;
    public static final int REQUEST_SIZE_100 = 100;
    //设备登录鉴权REQUEST_SIZE最大范围10-1000; 批量获取点播资源信息REQUEST_SIZE最大范围10-1000
    //收藏最大值
    public static final int REQUEST_SIZE_1000 = 1000;
    
    // 获取所有栏目REQUEST_SIZE固定为0；点播资源信息库设置固定取1条记录，值为1；
    public static final int REQUEST_SIZE_0 = 0;
    
    public static final int REQUEST_SIZE_1 = 1;
    
    //获取所有栏目REQUEST_SIZE固定为0；查看我的购买列表REQUEST_SIZE=0，返回所有购买的资源；鉴权REQUEST_SIZE最大范围：1-10
    //最大值
    public static final int REQUEST_SIZE_MAX = 1000000;
    
}
