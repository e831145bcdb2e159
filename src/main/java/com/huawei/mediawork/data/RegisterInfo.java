/*
 * Holds a serializable device registration reply: a numeric result code, an authentication id, a
 * signature and a description, readable and writable through plain getters and setters.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

/**
 * 设备注册信息
 *
 */
public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 该字段用于表示接口调用是否成功，值为"0"：表示成功。如果为其它值：请参见错误码表描述。
	 */
	private int result;
	/**
	 * 设备激活他AccessCode完成E2E认证后生成的认证ID，用来唯一标识用户设备完成认证
	 */
	private String authID;
	/**
	 * 服务器证书对时间戳+authID+domainName 字符串的签名
	 */
	private String signature;
	/**
	 * 描述信息
	 */
	private String description;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	@Override
    public String toString() {
        return "RegisterInfo [result=" + result + ", authID=" + authID
                + ", signature=" + signature + ", description=" + description
                + "]";
    }

    /**
     * Copies the four fields of another instance through its getters, so a null argument throws
     * NullPointerException; no no-argument constructor is declared, so this is the only way to
     * create an instance.
     */
    public RegisterInfo(RegisterInfo registerInfo) {
		setResult(registerInfo.getResult());
		setAuthID(registerInfo.getAuthID());
		setSignature(registerInfo.getSignature());
		setDescription(registerInfo.getDescription());
	}

}
