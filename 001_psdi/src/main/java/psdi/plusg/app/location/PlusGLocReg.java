/*
 * Links a regulation to a location. On add it copies the location code from an owning location,
 * and once a row is saved its regulation id becomes read-only.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PlusGLocReg extends Mbo implements PlusGLocRegRemote
{
  protected final String[] READONLY_AFTER_SAVE_FIELDS = {"regulationid"};
  
  private MboRemote owner=null;

  
  public PlusGLocReg(MboSet owner) throws RemoteException
  {
    super(owner);
  }
  
  public void init() throws MXException
  {
      super.init();
      // Rows loaded from the database are not toBeAdded, so only new rows keep regulationid
      // editable.
      if (!this.toBeAdded())
      this.setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
  }
   
   public void add() throws MXException, RemoteException
    {
     this.owner=this.getOwner();
     // The location code is copied only when the owner is a location; under any other owner it is
     // left unset.
     if (this.owner instanceof PlusGLocationRemote)
     
        setValue("location",this.owner.getString("location"), 11L);
     
      
    }
   
  protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException
  {
  		String att = mvi.getName();
  		// Only LOCATION is skipped on copy, compared case-insensitively; every other attribute is
  		// reported as copyable.
  		if(att.equalsIgnoreCase("LOCATION"))
  			return true;
  		else
  			return false;
  } 
 
}
