/*
 * Declares what a connected device reports: screen width and height, ports looked up by type after
 * being loaded from one string, and yes/no checks for single features, including one taking a bit
 * number.
 */
package com.huawei.remote.liveroom.intf;

public interface Capacity {

    void setScreenWidth(int width);

    void setScreenHeight(int height);

    int getScreenWidth();

    int getScreenHeight();

    int getPort(String portType);

    void setPortsMap(String portsMap);

    boolean supportAirPlay();

    boolean supportDLNA();

    boolean canASR();

    boolean supportSoftkeyboard();

    boolean supportSoftMouse();

    boolean supportCapacity(int bit);

    boolean supportSoftSensor();

    boolean canMirror();

    boolean canReverseMirror();

    boolean canInstallAppByPhone();

    boolean canUpdateMControlApp();
}
