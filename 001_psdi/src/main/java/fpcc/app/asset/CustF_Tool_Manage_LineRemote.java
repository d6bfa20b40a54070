/*
 * Remote interface for the tool-management line object.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Tool_Manage_LineRemote extends CustomMboRemote {
	
}
