/*
 * A field class whose initValue fills the field from the owner's PLANTID each time it initializes.
 * It locks DEPTID, SITEID and ORGID, unlocks DEPTID again on records being added, and prints trace
 * lines to standard output.
 */
package fpcc.app.f_dept.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

// Takes PLANTID from the owner and keeps the key fields read-only
public class FldPlantid extends MboValueAdapter {
	private static final String[] alwaysReadOnly = {"DEPTID","SITEID","ORGID"};
	
	public FldPlantid(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
	    super.initValue();
	    MboValue mbovalue = getMboValue();
	    Mbo mbo = mbovalue.getMbo();
	    MboRemote owner = mbo.getOwner();
	    // The value is set with the modifier 11L. getOwner() is not null-checked, so the record is
	    // expected to have an owner.
	    mbovalue.setValue(owner.getString("PLANTID"), 11L);
	    mbo.setFieldFlag(alwaysReadOnly, READONLY, true);
	    // The order matters: DEPTID is locked with the others first, and this reopens it only on
	    // new records, so existing departments keep their id fixed.
	    if (mbo.toBeAdded())
	    {
	    	mbo.setFieldFlag("DEPTID", READONLY, false);
	    }
	    
	    // Each initialization writes four lines to standard output, with the server date, the
	    // owner name, the record name and the current deptid.
	    System.out.println("FldPlantid.initValue is executed at " + MXServer.getMXServer().getDate());
	    System.out.println("owner:"+owner.getName());
	    System.out.println("mbo:"+mbo.getName());
	    System.out.println("deptid:"+mbo.getString("deptid"));
	}
}
