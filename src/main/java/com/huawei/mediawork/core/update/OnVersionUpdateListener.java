/*
 * Callbacks for a LibVersion download (start, finish, failure) and for whether version information
 * was obtained or came back null.
 */
package com.huawei.mediawork.core.update;

import com.huawei.mediawork.data.LibVersion;

public interface OnVersionUpdateListener {
    void onDownLoadFinished(LibVersion version);
    void onDownLoadFailed(LibVersion version);
    void onDownLoadStart(LibVersion version);
    
    void onVersionInfoObtained(LibVersion version);
    void onVersionInfoisNull();
}
