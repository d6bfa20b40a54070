/*
 * Set of query template configuration records that builds each member as an OslcQueryTemplateCfg.
 * After each commit it asks the server to reload the query template cache by that cache's name, so
 * readers see the saved changes.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Query template configuration set
 *
 */
public class OslcQueryTemplateCfgSet extends MboSet {

    /**
     * Constructor
     */
    public OslcQueryTemplateCfgSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new OslcQueryTemplateCfg(ms);
	}
    
    public void commit() throws MXException, RemoteException {
    	super.commit();
        // The reload runs only if super.commit returns without throwing.
        MXServer.getMXServer().reloadMaximoCache(OslcQueryTemplateCache.getInstance().getName(), true);
    }
}
