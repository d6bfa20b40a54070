/*
 * A department record lives under an owner that supplies PLANTID, CODE and SITEID. These values
 * are copied when the record is added. CODE is copied again on every save, so it always matches
 * the owner when stored. After init, DEPTID, ORGID and CODE are read-only, but add() reopens
 * DEPTID so a new department can be given its id.
 */
package fpcc.app.f_dept;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Dept extends CustomMbo implements CustF_DeptRemote {

	private static final long serialVersionUID = 1L;
	
	private static final String[] alwaysReadOnly = {"DEPTID","ORGID","CODE"};
	
	public CustF_Dept(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		try {
			// All three copies pass the modifier 11L. getOwner() is not null-checked, so a
			// department must be created under an owner.
			setValue("PLANTID", owner.getString("PLANTID"), 11L);
			setValue("CODE", owner.getString("CODE"),11L);
			setValue("SITEID", owner.getString("SITEID"), 11L);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// init has marked DEPTID read-only with the other key fields; this reopens it for the
		// record being added.
		setFieldFlag("DEPTID", READONLY, false);
	}

	@Override
	protected void save() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		
		// CODE is overwritten before the parent save, so any change made to CODE on this record is
		// replaced by the owner's value.
		setValue("CODE", owner.getString("CODE"),11L);
		super.save();
	}

	@Override
	public void init() throws MXException {
		super.init();
		setFieldFlag(alwaysReadOnly, READONLY, true);
	}
	
	
}
