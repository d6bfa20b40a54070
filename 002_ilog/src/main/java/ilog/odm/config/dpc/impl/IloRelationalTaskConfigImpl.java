package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloRelationalTaskConfig;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Relational Task Config</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link ilog.odm.config.dpc.impl.IloRelationalTaskConfigImpl#getInputTables <em>Input Tables</em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloRelationalTaskConfigImpl#getOutputTables <em>Output Tables</em>}</li>
 * </ul>
 * 
 * @generated
 */
public abstract class IloRelationalTaskConfigImpl extends IloTaskConfigImpl implements IloRelationalTaskConfig {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * The cached value of the '{@link #getInputTables() <em>Input Tables</em>}' attribute list. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getInputTables()
     * @generated
     * @ordered
     */
	protected EList<String> inputTables;

    /**
     * The cached value of the '{@link #getOutputTables() <em>Output Tables</em>}' attribute list. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getOutputTables()
     * @generated
     * @ordered
     */
	protected EList<String> outputTables;

    protected IloRelationalTaskConfigImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return IloDpcPackage.Literals.ILO_RELATIONAL_TASK_CONFIG;
    }

    @Override
    public EList<String> getInputTables() {
        if (inputTables == null) {
			inputTables = new EDataTypeUniqueEList<String>(String.class, this,
					8);
        }
        return inputTables;
    }

    @Override
    public EList<String> getOutputTables() {
        if (outputTables == null) {
			outputTables = new EDataTypeUniqueEList<String>(String.class, this,
					9);
        }
        return outputTables;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 8:
            return getInputTables();
        case 9:
            return getOutputTables();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 8:
            getInputTables().clear();
            getInputTables().addAll((Collection<? extends String>) newValue);
            return;
        case 9:
            getOutputTables().clear();
            getOutputTables().addAll((Collection<? extends String>) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case 8:
            getInputTables().clear();
            return;
        case 9:
            getOutputTables().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 8:
            return inputTables != null && !inputTables.isEmpty();
        case 9:
            return outputTables != null && !outputTables.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (inputTables: ");
		result.append(inputTables);
        result.append(", outputTables: ");
        result.append(outputTables);
        result.append(')');
        return result.toString();
    }

} // IloRelationalTaskConfigImpl
