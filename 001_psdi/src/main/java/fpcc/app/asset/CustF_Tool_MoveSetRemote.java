/*
 * Empty remote interface implemented by CustF_Tool_MoveSet, adding no methods to
 * CustomMboSetRemote.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Tool_MoveSetRemote extends CustomMboSetRemote {

}
