/*
 * When added under a parent, this object copies the parent's app value, and its groupname when the
 * grandparent is MAXGROUP. Only user-defined rows can be deleted.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * OS Used attributes saved for each application for a User and Group.
 */
public class OSUsed extends Mbo
{
   public OSUsed(MboSet ms) throws MXException, RemoteException
   {
       super(ms);
   }

   public void add() throws MXException, RemoteException
   {
      MboRemote owner = getOwner();

      // A row added with no owner gets no copied values.
      if (owner == null) // no parent
         return;

      // set the back pointer attrs
      setValue("app", owner.getString("app"), NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
      // groupname is copied only when the owner's own owner is named MAXGROUP.
      if ( (owner.getOwner() != null) && owner.getOwner().getName().equals("MAXGROUP") )  
          setValue("groupname", owner.getString("groupname"), NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
   }

   public void canDelete() throws MXException, RemoteException
   {
      super.canDelete();

      // The base delete checks run first. A row whose userdefined flag is false is then rejected.
      if (!getBoolean("userdefined"))
         throw new MXApplicationException("workcenter","cannotdeleteosused");
   }
}
