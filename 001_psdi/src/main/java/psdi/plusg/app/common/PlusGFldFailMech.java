/*
 * Checks PLUSGFAILMECH against NUMERICDOMAIN values of domain PLUSGFAILMECHCODE, and clears the
 * dependent PLUSGFAILSUBDIV whenever the mechanism is changed.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailMech extends MAXTableDomain {

	public PlusGFldFailMech(MboValue mbv) throws psdi.util.MXException,
	 java.rmi.RemoteException {
		super(mbv);
		setRelationship("NUMERICDOMAIN", "value = :PLUSGFAILMECH");
		setListCriteria("domainid = 'PLUSGFAILMECHCODE'");
		// needed for MAXTABLE domains
		setLookupKeyMapInOrder(new String[] { "plusgfailmech" },
				               new String[] { "value" });
	}
	
	public void action() throws  MXException, RemoteException {
		MboRemote failMech_mbr = getMboValue().getMbo();
		
		// Cleared before super.action runs, so a sub-division picked for the previous mechanism is
		// dropped rather than kept alongside the new one.
		failMech_mbr.setValueNull("PLUSGFAILSUBDIV");
		super.action();
	}

}
