package com.ibm.tivoli.maximo.oilandgas.person;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.plusgrsk.PlusGRiskAssess;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <b>Description:</b> PlusGFldBasicUniquePersonID class is the validity Check for Duplicate
 * Persons in PlusGOwner
 *
 */
public class PlusGFldBasicUniquePersonID extends MboValueAdapter 
{
	/**
	 * Unique person field
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldBasicUniquePersonID(MboValue mbv)
		throws MXException {
		super(mbv);
	}
	
    /**
     * Validate <br>
     * Business Rule: We wont allow any duplicate persons in the set  
     * @see psdi.mbo.MboValueAdapter#validate()
     */
    public void validate()
        throws MXException, RemoteException {
    	super.validate();
        MboRemote thisMbo = getMboValue().getMbo();
        MboSetRemote pSet = thisMbo.getThisMboSet();
        // Enumerate over the set to check whether 
        // same person association exist
        MboSetEnumeration pSetEnum = new MboSetEnumeration(pSet);
        // Every row of the same set is compared; a row is skipped only when its unique ID equals
        // this one's.
        while(pSetEnum.hasMoreElements())
        {
        	MboRemote pMbo = pSetEnum.nextMbo();
        	// Check for the association for different records
        	if(pMbo.getUniqueIDValue() != thisMbo.getUniqueIDValue())
        	{
        		// The match is an exact, case-sensitive comparison of personid.
        		if(pMbo.getString("personid").equals(thisMbo.getString("personid")))
        		{
        			// The message names the owning record by its number field, taken from the
        			// first PLUSGOWNER row.
        			MboRemote associatedMbo = thisMbo.getMboSet("PLUSGOWNER").getMbo(0);
        			String num = "";
        			if(associatedMbo instanceof PlusGBasicMboRemote) {
        				num = ((PlusGBasicMboRemote)associatedMbo).getMboCharacteristics().
        												getNumberField();
        			}else if(associatedMbo instanceof PlusGRiskAssess) {
        				num = ((PlusGRiskAssess)associatedMbo).getMboCharacteristics().
									getNumberField();
        			}
        			// Construct the params for showing the Error Information
        			String[] parms = new String[] {
        					thisMbo.getMboValueInfoStatic("person").getTitle(),
        					thisMbo.getString("person"),
        					associatedMbo.getMboValueInfoStatic(num).getTitle(),
        					associatedMbo.getString(num)
        			};
        			// Each parameter gets bidi markup in the language of its own mbo's user.
        			if(BidiUtils.isBidiEnabled())
            		{
                		parms[0] = BidiUtils.buildAndPush("", "", parms[0], thisMbo.getUserInfo().getLangCode());
            			parms[1] = BidiUtils.buildAndPush(thisMbo.getName(), "person", parms[1], thisMbo.getUserInfo().getLangCode());
                		parms[2] = BidiUtils.buildAndPush("", "", parms[2], associatedMbo.getUserInfo().getLangCode());
            			parms[3] = BidiUtils.buildAndPush(associatedMbo.getName(), num, parms[3], associatedMbo.getUserInfo().getLangCode());
            		} 
                    // The first duplicate found stops validation; later rows are not checked.
                    throw new psdi.util.MXApplicationException("plusgsystem","alreadyAssociated",parms);
        		}
        	}
        }
    }
 
}
