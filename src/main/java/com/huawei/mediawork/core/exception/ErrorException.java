/*
 * Carries a server error as a numeric or text code plus a description. parse turns a failed
 * response of the form "reason:code.description" into one, and every other text, or a code that
 * does not parse, becomes the unknown error with code 0.
 */
package com.huawei.mediawork.core.exception;

import com.huawei.mediawork.core.ott.CloudProtocol;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.core.exception.MediaworksException;

/**
 * 服务器异常 包装
 * 
 */

public class ErrorException extends MediaworksException {

	public static final int ERR_CODE_UNKNOWN = 0;
	/**
	 * netInterface 返回网络异常错误码
	 */
	public static final int ERR_CODE_NETWORK = -1;

	public static final int ERR_USER_OAUTH = -2; // 用户未授权

	private static final long serialVersionUID = 1L;
	private int err_code;
	private String err_code_str;
	private String err_description;

	public ErrorException(int err_code, String err_description) {
		super(err_description);
		this.err_code = err_code;
		this.err_description = err_description;
	}

	/**
	 * The int code keeps its default 0 here, so getError_Code reports ERR_CODE_UNKNOWN for
	 * text-coded errors.
	 */
	public ErrorException(String err_code, String err_description) {
		super(err_description);
		setErr_code_str(err_code);
		this.err_description = err_description;
	}

	public int getError_Code() {
		return err_code;
	}

	public String getDescription() {
		return err_description;
	}

	public void setDescription(String description) {
		this.err_description = description;
	}

	/**
	 * 将文本异常解析成异常 异常格式为 ‘reason:错误码.错误描述’
	 */
	public static ErrorException parse(String text) {
		ErrorException e = null;
		if (CloudProtocol.isRequestFailed(text)) {
			// Runs only when CloudProtocol.isRequestFailed accepts the text, and assumes the text
			// begins with "reason:", whose length is skipped. Example: "reason:123.Timeout" gives
			// code "123" and description "Timeout".
			String message = text.substring("reason:".length());
			String err_code = message.substring(0, message.indexOf('.'));
			String err_desc = message.substring(message.indexOf('.') + 1);
			try {
				int code_num = Utils.parseInt(err_code);
				e = new ErrorException(code_num, err_desc);
			} catch (Exception e1) {
				// If the code part does not parse, the whole raw text is kept as the description
				// so nothing is lost.
				e = createUnknownError();
				e.setDescription(text);
			}
		} else {
			// Text that is not a failed request yields an unknown error with a null description.
			e = createUnknownError();
		}
		return e;
	}

	/**
	 * 未知错误
	 */
	public static ErrorException createUnknownError() {
		return new ErrorException(ERR_CODE_UNKNOWN, null);
	}

	public String getErr_code_str() {
		return err_code_str;
	}

	public void setErr_code_str(String err_code_str) {
		this.err_code_str = err_code_str;
	}

}
