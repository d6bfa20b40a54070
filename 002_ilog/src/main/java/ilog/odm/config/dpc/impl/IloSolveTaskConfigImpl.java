package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloSolveTaskConfig;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Solve Task Config</b></em>'. <!-- end-user-doc -->
 * 
 * @generated
 */
public class IloSolveTaskConfigImpl extends IloOdmeOplTaskConfigImpl implements IloSolveTaskConfig {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    protected IloSolveTaskConfigImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return IloDpcPackage.Literals.ILO_SOLVE_TASK_CONFIG;
    }

} // IloSolveTaskConfigImpl
