/*
 * Before each save, copies the owning record's F_LOCATION onto the line's LOCATION, then lets the
 * standard line save run.
 */
package cpc.app.po;

import java.rmi.RemoteException;

import psdi.app.po.POLine;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustPOLine extends POLine implements CustPOLineRemote {

	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	public CustPOLine(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void save() throws MXException, RemoteException {
		this.setValue("LOCATION", this.getOwner().getString("F_LOCATION"),
				11L);
		super.save();
	}
}
