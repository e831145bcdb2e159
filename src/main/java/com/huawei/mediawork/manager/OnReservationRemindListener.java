/*
 * Callback that receives the ReservationInfo a reminder is raised for.
 */
package com.huawei.mediawork.manager;

import com.huawei.mediawork.data.ReservationInfo;

/**
 * 预约提醒监听
 */
public interface OnReservationRemindListener
{
    public void onReservationRemind(ReservationInfo reservationInfo);
}
