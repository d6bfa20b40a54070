/*
 * Returns in-memory object counts per object set. In multi-tenant mode the server's ready-made
 * JSON for all tenants is returned as-is. Otherwise each count row from the server becomes one
 * resource carrying the set name, links to the set and object classes, and the two counts.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MboCountResourceHandler extends BaseResourceHandler{

	public MboCountResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		// This early return skips the collection building and the per-row class lookups below.
		if ( MXServer.isMTEnabled() )
			return new BusResource(MXServer.getMXServer().getAllTenantsMboCountAsJSON());
		
		List<String[]> mboCounts = MXServer.getMXServer().getMboCounts();
		BusResourceCollection brc = (BusResourceCollection) createThisResource(true);
		
		if ( mboCounts != null &&  mboCounts.size() >0 )
		{
			for (String[] mboCount: mboCounts )
			{
				brc.addResource(getMboCountInfo(mboCount, request));
			}
		}
		return brc;
	}
	
	/**
	 * Reads index 1 as the set name, 2 as the set count and 3 as the object count; index 0 is not
	 * used. The class links are built as classinfo paths under the bus member's URI.
	 */
	protected BusResource getMboCountInfo(String[] mboCount, BusRequest request) throws RemoteException, MXException
	{
		BusResource br = new BusResource();
		UserInfo userInfo = request.getUserInfo();
		br.setProperty( request.isLeanJson() ? "mboSetName" : "spi:mboSetName", mboCount[1]);
		try {
			// If the set class cannot be loaded, the stack trace is printed and mboSetClass is
			// left out while the rest of the resource is still filled.
			String className = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboCount[1]).getMboSetClass().getName();
			br.setProperty( request.isLeanJson() ? "mboSetClass" : "spi:mboSetClass", new BusResource(getBusMember().createURI(asPath("classinfo/" + className))));
		} catch (ClassNotFoundException cnf) {
			cnf.printStackTrace();
		}
		br.setProperty( request.isLeanJson() ? "mboSetCount" : "spi:mboSetCount", mboCount[2]);
		br.setProperty( request.isLeanJson() ? "mboCount" : "spi:mboCount", mboCount[3]);
		try {
			// A set is opened as the requesting user only to get its zombie object's class name,
			// then closed. Any exception here leaves mboClass out; if it is thrown before close,
			// the set is not closed.
			MboSetRemote mboSet = MXServer.getMXServer().getMboSet(mboCount[1], userInfo);
			String className = mboSet.getZombie().getClass().getName();
			mboSet.close();
			br.setProperty( request.isLeanJson() ? "mboClass" : "spi:mboClass", new BusResource(getBusMember().createURI(asPath("classinfo/" + className))));
		} catch (Exception cnf) {
			cnf.printStackTrace();
		}
		return br;
	}
}
