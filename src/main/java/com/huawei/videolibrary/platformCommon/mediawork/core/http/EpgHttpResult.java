/*
 * Holds one HTTP response as a status code, a decoded body string and a map of header names to
 * values. EpgHttpUtils.responseToHttpResult fills it through the setters and by putting entries
 * into the map returned from getHeaders(). The status stays 0 and the content stays null until
 * they are set.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * EPG Http 结果封装
 * 
 */
public class EpgHttpResult
{
    private int httpStatus;// http 状态码
  
    private String httpContent;// http 返回的数据
    
    /**
     * Raw map created with the object and returned by reference, so callers add headers straight
     * into it; when a header name repeats, only the last value put is kept.
     */
    private Map headers = new HashMap();// http返回的header数据
    
    /**
     * 获取http返回的header数据
     * 
     * @return
     */
    public Map getHeaders()
    {
        return headers;
    }
    
    /**
     * 获取HTTP返回的内容，如常用的返回json体
     * 
     * @return String类型的HTTP返回内容
     */
    public String getHttpContent()
    {
        return httpContent;
    }
    
    /**
     * 获取状态码,200为正常返回
     * 
     * @return int
     */
    public int getHttpStatus()
    {
        return httpStatus;
    }
    
    /**
     * 设置HTTP 返回内容
     * 
     * @param httpContent String类型的HTTP返回内容
     */
    public void setHttpContent(String httpContent)
    {
        this.httpContent = httpContent;
    }
    
    /**
     * 设置http状态码
     * 
     * @param httpStatus
     */
    public void setHttpStatus(int httpStatus)
    {
        this.httpStatus = httpStatus;
    }
    
    /**
     * 获取String类型表述
     */
    @Override
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        // Produces output such as
        // "([httpStatus=200][headers={Content-Type=text/xml}][httpContent=ok])", using the map's
        // own toString for the headers.
        stringBuffer.append("(").append("[httpStatus=" + httpStatus + "]").append("[headers=" + headers + "]").append("[httpContent=" + httpContent + "]").append(")");
        return stringBuffer.toString();
    }
}
