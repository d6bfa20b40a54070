package ilog.odm.studio.rules.brl;

/**
 ************************************************
 * Options for checking
 **/
public interface IlrCheckerOptions {
	
   public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";

   /**
    * Option for warning on a BOM using a deprecated BOM
    */
   public static final String WARN_ON_DEPRECATED_BOM = "WarnOnDeprecatedBom";
   
  
}
