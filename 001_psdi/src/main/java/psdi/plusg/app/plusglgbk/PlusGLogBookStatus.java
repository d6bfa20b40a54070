/*
 * A single status history row for a log book. On add it copies the owning record's id, status and
 * statusdate, plus the current user's person id as changeby. getOwner must return a log book
 * carrying those fields.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLogBookStatus extends Mbo implements PlusGLogBookStatusRemote
{

	public PlusGLogBookStatus(MboSet ms) throws RemoteException
	{
		super(ms);
		
	}

	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		
		MboRemote logbook = getOwner();
		setValue("plusglogbookid", logbook.getString("plusglogbookid"), MboConstants.NOACCESSCHECK);
		setValue("status", logbook.getString("status"), MboConstants.NOACCESSCHECK);
		setValue("changedate", logbook.getDate("statusdate"), MboConstants.NOACCESSCHECK);
		setValue("changeby", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
	}
	
}
