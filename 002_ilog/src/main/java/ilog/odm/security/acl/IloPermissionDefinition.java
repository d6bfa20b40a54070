package ilog.odm.security.acl;

import ilog.odm.security.IloAccessMode;

import java.util.List;

/**
 * Represents a permission definition through the access right, access context definition, the domain, and the operations.
 * 
 */
public interface IloPermissionDefinition extends IloAclConstants,IloPermissionMatcher{
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	

    /**
     * Returns the value of the '<em><b>Access</b></em>' attribute.
     * 
     * 
     * @return the value of the '<em>Access</em>' attribute.
     * @see #setAccess(IloAccessMode)
     * @generated
     */
    public IloAccessMode getAccess();

    /**
     * Sets the value of the '{@link ilog.odm.security.acl.IloPermissionDefinition#getAccess <em>Access</em>}' attribute.
     * 
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Access</em>' attribute.
     * @see #getAccess()
     * @generated
     */
    public void setAccess(IloAccessMode value);

    /**
     * Returns the value of the '<em><b>Context Definition Set</b></em>' containment reference.
     * 
     * 
     * @return the value of the '<em>Context Definition Set</em>' containment reference.
     * @see #setContextDefinitionSet(IloContextDefinitionSet)
     * @generated
     */
    public IloContextDefinitionSet getContextDefinitionSet();

    /**
     * Sets the value of the '{@link ilog.odm.security.acl.IloPermissionDefinition#getContextDefinitionSet <em>Context Definition Set</em>}' containment reference.
     * 
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Context Definition Set</em>' containment reference.
     * @see #getContextDefinitionSet()
     * @generated
     */
    public void setContextDefinitionSet(IloContextDefinitionSet value);

    /**
     * Returns the value of the '<em><b>Domain</b></em>' attribute.
     * 
     * 
     * @return the value of the '<em>Domain</em>' attribute.
     * @see #setDomain(String)
     * @generated
     */
    public String getDomain();

    /**
     * Sets the value of the '{@link ilog.odm.security.acl.IloPermissionDefinition#getDomain <em>Domain</em>}' attribute.
     * 
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Domain</em>' attribute.
     * @see #getDomain()
     * @generated
     */
    public void setDomain(String value);

    /**
     * Returns the value of the '<em><b>Operations</b></em>' attribute list.
     * 
     *
     * @return the value of the '<em>Operations</em>' attribute list.
     * @generated
     */
    public List<String> getOperations();

}
