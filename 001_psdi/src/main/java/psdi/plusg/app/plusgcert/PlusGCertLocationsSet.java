/*
 * Creates certificate location rows. After the base checks pass, it refuses new rows when the
 * owning certificate has no main locationsid, and it reports remote failures as a system message.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCertLocationsSet extends PlusGBasicMboSet implements PlusGCertLocationsSetRemote
{
	public PlusGCertLocationsSet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException 
	{
		return new PlusGCertLocations(ms);
	}
	
	@Override
	public void canAdd() throws MXException 
	{
		super.canAdd();
		// Additional locations require the certificate's main location
		MboRemote owner = this.getOwner();
		
		try
		{
			// Owners of other types skip this check, and so does a missing owner, since instanceof
			// is false for null.
			if (owner instanceof PlusGCertRemote)
			{
				MboValueData locationsid = owner.getMboValueData("locationsid");
				if(locationsid.isNull())
				{
					throw new MXApplicationException("plusgcert","mainLocationNotFilled"); 
				}
			}
		} catch (RemoteException e)
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	}
}
