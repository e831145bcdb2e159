/*
 * Listener callbacks for app manager errors and initialize/terminate confirmations.
 */
package com.qualcomm.msdc.controller;

public interface IMSDCAppManagerEventListener {
	public void msdcError(int err, String errReason);
	public void initializeMSDCConfirmation();
	public void terminateMSDCConfirmation();
}
