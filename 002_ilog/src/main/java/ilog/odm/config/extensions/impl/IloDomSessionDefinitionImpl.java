package ilog.odm.config.extensions.impl;

import ilog.odm.config.adm.IloAdmUtils;
import ilog.odm.config.extensions.IloDomSessionDefinition;
import ilog.odm.config.extensions.IloExtensionPackage;

import java.util.Collection;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Dom Session Definition</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloDomSessionDefinitionImpl#getModelId
 * <em>Model Id</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDomSessionDefinitionImpl#getScope
 * <em>Scope</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDomSessionDefinitionImpl#getEntities
 * <em>Entities</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDomSessionDefinitionImpl#isUseAllEntities
 * <em>Use All Entities</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class IloDomSessionDefinitionImpl extends
    IloJavaExtensionDefinitionImpl implements IloDomSessionDefinition {

  private IloAdmUtils   _admUtils    = null;

  private final Map<String, Table> _classTableMap = null;

  /**
   * The default value of the '{@link #getModelId() <em>Model Id</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getModelId()
   * @generated
   * @ordered
   */
  protected static final String MODEL_ID_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getModelId() <em>Model Id</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getModelId()
   * @generated
   * @ordered
   */
  protected String   modelId             = MODEL_ID_EDEFAULT;

  /**
   * The default value of the '{@link #getScope() <em>Scope</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getScope()
   * @generated
   * @ordered
   */
  protected static final String SCOPE_EDEFAULT   = null;

  /**
   * The cached value of the '{@link #getScope() <em>Scope</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getScope()
   * @generated
   * @ordered
   */
  protected String           scope               = SCOPE_EDEFAULT;

  /**
   * The cached value of the '{@link #getEntities() <em>Entities</em>}' attribute list.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getEntities()
   * @generated
   * @ordered
   */
  protected EList<String>              entities;

  /**
   * The default value of the '{@link #isUseAllEntities() <em>Use All Entities</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #isUseAllEntities()
   * @generated
   * @ordered
   */
  protected static final boolean USE_ALL_ENTITIES_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isUseAllEntities() <em>Use All Entities</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #isUseAllEntities()
   * @generated
   * @ordered
   */
  protected boolean    useAllEntities         = USE_ALL_ENTITIES_EDEFAULT;

  /**
   * This is true if the Use All Entities attribute has been set.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  protected boolean   useAllEntitiesESet;

  protected IloDomSessionDefinitionImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloExtensionPackage.Literals.ILO_DOM_SESSION_DEFINITION;
  }

  public String getModelId() {
    return modelId;
  }

  public void setModelId(String newModelId) {
    String oldModelId = modelId;
    modelId = newModelId;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, oldModelId, modelId));
  }

  public String getScope() {
    return scope;
  }

  public void setScope(String newScope) {
    String oldScope = scope;
    scope = newScope;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 3, oldScope, scope));
  }

  public EList<String> getEntities() {
    if (entities == null) {
      entities = new EDataTypeUniqueEList<String>(String.class, this, 4);
    }
    return entities;
  }

  public boolean isUseAllEntities() {
    return useAllEntities;
  }

  public void setUseAllEntities(boolean newUseAllEntities) {
    boolean oldUseAllEntities = useAllEntities;
    useAllEntities = newUseAllEntities;
    boolean oldUseAllEntitiesESet = useAllEntitiesESet;
    useAllEntitiesESet = true;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 5, oldUseAllEntities, useAllEntities, !oldUseAllEntitiesESet));
  }

  public void unsetUseAllEntities() {
    boolean oldUseAllEntities = useAllEntities;
    boolean oldUseAllEntitiesESet = useAllEntitiesESet;
    useAllEntities = USE_ALL_ENTITIES_EDEFAULT;
    useAllEntitiesESet = false;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.UNSET, 5, oldUseAllEntities, USE_ALL_ENTITIES_EDEFAULT, oldUseAllEntitiesESet));
  }

  public boolean isSetUseAllEntities() {
    return useAllEntitiesESet;
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 2:
        return getModelId();
      case 3:
        return getScope();
      case 4:
        return getEntities();
      case 5:
        return isUseAllEntities();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 2:
        setModelId((String)newValue);
        return;
      case 3:
        setScope((String)newValue);
        return;
      case 4:
        getEntities().clear();
        getEntities().addAll((Collection<? extends String>)newValue);
        return;
      case 5:
        setUseAllEntities((Boolean)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 2:
        setModelId(MODEL_ID_EDEFAULT);
        return;
      case 3:
        setScope(SCOPE_EDEFAULT);
        return;
      case 4:
        getEntities().clear();
        return;
      case 5:
        unsetUseAllEntities();
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 2:
        return MODEL_ID_EDEFAULT == null ? modelId != null : !MODEL_ID_EDEFAULT.equals(modelId);
      case 3:
        return SCOPE_EDEFAULT == null ? scope != null : !SCOPE_EDEFAULT.equals(scope);
      case 4:
        return entities != null && !entities.isEmpty();
      case 5:
        return isSetUseAllEntities();
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    if (eIsProxy())
      return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (modelId: ");
    result.append(modelId);
    result.append(", scope: ");
    result.append(scope);
    result.append(", entities: ");
    result.append(entities);
    result.append(", useAllEntities: ");
    result.append(useAllEntities);
    result.append(')');
    return result.toString();
  }

} //IloDomSessionDefinitionImpl
