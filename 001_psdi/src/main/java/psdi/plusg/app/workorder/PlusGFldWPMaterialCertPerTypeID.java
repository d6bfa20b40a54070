/*
 * Validates the period type of a work plan material certificate. A newly added record is rejected
 * when another record in the same set already uses its pertypeid, and the value must then pass the
 * inherited domain check against the PLUSGPERTYPE relationship.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/*
 *  Validation for the material certificates (plusgmaterialcert):
 *  checks if a material cert for this pertypeid already exists.
 */
public class PlusGFldWPMaterialCertPerTypeID extends MAXTableDomain {

	public PlusGFldWPMaterialCertPerTypeID(MboValue mbv) {
		super(mbv);
		setRelationship("PLUSGPERTYPE", "plusgpertypeid = :pertypeid");
	}

	@Override
    public void validate() throws MXException, RemoteException
    {
        MboRemote requestingMbo = getMboValue().getMbo();

        // Only records being added are checked for duplicates; existing records go straight to the
        // inherited validation.
        if (requestingMbo.toBeAdded())
		{
			MboSetRemote set = requestingMbo.getThisMboSet();
			for (int i = 0; i < set.count(); ++i) 
			{
				MboRemote m = set.getMbo(i);
				// A matching plusgwpmatcertid marks the record itself, which is skipped so it
				// never conflicts with its own period type.
				if (m.getInt("plusgwpmatcertid") != requestingMbo.getInt("plusgwpmatcertid")) {
					if (m.getInt("pertypeid") == requestingMbo.getInt("pertypeid")) 
					{
						// This period type is already used by another material cert of the same set, error
						MboRemote wp = m.getOwner();

						MboSetRemote perTypeSet = requestingMbo.getMboSet("PLUSGPERTYPE");
						
						// The message arguments are the period type number, the title of the
						// owner's taskid field, and that field's value.
						String errorArgs[] = new String[3];
						errorArgs[0] = perTypeSet.getMbo(0).getString("pertypenum");
						errorArgs[1] = 	wp.getMboValueInfoStatic("taskid").getTitle();
						errorArgs[2] = 	wp.getMboValueData("taskid").getData();
						
						// With bidirectional text enabled, each argument is wrapped for display in
						// the user's language.
						if (BidiUtils.isBidiEnabled()) {
							errorArgs[0] = BidiUtils.buildAndPush(perTypeSet.getMbo(0).getName(), 
									"pertypenum", 
									errorArgs[0], 
									perTypeSet.getMbo(0).getUserInfo().getLangCode());

							errorArgs[1] = BidiUtils.buildAndPush("", 
									"", 
									errorArgs[1], 
									m.getUserInfo().getLangCode());
							
							errorArgs[2] = BidiUtils.buildAndPush(m.getName(), 
									"itemnum", 
									errorArgs[2], 
									m.getUserInfo().getLangCode());
						}
						throw new MXApplicationException("plusgpertype", "alreadyAssociated", errorArgs);						
					}
				}
			}			
		}
		super.validate();
	}
}
