package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Odme Opl Task Config</b></em>'. <!-- end-user-doc --> <!-- begin-model-doc --> a relational ODME/OPL task. <!-- end-model-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getOptimizationModelFile <em>Optimization Model File </em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getMappingFile <em>Mapping File</em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getRuntimeMappingFile <em>Runtime Mapping File</em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getOplProject <em>Opl Project</em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getOplSettingsFile <em>Opl Settings File</em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getOplMainModelFile <em>Opl Main Model File</em>}</li>
 * <li>{@link ilog.odm.config.dpc.impl.IloOdmeOplTaskConfigImpl#getOplOdmModelFile <em>Opl Odm Model File</em>}</li>
 * </ul>
 * 
 */
public abstract class IloOdmeOplTaskConfigImpl extends IloRelationalTaskConfigImpl implements IloOdmeOplTaskConfig {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * The default value of the '{@link #getOptimizationModelFile() <em>Optimization Model File </em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOptimizationModelFile()
     * @generated
     * @ordered
     */
    protected static final String OPTIMIZATION_MODEL_FILE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOptimizationModelFile() <em>Optimization Model File </em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOptimizationModelFile()
     * @generated
     * @ordered
     */
	protected String optimizationModelFile = OPTIMIZATION_MODEL_FILE_EDEFAULT;

    /**
     * The default value of the '{@link #getMappingFile() <em>Mapping File</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getMappingFile()
     * @generated
     * @ordered
     */
    protected static final String MAPPING_FILE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getMappingFile() <em>Mapping File</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getMappingFile()
     * @generated
     * @ordered
     */
	protected String mappingFile = MAPPING_FILE_EDEFAULT;

    /**
     * The default value of the '{@link #getRuntimeMappingFile() <em>Runtime Mapping File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getRuntimeMappingFile()
     * @generated
     * @ordered
     */
    protected static final String RUNTIME_MAPPING_FILE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRuntimeMappingFile() <em>Runtime Mapping File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getRuntimeMappingFile()
     * @generated
     * @ordered
     */
	protected String runtimeMappingFile = RUNTIME_MAPPING_FILE_EDEFAULT;

    /**
     * The default value of the '{@link #getOplProject() <em>Opl Project</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getOplProject()
     * @generated
     * @ordered
     */
    protected static final String OPL_PROJECT_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOplProject() <em>Opl Project</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getOplProject()
     * @generated
     * @ordered
     */
	protected String oplProject = OPL_PROJECT_EDEFAULT;

    /**
     * The default value of the '{@link #getOplSettingsFile() <em>Opl Settings File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOplSettingsFile()
     * @generated
     * @ordered
     */
    protected static final String OPL_SETTINGS_FILE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOplSettingsFile() <em>Opl Settings File</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getOplSettingsFile()
     * @generated
     * @ordered
     */
	protected String oplSettingsFile = OPL_SETTINGS_FILE_EDEFAULT;

    /**
     * The default value of the '{@link #getOplMainModelFile() <em>Opl Main Model File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOplMainModelFile()
     * @generated
     * @ordered
     */
    protected static final String OPL_MAIN_MODEL_FILE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOplMainModelFile() <em>Opl Main Model File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOplMainModelFile()
     * @generated
     * @ordered
     */
	protected String oplMainModelFile = OPL_MAIN_MODEL_FILE_EDEFAULT;

    /**
     * The default value of the '{@link #getOplOdmModelFile() <em>Opl Odm Model File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOplOdmModelFile()
     * @generated
     * @ordered
     */
    protected static final String OPL_ODM_MODEL_FILE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOplOdmModelFile() <em>Opl Odm Model File</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @see #getOplOdmModelFile()
     * @generated
     * @ordered
     */
	protected String oplOdmModelFile = OPL_ODM_MODEL_FILE_EDEFAULT;

    protected IloOdmeOplTaskConfigImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return IloDpcPackage.Literals.ILO_ODME_OPL_TASK_CONFIG;
    }

    @Override
    public String getOptimizationModelFile() {
        return optimizationModelFile;
    }

    @Override
    public void setOptimizationModelFile(String newOptimizationModelFile) {
        String oldOptimizationModelFile = optimizationModelFile;
        optimizationModelFile = newOptimizationModelFile;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10,
                oldOptimizationModelFile, optimizationModelFile));
    }

    @Override
    public String getMappingFile() {
        return mappingFile;
    }

    @Override
    public void setMappingFile(String newMappingFile) {
        String oldMappingFile = mappingFile;
        mappingFile = newMappingFile;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 11, oldMappingFile,
                mappingFile));
    }

    @Override
    public String getRuntimeMappingFile() {
        return runtimeMappingFile;
    }

    @Override
    public void setRuntimeMappingFile(String newRuntimeMappingFile) {
        String oldRuntimeMappingFile = runtimeMappingFile;
        runtimeMappingFile = newRuntimeMappingFile;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 12,
                oldRuntimeMappingFile, runtimeMappingFile));
    }

    @Override
    public String getOplProject() {
        return oplProject;
    }

    @Override
    public void setOplProject(String newOplProject) {
        String oldOplProject = oplProject;
        oplProject = newOplProject;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 13, oldOplProject,
                oplProject));
    }

    @Override
    public String getOplSettingsFile() {
        return oplSettingsFile;
    }

    @Override
    public void setOplSettingsFile(String newOplSettingsFile) {
        String oldOplSettingsFile = oplSettingsFile;
        oplSettingsFile = newOplSettingsFile;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 14,
                oldOplSettingsFile, oplSettingsFile));
    }

    @Override
    public String getOplMainModelFile() {
        return oplMainModelFile;
    }

    @Override
    public void setOplMainModelFile(String newOplMainModelFile) {
        String oldOplMainModelFile = oplMainModelFile;
        oplMainModelFile = newOplMainModelFile;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 15,
                oldOplMainModelFile, oplMainModelFile));
    }

    @Override
    public String getOplOdmModelFile() {
        return oplOdmModelFile;
    }

    @Override
    public void setOplOdmModelFile(String newOplOdmModelFile) {
        String oldOplOdmModelFile = oplOdmModelFile;
        oplOdmModelFile = newOplOdmModelFile;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 16,
                oldOplOdmModelFile, oplOdmModelFile));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case 10:
            return getOptimizationModelFile();
        case 11:
            return getMappingFile();
        case 12:
            return getRuntimeMappingFile();
        case 13:
            return getOplProject();
        case 14:
            return getOplSettingsFile();
        case 15:
            return getOplMainModelFile();
        case 16:
            return getOplOdmModelFile();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case 10:
            setOptimizationModelFile((String) newValue);
            return;
        case 11:
            setMappingFile((String) newValue);
            return;
        case 12:
            setRuntimeMappingFile((String) newValue);
            return;
        case 13:
            setOplProject((String) newValue);
            return;
        case 14:
            setOplSettingsFile((String) newValue);
            return;
        case 15:
            setOplMainModelFile((String) newValue);
            return;
        case 16:
            setOplOdmModelFile((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case 10:
            setOptimizationModelFile(OPTIMIZATION_MODEL_FILE_EDEFAULT);
            return;
        case 11:
            setMappingFile(MAPPING_FILE_EDEFAULT);
            return;
        case 12:
            setRuntimeMappingFile(RUNTIME_MAPPING_FILE_EDEFAULT);
            return;
        case 13:
            setOplProject(OPL_PROJECT_EDEFAULT);
            return;
        case 14:
            setOplSettingsFile(OPL_SETTINGS_FILE_EDEFAULT);
            return;
        case 15:
            setOplMainModelFile(OPL_MAIN_MODEL_FILE_EDEFAULT);
            return;
        case 16:
            setOplOdmModelFile(OPL_ODM_MODEL_FILE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case 10:
			return OPTIMIZATION_MODEL_FILE_EDEFAULT == null ? optimizationModelFile != null : !OPTIMIZATION_MODEL_FILE_EDEFAULT
                .equals(optimizationModelFile);
        case 11:
            return MAPPING_FILE_EDEFAULT == null ? mappingFile != null : !MAPPING_FILE_EDEFAULT.equals(mappingFile);
        case 12:
			return RUNTIME_MAPPING_FILE_EDEFAULT == null ? runtimeMappingFile != null : !RUNTIME_MAPPING_FILE_EDEFAULT
                .equals(runtimeMappingFile);
        case 13:
            return OPL_PROJECT_EDEFAULT == null ? oplProject != null : !OPL_PROJECT_EDEFAULT.equals(oplProject);
        case 14:
            return OPL_SETTINGS_FILE_EDEFAULT == null ? oplSettingsFile != null : !OPL_SETTINGS_FILE_EDEFAULT.equals(oplSettingsFile);
        case 15:
            return OPL_MAIN_MODEL_FILE_EDEFAULT == null ? oplMainModelFile != null : !OPL_MAIN_MODEL_FILE_EDEFAULT
                .equals(oplMainModelFile);
        case 16:
            return OPL_ODM_MODEL_FILE_EDEFAULT == null ? oplOdmModelFile != null : !OPL_ODM_MODEL_FILE_EDEFAULT.equals(oplOdmModelFile);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (optimizationModelFile: ");
		result.append(optimizationModelFile);
        result.append(", mappingFile: ");
        result.append(mappingFile);
        result.append(", runtimeMappingFile: ");
        result.append(runtimeMappingFile);
        result.append(", oplProject: ");
        result.append(oplProject);
        result.append(", oplSettingsFile: ");
        result.append(oplSettingsFile);
        result.append(", oplMainModelFile: ");
        result.append(oplMainModelFile);
        result.append(", oplOdmModelFile: ");
        result.append(oplOdmModelFile);
        result.append(')');
        return result.toString();
    }

} // IloOdmeOplTaskConfigImpl
