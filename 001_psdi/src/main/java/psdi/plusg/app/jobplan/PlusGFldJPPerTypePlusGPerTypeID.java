/*
 * Perspective type id field on a job plan perspective record that validates through PLUSGPERTYPE
 * by id. When PLUSGMULTIPERTYPE is off and the record is new, validation scans the other rows of
 * the same set and rejects a type already linked to the same job plan. Existing records, or the
 * setting being on, skip the scan. Base validation runs only after the scan passes.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldJPPerTypePlusGPerTypeID extends MAXTableDomain
{
	public PlusGFldJPPerTypePlusGPerTypeID(MboValue mbv)
	{
		super(mbv);
		setRelationship("PLUSGPERTYPE", "plusgpertypeid = :plusgpertypeid");
	}
	
	public void validate() throws MXException, RemoteException 
	{
		MboRemote mparent = getMboValue().getMbo();
		// check if multiple per type are allowed in parent
		MboServerInterface mboServer = getMboValue().getMbo().getMboServer();
		MaxVarServiceRemote maxvar = mboServer.getMaxVar();
		// The setting is read at the org or site level returned by getOrgSiteForMaxvar for this
		// record.
		boolean multiplePerType = maxvar.getBoolean("PLUSGMULTIPERTYPE",mparent.getOrgSiteForMaxvar("PLUSGMULTIPERTYPE"));
		//Multiple perspectives selection is not allowed.
		if (!multiplePerType && mparent.toBeAdded())
		{
			MboSetRemote perTypeSet = mparent.getThisMboSet();
			// count() is re-read on every pass, and each row is compared with the current record
			// by field values.
			for(int i=0; i<perTypeSet.count();i++)
			{
				MboRemote perTypeXref = perTypeSet.getMbo(i);
				// A duplicate needs a different plusgjppertypeid, the same jobplanid and the same
				// plusgpertypeid; for example, two rows set to type id 5 on job plan 10 make the
				// one being validated fail.
				if ((perTypeXref.getInt("plusgjppertypeid") != mparent.getInt("plusgjppertypeid")) && 
						(perTypeXref.getInt("jobplanid") == mparent.getInt("jobplanid")) &&
						(perTypeXref.getInt("plusgpertypeid") == mparent.getInt("plusgpertypeid")))
				{
					// The owner is cast to PlusGJobPlan to read jpnum; the message gives this
					// record's type number, the jpnum column title and the jpnum value.
					PlusGJobPlan owner = (PlusGJobPlan)mparent.getOwner();
					MboValue jpNum = owner.getMboValue("jpnum");
					MboSetRemote mrPerTypeSet = mparent.getMboSet("PLUSGPERTYPE");	
					Object params[] = {mrPerTypeSet.getMbo(0).getString("pertypenum"),jpNum.getColumnTitle(),jpNum.getString()};
					if (BidiUtils.isBidiEnabled())
					{//BIDI START - 1
						params[0] = BidiUtils.buildAndPush(mrPerTypeSet.getMbo(0).getName(), "pertypenum", (String) params[0], mrPerTypeSet.getMbo(0).getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush("", "", (String) params[1], owner.getUserInfo().getLangCode());	
						params[2] = BidiUtils.buildAndPush(owner.getName(), "jpnum", (String) params[2], owner.getUserInfo().getLangCode());	
					}//BIDI END
					throw new MXApplicationException ("plusgpertype", "alreadyAssociated", params);
				}
			}
		}
		// Reached only when no duplicate was found or the scan was skipped.
		super.validate();
	}
}
