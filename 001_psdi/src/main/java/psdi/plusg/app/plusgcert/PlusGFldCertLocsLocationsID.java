package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain for locationsid, checked against LOCATIONS by id alone, with no org or site filter.
 */
public class PlusGFldCertLocsLocationsID extends MAXTableDomain
{

	public PlusGFldCertLocsLocationsID(MboValue boValue) throws MXException
	{
		super(boValue);
		String locationsid  = getMboValue().getAttributeName();
		setRelationship("LOCATIONS", "locationsid = :" + locationsid);
	}
	
//---------------------------------------------------------------------
	public void validate() throws MXException, RemoteException
	{
		Mbo mboRemote = mboValue.getMbo();
		// is an instance of PlusGCertLocationsRemote
		if (mboRemote instanceof PlusGCertLocationsRemote)
			((PlusGCertLocationsRemote) mboRemote).validateKey();

		// Calls the parent class to make sure we meet the specs.
		super.validate();
	}
}
