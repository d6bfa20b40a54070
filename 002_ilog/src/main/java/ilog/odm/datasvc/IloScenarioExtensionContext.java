package ilog.odm.datasvc;

/**
 * Provides all service, information and data, as well as functions that extensions might need. 
 * It is passed as parameter to all methods of any extension class.
 *
 */
public interface IloScenarioExtensionContext {

	/**
	 * Declares no methods; it is passed as a parameter to extension methods.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
 	
	
}
