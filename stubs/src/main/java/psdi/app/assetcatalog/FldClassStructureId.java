/*
 * Stand-in for the maintenance host's field class of a CLASSSTRUCTUREID attribute: the value must
 * be a classification of CLASSSTRUCTURE.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldClassStructureId extends MAXTableDomain
{
	public FldClassStructureId(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		setRelationship("CLASSSTRUCTURE", "classstructureid = :" + mbv.getAttributeName());
	}

	/** The object whose classifications the field lists: the record's own. */
	public String getObjectName() throws MXException, RemoteException
	{
		return getMboValue().getMbo().getName();
	}
}
