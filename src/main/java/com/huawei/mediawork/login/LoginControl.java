/*
 * Abstract contract for a login controller: login and logout give operation results, plus token
 * access, token validity and a force-login flag.
 */
package com.huawei.mediawork.login;

import com.huawei.mediawork.core.data.OperationResult;

/**
 * The control for Login and Logout.<BR>
 *
 */
public abstract class LoginControl {
    
    public abstract OperationResult login(UserInfo info);
    
    public abstract boolean isTokenValid();
    
    public abstract String getToken();
    
    public abstract OperationResult logout();
    
    public abstract boolean isForceLogin();
    
}
