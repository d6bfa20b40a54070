/*
 * Keeps a likelihood unique within one consequence's risk list. It scans the row's own set in
 * memory, so unsaved rows count. On a clash it reports the consequence number taken from the
 * owning record.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRiskListLikelihood extends MboValueAdapter {
  public PlusGFldRiskListLikelihood(MboValue mbv)
  {
    super(mbv);
  }
  public void validate() throws MXException, RemoteException
  {
    MboRemote riskList = getMboValue().getMbo();
    MboSetRemote riskListSet = riskList.getThisMboSet();
    // Rows other than this one are compared by exact string, and rows marked for deletion are
    // ignored. A likelihood held only by a row pending deletion can therefore be reused.
    MboSetEnumeration enumeration = new MboSetEnumeration(riskListSet);
    while (enumeration.hasMoreElements())
    {
      MboRemote mbo = enumeration.nextMbo();
      if ((mbo != riskList) && (!mbo.toBeDeleted()) && (mbo.getString("likelihood").equals(riskList.getString("likelihood"))))
      {
        // The owner is the consequence. Its number is read as raw stored data for the message,
        // next to the likelihood's title and value.
        MboRemote consq = riskList.getOwner();
        String[] args = { getMboValue().getColumnTitle(), getMboValue().getString(), 
          consq.getMboValueInfoStatic("consqnum").getTitle(), consq.getMboValueData("consqnum").getData() };
        if (BidiUtils.isBidiEnabled())
        {
          args[0] = BidiUtils.buildAndPush("", "", args[0], riskList.getUserInfo().getLangCode());
          args[1] = BidiUtils.buildAndPush(riskList.getName(), "likelihood", args[1], riskList.getUserInfo().getLangCode());
          
          args[2] = BidiUtils.buildAndPush("", "", args[2], consq.getUserInfo().getLangCode());
          args[3] = BidiUtils.buildAndPush(consq.getName(), "consqnum", args[3], consq.getUserInfo().getLangCode());
        }
        throw new MXApplicationException("plusgcon", "duplicateLikelihood", args);
      }
    }
    super.validate();
  }
}
