/*
 * Set of PO lines; each line it builds is a PlusGPOLine, so lines keep their certificates.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.app.po.POLineSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPOLineSet extends POLineSet implements PlusGPOLineSetRemote
{

	private static final long serialVersionUID = 4975380023202735133L;

	public PlusGPOLineSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Called for each line the set builds.
		return  new PlusGPOLine(ms);
	}

}
