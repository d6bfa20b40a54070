package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContext;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloAndContextDefinition;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>And Context Definition</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>
 * {@link ilog.odm.security.acl.impl.IloAndContextDefinitionImpl#getContextDefinitions
 * <em>Context Definitions</em>}</li>
 * </ul>
 * 
 * @generated
 */
public class IloAndContextDefinitionImpl extends IloContextDefinitionSetImpl implements IloAndContextDefinition
{
	/**
	 * @generated
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Systems 2005,2012";

	/**
	 * <!-- begin-user-doc --> You can not change this method. <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	protected IloAndContextDefinitionImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc --> You can not change this method. <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return IloAclPackage.Literals.ILO_AND_CONTEXT_DEFINITION;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public boolean match(IloContext context)
	{
		return super.match(context);
	}

} //IloAndContextDefinitionImpl
