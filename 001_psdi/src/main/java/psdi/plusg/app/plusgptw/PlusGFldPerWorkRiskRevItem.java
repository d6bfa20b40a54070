/*
 * Rejects a risk review line whose line number is already used by another record in the same set.
 * The new value is compared against each other record's revitem, and the search stops at the first
 * match.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Represents the line number field of a permit-to-work risk review
 */
public class PlusGFldPerWorkRiskRevItem extends MboValueAdapter
{
	public PlusGFldPerWorkRiskRevItem(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		
		MboRemote mbo = getMboValue().getMbo();

		MboSetRemote msr = mbo.getThisMboSet();
		int numOfMbos = msr.count();
		boolean isDuplicated = false;

		for (int mboIndex = 0; mboIndex < numOfMbos && !isDuplicated; mboIndex++)
		{
			// The record itself is skipped by identity, so it never matches its own number.
			if (msr.getMbo(mboIndex) != mbo
				&& msr.getMbo(mboIndex).getInt("revitem") == getMboValue().getInt())
			{
				isDuplicated = true;
			}
		}

		if(isDuplicated)
		{
			// Any duplicate raises existingLineNumber and leaves the value unaccepted.
			throw new MXApplicationException("plusgproc", "existingLineNumber");
		}
	}
}
