/*
 * Stand-in for the maintenance host's bookmark of a record (BOOKMARK).
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Bookmark extends Mbo
{
	public Bookmark(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
