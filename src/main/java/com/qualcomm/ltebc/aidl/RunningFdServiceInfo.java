package com.qualcomm.ltebc.aidl;

/**
 * One running capture of a file delivery service: the file URI it captures, or none for the whole
 * service.
 */
public class RunningFdServiceInfo {

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
