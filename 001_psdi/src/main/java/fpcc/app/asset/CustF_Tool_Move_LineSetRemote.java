/*
 * Empty remote interface implemented by CustF_Tool_Move_LineSet, adding no methods to
 * CustomMboSetRemote.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Tool_Move_LineSetRemote extends CustomMboSetRemote {

}
