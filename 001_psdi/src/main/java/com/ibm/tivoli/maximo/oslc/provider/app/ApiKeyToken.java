/*
 * Fills in a new API key token record with default values. The expiry comes from the
 * mxe.oslc.apikeyexpiry property, or 60 if the property is not set. The record's owner is the
 * logged-in user, its creation date is the server date, and the key value comes from OslcUtils.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ApiKeyToken extends Mbo
{

	public ApiKeyToken(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	public void add() throws MXException,RemoteException
	{
		// default the value
		// configurable expiration
		setValue("expiration", MicUtil.getIntegerProperty("mxe.oslc.apikeyexpiry",60));
		// The user is the login name of the session adding the record, so each key belongs to the
		// user who created it.
		setValue("userid",getUserInfo().getLoginUserName());
		setValue("creationdate",MXServer.getMXServer().getDate());		
		setValue("apikey",OslcUtils.generateApiKeyToken());
	}
	
	
}
