/*
 * Remote interface for the MOC set, adding nothing to CustomMboSetRemote.
 */
package fpcc.app.f_moc;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_MocSetRemote extends CustomMboSetRemote {


	
}
