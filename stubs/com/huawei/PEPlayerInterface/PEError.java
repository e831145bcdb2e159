package com.huawei.PEPlayerInterface;

/**
 * Stand-in for the PE player SDK's last error: code is the SDK's error number, spec the detail
 * (for MediaPlayer errors, MediaPlayer's what).
 */
public class PEError {
	public int code;
	public int spec;
}
