/*
 * Lookup domain for a sub-unit's SUBUNIT field, backed by F_BD_SUBUNIT base rows. getList narrows
 * the choices to the asset's class structure and leaves out sub-units the asset already has. After
 * a value is chosen, action copies the matching base row's DESCRIPTION onto the record. Both paths
 * read CLASSSTRUCTUREID through the ASSET relationship by way of getClassstructureid.
 */
package fpcc.app.f_amsubunit;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldSubunit extends MAXTableDomain {

	private static final String RE_F_AMSUBUNIT2ASSET="ASSET"; 
	
	private static final String RE_F_AMSUBUNIT2F_AMMI="F_AMMI";

	private static final String RE_F_BD_SUBUNIT2F_BD_MI="F_BD_MI";

	public FldSubunit(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		// The '1=1' adds no join condition. The list is filtered by the criteria that getList sets
		// on each call.
		setRelationship("F_BD_SUBUNIT", "1=1");
		String target[] = { "SUBUNIT" };
		String source[] = { "SUBUNIT" };
		setLookupKeyMapInOrder(target, source);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		String assetnum=getMboValue().getMbo().getString("ASSETNUM");
		// The criteria are rebuilt on each call from the current record. If an asset already has
		// sub-unit A, A is left out of the list, so the same sub-unit is not offered twice.
		SqlFormat sqf = new SqlFormat("CLASSSTRUCTUREID = :1 and SUBUNIT NOT IN (SELECT SUBUNIT from F_AMSUBUNIT WHERE assetnum=:2) ");
		sqf.setString(1, getClassstructureid());
		sqf.setString(2, assetnum);
		setListCriteria(sqf.format());
		return super.getList();
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote fBDSubunit=getFBDSubunit();
		// When no base row matches, for example a value outside the asset's class structure,
		// DESCRIPTION is left as it was.
		if(fBDSubunit!=null){
			getMboValue().getMbo().setValue("DESCRIPTION", fBDSubunit.getString("DESCRIPTION"), NOACCESSCHECK);
		}
	}
	
	private String getClassstructureid() throws MXException, RemoteException{
		MboRemote fAMSubunit=getMboValue().getMbo();
		String classstructureid=fAMSubunit.getString(RE_F_AMSUBUNIT2ASSET + "."
				+ "CLASSSTRUCTUREID");
		return classstructureid;
	}
	
	private MboRemote getFBDSubunit() throws MXException, RemoteException{
		MboRemote fAMSubunit=getMboValue().getMbo();
		
		MboRemote fBDSubunit=null;
		SqlFormat sqf = new SqlFormat("CLASSSTRUCTUREID = :1 and SUBUNIT =:2");
		sqf.setString(1, getClassstructureid());
		// Matching uses the field's current value, so the lookup reflects the value just entered.
		sqf.setString(2, getMboValue().getCurrentValue().asString());
		String whereStr=sqf.format();
		MboSetRemote  fBDSubunitSet=fAMSubunit.getMboSet("$F_BD_SUBUNIT",
				"F_BD_SUBUNIT", whereStr);
		
		// When several rows share the class and sub-unit, only the first is used. A null result
		// means there was no match.
		if(!fBDSubunitSet.isEmpty()){
			fBDSubunit =fBDSubunitSet.getMbo(0);
		}
		
		return fBDSubunit;
	}
	@SuppressWarnings("unused")
	private void addFAMMIFromFBDMI() throws MXException, RemoteException{
		MboRemote fBDSubunit=getFBDSubunit();
		
		if(fBDSubunit!=null){
			MboSetRemote fBDMISet=fBDSubunit.getMboSet(RE_F_BD_SUBUNIT2F_BD_MI);
			if(!fBDMISet.isEmpty()){
				MboRemote fBDMI=null;
				MboRemote fAMMI=null;
				int miCount=fBDMISet.count();
				for (int j=0; j< miCount; j++){
					fBDMI=fBDMISet.getMbo(j);
					fAMMI=getMboValue().getMbo().getMboSet(RE_F_AMSUBUNIT2F_AMMI).add();
					fAMMI.setValue("MI", fBDMI.getString("MI"), NOACCESSCHECK);
					fAMMI.setValue("DESCRIPTION", fBDMI.getString("DESCRIPTION"), NOACCESSCHECK);
				}
			}
		}
	}
}
