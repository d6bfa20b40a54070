package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * PlusGFldTicketPlusGRegulationNum
 * 
 * Domain for Regulation field
 * 
 *
 */

public class PlusGFldTicketPlusGRegulationNum extends MAXTableDomain
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGRegulationNum(MboValue mv) throws MXException
  {

    super(mv);

    // The relationship needs both the id and the number to match, so the number alone does not
    // resolve a regulation.
    this.setRelationship("PLUSGREGULATION", "plusgregulationid = :plusgregulationid and " + "regulationid = :plusgregulationnum");

    // Zombie MBOSets do not support restrictions that use bind variables
    if (!mv.getMbo().isZombie())
    {
      String restrict = "1 = 1";
    
      String restrictStatus = "status in (" + this.getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")";
      restrict = restrictStatus;
      

      String restrictType = "appliesto in (" + this.getTranslator().toExternalList("PLUSGREGAPPLIESTO", "GENERIC") + ")";
      // The result is "status in (...)and appliesto in (...)": a regulation must be active and
      // apply to the generic type.
      restrict = restrict + "and " + restrictType;

      this.setListCriteria(restrict);
    }

    // The lookup copies both the regulation id and the regulation number.
    this.setLookupKeyMapInOrder(new String[] { "plusgregulationid", "plusgregulationnum" }, new String[] { "plusgregulationid", "regulationid" });

  }

  // Method: action
  public void action() throws MXException, RemoteException
  {

    // if the value has been nulled then also clear out the related field in case the lookup is used again
    if (this.getMboValue().isNull())
    {
      this.getMboValue().getMbo().setValueNull("plusgregulationid");
    }
    super.action();

  }

  /**
   * Method to handle a normal lookup
   */
  public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
  {
    // A regulation that PlusGCommon.isCompliant rejects for this ticket is refused before anything
    // is set; the error shows the title and value of regulationid.
    if (!PlusGCommon.isCompliant(mboValue.getMbo(), mbo))
    {
    
      String fldToErrorOn[] = { mbo.getMboValueInfoStatic("regulationid").getTitle(), mbo.getMboValueData("regulationid").getData() };
      
      

      //allow for RTL fields to be shown correctly in the error message
      if (BidiUtils.isBidiEnabled()) {
        //push both fields 
        fldToErrorOn[0] = BidiUtils.buildAndPush("", "", fldToErrorOn[0], mbo.getUserInfo().getLangCode());
        // With bidi enabled, the value is pushed with its object and attribute so right-to-left
        // text shows correctly in the message.
        fldToErrorOn[1] = BidiUtils.buildAndPush(mbo.getName(), "regulationid", fldToErrorOn[1], mbo.getUserInfo().getLangCode());
        
      }


      
      throw new MXApplicationException("system", "notvalid", fldToErrorOn);

    }
    super.setValueFromLookup(mbo);
    
  }

  /**
   * Method to handle an advanced search or select action look up
   */
  public void setValueFromLookup(MboRemote mbo, long currentRow) throws MXException, RemoteException
  {

    // Both the id and the number are checkpointed because the lookup sets both; on failure both
    // are restored before rethrowing, so a half-set pair never remains.
    this.getMboValue("plusgregulationid").takeCheckpoint();
    this.getMboValue().takeCheckpoint();

    try
    {
      // try to set these Mbos data on this app
      super.setValueFromLookup(mbo, currentRow);
    }
    catch (MXException e)
    {
      // remove Mbos data from this app
      this.getMboValue("plusgregulationid").rollbackToCheckpoint();
      this.getMboValue().rollbackToCheckpoint();

      throw e;
    }
  }

}
