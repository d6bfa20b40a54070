package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.IlrLocalizedError;

/**
 * A localized error about a node path.
 */
public class IlrNodePathError extends IlrLocalizedError
      implements IlrTokenConstants
{
   public static final String COPYRIGHT_NOTICE = 
           "Copyright IBM Corporation 2005,2012";

   /**
    * Construct an error with given message.
    */
   public IlrNodePathError(String message)
   {
      // All four constructors pass this same package name ahead of the message; keep them in step.
      super("ilog.odm.studio.rules.brl", message);
   }

   /**
    * Construct an error with given message parameter.
    */
   public IlrNodePathError(String message, Object arg)
   {
      super("ilog.odm.studio.rules.brl", message, arg);
   }

   /**
    * Construct an error with given message parameters.
    */
   public IlrNodePathError(String message, Object arg1, Object arg2)
   {
      super("ilog.odm.studio.rules.brl", message, arg1, arg2);
   }

   /**
    * Construct an error with given message parameters.
    */
   public IlrNodePathError(String message, Object[] args)
   {
      // The array is passed on as is, for messages with more than two parameters.
      super("ilog.odm.studio.rules.brl", message, args);
   }
}
