/*
 * A data exception for a user that already exists; its constructor passes the message code and
 * parameters straight to IloDataException.
 */
package ilog.odm.datasvc;

public class IloUserAlreadyExistsException extends IloDataException 
{
   private static final long serialVersionUID = -1L;
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   public IloUserAlreadyExistsException(String code, Object[] params) {
      super(code, params);
   }
}
