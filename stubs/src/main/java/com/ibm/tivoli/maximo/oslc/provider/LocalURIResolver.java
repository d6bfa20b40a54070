/*
 * Stand-in for the maintenance host's REST path resolver: a local reference (<encoded id> of a
 * record of the structure, as LocalURIGenerator makes it, or a path ending in one) is that record;
 * without an id, the structure's primary object's set.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LocalURIResolver
{
	public ResolvedResource resolvePath(String osName, String localRef, OslcRequest request) throws MXException, RemoteException
	{
		MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
		if (mos == null)
			throw new MXApplicationException("oslc", "invalidresource", new Object[] { osName });
		MboSetRemote set = MXServer.getMXServer().getMboSet(mos.getPrimaryMosDetailInfo().getObjectName(), request.getUserInfo());
		String id = localRef == null ? "" : localRef.substring(localRef.lastIndexOf('/') + 1);
		if (!id.startsWith("_"))
			return new ResolvedResource(null, set, 0);
		String[] values = OslcUtils.recoverResourceId(id).split("/");
		MboSetInfo info = set.getMboSetInfo();
		String[] keys = info.getKeyAttributes();
		if (keys.length == 0)
			return new ResolvedResource(set.getMboForUniqueId(Long.parseLong(values[0])), set, 0);
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < keys.length; i++)
			where.append(i == 0 ? "" : " and ").append(keys[i]).append(" = :").append(i + 1);
		SqlFormat sqf = new SqlFormat(request.getUserInfo(), where.toString());
		for (int i = 0; i < keys.length; i++)
			sqf.setObject(i + 1, info.getObjectName(), keys[i], i < values.length ? values[i] : "");
		set.setWhere(sqf.format());
		MboRemote mbo = set.moveFirst();
		if (mbo == null)
			throw new MXApplicationException("oslc", "resourcenotfound", new Object[] { localRef });
		return new ResolvedResource(mbo, set, 0);
	}

	/** A record, or (with no record) a set; a count that replaces the set's total when above 0. */
	public static class ResolvedResource
	{
		private final MboRemote mbo;
		private final MboSetRemote mboSet;
		private final int overriddenCount;

		public ResolvedResource(MboRemote mbo, MboSetRemote mboSet, int overriddenCount)
		{
			this.mbo = mbo;
			this.mboSet = mboSet;
			this.overriddenCount = overriddenCount;
		}

		public MboRemote getMbo()
		{
			return mbo;
		}

		public MboSetRemote getMboSet()
		{
			return mboSet;
		}

		public int getOverriddenCount()
		{
			return overriddenCount;
		}
	}
}
