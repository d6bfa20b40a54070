/*
 * Holds review items under a review action, each carrying the action's ids and an answer in the
 * revyorn group. The constructor sets revitemnum as the number field, read-only after save, and
 * marks the action id as not duplicable; skipCopyField also drops the answer fields on copy. add
 * copies both ids from an owning review action. canDelete looks two levels up to the location and
 * refuses to delete a read-only item.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGLocRevItem extends PlusGBasicStatelessMbo
  implements PlusGLocRevItemRemote
{
 /**
  * Compared case-insensitively against each attribute name; a match leaves that field out of a
  * copied item.
  */
 protected final String[] NOT_DUPLICATE_FIELDS=new String[]{"COMMENTS","YES","NO","NOTAPPLICABLE","NUMERIC","SCORE"};
  
  public PlusGLocRevItem(MboSet ms)
    throws RemoteException
  {
    super(ms);
    characteristics.setNumberField("revitemnum");
    characteristics.addReadonlyAfterSave("revitemnum");
    this.setUseMainRecordStatusForBehavior(true);
    this.setFactoryClass(new PlusGMboBehaviorFactory());
    
    
    PlusGIAttributeList columns = characteristics.getColumns();
    
    // Keeps the link to the parent review action out of a copied item.
    columns.addBehavior("PLUSGLOCREVACTID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    
    
  }

  protected void setAttributesBehavior()
  {
	  
	  
	  // The yes, no and notapplicable attributes are registered as exclusive-OR attributes of one
	  // revyorn group.
	  characteristics.addExclusiveORAttribute("revyorn", "yes");
	  characteristics.addExclusiveORAttribute("revyorn", "no");
	  characteristics.addExclusiveORAttribute("revyorn", "notapplicable");
	  
    
  }

  protected void setDuplicableRelationships()
  {
  }

  protected void setAttributeDependency()
  {
  }
 
  
  
 public void add()
    throws MXException, RemoteException
  {
    super.add();
    MboRemote owner = getOwner();
    
    // Under any other owner, both ids stay as the parent add left them.
    if (owner instanceof PlusGLocRevAct)
    {
      setValue("plusglocrevactid", owner.getString("plusglocrevactid"), 11L);
      // plusgstdactid is copied with the action id, so the item carries the same standard action
      // as its review action.
      setValue("plusgstdactid", owner.getString("plusgstdactid"), 11L);
    }
    
    
    
    
  }

  public void canDelete()
    throws MXException, RemoteException
  {
    try
    {
      // the location is the owner of the owning review action
      MboRemote owner = getOwner().getOwner();
      // Only a location two levels up triggers the check; otherwise the base canDelete decides.
      if ((owner != null) && ((owner instanceof PlusGLocationRemote)))
      {
        // A read-only item under such a location is refused with the same LocRevActEdit message
        // its review action uses.
        boolean ibmLocAvailable = isFlagSet(READONLY);
        if (ibmLocAvailable)
        {
          Object[] objArray = { owner.getString("location"), owner.getString("status") };
          if (BidiUtils.isBidiEnabled())
          {
            objArray[0] = BidiUtils.buildAndPush(owner.getName(), "location", (String)objArray[0], owner.getUserInfo().getLangCode());
            objArray[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)objArray[1], owner.getUserInfo().getLangCode());
          }
          throw new MXApplicationException("plusgloc", "LocRevActEdit", objArray);
        }
      }
    }
    catch (RemoteException rex)
    {
      // Remote failures while reading the owners are rethrown as MXSystemException.
      throw new MXSystemException("system", "remote", rex);
    }
    super.canDelete();
  }
 
  
  protected boolean skipCopyField(MboValueInfo mvi) throws MXException,
    RemoteException
  {
    boolean result = super.skipCopyField(mvi);
   
    
    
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
  
 
  
}
