/*
 * Set of message templates that creates NotfMsgTemplate records and, after each commit, asks the
 * server to reload the message-template cache by name.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.MessageTemplateCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class NotfMsgTemplateSet extends MboSet {
	public NotfMsgTemplateSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new NotfMsgTemplate(ms);
	}

	public void commit() throws MXException, RemoteException {
		// The reload follows super.commit, so a commit that throws triggers no reload.
		super.commit();
		MXServer.getMXServer().reloadMaximoCache(
				MessageTemplateCache.getInstance().getName(), true);
	}

}
