package ilog.odm.deployment;

/**
 * Type representing the id and version of an application
 */
public interface IloOdmApplicationKey {
	/**
	 * Getter for the id of an application
	 * 
	 * @return the id of the application
	 */
	public String getApplicationId();

	/**
	 * Getter for the version of an application
	 * 
	 * @return the version of the application
	 */
	public String getApplicationVersion();

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
