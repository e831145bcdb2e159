/*
 * Holds the settings for one Wi-Fi network: an SSID, an encryption mode and a password. The
 * constructor fixes the SSID with no setter, while the setters can change the mode and the
 * password later.
 */
package com.huawei.remote.liveroom;

public class WifiInfomation {
    public static final int ENCRYPT_MODE_ESS = 0;
    /**
     * The numbers do not follow the declaration order: WPA is 1 and WEP is 2.
     */
    public static final int ENCRYPT_MODE_WEP = 2;
    public static final int ENCRYPT_MODE_WPA = 1;
    private int encryptMode;
    private String mSsid;
    private String password;

    /**
     * Defaults are ENCRYPT_MODE_ESS and a null password.
     */
    public WifiInfomation(String ssid) {
        // This null is replaced by the argument three lines later, so mSsid ends as whatever was
        // passed, including null.
        this.mSsid = null;
        this.encryptMode = ENCRYPT_MODE_ESS;
        this.password = null;
        this.mSsid = ssid;
    }

    public int getEncryptMode() {
        return this.encryptMode;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSsid() {
        return this.mSsid;
    }

    /**
     * Any int is accepted. Nothing checks it against the ENCRYPT_MODE_ constants.
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
