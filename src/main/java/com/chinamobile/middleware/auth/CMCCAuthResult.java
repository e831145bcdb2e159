package com.chinamobile.middleware.auth;

/**
 * Holds one authentication outcome. The status code stays 0 (SC_OK) until setStatusCode is called,
 * so an unset result reads as success.
 */
public class CMCCAuthResult {
	public static final int SC_OK = 0;
	public static final int SC_SERVICEUNAVAILABLE = 1;
	public static final int SC_TOKENUNAVAILABLE = 2;
	public static final int SC_REMOTEEXCEPTION = 3;
	public static final int SC_PARAMERROR = 4;

	private int mStatusCode;
	/**
	 * Null until setToken is called; toString then prints "Token = null".
	 */
	private String mToken;

	/**
	 * Set statusCode
	 * 0, Authentication success; 
	 * 1, Service can not be used; 
	 * 2, Token cannot be obtained 
	 * 3, Server exception 
	 * 4, Parameter passing exception
	 * @param statusCode
	 */
	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	/**
	 * Set token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		mToken = token;
	}

	/**
	 * Get statusCode
	 * 
	 * @return Return statusCode 0, Authentication success; 1, Service can not
	 *         be used; 2, Token cannot be obtained 3, Server exception 4,
	 *         Parameter passing exception
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * Get token
	 * 
	 * @return Return token Authentication token
	 */
	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "StatusCode = " + mStatusCode + ", Token = " + mToken;
	}
}
