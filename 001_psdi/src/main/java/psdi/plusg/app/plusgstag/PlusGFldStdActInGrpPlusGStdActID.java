/*
 * Field domain for the action id on a group membership row. It looks up the action by id through
 * the PLUSGSTDACT relationship. For newly added rows, validation first rejects an action that
 * another row in the same set already links to the same group.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain to avoid the same Action to be repeated inside the same group.
 * 
 */

public class PlusGFldStdActInGrpPlusGStdActID extends MAXTableDomain
{

	public PlusGFldStdActInGrpPlusGStdActID( MboValue mbv )
	{
		super( mbv );
		setRelationship( "PLUSGSTDACT", "plusgstdactid = :plusgstdactid" );
	}

	@Override
	public void validate() throws MXException, RemoteException
	{

		MboRemote mbo = this.getMboValue().getMbo();

		// Rows that are already saved skip the duplicate scan and get only the base lookup
		// validation.
		if ( !mbo.toBeAdded() )
		{
			super.validate();
			return;
		}

		MboSetRemote relatedMboSet = mbo.getThisMboSet();

		for ( int i = 0; i < relatedMboSet.count(); i++ )
		{
			MboRemote relatedMbo = relatedMboSet.getMbo( i );
			// Make sure we are not comparing this MBO to itself
			// and that, moreover, this MBO is not already related
			if ( relatedMbo.getInt( "plusgstdactingrpid" ) == mbo.getInt( "plusgstdactingrpid" ) )
			{
				// Skips the row being validated, matched by its own membership id.
				continue;
			}
			// A match on both group id and action id is a duplicate. For example, adding action 7
			// to group 3 fails if another row holds group 3 with action 7.
			if ( relatedMbo.getInt( "plusgstdactgrpid" ) == mbo.getInt( "plusgstdactgrpid" ) && relatedMbo.getInt( "plusgstdactid" ) == mbo.getInt( "plusgstdactid" ) )
			{
				// The owner must be a PlusGStdActGrp, or this cast throws ClassCastException.
				PlusGStdActGrp relatedMboTable = (PlusGStdActGrp) mbo.getOwner();
				MboValue mbvRelatedMboTable = relatedMboTable.getMboValue( "stdactgrpnum" );
				MboSetRemote partnerMboSet = mbo.getMboSet( "PLUSGSTDACT" );
				// Message parameters, in order: the action number title and value, then the group
				// number title and value.
				String[] parameters = new String[] { partnerMboSet.getMbo( 0 ).getMboValueInfoStatic( "stdactnum" ).getTitle(), partnerMboSet.getMbo( 0 ).getString( "stdactnum" ), mbvRelatedMboTable.getColumnTitle(), mbvRelatedMboTable.getString() };
				// With bidirectional text enabled, each parameter is rebuilt for the user's
				// language code before the error is raised.
				if ( BidiUtils.isBidiEnabled() )
				{
					parameters[0] = BidiUtils.buildAndPush( "", "", parameters[0], partnerMboSet.getMbo( 0 ).getUserInfo().getLangCode() );
					parameters[1] = BidiUtils.buildAndPush( partnerMboSet.getMbo( 0 ).getName(), "stdactnum", parameters[1], partnerMboSet.getMbo( 0 ).getUserInfo().getLangCode() );
					parameters[2] = BidiUtils.buildAndPush( "", "", parameters[2], relatedMboTable.getUserInfo().getLangCode() );
					parameters[3] = BidiUtils.buildAndPush( relatedMboTable.getName(), "stdactgrpnum", parameters[3], relatedMboTable.getUserInfo().getLangCode() );
				}
				throw new MXApplicationException( "plusgsystem", "alreadyAssociated", parameters );
			}
		}
		// Base validation runs only after the scan finds no duplicate.
		super.validate();
	}

}
