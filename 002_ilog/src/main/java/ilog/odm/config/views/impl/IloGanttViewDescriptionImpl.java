package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttChartType;
import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <p>
 * Implementation of the model object '<em><b>Gantt View Description</b></em>'.
 * </p>
 * 
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link #getChartType <em>Chart Type</em>}</li>
 * <li>{@link #isUseAllEntities <em>Use All Entities</em>}</li>
 * <li>{@link #getModelId <em>Model Id</em>}</li>
 * <li>{@link #getEntities <em>Entities</em>}</li>
 * <li>{@link #getCustomizationClass <em>Customization Class</em>}</li>
 * <li>{@link #getScope <em>Scope</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class IloGanttViewDescriptionImpl extends IloViewDescriptionImpl
		implements IloGanttViewDescription {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The default value of the '{@link #getModelId() <em>Model Id</em>}' attribute.
	 * @see #getModelId()
	 */
	protected static final String MODEL_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getModelId() <em>Model Id</em>}' attribute.
	 * @see #getModelId()
	 */
	protected String modelId = MODEL_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getScope() <em>Scope</em>}' attribute.
	 * @see #getScope()
	 */
	protected static final String SCOPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getScope() <em>Scope</em>}' attribute.
	 * @see #getScope()
	 */
	protected String scope = SCOPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getCustomizationClass() <em>Customization Class</em>}' attribute.
	 * @see #getCustomizationClass()
	 */
	protected static final String CUSTOMIZATION_CLASS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCustomizationClass() <em>Customization Class</em>}' attribute.
	 * @see #getCustomizationClass()
	 */
	protected String customizationClass = CUSTOMIZATION_CLASS_EDEFAULT;

	/**
	 * The cached value of the '{@link #getEntities() <em>Entities</em>}' attribute list.
	 * @see #getEntities()
	 */
	protected EList<String> entities;

	/**
	 * The default value of the '{@link #getChartType() <em>Chart Type</em>}' attribute.
	 * @see #getChartType()
	 */
	protected static final IloGanttChartType CHART_TYPE_EDEFAULT = IloGanttChartType.UNDEFINED;

	/**
	 * The cached value of the '{@link #getChartType() <em>Chart Type</em>}' attribute.
	 * @see #getChartType()
	 */
	protected IloGanttChartType chartType = CHART_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #isUseAllEntities() <em>Use All Entities</em>}' attribute.
	 * @see #isUseAllEntities()
	 */
	protected static final boolean USE_ALL_ENTITIES_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isUseAllEntities() <em>Use All Entities</em>}' attribute.
	 * @see #isUseAllEntities()
	 */
	protected boolean useAllEntities = USE_ALL_ENTITIES_EDEFAULT;

	/**
	 * This is true if the Use All Entities attribute has been set.
	 */
	protected boolean useAllEntitiesESet;

	protected IloGanttViewDescriptionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_GANTT_VIEW_DESCRIPTION;
	}

	public IloGanttChartType getChartType() {
		return chartType;
	}

	public void setChartType(IloGanttChartType newChartType) {
		IloGanttChartType oldChartType = chartType;
		// A null chart type is stored as UNDEFINED, so the field is never null and setting null
		// has the same effect as unsetting.
		chartType = newChartType == null ? CHART_TYPE_EDEFAULT : newChartType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					8,
					oldChartType, chartType));
	}

	public boolean isUseAllEntities() {
		return useAllEntities;
	}

	/**
	 * Any call marks the attribute as set, even with the default false. The notification flags a
	 * first-time set by passing whether it was unset before.
	 */
	public void setUseAllEntities(boolean newUseAllEntities) {
		boolean oldUseAllEntities = useAllEntities;
		useAllEntities = newUseAllEntities;
		boolean oldUseAllEntitiesESet = useAllEntitiesESet;
		// Only this flag, not the value, decides whether Use All Entities is set.
		useAllEntitiesESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					9,
					oldUseAllEntities, useAllEntities, !oldUseAllEntitiesESet));
	}

	/**
	 * Restores false and clears the set flag. The notification carries the old flag, so listeners
	 * can tell whether anything was set before.
	 */
	public void unsetUseAllEntities() {
		boolean oldUseAllEntities = useAllEntities;
		boolean oldUseAllEntitiesESet = useAllEntitiesESet;
		useAllEntities = USE_ALL_ENTITIES_EDEFAULT;
		useAllEntitiesESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET,
					9,
					oldUseAllEntities, USE_ALL_ENTITIES_EDEFAULT,
					oldUseAllEntitiesESet));
	}

	public boolean isSetUseAllEntities() {
		return useAllEntitiesESet;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String newModelId) {
		String oldModelId = modelId;
		modelId = newModelId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					4,
					oldModelId, modelId));
	}

	/**
	 * The list is created lazily on first access. Being unique, it keeps each string once. Feature
	 * ID 7 must match the Entities case in the eGet, eSet, eUnset and eIsSet switches.
	 */
	public EList<String> getEntities() {
		if (entities == null) {
			entities = new EDataTypeUniqueEList<String>(String.class, this,
					7);
		}
		return entities;
	}

	public String getCustomizationClass() {
		return customizationClass;
	}

	public void setCustomizationClass(String newCustomizationClass) {
		String oldCustomizationClass = customizationClass;
		customizationClass = newCustomizationClass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6,
					oldCustomizationClass, customizationClass));
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String newScope) {
		String oldScope = scope;
		scope = newScope;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5, oldScope,
					scope));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// IDs 4 to 9 are this class's features in the package. Any other ID goes to the
		// superclass, so these numbers must stay in step with IloViewPackage.
		switch (featureID) {
			case 4:
				return getModelId();
			case 5:
				return getScope();
			case 6:
				return getCustomizationClass();
			case 7:
				return getEntities();
			case 8:
				return getChartType();
			case 9:
				return isUseAllEntities();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4:
				setModelId((String) newValue);
				return;
			case 5:
				setScope((String) newValue);
				return;
			case 6:
				setCustomizationClass((String) newValue);
				return;
			case 7:
				// Replaces the whole list. The new value must be a collection of strings, and a
				// value given twice is kept once.
				getEntities().clear();
				getEntities().addAll((Collection<? extends String>) newValue);
				return;
			case 8:
				setChartType((IloGanttChartType) newValue);
				return;
			case 9:
				// Unboxing means a null value throws NullPointerException here.
				setUseAllEntities((Boolean) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4:
				setModelId(MODEL_ID_EDEFAULT);
				return;
			case 5:
				setScope(SCOPE_EDEFAULT);
				return;
			case 6:
				setCustomizationClass(CUSTOMIZATION_CLASS_EDEFAULT);
				return;
			case 7:
				getEntities().clear();
				return;
			case 8:
				setChartType(CHART_TYPE_EDEFAULT);
				return;
			case 9:
				unsetUseAllEntities();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4:
				// With a null default this reduces to modelId != null. An empty string still
				// counts as set.
				return MODEL_ID_EDEFAULT == null ? modelId != null
						: !MODEL_ID_EDEFAULT.equals(modelId);
			case 5:
				return SCOPE_EDEFAULT == null ? scope != null : !SCOPE_EDEFAULT
						.equals(scope);
			case 6:
				return CUSTOMIZATION_CLASS_EDEFAULT == null ? customizationClass != null
						: !CUSTOMIZATION_CLASS_EDEFAULT
								.equals(customizationClass);
			case 7:
				// A list that was never created and an empty list both count as unset, so clearing
				// is the same as unsetting.
				return entities != null && !entities.isEmpty();
			case 8:
				// Identity comparison works because chart types are enum literals and the field is
				// never null.
				return chartType != CHART_TYPE_EDEFAULT;
			case 9:
				// An explicit false counts as set, unlike the other attributes, which compare
				// against their defaults.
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
		result.append(", customizationClass: ");
		result.append(customizationClass);
		result.append(", entities: ");
		// Prints "null" if the entities list was never accessed.
		result.append(entities);
		result.append(", chartType: ");
		result.append(chartType);
		result.append(", useAllEntities: ");
		// "<unset>" is printed instead of false, so an explicit false and a never-set value can be
		// told apart.
		if (useAllEntitiesESet)
			result.append(useAllEntities);
		else
			result.append("<unset>");
		result.append(')');
		return result.toString();
	}

	/**
	 * @see ilog.odm.config.views.IloGanttViewDescription#getMappedEntityNames()
	 */
	public List<String> getMappedEntityNames() {
		// Collects, in depth-first order of first appearance, the distinct non-blank domain class
		// names of entity nodes across every view mapper's tree.
		ArrayList<String> result = new ArrayList<String>();
		for (IloViewMapper viewMapper : getViewMappingModel().getViewMappers()) {
			fillMappedEntityNames(viewMapper.getRootNode(), result);
		}
		return result;
	}

	private void fillMappedEntityNames(IloViewMapperNode node,
			ArrayList<String> mappedEntities) {
		// A mapper without a root node adds nothing.
		if (node == null)
			return;
		if (node instanceof IloViewMapperEntityNode) {
			String domClassName = ((IloViewMapperEntityNode) node)
					.getDomClass();
			// Null and whitespace-only names are skipped, but accepted names are added untrimmed,
			// so " A" and "A" are two entries.
			if (domClassName != null && domClassName.trim().length() > 0) {
				// A linear search on a list, so the cost grows with the square of the number of
				// names found.
				if (!mappedEntities.contains(domClassName)) {
					mappedEntities.add(domClassName);
				}
			}
		}
		// Recursion depth equals the depth of the mapper tree.
		for (IloViewMapperNode childNode : node.getChildNodes()) {
			fillMappedEntityNames(childNode, mappedEntities);
		}
	}

} // IloGanttViewDescriptionImpl
