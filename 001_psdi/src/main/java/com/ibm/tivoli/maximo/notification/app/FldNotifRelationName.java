/*
 * Domain for a relationship-name field, limited to relationships whose parent is the record's
 * object. The lookup lists MAXRELATIONSHIP rows by the objectname binding and copies the chosen
 * name back into this field. validate queries for a row that matches both the name and the parent.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldNotifRelationName extends MAXTableDomain {
	public FldNotifRelationName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXRELATIONSHIP", "");
		setListCriteria("parent = :objectname");
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() },
				new String[] { "name" });
		setListOrderBy("name");
	}

	/**
	 * A null value passes; otherwise an empty query result raises InvalidRelationshipName with the
	 * entered name as its parameter.
	 */
	public void validate() throws MXException, RemoteException {
		MboValue value = getMboValue();
		if (value.isNull()) {
			return;
		} else {
			MboRemote thisMbo = value.getMbo();
			MboServerInterface service = getMboValue().getMbo()
					.getMboServer();
			MboSetRemote relationSet = service.getMboSet(
					"MAXRELATIONSHIP", getMboValue().getMbo().getUserInfo());
			// Both values are bound through SqlFormat with their MAXRELATIONSHIP column types, not
			// pasted into the where clause.
			SqlFormat sqf = new SqlFormat(getMboValue().getMbo()
					.getUserInfo(), "name = :1 and parent = :2");
			sqf.setObject(1, "MAXRELATIONSHIP", "NAME", value.getString());
			sqf.setObject(2, "MAXRELATIONSHIP", "PARENT", thisMbo
					.getString("objectname"));
			relationSet.setWhere(sqf.format());
			if (relationSet.isEmpty()) {
				String[] params = { value.getString() };
				throw new MXApplicationException("iface",
						"InvalidRelationshipName", params);
			}
		}
	}
}
