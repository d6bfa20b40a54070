/*
 * Extends the flag behaviour: once dependent attributes have been refreshed, checking the flag
 * stamps the server date into the attribute named after it plus DATE, and unchecking clears that
 * date.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicMboFlagTaskCompleted extends PlusGFldBasicMboFlag
{
    public PlusGFldBasicMboFlagTaskCompleted(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        
        String fieldname = mboValue.getAttributeName();
        if(mboValue.getBoolean())
            mboValue.getMbo().setValue(fieldname+"DATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        else
        	mboValue.getMbo().setValueNull(fieldname+"DATE", 11L);	
	}
}
