/*
 * Person-ID field used on the MOC reviewer and approver list rows. When the PLUSGMOCREVAPP
 * variable is on for the record's org or site, the constructor limits the lookup to people flagged
 * plusgmocrevapp. validate then stops the same person from appearing on both the reviewer and the
 * approver list of one owner. getList takes the lookup from the owner's RELATEDREVAPPRLIST
 * relationship.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldMOCRevAppPerson extends FldPersonID
{

    public PlusGFldMOCRevAppPerson(MboValue omboval)
        throws MXException, RemoteException
    {
        super(omboval);
        Mbo mbo = omboval.getMbo();
        // Zombie records skip the list setup entirely, so no variable is read for them.
        if (!(mbo.isZombie()))
        {
            String liscri = getListCriteria();
            String filterList = "plusgmocrevapp = :yes";
            if (mbo.getMboServer().getMaxVar().getBoolean("PLUSGMOCREVAPP", mbo.getOrgSiteForMaxvar("PLUSGMOCREVAPP")))
            {
                // mergeWhere combines the inherited list criteria with the plusgmocrevapp filter,
                // and the PersonNotAllowed message replaces the default message only in this
                // filtered case.
                liscri = PlusGUtil.mergeWhere(liscri, filterList);
                setListCriteria(liscri);
                setErrorMessage("plusgwo", "PersonNotAllowed");
            }

        }
    }
    
    public void validate()
    	throws MXException, RemoteException
    {
        super.validate();
        Mbo mbo = getMboValue().getMbo();
        // On an approver row, every reviewer on the owning record is compared with the entered
        // value. An exact string match raises PersonAlreadyReviewer, with this row's wonum as its
        // single parameter.
        if(mbo instanceof PlusGMOCApprListRemote)
        {
        	MboSetRemote reviewSet = mbo.getOwner().getMboSet("PLUSGMOCRVLST");
        	// The loop stops at the first index where getMbo returns null, so it visits every row
        	// of the set; rows whose reviewer is null are skipped.
        	for(int k=0; reviewSet.getMbo(k)!=null; k++)
            {
        		MboRemote reviewMbo = reviewSet.getMbo(k);
            	String reviewer = reviewMbo.getString("reviewer");
            	if(!PlusGUtil.isNull(reviewer))
            	{
            		if(getMboValue().getString().equals(reviewer))
		            {
            			String paramarray[] = new String[1];
            			paramarray[0] = mbo.getString("wonum");
            			// With bidirectional text enabled, the wonum is prepared for the user's
            			// language before it goes into the message.
            			if(BidiUtils.isBidiEnabled())
		            	{
		            		paramarray[0] = BidiUtils.buildAndPush(mbo.getName(),"wonum", paramarray[0],mbo.getUserInfo().getLangCode());
		            	}
		                throw new MXApplicationException("plusgwo", "PersonAlreadyReviewer",paramarray );
            		}
            	}
            }
        }
        
        // The reverse check for reviewer rows: the entered value may not equal any non-null
        // approver on the owner, otherwise PersonAlreadyApprover is raised.
        if(mbo instanceof PlusGMOCReviewListRemote)
        {
        	MboSetRemote approverSet = mbo.getOwner().getMboSet("PLUSGMOCAPPRLIST");
        	for(int k=0; approverSet.getMbo(k)!=null; k++)
            {
        		MboRemote approverMbo = approverSet.getMbo(k);
            	String approver = approverMbo.getString("approver");
            	if(!PlusGUtil.isNull(approver))
            	{
            		if(getMboValue().getString().equals(approver))
		            {
            			String paramarray[] = new String[1];
            			paramarray[0] = mbo.getString("wonum");
            			if(BidiUtils.isBidiEnabled())
		            	{
		            		paramarray[0] = BidiUtils.buildAndPush(mbo.getName(),"wonum", paramarray[0],mbo.getUserInfo().getLangCode());
		            	}
		                throw new MXApplicationException("plusgwo", "PersonAlreadyApprover",paramarray );
            		}
            	}
            }
        }
    }
    
    public MboSetRemote getList()
        throws MXException, RemoteException
    {
    	Mbo mbo = getMboValue().getMbo();
        MboSetRemote personSet = null;
        // The inherited list is not consulted; the lookup rows come only from the owner's
        // relationship.
        personSet = mbo.getOwner().getMboSet("RELATEDREVAPPRLIST");
        return personSet;
    }
}
