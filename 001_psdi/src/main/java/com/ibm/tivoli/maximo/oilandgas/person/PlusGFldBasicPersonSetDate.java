package com.ibm.tivoli.maximo.oilandgas.person;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * <b>Description:</b> TableDomain for Person in Generic Modules that also stamps the date the
 * person was entered, in the attribute's name plus "date" (for example "createdby" fills
 * "createdbydate"). <br>
 *
 */
public class PlusGFldBasicPersonSetDate extends PlusGFldBasicPerson
{
	public PlusGFldBasicPersonSetDate(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();

		// Clearing the person clears its date too.
		if (!mboValue.isNull())
			mboValue.getMbo().setValue(thisAttribute + "date", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		else
			mboValue.getMbo().setValueNull(thisAttribute + "date", 11L);
	}
}
