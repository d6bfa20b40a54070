package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * OS Event
 * 
 */
public class OSEvent extends Mbo implements MboRemote {
	public OSEvent(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		if (toBeAdded()) {
			return;
		}
		try {
			// eventcond is derived from eventcondand: "1" for true, "0" for false.
			// FldNotifEventCond writes it back.
			if (getBoolean("eventcondand")) {
				setValue("eventcond", "1", 11L);
			} else {
				setValue("eventcond", "0", 11L);

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new MXApplicationException("iface",
					"cannot_initialise_structure");
		}
	}

	public void add() throws MXException, RemoteException {
		super.add();
		// New events default to "1".
		setValue("eventcond", "1", 11L);

	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		try {
			// The event is marked first, then its conditions, subscriptions and past
			// notifications. On any MXException the event is undeleted and the error rethrown.
			super.delete(accessModifier);
			// When we delete the event, its conditions
			// should be deleted too
			getMboSet("OSEVENTCONDITION").deleteAll(accessModifier);
			// When we delete the event, its subscriptions
			// should be deleted too
			getMboSet("OSUSERSUBSCRIPTION").deleteAll(accessModifier);
			// Also delete all past notifications
			getMboSet("OSUSERNOTIFICATION").deleteAll(accessModifier);

		} catch (MXException e) {
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
			super.undelete();
			throw e;
		}
	}

	/**
	 * Check if can delete, make sure there are no subscription to this event
	 */
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		// Deletion is refused while any subscription exists.
		MboSetRemote subscrSet = getMboSet("OSUSERSUBSCRIPTION");
		subscrSet.moveNext();
		if (subscrSet.count() > 0) {
			throw new MXApplicationException("fdmbo", "cannotdeletesubscr");
		}
	}
}
