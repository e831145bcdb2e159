/*
 * Holds app manager start-up settings: the opt-in flag starts null, while appId starts as a new
 * String rather than null.
 */
package com.qualcomm.msdc.object;

public class MSDCAppManagerInitParams {
	public MSDCAppManagerInitParams() {
		this.receptionReportingOptIn = null;
		this.appId = new String();
	}

	public Boolean receptionReportingOptIn = null;
	public String appId = null;
}
