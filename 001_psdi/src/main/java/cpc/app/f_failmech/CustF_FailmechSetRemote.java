/*
 * Remote interface for CustF_FailmechSet; it adds nothing to CustomMboSetRemote.
 */
package cpc.app.f_failmech;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_FailmechSetRemote extends CustomMboSetRemote {
	
}
