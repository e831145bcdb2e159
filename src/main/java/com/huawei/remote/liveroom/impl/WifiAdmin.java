/*
 * Wraps WifiManager to scan for, join and drop Wi-Fi networks and to report on the current
 * connection. connectToSsid builds a WifiConfiguration with setWifiParams and passes it to
 * connectToHotpot, which replaces a saved network of the same SSID, drops the current network,
 * enables the new one and polls until an IP address appears. mWifiInfo caches connection info:
 * connect and getNetworkId refresh it, disconnectWifi clears it, and the getters read it.
 * mWifiConfiguration is filled only by getConfiguration and mWifiLock only by creatWifiLock, so
 * those must run first.
 */
package com.huawei.remote.liveroom.impl;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.remote.liveroom.WifiInfomation;

import java.util.ArrayList;
import java.util.List;

public class WifiAdmin {
  private static final String TAG = "WifiAdmin";
  private List listResult;
  private ScanResult mScanResult;
  private List mWifiConfiguration;
  private StringBuffer mStringBuffer = new StringBuffer();
  private WifiInfo mWifiInfo;
  WifiManager.WifiLock mWifiLock;
  private WifiManager mWifiManager;

  /**
   * "wifi" is Context.WIFI_SERVICE; the snapshot taken here is what the getters report until it is
   * refreshed.
   */
  public WifiAdmin(Context context) {
    this.mWifiManager = (WifiManager) context
        .getSystemService("wifi");
    this.mWifiInfo = this.mWifiManager.getConnectionInfo();
  }

  /**
   * Removes only the first saved network whose SSID matches, then adds config. disconnectWifi then
   * removes the currently connected network, and the new one is enabled with disableOthers true.
   * Polls every 100 ms, at most 200 times (20 s), and returns true as soon as any connection
   * reports a non-zero IP address.
   */
  private boolean connectToHotpot(WifiConfiguration config) {
    boolean flag = false;
    String ssid = null;
    getConfiguration();
    for (int i = 0; this.mWifiConfiguration != null && i < this.mWifiConfiguration.size(); i++) {
      if (!config.SSID
          .equals(((WifiConfiguration) this.mWifiConfiguration
              .get(i)).SSID)) {
        continue;
      }

      this.mWifiManager
          .removeNetwork(((WifiConfiguration) this.mWifiConfiguration
              .get(i)).networkId);
      break;
    }

    int networkId = this.mWifiManager.addNetwork(config);
    disconnectWifi();
    this.mWifiManager.enableNetwork(networkId, true);
    this.mWifiManager.reconnect();
    // Poll for up to 20 seconds until a connection is established
    int elapsedMs = 0;
    while ((elapsedMs < 20000) && (ssid == null)) {
      ssid = getCurrentConnectSsid();
      elapsedMs += 100;
      SystemClock.sleep(100L);
    }

    if (ssid != null) {
      flag = true;
    }

    return flag;
  }

  /**
   * type uses the same codes getScanResult assigns: 0 for "[ESS]", 2 for "[WEP]", 1 otherwise.
   * SSID and pre-shared key are wrapped in double quotes. Any other code yields a configuration
   * without an SSID.
   */
  private WifiConfiguration setWifiParams(String ssid,
      String password, int type) {
    System.out.println("setWifiParams ========== ssid==type==" + ssid
        + "===" + type);
    WifiConfiguration wifiConfiguration = new WifiConfiguration();
    // Bit indices are WifiConfiguration constants: group ciphers TKIP and CCMP, key management
    // WPA_PSK, pairwise ciphers TKIP and CCMP, protocols WPA and RSN, and auth OPEN. Status 2 is
    // Status.ENABLED.
    if (type == WifiInfomation.ENCRYPT_MODE_WPA) {
      wifiConfiguration.SSID = "\"" + ssid + "\"";
      wifiConfiguration.preSharedKey = "\"" + password + "\"";
      wifiConfiguration.hiddenSSID = true;
      wifiConfiguration.allowedGroupCiphers.set(2);
      wifiConfiguration.allowedGroupCiphers.set(3);
      wifiConfiguration.allowedKeyManagement.set(1);
      wifiConfiguration.allowedPairwiseCiphers.set(1);
      wifiConfiguration.allowedPairwiseCiphers.set(2);
      wifiConfiguration.allowedProtocols.set(1);
      wifiConfiguration.allowedProtocols.set(0);
      wifiConfiguration.allowedAuthAlgorithms.set(0);
      wifiConfiguration.status = 2;
    } else if (type == WifiInfomation.ENCRYPT_MODE_ESS) {
      wifiConfiguration.SSID = "\"" + ssid + "\"";
      // Key management NONE, for an open network.
      wifiConfiguration.allowedKeyManagement.set(0);
    } else if (type == WifiInfomation.ENCRYPT_MODE_WEP) {
      wifiConfiguration.SSID = "\"" + ssid + "\"";
      wifiConfiguration.hiddenSSID = true;
      // Uses key management NONE with SHARED auth and WEP40/WEP104 group ciphers. The password
      // goes unquoted into wepKeys[0], unlike the quoted WPA key.
      wifiConfiguration.allowedKeyManagement.set(0);
      wifiConfiguration.allowedAuthAlgorithms.set(1);
      wifiConfiguration.allowedPairwiseCiphers.set(2);
      wifiConfiguration.allowedPairwiseCiphers.set(1);
      wifiConfiguration.allowedGroupCiphers.set(0);
      wifiConfiguration.allowedGroupCiphers.set(1);
      wifiConfiguration.status = 2;
      wifiConfiguration.wepKeys[0] = password;
      wifiConfiguration.wepTxKeyIndex = 0;
    }

    return wifiConfiguration;
  }

  /**
   * Requires creatWifiLock first, since mWifiLock is null until then.
   */
  public void acquireWifiLock() {
    this.mWifiLock.acquire();
  }

  public int addNetwork(WifiConfiguration config) {
    int networkId = this.mWifiManager
        .addNetwork(config);
    this.mWifiManager.enableNetwork(networkId, true);
    return networkId;
  }

  /**
   * getWifiState codes 0 to 3 are WIFI_STATE_DISABLING, DISABLED, ENABLING and ENABLED; any other
   * value, such as UNKNOWN (4), reaches the final branch.
   */
  public void checkNetCardState() {
    if (this.mWifiManager.getWifiState() == 0) {
      Log.i("WifiAdmin", "网卡正在关闭");
    } else if (this.mWifiManager.getWifiState() == 1) {
      Log.i("WifiAdmin", "网卡已经关闭");
    } else if (this.mWifiManager.getWifiState() == 2) {
      Log.i("WifiAdmin", "网卡正在打开");
    } else if (this.mWifiManager.getWifiState() == 3) {
      Log.i("WifiAdmin", "网卡已经打开");
    } else {
      Log.i("WifiAdmin", "---_---晕......没有获取到状态---_---");
    }
  }

  /**
   * Checks only the cached mWifiInfo, which stays null after disconnectWifi until connect or
   * getNetworkId refreshes it.
   */
  public void checkNetWorkState() {
    if (this.mWifiInfo != null) {
      Log.i("WifiAdmin", "网络正常工作");
    } else {
      Log.i("WifiAdmin", "网络已断开");
    }
  }

  public Boolean checkWifi() {
    return Boolean.valueOf(this.mWifiManager.isWifiEnabled());
  }

  public void closeNetCard() {
    if (this.mWifiManager.isWifiEnabled()) {
      this.mWifiManager.setWifiEnabled(false);
    }
  }

  public void connect() {
    this.mWifiInfo = this.mWifiManager.getConnectionInfo();
  }

  /**
   * Indexes the list from the last getConfiguration call, which must have run first.
   */
  public void connectConfiguration(int index) {
    if (index >= this.mWifiConfiguration.size()) {
      return;
    }

    this.mWifiManager.enableNetwork(
        ((WifiConfiguration) this.mWifiConfiguration.get(index)).networkId,
        true);
  }

  public boolean connectToSsid(String ssid, String password, int type) {
    return connectToHotpot(setWifiParams(ssid, password, type));
  }

  public void creatWifiLock() {
    this.mWifiLock = this.mWifiManager.createWifiLock("Test");
  }

  /**
   * The current network is removed from the saved list as well as disconnected, so it has to be
   * added again before it can be rejoined.
   */
  public void disconnectWifi() {
    int networkId = getNetworkId();
    this.mWifiManager.disableNetwork(networkId);
    this.mWifiManager.removeNetwork(networkId);
    this.mWifiManager.disconnect();
    this.mWifiInfo = null;
  }

  public String getBSSID() {
    if (this.mWifiInfo == null) {
      return "NULL";
    }

    return this.mWifiInfo.getBSSID();
  }

  public List getConfiguration() {
    this.mWifiConfiguration = this.mWifiManager.getConfiguredNetworks();
    return this.mWifiConfiguration;
  }

  /**
   * Refreshes mWifiInfo and returns its SSID only once a non-zero IP address is assigned, and null
   * before that; connectToHotpot polls on this.
   */
  public String getCurrentConnectSsid() {
    String ssid = null;
    connect();
    if ((this.mWifiInfo != null)
        && (this.mWifiInfo.getIpAddress() != 0)) {
      Log.v("WifiAdmin", ".getIpAddress: " + this.mWifiInfo.getIpAddress());
      if (this.mWifiInfo != null) {
        ssid = this.mWifiInfo.getSSID();
      }
    }

    return ssid;
  }

  public int getIPAddress() {
    if (this.mWifiInfo == null) {
      return 0;
    }

    return this.mWifiInfo.getIpAddress();
  }

  public String getMacAddress() {
    if (this.mWifiInfo == null) {
      return "NULL";
    }

    return this.mWifiInfo.getMacAddress();
  }

  public int getNetworkId() {
    this.mWifiInfo = this.mWifiManager.getConnectionInfo();
    if (this.mWifiInfo == null) {
      return 0;
    }

    return this.mWifiInfo.getNetworkId();
  }

  /**
   * startScan only requests a scan and results are read at once, so the list reflects the last
   * completed scan. Capabilities are matched by prefix: a string starting with "[ESS]" counts as
   * open, one starting with "[WEP]" counts as WEP, and anything else, such as
   * "[WPA2-PSK-CCMP][ESS]", counts as WPA. SSIDs starting with "MediaQ" are left out.
   */
  public ArrayList getScanResult() {
    scan();
    ArrayList wifiList = new ArrayList();
    if (this.listResult != null) {
      for (int i = 0; i < this.listResult.size(); i++) {
        this.mScanResult = ((ScanResult) this.listResult.get(i));
        // 加密判断
        String capabilities = mScanResult.capabilities;
        int enc_mode = 0;
        if (capabilities.startsWith("[ESS]")) {
          enc_mode = WifiInfomation.ENCRYPT_MODE_ESS;
        } else if (capabilities.startsWith("[WEP]")) {
          enc_mode = WifiInfomation.ENCRYPT_MODE_WEP;
        } else {
          enc_mode = WifiInfomation.ENCRYPT_MODE_WPA;
        }

        // name
        String ssid = this.mScanResult.SSID;
        WifiInfomation wi = new WifiInfomation(ssid);
        wi.setEncryptMode(enc_mode);

        if (!ssid.startsWith("MediaQ")) {
          wifiList.add(wi);
        }
      }

      return wifiList;
    }

    return wifiList;
  }

  public String getWifiInfo() {
    if (this.mWifiInfo == null) {
      return "NULL";
    }

    return this.mWifiInfo.toString();
  }

  public void openNetCard() {
    if (!this.mWifiManager.isWifiEnabled()) {
      this.mWifiManager.setWifiEnabled(true);
    }
  }

  /**
   * Releases only while held, so a second call does nothing; creatWifiLock must have run first.
   */
  public void releaseWifiLock() {
    if (this.mWifiLock.isHeld()) {
      this.mWifiLock.release();
    }
  }

  public void scan() {
    this.mWifiManager.startScan();
    this.listResult = this.mWifiManager.getScanResults();
  }
}
