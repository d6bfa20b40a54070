/*
 * Domain for an attribute-name field that checks and lists the attributes of an object. When the
 * record's relation field is set, the object is that relation's destination in the data
 * dictionary, not the record's own objectname. validate and getList both resolve the object this
 * way before checking or querying attributes.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldNotifAttributeName extends MAXTableDomain {
	public FldNotifAttributeName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXATTRIBUTE",
				"objectname = :objectname and attributename = :attributename");
		setListCriteria("objectname = :objectname");
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() },
				new String[] { "attributename" });
		setListOrderBy("attributename");
	}

	/**
	 * A null value passes; otherwise the name must exist as an attribute of the resolved object,
	 * or a "doesnotexists" error is raised.
	 */
	public void validate() throws MXException, RemoteException {
		String objectName = null;
		MboValue value = getMboValue();
		MboRemote mbo = value.getMbo();
		if (value.isNull()) {
			return;
		} else {
			// Example: objectname WORKORDER with a relation filled in checks the attribute against
			// that relation's destination object instead of WORKORDER.
			if (mbo.isNull("relation")) {
				objectName = mbo.getString("objectname");
			} else {
				objectName = MXServer
						.getMXServer()
						.getMaximoDD()
						.getMboSetInfo(mbo.getString("objectname"))
						.getRelationInfo(mbo.getString("relation")).getDest();
			}
			MboValueInfo info = MXServer
					.getMXServer()
					.getMaximoDD()
					.getMboSetInfo(objectName)
					.getMboValueInfo(value.getString());
			if (info == null) {
				throw new MXApplicationException("iface", "doesnotexists");
			} else {
				return;
			}
		}

	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String objectName = null;
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		if (thisMbo.isNull("relation")) {
			objectName = thisMbo.getString("objectname");
		} else {
			objectName = MXServer
					.getMXServer()
					.getMaximoDD()
					.getMboSetInfo(thisMbo.getString("objectname"))
					.getRelationInfo(thisMbo.getString("relation")).getDest();
		}
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		// getList builds its own MAXATTRIBUTE set filtered on the resolved object, so the list
		// follows the relation even though the constructor's list criteria bind :objectname.
		MboSetRemote set = service.getMboSet("MAXATTRIBUTE", thisMbo
				.getUserInfo());
		SqlFormat sqf1 = new SqlFormat(set.getUserInfo(),
				"objectname = :1");
		sqf1.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
		set.setWhere(sqf1.format());
		set.setOrderBy("attributename asc");
		// The set is positioned on its first row before it is returned.
		set.moveNext();
		return set;

	}
}
