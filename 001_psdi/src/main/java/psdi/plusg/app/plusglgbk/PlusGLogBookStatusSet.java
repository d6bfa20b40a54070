/*
 * Set of status history rows in which getMboInstance builds each row as a PlusGLogBookStatus,
 * whose add fills it from the owning log book.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLogBookStatusSet extends MboSet implements PlusGLogBookStatusSetRemote
{
	public PlusGLogBookStatusSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGLogBookStatus(ms);
	}
}
