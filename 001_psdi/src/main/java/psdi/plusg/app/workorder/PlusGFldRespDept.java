/*
 * Handles a responsible department, checked against PERSONGROUP by group name. When a group is
 * chosen, respperson is filled with the group's default team member, or cleared if there is none.
 * An empty department clears respperson and makes it read-only, and a set department makes it
 * editable again. That state is applied in the constructor as well as after each action, so a
 * loaded record shows it at once.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.persongroup.PersonGroupSetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGFldRespDept extends MAXTableDomain
{
	public PlusGFldRespDept(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		String attrName = getMboValue().getAttributeName();
		setRelationship("PERSONGROUP", "persongroup=:" + attrName);

		String tblAtt[] = new String[]{"respdept"};
		String srcAtt[] = new String[]{"persongroup"};
		
		// The lookup copies the picked persongroup into respdept.
		setLookupKeyMapInOrder(tblAtt,srcAtt);
		
		enableOrDisableRelatedField();
	}
	 
	 public void action()
		        throws MXException, RemoteException
		    {
		        super.action();
		        // The cast assumes the owning record implements PlusGCPReviewRemote.
		        PlusGCPReviewRemote mbo = (PlusGCPReviewRemote)getMboValue().getMbo();
		        // PLUSGPERSONGROUP resolves the chosen group; getMbo(0) is null when the
		        // department matches none.
		        PersonGroupSetRemote pg = (PersonGroupSetRemote)mbo.getMboSet("PLUSGPERSONGROUP");
		        if(pg.getMbo(0) != null)
		        {
		            if(!pg.getMbo(0).getMboValueData("persongroup").isNull())
		            {
		                
		                // Only team rows flagged groupdefault=1 are read, and the first one's
		                // resppartygroup becomes respperson.
		                SqlFormat sqlf = new SqlFormat(mbo, "persongroup=:1 and (groupdefault=1)");
		                sqlf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", pg.getMbo(0).getString("persongroup"));
		                MboSetRemote personGroupTeam = mbo.getMboSet("$Person", "PERSONGROUPTEAM", sqlf.format());
		                if(!personGroupTeam.isEmpty())
		                    mbo.setValue("respperson", personGroupTeam.getMbo(0).getString("resppartygroup"), 11L);
		                else
		                    mbo.setValueNull("respperson", 11L);
		            }
				} 
		        // This runs after the team lookup, so an emptied department ends with respperson
		        // cleared and read-only.
		        enableOrDisableRelatedField();
		    }
	 
	 
	 protected final void enableOrDisableRelatedField()
		        throws MXException, RemoteException
		    {
		        Mbo mbo = getMboValue().getMbo();
		        if(getMboValue().isNull())
		        {
		        	mbo.setValueNull("respperson", 11L);
		            mbo.setFieldFlag("respperson", READONLY, true);
		        } else
		        {
		        	mbo.setFieldFlag("respperson", READONLY, false);
		        }
		    }
}
