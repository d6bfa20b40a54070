/*
 * Validates the person on a shift team template row. A new row is rejected when a row of another
 * team template in the same set, under the same shift log template, already holds that personid.
 * The error names the person and the owning template's templatenum. Saved rows, and rows with no
 * clash, go on to the inherited person validation.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftTeamTemplatePersonID extends FldPersonID
{

    public PlusGFldShiftTeamTemplatePersonID(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        MboRemote thisMbo = getMboValue().getMbo();
        // Only unsaved rows are checked, so edits to saved rows skip the scan.
        if(thisMbo.toBeAdded())
        {
            // check for valididity of MBO entry and see if personid is alreay added to different team but for same shift log template 
            MboSetRemote thisMboSet = thisMbo.getThisMboSet();
            // The enumeration walks every row in the set. The row under validation shares its own
            // plusgshteamtemplateid, so the first test passes it over.
            MboSetEnumeration msenum = new MboSetEnumeration(thisMboSet);
            while(msenum.hasMoreElements())
            {
                MboRemote tempMbo = msenum.nextMbo();
                if (tempMbo.getInt("plusgshteamtemplateid") != thisMbo.getInt("plusgshteamtemplateid"))
                {
                    if(tempMbo.getInt("shlogtemplateid") == thisMbo.getInt("shlogtemplateid"))
                    {
                        // Example: template 5 has teams A and B, and A already lists person P.
                        // Adding P to B under template 5 matches here and throws.
                        if(tempMbo.getString("personid").equals(thisMbo.getString("personid")))
                        {
                            // not valid persond id. throw message
                            PlusGShiftLogTemplate shiftLogTemplateMbo = (PlusGShiftLogTemplate) thisMbo.getOwner();
                            MboValue templateNumMV = shiftLogTemplateMbo.getMboValue("templatenum");
                            MboSetRemote personSet = thisMbo.getMboSet("PERSON");
                            String errorMsg[] = null;
                            // The arguments are the personid title and value from the first PERSON
                            // row, then the templatenum title and value of the owning template,
                            // each wrapped for bidi display when enabled.
                            errorMsg = (new String[] {personSet.getMbo(0).getMboValueInfoStatic("personid").getTitle(), 
                                                                 personSet.getMbo(0).getString("personid"),
                                                                 templateNumMV.getColumnTitle(),
                                                                 templateNumMV.getString()});

                            if (BidiUtils.isBidiEnabled()) 
                            {
                                errorMsg[0] = BidiUtils.buildAndPush("", "", errorMsg[0], personSet.getMbo(0).getUserInfo().getLangCode());
                                errorMsg[1] = BidiUtils.buildAndPush(personSet.getMboSetInfo(), "personid", errorMsg[1], personSet.getMbo(0).getUserInfo().getLangCode());
                                errorMsg[2] = BidiUtils.buildAndPush("", "", errorMsg[2], shiftLogTemplateMbo.getUserInfo().getLangCode());
                                errorMsg[3] = BidiUtils.buildAndPush(shiftLogTemplateMbo.getName(), "templatenum", errorMsg[3], shiftLogTemplateMbo.getUserInfo().getLangCode());
                            }
                             // Throwing here skips the inherited person checks for the rejected
                             // row.
                             throw new MXApplicationException("plusgsystem",
                                    "alreadyAssociated", errorMsg);    
                        }
                    }
                }
            }
        }
        // otherwise call super of validate
        super.validate();
    }

}
