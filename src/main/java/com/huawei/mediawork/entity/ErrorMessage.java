package com.huawei.mediawork.entity;

/**
 * Result of a business request: code (ErrorCode), a description, and the object that the request
 * produced in obj1.
 */
public class ErrorMessage {
    private int code;
    private String errorDescription;
    private Object obj1;

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }
}
