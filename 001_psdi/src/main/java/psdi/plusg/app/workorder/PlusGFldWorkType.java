package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWorkType;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/*
 * Work type field that excludes the PLUSGWORKTYPETRA work type of the work order set from the list.
 */
public class PlusGFldWorkType extends FldWorkType {

	public PlusGFldWorkType(MboValue mbo) throws MXException {
		super(mbo);
	}

	/**
	 * This override will filter undesired work types.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote list = super.getList();
		MboSetRemote woSet = this.getMboValue().getMbo().getThisMboSet();
		
		// Only work order sets are filtered:
		if(!woSet.getClass().getSimpleName().endsWith("WOSet"))
			return list;
		
		/*
		 * If the PLUSGWORKTYPETRA has a value than the work type can't be set to this value. 
		 */
		String ooe = ((PlusGWOSetRemote) woSet).getPlusGWORKTYPETRA();
		// A null or empty PLUSGWORKTYPETRA value leaves the list unfiltered.
		if(ooe != null && !ooe.isEmpty())
		{
			SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo().getUserInfo(), "worktype != :1");
			sqf.setObject(1,"WORKORDER","WORKTYPE", ooe);
			list.setUserWhere(sqf.format());
		}
		
		return list;
	}
}
