package ilog.odm.datasvc;

import ilog.odm.security.IloPrincipal;

/**
 * Models a user in the Repository.
 *
 *
 */
public interface IloUser extends IloPrincipal
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Returns the user name/login of this user.
    */
   String getName();

   /**
    * Tests whether the specified right is assigned to this user.
    * @param right the requested right
    */
   boolean hasRight(String right);
   
   /**
    * Each right string is the name of an enum constant, so RIGHT_ADMIN is "ADMIN". Renaming a
    * constant changes the right string.
    */
   public static enum RIGHTS { UNLOCK, CANCEL_SOLVE, ADMIN };

   String RIGHT_UNLOCK_OTHERS = RIGHTS.UNLOCK.name();

   String RIGHT_CANCEL_SOLVE_OTHERS = RIGHTS.CANCEL_SOLVE.name();

   String RIGHT_ADMIN = RIGHTS.ADMIN.name();
}
