/*
 * Adds screen size, a port table and capability checks to DeviceInfo. Each capability query asks
 * whether the inherited feature string contains the decimal digit of a flag. setPortsMap() parses
 * a JSON object and copies up to four known port entries into mPortsMap, and getPort() reads them
 * back by the same keys.
 */
package com.huawei.remote.liveroom;

import android.text.TextUtils;

import com.huawei.remote.liveroom.intf.Capacity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoWithCapacity extends DeviceInfo implements Capacity {
    /**
     * Flags are single digits searched for as text in the feature string; soft keyboard and soft
     * mouse share 3, so they always give the same answer.
     */
    private static final int FLAG_ASR = 8;
    private static final int FLAG_INSTALL_APP_BYPHONE = 0;
    private static final int FLAG_MIRROR = 7;
    private static final int FLAG_REVERSE_MIRROR = 6;
    private static final int FLAG_SUPPORT_AIRPLAY = 1;
    private static final int FLAG_SUPPORT_DLNA = 2;
    private static final int FLAG_SUPPORT_SOFT_KEYBOARD = 3;
    private static final int FLAG_SUPPORT_SOFT_MOUSE = 3;
    private static final int FLAG_SUPPORT_SOFT_SENSOR = 4;
    private static final int FLAG_UPDATE_MCONTROL_APP = 5;
    public static final String KEY_AIRPLAY_PORT = "AIRPLAYPORT";
    public static final String KEY_BROADCAST_PORT = "BROADCASTPORT";
    public static final String KEY_BUSINESS_PORT = "BUSINESSPORT";
    public static final String KEY_SENSOR_PORT = "SENSORPORT";
    private int mScreenHeight;
    private int mScreenWidth;
    
    /**
     * Maps the KEY_* names to Integer ports and is filled only by setPortsMap().
     */
    private Map mPortsMap =null;
    
    public DeviceInfoWithCapacity() {
    	mPortsMap = new HashMap();
	}

    public boolean canASR() {
        return supportCapacity(FLAG_ASR);
    }

    public boolean canInstallAppByPhone() {
        return supportCapacity(FLAG_INSTALL_APP_BYPHONE);
    }

    public boolean canMirror() {
        return supportCapacity(FLAG_MIRROR);
    }

    public boolean canReverseMirror() {
        return supportCapacity(FLAG_REVERSE_MIRROR);
    }

    public boolean canUpdateMControlApp() {
        return supportCapacity(FLAG_UPDATE_MCONTROL_APP);
    }

    /**
     * A key never stored gives null, and unboxing that to int throws NullPointerException.
     */
    public int getPort(String key) {
		return (Integer) mPortsMap.get(key);
	}

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Keys absent from the JSON leave earlier values in place. If a value is not an int, the
     * JSONException is caught and printed, and any keys stored before the failing one are kept.
     */
    public void setPortsMap(String portsJson) 
    {
		if (!TextUtils.isEmpty(portsJson)) {
			try {
				JSONObject jsonObject = new JSONObject(portsJson);
				if (jsonObject != null) {
					if (jsonObject.has(KEY_SENSOR_PORT)) {
						mPortsMap.put(KEY_SENSOR_PORT,
								jsonObject.getInt(KEY_SENSOR_PORT));
					}
					if (jsonObject.has(KEY_BUSINESS_PORT)) {
						mPortsMap.put(KEY_BUSINESS_PORT,
								jsonObject.getInt(KEY_BUSINESS_PORT));
					}
					if (jsonObject.has(KEY_BROADCAST_PORT)) {
						mPortsMap.put(KEY_BROADCAST_PORT,
								jsonObject.getInt(KEY_BROADCAST_PORT));
					}
					if (jsonObject.has(KEY_AIRPLAY_PORT)) {
						mPortsMap.put(KEY_AIRPLAY_PORT,
								jsonObject.getInt(KEY_AIRPLAY_PORT));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    public void setScreenHeight(int height) {
        mScreenHeight = height;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    public boolean supportAirPlay() {
        return supportCapacity(FLAG_SUPPORT_AIRPLAY);
    }

    /**
     * A plain substring test. For a feature "1,2,7", supportAirPlay, supportDLNA and canMirror are
     * true and canASR is false. A feature "12" also matches flags 1 and 2.
     */
    public boolean supportCapacity(int flag) {
        String capacityStr = getFeature();
        if (capacityStr == null) {
            return false;
        }
        return capacityStr.contains(String.valueOf(flag));
    }

    public boolean supportDLNA() {
        return supportCapacity(FLAG_SUPPORT_DLNA);
    }

    public boolean supportSoftMouse() {
        return supportCapacity(FLAG_SUPPORT_SOFT_MOUSE);
    }

    public boolean supportSoftSensor() {
        return supportCapacity(FLAG_SUPPORT_SOFT_SENSOR);
    }

    public boolean supportSoftkeyboard() {
        return supportCapacity(FLAG_SUPPORT_SOFT_KEYBOARD);
    }

    /**
     * Prints the screen size, then the parent's toString, inside one pair of braces.
     */
    public String toString() {
        return "{ScreenWidth:" + this.mScreenWidth + ", ScreenHeight:" + this.mScreenHeight + super.toString() + "}";
    }
}
