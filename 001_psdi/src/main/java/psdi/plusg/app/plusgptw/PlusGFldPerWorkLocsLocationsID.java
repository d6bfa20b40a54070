/*
 * Ties the locations id on a permit location line to the LOCATIONS table. Before the parent's
 * domain check, a line that is a permit locations record is asked to validate its key.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Represents the locations id field in the Permit work PLUSGLOCATIONS detail table
 */
public class PlusGFldPerWorkLocsLocationsID extends MAXTableDomain
{
	public PlusGFldPerWorkLocsLocationsID(MboValue mbv) throws MXException
	{
		super(mbv);

		String value = getMboValue().getAttributeName();
		setRelationship("LOCATIONS", "locationsid = :" + value);
	}


	@Override
	public void validate() throws MXException, RemoteException
	{
		final Mbo mbo = mboValue.getMbo();

		if (mbo instanceof PlusGPerWorkLocationsRemote)
		{
			((PlusGPerWorkLocationsRemote) mbo).validateKey();
		}

		super.validate();
	}

}
