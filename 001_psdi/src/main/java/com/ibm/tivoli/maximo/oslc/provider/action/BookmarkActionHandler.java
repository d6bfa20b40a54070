/*
 * Adds a bookmark for the bound record under the application of its owning set, for the requesting
 * user. The bookmark set is opened for this call only and is closed in finally even when adding
 * fails.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.app.signature.BookmarkSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class BookmarkActionHandler extends RESTActionHandler {
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)	throws MXException, RemoteException {
		BookmarkSet bmm = null; 
		try{
			bmm = (BookmarkSet) MXServer.getMXServer().getMboSet("bookmark", request.getUserInfo());
			bmm.addBookmark(mbo,mbo.getThisMboSet().getApp());
		}finally {
			if(bmm !=null)
				bmm.close();
		}
		return null;
	}
	
  

}
