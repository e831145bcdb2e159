/*
 * Holds one client's identity (id, device type, device model, alias) and a bit-flag word that
 * callers switch on through setFlags and addFlags and read through the isRelease, isDebug and
 * isForceLogin checks. DEFAULT_CLIENT is one shared mutable instance, so flags set on it are seen
 * by every holder of that reference.
 */
package com.huawei.mediawork.core.context;

import com.huawei.mediawork.core.tools.DeviceMessageReader;

/**
 * 客户端上下文实体类
 * 
 */
public class ClientContext {
	public static final int DEVICE_STB = 1;
	public static final int DEVICE_PHONE = 2;
	public static final int DEVICE_PAD = 3;
	public static final int DEVICE_DEFAULT = DEVICE_STB;

	/**
	 * Flag bits sit at distinct positions (15 to 19, 27, 30), so any of them can be OR-ed into one
	 * int without overlapping.
	 */
	public static final int FLAG_FORCE_LOGIN = 1 << 15;
	public static final int FLAG_FAVOURITE_CLOUD = 1 << 16;
	public static final int FLAG_FAVOURITE_LOCAL = 1 << 17;
	public static final int FLAG_BOOKMARK_CLOUD = 1 << 18;
	public static final int FLAG_BOOKMARK_LOCAL = 1 << 19;
	public static final int FLAG_DEBUG = 1 << 27;
	public static final int FLAG_RELEASE = 1 << 30;

	/**
	 * 客户端ID
	 */
	private String clientId;
	/** 客户设备类型 */
	private int deviceType;
	/**
	 * 客户设备型号
	 */
	private String deviceName;
	/**
	 * 用户别名
	 */
	private String alias;

	/**
	 * Starts with no bits set, so each is* check returns false until setFlags or addFlags runs.
	 */
	private int flags = 0x00;

	/** 客户端默认 */
	public static final ClientContext DEFAULT_CLIENT = new ClientContext(
			"com.huawei.mediawork.CLIENT_STB", DEVICE_STB, "dn363");

	public ClientContext(String clientId, int deviceType) {
		this.clientId = clientId;
		this.deviceType = deviceType;
	}

	public ClientContext(String clientId, int deviceType, String deviceName) {
		this.clientId = clientId;
		this.deviceType = deviceType;
		this.deviceName = deviceName;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		// Reads the model from DeviceMessageReader, not the deviceName field filled by the
		// constructor or setDeviceName; toString still prints that field.
		return DeviceMessageReader.getDeviceModel();
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * 重置此ClientContext的flags
	 */
	public ClientContext setFlags(int flags) {
		// Replaces every bit; returning this lets it chain with addFlags, e.g.
		// setFlags(RELEASE|DEBUG).addFlags(FORCE_LOGIN) leaves bits 30, 27 and 15 set.
		this.flags = flags;
		return this;
	}

	public ClientContext addFlags(int flags) {
		// ORs into the current word, so bits already set stay set and adding a flag twice changes
		// nothing.
		this.flags |= flags;
		return this;
	}

	public boolean isRelease() {
		// Masking and comparing with the flag itself tests just that bit, whatever other bits are
		// set.
		return (flags & FLAG_RELEASE) == FLAG_RELEASE;
	}

	public boolean isDebug() {
		return (flags & FLAG_DEBUG) == FLAG_DEBUG;
	}

	public boolean isForceLogin() {
		return (flags & FLAG_FORCE_LOGIN) == FLAG_FORCE_LOGIN;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(clientId);
		sb.append("-");
		sb.append(deviceType);
		sb.append("-");
		sb.append(deviceName);

		return sb.toString();
	}
}
