package com.huawei.remote.liveroom.impl;

/**
 * The SenderListener interface.
 */
public interface SenderListener {
	
	/**
	 * send on sendResult.
	 * @param message send message
	 * @param type send message type
	 * @param response response message
	 */
	void onSendResult(String message, int type, String response);
	
	/**
	 * send on sendFail.
	 * @param message send message
	 * @param type send type
	 * @param errorCode errorCode
	 * @param extra extra data
	 */
	void onSendFail(String message, int type, int errorCode, Object extra);
	
	/** message type: key event. */
	int TYPE_KEY_EVENT = 1;

	/** message type: mouse event. */
	int TYPE_MOUSE_EVENT = 2;

	/** message type: heart beat. */
	int TYPE_HEART_BEAT = 3;

	/** error type: unknown error. */
	int ERROR_UNKNOWN = 0;

	/** error type: timeout error. */
	int ERROR_TIMEOUT = 1;

	/** error type: connect server error. */
	int ERROR_SERVER = 2;
}
