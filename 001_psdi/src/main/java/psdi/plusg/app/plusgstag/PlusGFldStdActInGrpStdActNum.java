/*
 * Field domain for the action number on a group membership row. It looks up actions by number, and
 * a lookup copies both number and id into the row. Clearing the number also clears the id.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldStdActInGrpStdActNum extends MAXTableDomain
{
	public PlusGFldStdActInGrpStdActNum( MboValue v ) throws MXException
	{
		super( v );
		setRelationship( "PLUSGSTDACT", "stdactnum = :stdactnum" );
		String[] keys = { "stdactnum", "plusgstdactid" };
		String[] fields = { "stdactnum", "plusgstdactid" };
		setLookupKeyMapInOrder( keys, fields );
		// The criterion "1 = 1" lists every action record in the lookup.
		setListCriteria("1 = 1");
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();

		// Clearing the number also nulls the id, so no stale id is left behind.
		if ( getMboValue().isNull() )
		{
			getMboValue().getMbo().setValueNull( "plusgstdactid" );
		}
	}

	@Override
	public void setValueFromLookup( MboRemote mbo, long key ) throws MXException, RemoteException
	{
		Mbo m = getMboValue().getMbo();

		// Both fields are checkpointed first, so a failing lookup restores both values before the
		// exception is rethrown.
		try
		{
			( (PlusGStdActInGrp) m ).getMboValue( "stdactnum" ).takeCheckpoint();
			( (PlusGStdActInGrp) m ).getMboValue( "plusgstdactid" ).takeCheckpoint();
			super.setValueFromLookup( mbo, key );
		}
		catch ( MXException e )
		{
			( (PlusGStdActInGrp) m ).getMboValue( "stdactnum" ).rollbackToCheckpoint();
			( (PlusGStdActInGrp) m ).getMboValue( "plusgstdactid" ).rollbackToCheckpoint();
			throw e;
		}
	}
}
