/*
 * Pairs an integer result code with a user profile. The only constructor copies both values from
 * another UserInfo.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

public class UserInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private int result;
    
    private UserProfile user;
    
    public int getResult()
    {
        return result;
    }
    
    public void setResult(int result)
    {
        this.result = result;
    }
    
    public UserProfile getUser()
    {
        return user;
    }
    
    public void setUser(UserProfile user)
    {
        this.user = user;
    }
    
    @Override
    public String toString()
    {
        return "RegisterInfo [result=" + result + ", user=" + user + "]";
    }
    
    /**
     * info must not be null. The new object shares the same UserProfile instance rather than
     * holding a copy of it.
     */
    public UserInfo(UserInfo info)
    {
        setResult(info.getResult());
        setUser(info.getUser());
    }
}
