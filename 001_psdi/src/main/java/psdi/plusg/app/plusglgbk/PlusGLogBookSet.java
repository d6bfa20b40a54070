/*
 * Set of log book records in which getMboInstance makes each row a PlusGLogBook, so that class's
 * rules apply to every record the set loads.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLogBookSet extends MboSet implements PlusGLogBookSetRemote
{
	
	public PlusGLogBookSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGLogBook(ms);
	}
	
}
