package com.ibm.tivoli.maximo.fdmbo.generate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * Removes, in the caller's transaction, what JSONMaxArtifactsCreator made for a JSON resource: the
 * configuration of its objects (MAXOBJECTCFG), the relationships between them (MAXRELATIONSHIP) and
 * the endpoint named after the resource (MAXENDPOINT).
 */
public class JSONMaxArtifactsRemover {

	public static void remove(String resourceName, UserInfo userInfo, MXTransaction trans) throws MXException, RemoteException {
		MXServer server = MXServer.getMXServer();
		MboSetRemote maps = server.getMboSet("JSONOBJECTMAP", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "resourcename = :1");
		sqf.setObject(1, "JSONOBJECTMAP", "RESOURCENAME", resourceName);
		maps.setWhere(sqf.format());
		List<String> objects = new ArrayList<String>();
		MboRemote map;
		for (int i = 0; (map = maps.getMbo(i)) != null; i++)
			objects.add(map.getString("objectname"));
		for (String object : objects) {
			delete(server, userInfo, trans, "MAXOBJECTCFG", "objectname = :1", object);
			delete(server, userInfo, trans, "MAXRELATIONSHIP", "parent = :1 or child = :1", object);
		}
		delete(server, userInfo, trans, "MAXENDPOINT", "endpointname = :1", resourceName);
	}

	private static void delete(MXServer server, UserInfo userInfo, MXTransaction trans, String object, String where, String value)
			throws MXException, RemoteException {
		MboSetRemote set = server.getMboSet(object, userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, where);
		sqf.setObject(1, object, where.substring(0, where.indexOf(' ')).toUpperCase(), value);
		set.setWhere(sqf.format());
		set.deleteAll(MboConstants.NOACCESSCHECK);
		trans.add(set);
	}
}
