/*
 * Lookup domain for the MI tag field. It lists LOCHIERARCHY rows whose PARENT is the location of
 * the record's related ASSET, and copies the chosen LOCATION into MITAG.
 */
package fpcc.app.f_ammi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldMITag extends MAXTableDomain {

	private static final String RE_F_AMMI2ASSET="ASSET"; 
	public FldMITag(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		MboRemote fAMMI = mbv.getMbo();
		// The asset location is read once, when the field object is built.
		String location = fAMMI.getString(RE_F_AMMI2ASSET+".LOCATION");
		
		setRelationship("LOCHIERARCHY",  "1=1");
		SqlFormat sqf = new SqlFormat("PARENT = :1");
		sqf.setString(1, location);
		setListCriteria(sqf.format());
		String[] targetKeys = { "MITAG" };
		String[] sourceKeys = { "LOCATION" };
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

}
