/*
 * Selects the platform login flow in LoginBaseAdapter by reporting false from isHandleLogin; its
 * custom hooks are then unused and return null.
 */
package com.huawei.mediawork.login;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

class LoginDefaultAdapter extends LoginBaseAdapter {
    
    @Override
    public boolean isHandleLogin() {
        return false;
    }
    
    @Override
    public String loginCustom(UserBaseInfo info) {
        return null;
    }
    
    @Override
    public String loginOutCustom() throws EpgHttpException {
        return null;
    }
    
}
