package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Records API use: a person's last call of an object structure's API (osaccesslog, one row a
 * structure and person, its time moved on) and the records a person has read (osrecordtouchlog,
 * one row a structure, record and person). The sets' commits reload APIAccessedCache and
 * RecordTouchedCache.
 */
public class ResourceMetaMemoryTable {

	public static void registerApiAccess(String osName, String personId) throws MXException, RemoteException {
		UserInfo sys = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote set = MXServer.getMXServer().getMboSet("OSACCESSLOG", sys);
		try {
			SqlFormat sqf = new SqlFormat(sys, "intobjectname=:1 and accessedby=:2");
			sqf.setObject(1, "OSACCESSLOG", "INTOBJECTNAME", osName.toUpperCase());
			sqf.setObject(2, "OSACCESSLOG", "ACCESSEDBY", personId);
			set.setWhere(sqf.format());
			MboRemote row = set.moveFirst();
			if (row == null) {
				row = set.add();
				row.setValue("intobjectname", osName.toUpperCase(), 11L);
				row.setValue("accessedby", personId, 11L);
			}
			row.setValue("accesstime", MXServer.getMXServer().getDate(), 11L);
			set.save();
		} finally {
			set.close();
		}
	}

	public static void registerRecordTouched(String osName, String personId, long objectId) throws MXException, RemoteException {
		UserInfo sys = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote set = MXServer.getMXServer().getMboSet("OSRECORDTOUCHLOG", sys);
		try {
			SqlFormat sqf = new SqlFormat(sys, "intobjectname=:1 and touchedby=:2 and objectid=:3");
			sqf.setObject(1, "OSRECORDTOUCHLOG", "INTOBJECTNAME", osName.toUpperCase());
			sqf.setObject(2, "OSRECORDTOUCHLOG", "TOUCHEDBY", personId);
			sqf.setLong(3, objectId);
			set.setWhere(sqf.format());
			MboRemote row = set.moveFirst();
			if (row == null) {
				row = set.add();
				row.setValue("intobjectname", osName.toUpperCase(), 11L);
				row.setValue("touchedby", personId, 11L);
				row.setValue("objectid", objectId, 11L);
			}
			row.setValue("touchtime", MXServer.getMXServer().getDate(), 11L);
			set.save();
		} finally {
			set.close();
		}
	}
}
