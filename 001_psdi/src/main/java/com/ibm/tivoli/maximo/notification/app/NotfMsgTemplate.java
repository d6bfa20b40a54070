/*
 * Message template record that keeps the editable message field in line with notifmsgtype,
 * following the same rules as the type field class. When a record loads, type "0" leaves only
 * messagetext editable and any other type only messageprops. New records start as type "1" with
 * messageprops "*" and messagetext read-only.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class NotfMsgTemplate extends Mbo implements MboRemote {
	public NotfMsgTemplate(MboSet ms) throws MXException, RemoteException {
		super(ms);

	}

	public void init() throws MXException {
		super.init();
		// Records being added skip this, since add sets up their type and field flags.
		if (toBeAdded()) {
            return;
        }
		try {
			if (getString("notifmsgtype").equals("0")) {
				this.setFieldFlag("messageprops",
						READONLY, true);
				this.setFieldFlag("messagetext",
						READONLY, false);
			} else {
				this.setFieldFlag("messageprops",
						READONLY, false);
				this.setFieldFlag("messagetext",
						READONLY, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new MXApplicationException("iface",
					"cannot_initialise_structure");
		}
	}

	public void add() throws MXException, RemoteException {
		super.add();
		setValue("notifmsgtype", "1", 11L);
		setValue("messageprops", "*", 11L);

		setFieldFlag("messagetext", READONLY, true);

	}
}
