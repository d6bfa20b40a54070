/*
 * Validates the person on a shift team row of a shift log. For rows that are not zombies, the pick
 * list is the owning log's RELATEDSHIFTTEAM set. For new rows, validate scans every row in the
 * same set and rejects the person when a row of another team with the same shiftlogid already
 * holds that personid. The error names the person and the owning log's shiftnum. Saved rows, and
 * new rows with no clash, go on to the inherited person validation.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftTeamPersonID extends FldPersonID
{

    public PlusGFldShiftTeamPersonID(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public psdi.mbo.MboSetRemote getList() throws MXException, RemoteException
    {
        MboValue mboValue = getMboValue();

        if (!getMboValue().getMbo().isZombie())
        {
            // The list comes from the owning shift log's RELATEDSHIFTTEAM relationship instead of
            // the inherited person list; zombie rows fall back to the inherited list.
            return mboValue.getMbo().getOwner().getMboSet("RELATEDSHIFTTEAM");
        }
        return super.getList();
    }

    public void validate() throws MXException, RemoteException
    {
        MboRemote thisMbo = getMboValue().getMbo();
        // Only rows not yet saved are checked, so saved rows skip the duplicate scan.
        if(thisMbo.toBeAdded())
        {
            // check for valididity of MBO entry and see if personid is alreay added to different team but for same shiftnum 
            MboSetRemote thisMboSet = thisMbo.getThisMboSet();
            int mboCount = thisMboSet.count();
            for(int i=0;i < mboCount;i++)  
            {
                MboRemote tempMbo = thisMboSet.getMbo(i);
                // The row being validated has its own plusgshiftteamid, so this test skips it,
                // along with other rows of the same team.
                if (tempMbo.getInt("plusgshiftteamid") != thisMbo.getInt("plusgshiftteamid"))
                {
                    if(tempMbo.getInt("shiftlogid") == thisMbo.getInt("shiftlogid"))
                    {
                        // Example: teams 1 and 2 are on shift log 10, and team 1 already lists
                        // person P. Adding P to team 2 on log 10 matches here and throws.
                        if(tempMbo.getString("personid").equals(thisMbo.getString("personid")))
                        {
                            // not valid persond id. throw message
                            PlusGShiftLog shiftLogMbo = (PlusGShiftLog) thisMbo.getOwner();
                            MboValue shiftNumMV = shiftLogMbo.getMboValue("shiftnum");
                            MboSetRemote personSet = thisMbo.getMboSet("PERSON");
                            String errorMsg[] = null;
                            // The message arguments are the personid title and value from the
                            // first PERSON row, then the shiftnum column title and value of the
                            // owning log, each wrapped for bidi display when enabled.
                            errorMsg = (new String[] {personSet.getMbo(0).getMboValueInfoStatic("personid").getTitle(), 
                                                                 personSet.getMbo(0).getString("personid"),
                                                                 shiftNumMV.getColumnTitle(),
                                                                 shiftNumMV.getString()});

                            if (BidiUtils.isBidiEnabled()) 
                            {
                                errorMsg[0] = BidiUtils.buildAndPush("", "", errorMsg[0], personSet.getMbo(0).getUserInfo().getLangCode());
                                errorMsg[1] = BidiUtils.buildAndPush(personSet.getMboSetInfo(), "personid", errorMsg[1], personSet.getMbo(0).getUserInfo().getLangCode());
                                errorMsg[2] = BidiUtils.buildAndPush("", "", errorMsg[2], shiftLogMbo.getUserInfo().getLangCode());
                                errorMsg[3] = BidiUtils.buildAndPush(shiftLogMbo.getName(), "shiftnum", errorMsg[3], shiftLogMbo.getUserInfo().getLangCode());
                            }
                             // Throwing here stops validation before the inherited person checks
                             // run for the rejected row.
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
