/*
 * Event condition record whose relationpath column packs an optional relation and an optional
 * condition into one string. On load, init unpacks that string into the relation and condition
 * fields and fills objectname from the object structure's primary object. appValidate packs the
 * two fields back together before the standard validation runs. New rows added under an OSEVENT
 * copy its event name and object structure.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OSEventCondition extends Mbo implements MboRemote {

	public OSEventCondition(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		if (toBeAdded()) {
			return;
		}
		try {
			String objectName = ObjectStructureCache.getInstance()
					.getMosInfo(getString("intobjectname"))
					.getPrimaryMosDetailInfo().getObjectName();
			this.setValue("objectname", objectName,
					11L);
			setFieldFlag("objectname", READONLY, true);
			setFieldFlag("intobjectname", READONLY, true);
			// relationpath is "relation", "cond:condition" or "relation[cond:condition]"
			if(!isNull("relationpath"))
			{
				String relPath = getString("relationpath");
				// Examples: "ASSET" sets only the relation, and "cond:C1" sets only the condition,
				// C1.
				if(relPath.indexOf("[")==-1)
				{
					if (relPath.startsWith("cond:")) {
						setValue("condition", relPath.substring(5), 11L);
					} else {
						setValue("relation", relPath, 11L);
					}
				}
				else
				{
					setValue("relation", relPath.substring(0,relPath.indexOf("[")), 11L);
					// For "ASSET[cond:C1]", the relation is the text before "[", and the condition
					// skips the six characters of "[cond:" and drops the closing "]", which gives
					// C1.
					setValue("condition", relPath.substring(relPath.indexOf("[")+6,relPath.length()-1), 11L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new MXApplicationException("iface",
					"cannot_initialise_structure");
		}
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		// Rows added with no owner, or under another owner type, get none of these defaults.
		if (owner != null && owner.getName().equals("OSEVENT")) {
			// The owner's object structure is required because objectname is derived from it.
			if (owner.isNull("intobjectname")) {
				String[] params = { getMboValueInfoStatic("intobjectname")
						.getTitle() };
				throw new MXApplicationException("oslc", "missingrequired",
						params);
			}
			setValue("eventname", owner.getString("eventname"),
					11L);
			setValue("intobjectname", owner.getString("intobjectname"),
					NOACCESSCHECK);
			// Derive object name from MOS
			String objectName = ObjectStructureCache.getInstance()
					.getMosInfo(getString("intobjectname"))
					.getPrimaryMosDetailInfo().getObjectName();
			setValue("objectname", objectName, 11L);
			setFieldFlag("objectname", READONLY, true);
		}
	}

	/**
	 * relationpath is rebuilt before the standard validation, in the same three forms init parses.
	 * For example, relation "ASSET" with condition "X" gives "ASSET[cond:X]". With neither, it is
	 * cleared.
	 */
	public void appValidate() throws MXException, RemoteException {
		if (this.isNull("relation")) {
			if (!this.isNull("condition")) {
				this.setValue("relationpath", "cond:" + getString("condition"));
			} else {
				this.setValueNull("relationpath", 11L);
			}
		} else {
			if (!this.isNull("condition")) {
				this.setValue("relationpath", this.getString("relation")
						+ "[cond:" + this.getString("condition") + "]",
						11L);
			} else {
				this.setValue("relationpath", this.getString("relation"),
						11L);
			}
		}

		// This runs after relationpath has been rebuilt, so the standard checks see the new value.
		super.appValidate();
	}

	/**
	 * Rows without an owner change nothing here.
	 */
	public void modify() throws MXException, RemoteException {
		// Mark the owner as modified
		if (this.getOwner() != null) {
			((Mbo) this.getOwner()).setModified(true);
		}
	}
}
