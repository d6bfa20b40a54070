/*
 * Status handler for location profiles. Each status key in possibleStatusConversions holds the
 * other two statuses, so every pair among DRAFT, ACTIVE and INACTIVE is linked both ways.
 * changeStatus lets the base handler run, then writes status and statusdate onto the profile
 * itself.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatusHandler;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusGLocProfStatusHandler extends PlusGBasicStatusHandler {

	public PlusGLocProfStatusHandler(StatefulMbo parent) {
		super(parent);
		// Kept in the inherited parent field, which changeStatus writes through.
		this.parent = parent;
		// DRAFT
		Set<String> draftparent = new HashSet<String>();
		draftparent.add(PlusGLocProfRemote.STATUS_ACTIVE);
		draftparent.add(PlusGLocProfRemote.STATUS_INACTIVE);
		possibleStatusConversions.put(PlusGLocProfRemote.STATUS_DRAFT, draftparent);

		// INACTIVE
		Set<String> inactiveparent = new HashSet<String>();
		inactiveparent.add(PlusGLocProfRemote.STATUS_DRAFT);
		inactiveparent.add(PlusGLocProfRemote.STATUS_ACTIVE);
		possibleStatusConversions.put(PlusGLocProfRemote.STATUS_INACTIVE, inactiveparent);

		// ACTIVE
		Set<String> activeparent = new HashSet<String>();
		activeparent.add(PlusGLocProfRemote.STATUS_DRAFT);
		activeparent.add(PlusGLocProfRemote.STATUS_INACTIVE);
		possibleStatusConversions.put(PlusGLocProfRemote.STATUS_ACTIVE, activeparent);

	}
	/**
	 * Left empty, so this handler makes no authorization check for any status.
	 */
	@Override
	public void checkStatusChangeAuthorization(String status) throws MXException, RemoteException {}
	
	public void changeStatus(String status, String newStatus, Date date, String memo)throws MXException, RemoteException {
		super.changeStatus(status, newStatus, date, memo);
		// Both fields are written with validation, action and access checks off, after the base
		// change has run.
		parent.setValue("status", newStatus, MboConstants.NOVALIDATION_AND_NOACTION | MboConstants.NOACCESSCHECK);
		parent.setValue("statusdate", date, MboConstants.NOVALIDATION_AND_NOACTION | MboConstants.NOACCESSCHECK);
	}
	
	public void canChangeStatus(String newStatus, String memo, long transWOUID) throws MXException, RemoteException {
		super.canChangeStatus(newStatus,memo,transWOUID);
	}
}
