/*
 * Holds a run method that always returns false; nothing is stored.
 */
package com.telvinex.AppPlayerCommonFeatures;

public class AdFlowPIDSMIL {

	public AdFlowPIDSMIL(CAdFlowManager parentCaflowMgr) {
	}

	public boolean run() {
		return false;
	}
}
