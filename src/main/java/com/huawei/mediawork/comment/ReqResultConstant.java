/*
 * Result codes sent through onGetComments: 1 means success, 2 means the request failed.
 */
package com.huawei.mediawork.comment;

public class ReqResultConstant {
    /**
     * 请求的结果
     * RESULT_SUCCESS : 请求成功
     */
    public interface ResultCode{
        public static final int RESULT_SUCCESS = 1;
        public static final int ERROR_CODE_002 = 2;//无网络，操作失败
    }
}
