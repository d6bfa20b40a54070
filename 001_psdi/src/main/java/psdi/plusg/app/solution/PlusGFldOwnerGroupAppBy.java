/*
 * Approver lookup for the owner-group approval. It narrows the list to approver-flagged persons
 * who are responsible parties in the record's owner group.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGFldOwnerGroupAppBy extends
		PlusGFldSolutionApprovalBy {

	public PlusGFldOwnerGroupAppBy(MboValue mbo) throws MXException, RemoteException {
		super(mbo);
	}
	
	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		// The group is bound as a SOLUTION.PLUSGOWNERGROUP parameter through SqlFormat rather than
		// being concatenated into the SQL.
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "personid in (select respparty from persongroupteam where persongroup=:1)");
		sqf.setObject(1, "SOLUTION", "PLUSGOWNERGROUP", getMboValue("PLUSGOWNERGROUP").getString());
		// The team filter and the approver condition go through PlusGUtil.mergeWhere, and the
		// result becomes the list criteria before the base list is built.
		setListCriteria(PlusGUtil.mergeWhere(sqf.format() , "plusgsolnapprover = :yes"));
		
		setErrorMessage("plusgsol", "InvalidOwnerGroupApproval");
		return super.getList();
	}
	
	public boolean hasList() {
		return true;
	}

}
