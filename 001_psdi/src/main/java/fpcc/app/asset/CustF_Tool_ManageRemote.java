/*
 * Remote interface for the tool-management request object.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Tool_ManageRemote extends CustomMboRemote {
	
}
