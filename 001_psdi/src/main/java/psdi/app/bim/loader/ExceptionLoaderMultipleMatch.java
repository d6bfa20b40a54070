/*
 * Checked exception holding one int, given to the package-private constructor and returned by
 * getHow; the MATCH_ constants are the codes declared for it.
 */
package psdi.app.bim.loader;

public class ExceptionLoaderMultipleMatch extends Exception {
   public static final int MATCH_GUID = 1;
   public static final int MATCH_ID = 2;
   public static final int MATCH_NAME = 4;
   public static final int MATCH_DESC = 3;
   
   private static final long serialVersionUID = 1L;
   
   private int _how;
      
   ExceptionLoaderMultipleMatch(int how) {
      super();
      _how = 0;
      _how = how;
   }

   public int getHow() {
      return _how;
   }
}
