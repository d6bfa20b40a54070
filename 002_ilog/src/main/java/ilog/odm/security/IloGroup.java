package ilog.odm.security;

/**
 * This interface extends the IloPrincipal interface and represents a group of entities.
 * 
 */
public interface IloGroup extends IloPrincipal {

	/**
	 * Redeclared here, hiding the constant inherited from IloPrincipal.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
}
