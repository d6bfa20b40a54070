package ilog.odm.security.acl;

import ilog.odm.security.acl.impl.IloAclFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * EMF factory for the ACL model with one create method per concrete class. IloContextDefinition
 * and IloPermissionMatcher have no create method; here they only serve as supertypes.
 */
public interface IloAclFactory extends EFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * Set on the interface's first initialization; the create methods below are reached through
	 * this instance.
	 */
	public static final IloAclFactory eINSTANCE = IloAclFactoryImpl.init();
	/**
	 * Returns a new object of class '<em>Context Definition Set</em>'.
	 * @return a new object of class '<em>Context Definition Set</em>'.
	 */
	public IloContextDefinitionSet createIloContextDefinitionSet();
	/**
	 * Returns a new object of class '<em>And Context Definition</em>'.
	 * @return a new object of class '<em>And Context Definition</em>'.
	 */
	public IloAndContextDefinition createIloAndContextDefinition();
	/**
	 * Returns a new object of class '<em>Or Context Definition</em>'.
	 * @return a new object of class '<em>Or Context Definition</em>'.
	 */
	public IloOrContextDefinition createIloOrContextDefinition();
	/**
	 * Returns a new object of class '<em>Equals Context Definition</em>'.
	 * @return a new object of class '<em>Equals Context Definition</em>'.
	 */
	public IloEqualsContextDefinition createIloEqualsContextDefinition();
	/**
	 * Returns a new object of class '<em>Permission Definition</em>'.
	 * @return a new object of class '<em>Permission Definition</em>'.
	 */
	public IloPermissionDefinition createIloPermissionDefinition();
	/**
	 * Returns a new object of class '<em>Permission Group Definition</em>'.
	 * @return a new object of class '<em>Permission Group Definition</em>'.
	 */
	public IloPermissionGroupDefinition createIloPermissionGroupDefinition();
	/**
	 * Returns a new object of class '<em>Role</em>'.
	 * @return a new object of class '<em>Role</em>'.
	 */
	public IloRole createIloRole();
	/**
	 * Returns a new object of class '<em>User</em>'.
	 * @return a new object of class '<em>User</em>'.
	 */
	public IloUser createIloUser();
	/**
	 * Returns a new object of class '<em>Access Controller</em>'.
	 * @return a new object of class '<em>Access Controller</em>'.
	 */
	public IloAccessController createIloAccessController();
	
	/**
	 * Returns a new object of class '<em>Matches Context Definition</em>'.
	 * @return a new object of class '<em>Matches Context Definition</em>'.
	 */
	public IloMatchesContextDefinition createIloMatchesContextDefinition();
	
	/**
	 * Returns the package supported by this factory.
	 * @return the package supported by this factory.
	 */
	public IloAclPackage getIloAclPackage();

}
