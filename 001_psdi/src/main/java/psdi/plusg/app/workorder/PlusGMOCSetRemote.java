/*
 * Remote type of the MOC set. Its only members are string constants, each equal to its own name,
 * for the MOC's list and review action names.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCSetRemote extends MboSetRemote {
	String PLUSGMOCRVLST = "PLUSGMOCRVLST";
	String PLUSGMOCAPPRLIST = "PLUSGMOCAPPRLIST";	
	String PLUSGMOCAUTHLIST = "PLUSGMOCAUTHLIST";
	String PLUSGMOCPRELIST = "PLUSGMOCPRELIST";
	String PLUSGMOCPOSTLIST = "PLUSGMOCPOSTLIST";
	String PLUSGMOCREVACT = "PLUSGMOCREVACT";
}
