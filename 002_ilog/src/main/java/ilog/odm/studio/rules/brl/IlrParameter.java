package ilog.odm.studio.rules.brl;

/**
 * A variable that is a parameter.
 */
public interface IlrParameter extends IlrVariable
{
   /**
    * Copyright statement
    */
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Returns the UUID of this parameter.
    */
   public String getParameterUUID();

   /**
    * Returns true if this parameter is visible.
    */
   public boolean isVisible();
}
