/*
 * Exposes the benefit operations that remote callers can invoke. It also declares the relationship
 * names and the dependent-type labels that findDependents puts into the message canDelete raises.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGBenefitRemote extends StatefulMboRemote {
	public final static String RELATEDTICKET = "RELATEDTICKET";
	public final static String RELATEDWO = "RELATEDWO";

	public final static String WORKORDERS_TYPE_NAME = "WORKORDERS";
	public final static String LOCATIONS_TYPE_NAME = "LOCATIONS";
	public final static String IMPROVEMENTS_TYPE_NAME = "IMPROVEMENTS";
	public final static String SOLUTIONS_TYPE_NAME = "SOLUTIONS";
	public final static String TICKETS_TYPE_NAME = "TICKETS";
	/**
	 * Labels are shown to users as they stand, so this one prints with its space as "SHIFT LOG".
	 */
	public final static String SHIFT_IMPACTS_TYPE_NAME = "SHIFT LOG";

	public void calculateBenefit() throws RemoteException, MXException;

	public void copyTicketToRelatedRecSet(MboSetRemote sourceset) throws MXException, RemoteException;

	public void copyWOToRelatedRecSet(MboSetRemote sourceset) throws MXException, RemoteException;

	public void setBenLossFldFlags() throws MXException, RemoteException;

	public String createInvestigation() throws MXException, RemoteException;
	
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException;
}
