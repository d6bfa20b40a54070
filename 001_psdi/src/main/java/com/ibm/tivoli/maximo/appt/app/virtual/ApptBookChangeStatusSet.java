package com.ibm.tivoli.maximo.appt.app.virtual;

import com.ibm.tivoli.maximo.appt.app.ApptBookRemote;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * <br>
 * This class is a virtual mboset that shows only the appointment books that should have their status changed.
 */
public class ApptBookChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {

	/**
	 *constructor for ApptBookChangeStatusSet.
	 */  
	public ApptBookChangeStatusSet(MboServerInterface ms)
		throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Override this method to create the object instance.
	 *
	 * @return object instance.
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ApptBookChangeStatus(ms);
	}


	/**
	 * Every mbo passed in must be an ApptBookRemote. The param mbo supplies the status, statdate
	 * and memo.
	 */
	protected void changeMboStatus(MboRemote apptBook, MboRemote param) throws MXException, RemoteException {
			
			((ApptBookRemote) apptBook).changeStatus(param.getString("status"), 
					param.getDate("statdate"), param.getString("memo"));
		
	}


	/**
	 * This method will build and return the set of appointment books whose status is changed.  
	 * 
	 * @return The APPTBOOK set matching the given mbo.
	 */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {
		// Builds a fresh APPTBOOK set keyed on the given mbo's apptbookname, workzone and orgid.
		// In SQL a null workzone never satisfies workzone=:workzone, so books without one can only
		// match through the COALESCE branch.
		MboSetRemote changeApptBookSet = getMboServer().getMboSet("APPTBOOK", getUserInfo());
		//build the where part
		
		SqlFormat sqf = new SqlFormat(mbo,
				"apptbookname = :apptbookname and ((COALESCE(:workzone, '') = ' ' " +
				"and workzone is null) or workzone=:workzone) and orgid = :orgid");
		
		
	    changeApptBookSet.setWhere(sqf.format());
	    
		return changeApptBookSet;
	}

	
}
