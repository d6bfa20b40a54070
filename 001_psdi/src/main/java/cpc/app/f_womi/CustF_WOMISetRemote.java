package cpc.app.f_womi;

import psdi.mbo.custapp.CustomMboSetRemote;

/**
 * Remote interface for the set; adds nothing to CustomMboSetRemote.
 */
public interface CustF_WOMISetRemote extends CustomMboSetRemote {

}
