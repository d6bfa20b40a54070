/*
 * Remote interface for the tool-management request set.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Tool_ManageSetRemote extends CustomMboSetRemote {
    
    
}
