/*
 * Integer result codes for requests: zero means success and minus one means failure.
 */
package com.huawei.mediawork.business.exception;

public final class ErrorCode {
    public final static int REQUEST_SUCCESS_CODE = 0;
    public final static int REQUEST_FAILED_CODE = -1;
}
