package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain for the plusgriskassessnum field on tickets.
 * 
 */
public class PlusGFldTicketPlusGRiskAssessNum extends MAXTableDomain
{

  /**
   * Constructor
   * 
   * @param mboValue
   * @throws MXException
   */
  public PlusGFldTicketPlusGRiskAssessNum(MboValue mboValue) throws MXException
  {
    super(mboValue);

    this.setRelationship("PLUSGRISKASSESS", "riskassessnum = :plusgriskassessnum");

    String activeValues = this.getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE");
    String restrict = "status in (" + activeValues + ")";
    // This criteria has no bind variables and is set without a zombie check.
    this.setListCriteria(new SqlFormat(restrict).format());

    // The lookup copies both the risk assessment number and its id.
    this.setLookupKeyMapInOrder(new String[] { "plusgriskassessnum", "plusgriskassessid" }, new String[] { "riskassessnum", "plusgriskassessid" });

  }

  /**
   * action
   * 
   * Handler for field action
   **/
  public void action() throws MXException, RemoteException
  {
    // Here the parent action runs first, and the id is cleared afterwards.
    super.action();

    // if the value has been nulled then also clear out the related field in case the lookup is used again
    if (this.getMboValue().isNull())
    {
      this.getMboValue().getMbo().setValueNull("plusgriskassessid");
    }
  }

  /**
   * initValue
   * 
   * handle case when value has been set by lookup
   **/
  public void initValue() throws MXException, RemoteException
  {
    super.initValue();

    // Only when an id is present is the number re-read from the record the relationship finds; a
    // count of 0 leaves the value unchanged.
    if (!this.getMboValue("plusgriskassessid").isNull())
    {
      try
      {
        MboRemote mboRemote = this.getMboValue().getMbo();
        MboSetRemote riskAssessSet = mboRemote.getMboSet("PLUSGRISKASSESS");
        if (riskAssessSet.count() > 0)
        {
          MboRemote riskAssess = riskAssessSet.getMbo(0);
          mboRemote.setValue("plusgriskassessnum", riskAssess.getString("riskassessnum"), NOVALIDATION_AND_NOACCESSCHECK);
        }
      }
      catch (RemoteException e)
      {
        // The remote failure is reported as an application error, and the original exception is
        // not attached.
        throw new MXApplicationException("system", "remoteexception");
      }
    }
  }
}
