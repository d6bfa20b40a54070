/*
 * Stand-in for the maintenance host's field class of a location at any site (a move's or
 * transfer's destination): the value must be a LOCATION of LOCATIONS; the list criteria are the
 * location service's stored criteria of the name given (CRITERIA), when there are any.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldCrossSiteLocation extends MAXTableDomain
{
	public FldCrossSiteLocation(MboValue mbv, String criteriaName) throws MXException
	{
		super(mbv);
		setRelationship("LOCATIONS", "location = :" + mbv.getAttributeName());
		try
		{
			String criteria = ((LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION")).getCriteria(criteriaName);
			if (criteria != null)
				setListCriteria(criteria);
		}
		catch (RemoteException e)
		{
			throw new psdi.util.MXSystemException("system", "remoteexception", e);
		}
	}
}
