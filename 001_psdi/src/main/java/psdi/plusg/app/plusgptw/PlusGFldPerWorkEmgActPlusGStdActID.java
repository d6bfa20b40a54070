/*
 * Validates a standard-activity id on rows of a set whose owner carries permitworknum. The
 * constructor binds the PLUSGSTDACT relationship to this attribute. validate compares the edited
 * row with every sibling and rejects a second row holding the same activity unless that activity
 * allows repeats. action refuses the change when the row already belongs to a standard-activity
 * group.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerWorkEmgActPlusGStdActID extends MAXTableDomain
{
	public PlusGFldPerWorkEmgActPlusGStdActID(MboValue mbvPlusGStdActId)
	throws MXException, RemoteException
	{
		super(mbvPlusGStdActId);
		String attrName = getMboValue().getAttributeName();
		// The bind variable is the attribute's own name, so for attribute plusgstdactid the clause
		// reads plusgstdactid = :plusgstdactid.
		String relationship = (new StringBuilder()).append("plusgstdactid = :").append(attrName).toString();
		setRelationship("PLUSGSTDACT", relationship);
	}

	public void validate()
	throws MXException, RemoteException
	{
		super.validate();
		MboRemote thisMbo = mboValue.getMbo();
		MboSetRemote mboset = thisMbo.getThisMboSet();
		int size = mboset.count();
		// The loop walks every row counted in the set, including the edited one, which the
		// identity check skips.
		for (int i = 0; i < size; i++)
		{
			MboRemote mbo = mboset.getMbo(i);
			// Ids compare as ints, and canrepeat is read through the edited row's PLUSGSTDACT
			// relationship. Example: two rows with id 7 and canrepeat false raise the error, while
			// canrepeat true lets both stay.
			if (mbo != thisMbo && mbo.getInt("plusgstdactid") == thisMbo.getInt("plusgstdactid") && !thisMbo.getBoolean("PLUSGSTDACT.canrepeat"))
			{
				MboRemote master = thisMbo.getOwner();
				// The alreadyAssociated message takes four parameters: the activity number's title
				// and value, then the owner's permitworknum title and value.
				String params[] =
				{
					thisMbo.getMboValueInfoStatic("PLUSGSTDACT.stdactnum").getTitle(), thisMbo.getString("PLUSGSTDACT.stdactnum"), master.getMboValueInfoStatic("permitworknum").getTitle(), master.getString("permitworknum")
				};
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(thisMbo.getName(), "stdactnum", params[0], thisMbo.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(thisMbo.getName(), "stdactnum", params[1], thisMbo.getUserInfo().getLangCode());
					params[2] = BidiUtils.buildAndPush(master.getName(), "permitworknum", params[2], master.getUserInfo().getLangCode());
					params[3] = BidiUtils.buildAndPush(master.getName(), "permitworknum", params[3], master.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
			}
		}

	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		// XOR with true negates isNull, so the exception is thrown when plusgstdactgrpid holds a
		// value, after super.action has already run.
		if (getMboValue().getMbo().isNull("plusgstdactgrpid") ^ true)
		{
			throw new MXApplicationException("plusgsta", "associatedWithStdActGrp");
		} else
		{
			return;
		}
	}
}
