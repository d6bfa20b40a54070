/*
 * Set whose rows are built as PlusGBasicSpec. It refuses new rows while READONLY is set on the set
 * and otherwise uses the base add checks.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGBasicSpecSet extends SpecificationMboSet implements PlusGBasicSpecSetRemote
{
	public PlusGBasicSpecSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGBasicSpec(ms);
	}
	
	public String whereClauseOnAttrAndValues(String attributeValues[][],String s) throws MXException, RemoteException
	{
		// The second argument is ignored; the call goes to the one-argument form.
		return whereClauseOnAttrAndValues(attributeValues);
	}
	
	public void canAdd() throws MXException
	{
		// When READONLY is set on the set, adding rows is refused with cannotAddNewRow.
		if (isFlagSet(READONLY))
			throw new MXApplicationException("plusgsystem", "cannotAddNewRow");
		else 
			super.canAdd();
	}

}
