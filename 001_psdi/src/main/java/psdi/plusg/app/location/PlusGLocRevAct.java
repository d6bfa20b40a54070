/*
 * Holds review action rows under a location, each with child review items and a linked operator
 * action. The constructor registers the number field, fields that become read-only after save, the
 * item children, and columns that are not duplicated. On save, a new row with no operator action
 * gets one added, while a modified row that is not being deleted and not owned by an operator
 * action has its first operator action updated. delete also removes the operator actions, and
 * canDelete refuses when the row is read-only under a location.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGLocRevAct extends PlusGBasicStatelessMbo
  implements PlusGLocRevActRemote
{
	/**
	 * A second factory instance, handed to the PLUSGLOCREVITEM children so they build their
	 * behaviors from the same kind of factory.
	 */
	PlusGMboBehaviorFactory factory=null;
 /**
  * Checked case-insensitively in skipCopyField, on top of the NOT_DUPLICABLE columns set in the
  * constructor, so answers and scores are left out of a duplicate.
  */
 protected final String[] NOT_DUPLICATE_FIELDS=new String[]{"COMMENTS","YES","NO","NOTAPPLICABLE","NUMERIC","SCORE"};
  
 public PlusGLocRevAct(MboSet ms)
    throws RemoteException
  {
    super(ms);
    // stdactnum is the number field, and together with plusgstdactid it becomes read-only once the
    // row is saved.
    characteristics.setNumberField("stdactnum");
    characteristics.addReadonlyAfterSave("plusgstdactid");
    characteristics.addReadonlyAfterSave("stdactnum");
    this.setFactoryClass(new PlusGMboBehaviorFactory());
    this.setUseMainRecordStatusForBehavior(true);
    this.factory=new PlusGMboBehaviorFactory();
    characteristics.addChildren("PLUSGLOCREVITEM",this.factory);
    
    PlusGIAttributeList columns = characteristics.getColumns();
    columns.addBehavior("LOCATIONSID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    
  }

  
  protected void setAttributesBehavior()
  {
	  // All three answer attributes are registered as exclusive-OR attributes of the same actyorn
	  // group.
	  characteristics.addExclusiveORAttribute("actyorn", "yes");
	  characteristics.addExclusiveORAttribute("actyorn", "no");
	  characteristics.addExclusiveORAttribute("actyorn", "notapplicable");
	  
	  
  }      

  protected void setDuplicableRelationships()
  {
  }

  protected void setAttributeDependency()
  {
  }

  public void copyActions(MboSetRemote msr)
    throws RemoteException, MXException
  {
    // Copies the records selected in msr into this set through the shared helper, with
    // plusgstdactid as the key field.
    PlusGBasicMboBO.copySelectedRecord(msr, getThisMboSet(), "plusgstdactid");
  }
  
  
  public void add()
    throws MXException, RemoteException
  {
    super.add();
 
    MboRemote owner = getOwner();
    // Only a location owner supplies locationsid; under any other owner the field stays as the
    // parent add left it.
    if (owner instanceof PlusGLocation)
      setValue("locationsid", owner.getString("locationsid"), 11L);
  }

  public void canDelete()
    throws MXException, RemoteException
  {
    try
    {
      MboRemote owner = getOwner();
      if ((owner != null) && ((owner instanceof PlusGLocationRemote)))
      {
        // A read-only review action under a location cannot be deleted, and the error message
        // names the location and its status.
        boolean ibmLocAvailable = isFlagSet(READONLY);
        if (ibmLocAvailable)
        {
          Object[] objArray = { owner.getString("location"), owner.getString("status") };
          // When bidirectional text is enabled, both message arguments are rebuilt for the owner's
          // language before being shown.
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
      // Remote failures while reading the owner are rethrown as a system error, so callers only
      // see MXException.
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

  
  
   public void delete(long l)throws MXException, RemoteException {
	super.delete(l);
	 // The linked operator actions are deleted without an access check, after this row has been
	 // marked for deletion.
	 this.getMboSet("PLUSGOPERACTION").deleteAll(NOACCESSCHECK);
	
	}

  protected void save() throws MXException, RemoteException
  {
	  MboSetRemote mboSetRemote = getMboSet("PLUSGOPERACTION");

	  MboRemote pracMbo = null;

	  // create the operator action on first save, otherwise keep it in sync
	  if ((toBeAdded()) && (mboSetRemote.getSize() == 0))
	  {
	    // Only a new row whose operator-action relation is still empty gets one, so a second save
	    // does not add another.
	    pracMbo = mboSetRemote.add();
	  }
	  else if (isModified())
	  {
	    // Rows marked for deletion skip the update, because delete already removes their operator
	    // actions.
	    if (!toBeDeleted())    
	    {
	    	
	      // Skipped when this row is owned by an operator action. Otherwise only the first related
	      // row is updated, and it is cast to PlusGOperAction.
	      if (!(getOwner() instanceof PlusGOperAction))
	      {
	        pracMbo = mboSetRemote.getMbo(0);
	        if (pracMbo != null)
	          ((PlusGOperAction)pracMbo).update();
	      }
	    }
	  }
	  super.save();
  }
  
  
}
