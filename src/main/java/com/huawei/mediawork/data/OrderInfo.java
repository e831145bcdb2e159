/*
 * Holds one order as plain string ids, name and creation time, plus an optional program list and
 * program info, all set and read through unchecked getters and setters, so any field may stay
 * null.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

/**
 * Serializable order record. Serializing it also writes programList and programInfo, so their
 * types must be Serializable whenever they are set.
 */
public class OrderInfo implements Serializable {
    
    /**
     * Java serialization compares this value on read, so changing it makes previously stored
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Stored under this name but exposed through getContentId and setContentId.
     */
    private String contentrefid;
    private String userId;
    private String contentname;
    /**
     * Kept as a string exactly as given; nothing here parses or checks its format.
     */
    private String creationtime;
    private String subscriptionId;
    private ProgramListInfo programList;
    private ProgramInfo programInfo;

    public String getContentId() {
        return contentrefid;
    }
    
    public void setContentId(String contentId) {
        this.contentrefid = contentId;
    }
    
    public String getContentname() {
        return contentname;
    }
    
    public void setContentName(String contentName) {
        this.contentname = contentName;
    }
    
    public String getCreationtime() {
        return creationtime;
    }
    
    public void setCreationTime(String creationTime) {
        this.creationtime = creationTime;
    }
    
    /**
     * The program list accessors read and write the programList field.
     */
    public ProgramListInfo getProgramInfoList() {
        return programList;
    }
    
    public void setProgramInfoList(ProgramListInfo programInfoList) {
        this.programList = programInfoList;
    }
    
    public ProgramInfo getProgramInfo() {
        return programInfo;
    }
    
    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }
    
    public String getSubscriptionId() {
        return subscriptionId;
    }
    
    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Returns the fixed 1L above; being static, it needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String toString() {
        // The output is not closed and repeats contentrefid, e.g.
        // "[contentrefid:7,contentrefid:7,contentname:null,creationtime:null,subscriptionId:null,".
        // userId and the program fields are left out.
        String text = "[";

        String contentIdPart = "contentrefid:" + contentrefid + ",";
        String repeatedContentIdPart = "contentrefid:" + contentrefid + ",";
        String contentNamePart = "contentname:" + contentname + ",";
        String creationTimePart = "creationtime:" + creationtime + ",";
        String subscriptionIdPart = "subscriptionId:" + subscriptionId + ",";

        // String concatenation renders a null field as the text "null" instead of throwing, so
        // this works on a freshly constructed record.
        text = text + contentIdPart + repeatedContentIdPart + contentNamePart + creationTimePart + subscriptionIdPart;

        return text;
    }

}
