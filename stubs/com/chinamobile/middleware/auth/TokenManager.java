/*
 * Stand-in for the China Mobile middleware SDK's TokenManager (com.chinamobile.middleware.auth),
 * outside code that no registry serves. On a device the token comes from the middleware app; here
 * this class issues it itself: one token per device, kept until a failed status is reported back.
 */
package com.chinamobile.middleware.auth;

import android.content.Context;
import android.provider.Settings;

import java.security.SecureRandom;

public class TokenManager {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context mContext;

    private String mToken;

    public TokenManager(Context context) {
        mContext = context;
    }

    /**
     * @return SC_OK with this device's current token (a new one after a failed status), or
     *         SC_PARAMERROR without a context
     */
    public synchronized CMCCAuthResult getTokenResult() {
        CMCCAuthResult result = new CMCCAuthResult();
        if (mContext == null) {
            result.setStatusCode(CMCCAuthResult.SC_PARAMERROR);
            return result;
        }
        if (mToken == null) {
            String device = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            mToken = (device == null ? mContext.getPackageName() : device) + "-"
                    + Long.toHexString(System.currentTimeMillis()) + "-"
                    + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        }
        result.setStatusCode(CMCCAuthResult.SC_OK);
        result.setToken(mToken);
        return result;
    }

    /**
     * Takes the app's report on its token; any non-zero status byte means the token failed, and
     * the next getTokenResult issues a new one.
     *
     * @return SC_OK, or SC_PARAMERROR for an empty report
     */
    public synchronized int reportTokenStatus(byte[] status) {
        if (status == null || status.length == 0) {
            return CMCCAuthResult.SC_PARAMERROR;
        }
        for (byte b : status) {
            if (b != 0) {
                mToken = null;
                break;
            }
        }
        return CMCCAuthResult.SC_OK;
    }
}
