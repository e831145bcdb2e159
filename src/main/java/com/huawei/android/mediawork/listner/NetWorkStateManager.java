/*
 * Process-wide registry of network-state listeners. Components register through the add methods,
 * and notifyAllOnNetWorkStateChangeListners maps a type code from NetWorkStateChangedBroadcast to
 * one callback on each listener, in list order. Both the singleton and its list are created lazily
 * on first use, and clear empties the list without dropping the instance.
 */
package com.huawei.android.mediawork.listner;

import com.huawei.android.mediawork.broadcast.NetWorkStateChangedBroadcast;

import java.util.ArrayList;
import java.util.List;

public class NetWorkStateManager {
    private static NetWorkStateManager instace;
    
    private List<OnNetWorkStateChangeListner> mNetWorkStateChangeListners;
    
    private NetWorkStateManager() {
    }
    
    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static NetWorkStateManager getInstace() {
        if (instace == null) {
            instace = new NetWorkStateManager();
        }
        return instace;
    }
    
    /**
     * Appends at the end; adding the same listener twice registers it twice, so it is notified
     * twice.
     */
    public void addOnNetWorkStateChangeListner(OnNetWorkStateChangeListner pListner) {
        if (mNetWorkStateChangeListners == null) {
            mNetWorkStateChangeListners = new ArrayList<OnNetWorkStateChangeListner>();
        }
        mNetWorkStateChangeListners.add(pListner);
    }
    
    /**
     * Inserts at the given index and shifts later listeners back, so this one is notified before
     * them. location must be between 0 and the current size or ArrayList throws
     * IndexOutOfBoundsException; on first use only 0 is valid.
     */
    public void addOnNetWorkStateChangeListner(OnNetWorkStateChangeListner pListner, int location) {
        if (mNetWorkStateChangeListners == null) {
            mNetWorkStateChangeListners = new ArrayList<OnNetWorkStateChangeListner>();
        }
        mNetWorkStateChangeListners.add(location, pListner);
    }
    
    /**
     * Removes only the first occurrence, so a listener added twice stays registered once. A
     * missing list, empty list or unknown listener returns with no change.
     */
    public void removeOnNetWorkStateChangeListner(OnNetWorkStateChangeListner pListner) {
        if (mNetWorkStateChangeListners == null || mNetWorkStateChangeListners.isEmpty()) {
            return;
        } else {
            if (mNetWorkStateChangeListners.contains(pListner)) {
                mNetWorkStateChangeListners.remove(pListner);
            } else {
                return;
            }
        }
    }
    
    /**
     * For example, pType equal to WIFI_TYPE calls onWifiEnable on every listener, while an
     * unmatched code notifies nobody. Because size() is re-read on each pass, listeners added
     * during a callback are notified in the same loop.
     */
    public void notifyAllOnNetWorkStateChangeListners(int pType) {
        if (mNetWorkStateChangeListners == null) {
            return;
        }
        OnNetWorkStateChangeListner listner;
        // 1 wifi, 2 2G, 3 3G, 4 无网络
        for (int i = 0; i < mNetWorkStateChangeListners.size(); i++) {
            listner = mNetWorkStateChangeListners.get(i);
            switch (pType) {
            case NetWorkStateChangedBroadcast.WIFI_TYPE:
                listner.onWifiEnable();
                break;
            case NetWorkStateChangedBroadcast.MOBILE_TYPE_2G:
                listner.onMobile2GEnable();
                break;
            case NetWorkStateChangedBroadcast.MOBILE_TYPE_3G:
                listner.onMobile3GEnable();
                break;
            case NetWorkStateChangedBroadcast.DISABLE_NETWORK:
                listner.onNetWorkDisable();
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Empties the list but keeps both the singleton and the list object, so later add calls reuse
     * them.
     */
    public void clear() {
        if (mNetWorkStateChangeListners == null || mNetWorkStateChangeListners.isEmpty()) {
            return;
        } else {
            mNetWorkStateChangeListners.clear();
        }
    }
}
