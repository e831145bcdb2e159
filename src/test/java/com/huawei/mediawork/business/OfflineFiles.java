package com.huawei.mediawork.business;

import com.huawei.mediawork.util.OfflineDataFileHelper;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

/** Waits for OfflineDataFileHelper's first copy of the bundled files, which runs in the background. */
final class OfflineFiles {

    static OfflineDataFileHelper await() throws InterruptedException {
        OfflineDataFileHelper helper = OfflineDataFileHelper.getsInstance(RuntimeEnvironment.getApplication());
        File last = new File(helper.getWebPageFilePath("lottery_buy.html"));
        for (int i = 0; i < 200 && !last.exists(); i++) {
            Thread.sleep(25);
        }
        return helper;
    }
}
