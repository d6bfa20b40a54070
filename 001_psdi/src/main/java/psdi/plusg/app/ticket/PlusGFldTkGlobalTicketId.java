package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkGlobalTicketId;
import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

public class PlusGFldTkGlobalTicketId extends FldTkGlobalTicketId {

  /**
   * Application names of the incident and problem screens that widen the global ticket list.
   */
  public static final String PLUSGINCIDENT = "PLUSGINC";
  public static final String PLUSGPROBLEM = "PLUSGINV";
  MboSetRemote ticketSetRemote;

  public PlusGFldTkGlobalTicketId(MboValue mboValue) throws MXException {

    super(mboValue);

    // The owning set is kept so each method can read the requesting application from it.
    ticketSetRemote =  this.getMboValue().getMbo().getThisMboSet();
  
    try {


      //get the application requesting this list
      String app = ticketSetRemote.getApp();
      
      // In these two applications, regional and local tickets are offered alongside global ones.
      if (app != null && (app.equals(PLUSGINCIDENT) || app.equals(PLUSGPROBLEM))) {
        //override super list criteria to include regional and local tickets
        this.setListCriteria("isGlobal =:yes or plusgisregional =:yes or plusgislocal =:yes");
      }

  
      //allow for cloning records
      //if no app try to determine if cloning an existing ticket of specific type
      MboRemote parentMbo = ticketSetRemote.getMbo(0).getOwner();
      
      // With no application, the owner of the first record in the set decides: a regional owner
      // restricts the list to regional tickets, otherwise a local owner restricts it to local
      // ones. A ticket owner that is neither keeps the parent criteria.
      if (app == null && parentMbo != null && parentMbo.isBasedOn("TICKET")) {
        String restrict = "";
        
        if (parentMbo.getBoolean("plusgisregional") ) {
          this.setListCriteria("plusgisregional =:yes");
          this.setErrorMessage("plusgtk","NotRegionalIssue");
          
        } else if (parentMbo.getBoolean("plusgislocal") ) {
          this.setListCriteria("plusgislocal =:yes");
          this.setErrorMessage("plusgtk","NotLocalIssue");
      
        }   
      }

    } catch (RemoteException e) {
    }

  }
  
  
  /**
   * Return the list of global, regional or local tickets, limited to the
   * global ticket class when one is set.
   *
   * @return the list of tickets
   * 
   * @throws MXException if business rules are broken
   * @throws RemoteException if an RMI exception has occurred
   */
  public MboSetRemote getList() throws MXException, RemoteException
  {
    // Get the base list of tickets
    MboSetRemote mtList = super.getList();
    
    //get the application requesting this list
    String app = ticketSetRemote.getApp();
    
    // The list relationship is replaced with the same three-flag criteria. When a global ticket
    // class is set, it is also limited to that class, e.g. class SR gives "class = 'SR' and
    // (isGlobal =:yes or ...)".
    if (app != null && (app.equals(PLUSGINCIDENT) || app.equals(PLUSGPROBLEM))) {
    
      MboRemote ticketMbo = this.getMboValue().getMbo();

      // Build the criteria for the list
      String crit = "(isGlobal =:yes or plusgisregional =:yes or plusgislocal =:yes)";
      
      if (!ticketMbo.isNull("globalticketclass"))
      {
        crit = "class =:1 and " + crit;
        SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo().getUserInfo(), crit);
        sqf.setObject(1, "TICKET", "CLASS", this.getMboValue("globalticketclass").getString());
        mtList.setRelationship(sqf.format());
      }
      else
      {
        mtList.setRelationship(crit);
      }
      
      
      
    }
    return mtList;
  }
  
  
  public void validate() throws MXException, RemoteException {
    
 
    Mbo ticketMbo = this.getMboValue().getMbo();
    
    // The application is read before the parent validation, and the global fields are checked only
    // after it passes.
    String app = ticketSetRemote.getApp();
    
    //call super
    super.validate();
    
    //call PLUSG validate fields
    new PlusGTicketCommon().validateGlobalFields((Ticket)ticketMbo,app); 
    
  }
  
  /**
   * getAppLink
   *
   * get the relevant applink for the drillback action
   *
   * @return - the applink
   */
  public String[] getAppLink() throws MXException, RemoteException
  {
  
 
    
    // get base app link
    String[] appLink = super.getAppLink();
    
    // adjust the app link for copied tickets based on the global ticket class
    return PlusGCommon.getCopiedTicketsAppLinks("globalticketclass", appLink, this.getMboValue());
  }
  
  
  /**
   * Method: action
   *
   * Process after the field has changed
   */
  public void action()
    throws MXException, RemoteException
  {
    super.action();
    
    MboValue globalId = getMboValue();
  
    //if nulled ensure global class is nulled also
    if (globalId.isNull()) {
      // Clearing the id also clears the global ticket class, so the list and the drill-back link
      // do not use a stale class.
      globalId.getMbo().setValueNull("GLOBALTICKETCLASS");
    }
   
  }

}
