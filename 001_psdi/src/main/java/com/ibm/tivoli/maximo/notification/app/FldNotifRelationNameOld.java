/*
 * Domain for a relation field that takes its choices from the data dictionary's relationships for
 * the record's object, not from a table query. getAllowedTableList gathers those RelationInfo
 * entries. validate scans them for a name match, and getList sorts them and writes each one as a
 * new row into an INTOBJRELATION set that serves as the displayed list.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import psdi.iface.app.intobject.RelationNameComparator;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.RelationInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldNotifRelationNameOld extends MAXTableDomain {
	public FldNotifRelationNameOld(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("INTOBJRELATION", "");
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() },
				new String[] { "relation" });
	}

	/**
	 * The match ignores case, so "asset" passes when a relationship named ASSET exists; the error
	 * parameter carries the upper-cased input.
	 */
	public void validate() throws MXException, RemoteException {
		MboValue value = getMboValue();
		if (value.isNull()) {
			return;
		} else {
			String relName = value.getString();
			relName = relName.toUpperCase();
			List relList = getAllowedTableList();
			for (int i = 0; i < relList.size(); i++) {
				RelationInfo relInfo = (RelationInfo) relList.get(i);
				if (relName.equalsIgnoreCase(relInfo.getName())) {
					return;
				}
			}
			String[] params = { relName };
			throw new MXApplicationException("iface",
					"InvalidRelationshipName", params);
		}
	}

	public boolean hasList() {
		return true;
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote relationSet = service.getMboSet("INTOBJRELATION",
				getMboValue().getMbo().getUserInfo());
		List<RelationInfo> tableList = getAllowedTableList();
		// With no relationships, the set is returned with no rows added.
		if (tableList != null && !tableList.isEmpty()) {
			Collections.sort(tableList, new RelationNameComparator());
			for (int i = 0; i < tableList.size(); i++) {
				RelationInfo relInfo = tableList.get(i);
				// Each RelationInfo becomes an added row that holds the relation name and its
				// where clause.
				MboRemote relationMbo = relationSet.add();
				relationMbo.setValue("relation", relInfo.getName());
				relationMbo.setValue("relsqlwhere", relInfo.getSqlExpr());
			}
			return relationSet;
		}
		return relationSet;

	}

	/**
	 * List of allowed relationships for the current mbo's table.
	 */
	private List<RelationInfo> getAllowedTableList() throws MXException,
			RemoteException {
		// A set for the object is fetched only to reach its MboSetInfo; the relationship metadata
		// comes from that, not from the set's rows.
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote structTablesSet = service.getMboSet(getMboValue()
				.getMbo().getString("objectname"), getMboValue().getMbo()
				.getUserInfo());
		MboSetInfo setInfo = structTablesSet.getMboSetInfo();
		Iterator itr = setInfo.getRelationsInfo();
		List<RelationInfo> relList = new ArrayList<RelationInfo>();
		while (itr.hasNext()) {
			RelationInfo relInfo = (RelationInfo) itr.next();
			relList.add(relInfo);
		}
		return relList;
	}
}
