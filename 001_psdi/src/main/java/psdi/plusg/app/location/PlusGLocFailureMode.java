/*
 * Holds failure-mode rows that belong to a location record, taking their organisation, site and
 * location keys from that owning record when a row is added. The constructor wires in the shared
 * behavior factory and ties behavior to the main record's status. add fills the keys and a line
 * number. skipCopyField keeps the location key from being carried over when a row is duplicated.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusGLocFailureMode extends PlusGBasicStatelessMbo
  implements PlusGLocFailureModeRemote
{
  protected final String[] READONLY_AFTER_SAVE_FIELDS = { "", "" };
 
  
/**
 * Attribute names compared case-insensitively in skipCopyField; a match stops that field from
 * being copied into a duplicate.
 */
protected final String[] NOT_DUPLICATE_FIELDS = {"locationsid"};
  public PlusGLocFailureMode(MboSet ms)
    throws RemoteException
  {
    super(ms);

    this.setFactoryClass(new PlusGMboBehaviorFactory());
    this.setUseMainRecordStatusForBehavior(true);
    
  }

  protected void setAttributesBehavior()
  {
	  
    
  }

  protected void setDuplicableRelationships()
  {
	  
  }

  protected void setAttributeDependency()
  {
	  
  }

  
  
  protected void save()
    throws MXException, RemoteException
  {
    super.save();
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    
    // Org and site are read from the owner, so add expects the set to have been opened under an
    // owner that has these fields.
    setValue("orgid", getOwner().getString("orgid"), NOACCESSCHECK);
    setValue("siteid", getOwner().getString("siteid"), NOACCESSCHECK);
    // The location key is set without validation or access checks, straight from the owning
    // location.
    setValue("locationsid", getOwner().getString("locationsid"), NOVALIDATION_AND_NOACCESSCHECK);
    
    // next line number follows the TASKSEED / TASKINTERVAL settings
  this.setValue("linenumber", CommonUtil.getNextTaskID((int)this.getThisMboSet().max("linenumber"),"TASKSEED","TASKINTERVAL", this.getOrgSiteForMaxvar("TASKSEED")), NOVALIDATION_AND_NOACCESSCHECK);

  }

  protected boolean skipCopyField(MboValueInfo mvi) throws MXException,
    RemoteException
  {
    boolean result = super.skipCopyField(mvi);
   
    
    
    // The list is only checked when the parent class would copy the field, and the loop stops at
    // the first match.
    if (!result)
    {
    	 String id = mvi.getAttributeName();  
    	    for (int i = 0; !result && i < NOT_DUPLICATE_FIELDS.length; i++)
    	    {
    	       if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(id))
    	    	   {
    	          result = true;
    	    	 }
    	    }
    }
   return result;
  }
 
  public void init()
  throws MXException
 {
   super.init();
 }
  

}
