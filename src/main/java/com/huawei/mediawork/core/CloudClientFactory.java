/*
 * Keeps one process-wide factory that holds the active backend client. createCloudClient builds
 * the factory on its first call, and later create or change calls rebuild the client in place from
 * the new CloudClientInfo. getCloudClient then returns that client, or null with an error log when
 * no create or change call has run yet. Each rebuild makes a new client object, so references
 * taken earlier keep pointing at the previous one.
 */
package com.huawei.mediawork.core;

import com.huawei.mediawork.core.ott.OTTCloudClient;
import com.huawei.mediawork.iptv.v1r5.IptvV1R5;
import com.huawei.mediawork.openapi.c58.IptvC58;
import com.huawei.mediawork.openapi.c60.IptvC60;
import com.huawei.mediawork.openapi.c70.IPTVC70;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * 公有云工厂
 */
public class CloudClientFactory {
	
	private static final String TAG = "CloudClientFactory";
    /**
     * Zero-length array used only as the monitor for creating the factory and swapping its client.
     */
    private static final byte[] mLock = new byte[0];
    private static volatile CloudClientFactory mCloudClientFactory = null;

    /**
     * Volatile so callers reading outside the lock, such as getCloudClient, see the client most
     * recently assigned.
     */
    private volatile BaseCloudClient mConcreteCloudClient = null;
    private volatile CloudClientInfo mCloudClientInfo = null;

    /**
     * 初始化Cloud Client信息
     * 
     * @param cloudClinet Cloud Client基本信息
     */
    private CloudClientFactory(CloudClientInfo cloudClinet) {
        concreteCloudClient(cloudClinet);
    }

    /**
     * 初始化Cloud Client信息
     * 
     * @param cloudClinet Cloud Client基本信息
     */
    private void concreteCloudClient(CloudClientInfo cloudClinet) {
        // 保存公有云基本配置信息
    	mCloudClientInfo = cloudClinet;
    	// The info must not be null, since its type alone picks the subclass built below.
    	CloudClientType mCcType = mCloudClientInfo.getCcType();
        // 根据公有云类别选择公有云
        switch (mCcType) {
            case OTT_ZH:
                mConcreteCloudClient = new OTTCloudClient(cloudClinet);
                break;
            case OTT_EN:
                mConcreteCloudClient = new OTTCloudClient(cloudClinet);
                break;
            case IPTV_C70:
                mConcreteCloudClient = new IPTVC70(cloudClinet);
                break;
            case IPTV_C60:
            	mConcreteCloudClient = new IptvC60(cloudClinet);
                break;
            case IPTV_C58:
                mConcreteCloudClient = new IptvC58(cloudClinet);
                break;
            case IPTV_V1R5:
                mConcreteCloudClient = new IptvV1R5(cloudClinet);
                break;
            // NULL and any type without its own case fall back to the OTT client, the same class
            // OTT_ZH and OTT_EN get.
            default:
                mConcreteCloudClient = new OTTCloudClient(cloudClinet);
                break;
        }
    }

    /**
     * 创建公有云
     */
    public static CloudClientFactory createCloudClient(CloudClientInfo cloudClinet) {
    	
        synchronized (mLock) {
            // Under the lock, the first call constructs the factory, which builds the client.
            // Later calls keep the factory and rebuild only the client from the new info.
            if (null == mCloudClientFactory) {
                synchronized (mLock) {
                    mCloudClientFactory = new CloudClientFactory(cloudClinet);
                }
            } else {
            	mCloudClientFactory.concreteCloudClient(cloudClinet);
            }
            return mCloudClientFactory;
        }
    }
    
    /**
     * 切换公有云
     */
    public static CloudClientFactory changeCloudClient(CloudClientInfo cloudClinet) {
        // This null check runs before taking the lock. With no factory yet, it defers to
        // createCloudClient, which repeats the check inside the lock.
        if (null == mCloudClientFactory) {
            return createCloudClient(cloudClinet);
        }
        synchronized (mLock) {
        	mCloudClientFactory.concreteCloudClient(cloudClinet);
            return mCloudClientFactory;
        }
    }
    
    /**
     * 获取Cloud Client，工厂未初始化时返回null
     */
    public static BaseCloudClient getCloudClient() {
    	BaseCloudClient cloudClient = null;
        // Returns null rather than throwing when no factory exists yet.
        if (null == mCloudClientFactory) {
            Log.E(TAG, "CloudClientFactory didn't initialized, called [" + TAG
                    + ".createCloudClient(?)] first.");
        } else {
        	cloudClient = mCloudClientFactory.getConcreteCloudClient();
        }
        return cloudClient;
    }
    
    /**
     * 获取实际的云端实现类
     */
    public BaseCloudClient getConcreteCloudClient() {
        return mConcreteCloudClient;
    }
    
    /**
     * 按类型获取公有云信息（已废弃，始终返回null）
     */
    @Deprecated
    public CloudClientInfo getCloudClientByCcType(String ccType) {
        // Ignores its argument and always returns null.
        return null;
    }

    /**
     * 获取公有云基本信息
     */
    public CloudClientInfo getCloudClientInfo() {
        return mCloudClientInfo;
    }
}
