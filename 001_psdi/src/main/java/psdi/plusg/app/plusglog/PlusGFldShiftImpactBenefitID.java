package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Benefit id on a shift impact. Rejects linking the same benefit twice to one shift log.
 */
public class PlusGFldShiftImpactBenefitID extends MAXTableDomain
{

  public PlusGFldShiftImpactBenefitID(MboValue mbv)
  {
    super(mbv);
    setRelationship("PLUSGBENEFIT", "plusgbenefitid = :plusgbenefitid");
  }
  
  public void validate() throws MXException, RemoteException 
  {
    MboRemote thisMbo = getMboValue().getMbo();
    // Only rows being added are checked. Saved rows are not compared again.
    if (thisMbo.toBeAdded())
    {
        MboSetRemote mboSet = thisMbo.getThisMboSet();  //get all the mbos
        // The scan covers the whole set, including thisMbo itself, which the differing-id test
        // below excludes.
        for(int i = 0; i< mboSet.count(); i++) 
        {
            MboRemote checkMbo = mboSet.getMbo(i);
            //1. 'plusgshiftimpactid' is not same as 'plusgshiftimpactid' of original 'thisMbo' object
            //2. 'shiftlogid' is same as 'shiftlogid' of original 'thisMbo' object
            //3. 'plusgbenefitid' is same as 'plusgbenefitid' of original 'thisMbo' object
            
            // compare 3 fields to determine duplicate record
            if(checkMbo.getInt("plusgshiftimpactid") != thisMbo.getInt("plusgshiftimpactid") &&
               checkMbo.getInt("shiftlogid") == thisMbo.getInt("shiftlogid") &&
               checkMbo.getInt("plusgbenefitid") == thisMbo.getInt("plusgbenefitid"))
            {   
                //get label and Shift Number values
                PlusGShiftLog plusGShiftLog = (PlusGShiftLog)thisMbo.getOwner();
                // The owner must be a PlusGShiftLog, or the cast fails.
                MboValue shiftNumValue = plusGShiftLog.getMboValue("shiftnum");
                //get Benefit record
                MboSetRemote benefitSetRemote = thisMbo.getMboSet("PLUSGBENEFIT");
                
                // PLUSGBENEFIT must return a row for this id. The duplicate check runs before
                // super.validate, so existence has not been confirmed yet.
                String errorLabel = benefitSetRemote.getMbo(0).getMboValueInfoStatic("bennum").getTitle(); // get translated Benefit Num Label
                String errorVal = benefitSetRemote.getMbo(0).getString("bennum"); // get Benefit Num value
                
                String errorLabel1 = shiftNumValue.getColumnTitle(); // get translated Shift Number Label
                String errorVal1 = shiftNumValue.getString(); // get Shift Number value
                
                if(BidiUtils.isBidiEnabled())
                {
                    errorLabel = BidiUtils.buildAndPush("", "", errorLabel, benefitSetRemote.getMbo(0).getUserInfo().getLangCode());
                    errorVal = BidiUtils.buildAndPush(benefitSetRemote.getMboSetInfo(), "bennum", errorVal, benefitSetRemote.getMbo(0).getUserInfo().getLangCode());
                    errorLabel1 = BidiUtils.buildAndPush("", "", errorLabel1, plusGShiftLog.getUserInfo().getLangCode());
                    errorVal1 = BidiUtils.buildAndPush(plusGShiftLog.getName(), "shiftnum", errorVal1, plusGShiftLog.getUserInfo().getLangCode());
                }
                
                // Parameters in order: benefit label, benefit number, shift label, shift number.
                throw new MXApplicationException("plusgsystem", "alreadyAssociated", new String[] { errorLabel, errorVal, errorLabel1, errorVal1 });
            }
        }
    }
    // Reached only when no duplicate was found.
    super.validate();
  }
}
