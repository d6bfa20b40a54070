package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Relational Java Task Config</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link ilog.odm.config.dpc.impl.IloRelationalJavaTaskConfigImpl#getImplementationClass <em>Implementation Class</em>}</li>
 * </ul>
 * 
 * @generated
 */
public class IloRelationalJavaTaskConfigImpl extends IloRelationalTaskConfigImpl implements IloRelationalJavaTaskConfig {
    /**
     * The default value of the '{@link #getImplementationClass() <em>Implementation Class</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getImplementationClass()
     * @generated
     * @ordered
     */
    protected static final String IMPLEMENTATION_CLASS_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getImplementationClass() <em>Implementation Class</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getImplementationClass()
     * @generated
     * @ordered
     */
	protected String implementationClass = IMPLEMENTATION_CLASS_EDEFAULT;

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    protected IloRelationalJavaTaskConfigImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return IloDpcPackage.Literals.ILO_RELATIONAL_JAVA_TASK_CONFIG;
    }

    @Override
    public String getImplementationClass() {
        return implementationClass;
    }

    @Override
    public void setImplementationClass(String newImplementationClass) {
        String oldImplementationClass = implementationClass;
        implementationClass = newImplementationClass;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10,
                oldImplementationClass, implementationClass));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 10:
            return getImplementationClass();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 10:
            setImplementationClass((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case 10:
            setImplementationClass(IMPLEMENTATION_CLASS_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 10:
			return IMPLEMENTATION_CLASS_EDEFAULT == null ? implementationClass != null : !IMPLEMENTATION_CLASS_EDEFAULT
                .equals(implementationClass);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (implementationClass: ");
		result.append(implementationClass);
        result.append(')');
        return result.toString();
    }

} // IloRelationalJavaTaskConfigImpl
