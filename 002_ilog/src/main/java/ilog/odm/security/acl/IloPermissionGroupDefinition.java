package ilog.odm.security.acl;

import java.util.List;

public interface IloPermissionGroupDefinition extends IloPermissionMatcher {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
    /**
     * Returns the value of the '<em><b>Name</b></em>' attribute.
     * 
     *
     * @return the value of the '<em>Name</em>' attribute.
     * @see #setName(String)
     * @generated
     */
    public String getName();

    /**
     * Sets the value of the '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getName <em>Name</em>}' attribute.
     * 
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Name</em>' attribute.
     * @see #getName()
     * @generated
     */
    public void setName(String value);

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
     * Sets the value of the '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getContextDefinitionSet <em>Context Definition Set</em>}' containment reference.
     * 
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Context Definition Set</em>' containment reference.
     * @see #getContextDefinitionSet()
     * @generated
     */
    public void setContextDefinitionSet(IloContextDefinitionSet value);
	
    /**
     * Returns the value of the '<em><b>Permission Definitions</b></em>' reference list.
     * 
     *
     * @return the value of the '<em>Permission Definitions</em>' reference list.
     * @generated
     */
    public List<IloPermissionDefinition> getPermissionDefinitions();
}
