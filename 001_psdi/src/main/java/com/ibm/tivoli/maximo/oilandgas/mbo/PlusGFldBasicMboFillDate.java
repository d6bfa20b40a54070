/*
 * Stamps the current server date into the companion field named after this attribute plus DATE
 * whenever this field gets a value, and clears that companion when the field is emptied; runs
 * after the default field action.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicMboFillDate extends MboValueAdapter
{
	public PlusGFldBasicMboFillDate(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
        super.action();       
		
        String fieldname = mboValue.getAttributeName();
        if(!mboValue.isNull())
            mboValue.getMbo().setValue(fieldname+"DATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        else
        	mboValue.getMbo().setValueNull(fieldname+"DATE", 11L);
	}
}
