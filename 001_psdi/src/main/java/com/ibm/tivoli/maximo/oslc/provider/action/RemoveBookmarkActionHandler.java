/*
 * Deletes the current user's bookmark for the inherited record, matched by the set's application,
 * the record's unique id and the user name, then saves the bookmark set. The set is closed in
 * finally whenever it was obtained.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.app.signature.BookmarkSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class RemoveBookmarkActionHandler extends RESTActionHandler
{

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		BookmarkSet bmm = null;

		try {
			bmm = (BookmarkSet) MXServer.getMXServer().getMboSet("bookmark", request.getUserInfo());
			bmm.setQbe("app", "="+mbo.getThisMboSet().getApp());
			bmm.setQbe("keyvalue", "="+MXFormat.longToString(mbo.getUniqueIDValue(), mbo.getUserInfo().getLocale()));
			bmm.setQbe("userid", "="+mbo.getUserName());
			// Only the first matching bookmark is deleted. With no match nothing is deleted, but
			// save still runs.
			MboRemote bmMbo = bmm.moveFirst();
			if (bmMbo != null) {
				bmMbo.delete(MboConstants.NOACCESSCHECK);
			}
			bmm.save();
		} finally {
			if (bmm != null) {
				bmm.close();
			}
		}

		return null;
	}

}
