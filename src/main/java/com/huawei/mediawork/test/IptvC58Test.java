/*
 * Test case whose constructor takes the shared cloud client from CloudClientFactory and casts it
 * to IptvC58; the cast throws ClassCastException if the client is another type.
 */
package com.huawei.mediawork.test;

import android.test.AndroidTestCase;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.openapi.c58.IptvC58;

public class IptvC58Test extends AndroidTestCase {
    
    private static final String TAG = "IptvC58Test";

    private IptvC58 cc = null;
    
    public IptvC58Test()
    {
    	cc = (IptvC58) CloudClientFactory.getCloudClient();
    }
}
