package ilog.odm.viewconfig;

import com.ibm.icu.util.TimeZone;

import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the superclass of all scenario explorer view type definition
 * classes.
 */

public abstract class IloViewDescription extends IloExplorerItem implements Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Default UID.
	 *
	 */
	private static final long serialVersionUID = 4656680471504034205L;

	/**
	 * The constant defining a IloSchemaViewDescription type.
	 */
	public static final String VIEW_TYPE_SCHEMA = "schemaView";
	/**
	 * The constant defining a Ilo1DArrayViewDescription type.
	 */
	public static final String VIEW_TYPE_ARRAY1D = "arrayView1D";
	/**
	 * The constant defining a Ilo2DArrayViewDescription type.
	 */
	public static final String VIEW_TYPE_ARRAY2D = "arrayView2D";
	/**
	 * The constant defining a IloPivotTableViewDescription type.
	 */
	public static final String VIEW_TYPE_PIVOTTABLE = "pivotTableView";
	/**
	 * The constant defining a IloGoalViewDescription type.
	 */
	public static final String VIEW_TYPE_GOAL = "goalView";
	/**
	 * The constant defining a IloRequirementViewDescription type.
	 */
	public static final String VIEW_TYPE_REQUIREMENT = "requirementView";
	/**
	 * The constant defining a IloParameterViewDescription type.
	 */
	public static final String VIEW_TYPE_PARAMETER = "parameterView";
	/**
	 * The constant defining a chart view type.
	 */
	public static final String VIEW_TYPE_CHART = "chartView";
	/**
	 * The constant defining a IloRuleViewDescription type.
	 */
	public static final String VIEW_TYPE_RULE = "ruleView";
	/**
	 * The constant defining a IloCustomViewDescription type.
	 */
	public static final String VIEW_TYPE_CUSTOM = "customView";
	/**
	 * The constant defining a IloMSComparisonViewDescription type.
	 */
	public static final String VIEW_TYPE_MSCOMPARISON = "msComparisonView";
	/**
	 * The constant defining a IloConflictViewDescription type.
	 */
	public static final String VIEW_TYPE_CONFLICT = "conflictView";
	/**
	 * The constant defining a IloGanttViewDescription type.
	 */
	public static final String VIEW_TYPE_GANTT = "ganttView";

	/**
	 * Precision to use to establish if two doubles can be considered equal (when
	 * comparing scenarios for example). By default, this value is set to 0.001.
	 */
	private double _comparisonPrecision = 0.001;
	
	/**
	 * ALWAYS_EDITABLE and NEVER_EDITABLE are what isForcingEdits and isForbiddingEdits report.
	 * DEFAULT makes both of those queries return false.
	 */
	public enum EditingMode {
		DEFAULT,
		ALWAYS_EDITABLE,
		NEVER_EDITABLE	
	}
	
	/**
	 * The deprecated is*Edits queries derive their answer from this field alone.
	 */
	private EditingMode _editingMode = EditingMode.DEFAULT;
	/**
	 * Defines if editing is forbidden in a view. Default is false.
	 */
	private boolean _isForbiddingEdits = false;
	/**
	 * Defines if editing is enforced in a view. Default is false.
	 */
	private boolean _isForcingEdits = false;
	private IloRMAnnotation _rmAnnotation;

	/**
	 * Null means no time zone has been set. setTimeZone treats null as a distinct value when
	 * deciding whether to notify.
	 */
	private TimeZone _timeZone = null;

	/**
	 * Listeners are called in registration order. A listener added twice is kept twice and
	 * notified twice.
	 */
	final private List<PropertyChangeListener> _changeListeners = new ArrayList<PropertyChangeListener>();

	private String _type;

	private String _implementationClassName;

	private ilog.odm.config.views.IloViewDescription _extendedViewDescription;

	/**
	 * Constructor for a view description.
	 * 
	 * @param userId      The id of the item
	 * @param rmAnnotaion A structure mapping the Rule Manager annotation of this
	 *                    element
	 */
	protected IloViewDescription(String userId, IloRMAnnotation rmAnnotaion) {
		super(userId);
		// May be replaced later through setRMAnnotation.
		_rmAnnotation = rmAnnotaion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getIconName() {
		return super.getIconName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIconName(String iconName) {
		super.setIconName(iconName);
	}

	/**
	 * Sets the implementation class name of this IloViewDescription.
	 */
	public void setStudioImplementationClassName(String implementationClassName) {
		_implementationClassName = implementationClassName;
	}

	/**
	 * Returns the implementation class name of this IloViewDescription, or the
	 * default one if none has been set.
	 * 
	 * @see #setStudioImplementationClassName(String)
	 */
	public final String getStudioImplementationClassName() {
		// Subclasses supply the fallback. Passing null to setStudioImplementationClassName
		// restores it.
		return (_implementationClassName == null ? getDefaultImplementationClassName()
				: _implementationClassName);
	}

	/**
	 * Returns the name of the default class implementing this
	 * IloViewDescription.
	 */
	protected abstract String getDefaultImplementationClassName();

	/**
	 * Returns the precision used by the view to establish if two doubles can be
	 * considered equal (when comparing scenarios for example)
	 */
	public double getComparisonPrecision() {
		return _comparisonPrecision;
	}

	/**
	 * Sets the precision used by the view to establish if two doubles can be
	 * considered equal (when comparing scenarios for example). By default, this
	 * value is set to 0.001.
	 */
	public void setComparisonPrecision(double comparisonPrecision) {
		// No range check is done. Zero or negative values are stored as given.
		_comparisonPrecision = comparisonPrecision;
	}

	/**
	 * Returns the view display name.
	 */
	@Override
	public String getDisplayName() {
		return super.getDisplayName();
	}

	/**
	 * Return the view identifier.
	 */
	@Override
	public String getId() {
		return super.getId();
	}

	/**
	 * Sets the view type.
	 */
	public void setType(String type) {
		_type = type;
	}

	/**
	 * Returs the view type.
	 */
	public String getType() {
		return _type;
	}

	/**
	 * Returns the array of the table identifiers on which this view depends.
	 */
	public abstract String[] getTableIdDependencies();

	/**
	 * By default memory check is enabled. It can be overriden and
	 * return false if it is not required
	 * 
	 * @return true if memory check for the view is enabled
	 */
	public boolean isMemoryChecked() {
		// Subclasses override this to return false and skip the memory check.
		return true;
	}

	public void setEditingMode(EditingMode editingMode) {
		_editingMode = editingMode;
		// A null mode throws NullPointerException here, but only after _editingMode has already
		// been assigned.
		switch (editingMode) {
		case ALWAYS_EDITABLE:
			_isForcingEdits = true;
			break;
		case NEVER_EDITABLE:
			_isForbiddingEdits = true;
			break;
		default:
			break;
		}
	}
	
	public EditingMode getEditingMode() {
		return _editingMode;
	}
	/**
	 * Returns whether editing is forbidden in this view.
	 *
	 * @deprecated use {@link #setEditingMode(EditingMode)} instead
	 */
	@Deprecated
	public boolean isForbiddingEdits() {
		// Reads the mode rather than the boolean field, so it agrees with setEditingMode.
		return _editingMode == EditingMode.NEVER_EDITABLE;
	}

	/**
	 * Defines if editing should be forbidden in this view.
	 * @param isForbiddingEdits true to forbid edition in this view, false otherwise
	 *
	 * @deprecated use {@link #setEditingMode(EditingMode)} instead
	 */
	@Deprecated
	public void setForbiddingEdits(boolean isForbiddingEdits) {
		_isForbiddingEdits = isForbiddingEdits;
		_editingMode = isForbiddingEdits ? EditingMode.NEVER_EDITABLE
				: (_editingMode == EditingMode.NEVER_EDITABLE ? EditingMode.DEFAULT : _editingMode);
	}
	
	/**
	 * Returns whether editing is enforced in this view.
	 * 
	 * @deprecated use {@link #setEditingMode(EditingMode)} instead
	 */
	@Deprecated
	public boolean isForcingEdits() {
		return _editingMode == EditingMode.ALWAYS_EDITABLE;
	}

	/**
	 * Defines if editing is enforced in this view.
	 * @param isForcingEdits true to enforce editiong in this view, false otherwise
	 * @deprecated use {@link #setEditingMode(EditingMode)} instead
	 */
	@Deprecated
	public void setForcingEdits(boolean isForcingEdits) {
		_isForcingEdits = isForcingEdits;
		_editingMode = isForcingEdits ? EditingMode.ALWAYS_EDITABLE
				: (_editingMode == EditingMode.ALWAYS_EDITABLE ? EditingMode.DEFAULT : _editingMode);
	}

	/**
	 * Sets the modular scenario view description associated to this view
	 * description.
	 */
	public void setExtendedViewDescription(ilog.odm.config.views.IloViewDescription extendedDescription) {
		_extendedViewDescription = extendedDescription;
	}

	/**
	 * Returns the modular scenario view description associated to this view
	 * description.
	 */
	public ilog.odm.config.views.IloViewDescription getExtendedViewDescription() {
		return _extendedViewDescription;
	}

	/**
	 * Accept the visitor pattern
	 * 
	 * @param visitor the visitor
	 */
	public abstract void acceptVisitor(IloViewDescriptionVisitor visitor);

	/**
	 * Sets the Rule Manager annotation defined in the view definition
	 * 
	 * @param rmAnnotaion RM annotation
	 */
	public void setRMAnnotation(IloRMAnnotation rmAnnotaion) {
		_rmAnnotation = rmAnnotaion;
	}

	/**
	 * Returs the Rule Manager annotation defined in the view definition
	 * 
	 * @return RM annotation
	 */
	public IloRMAnnotation getRMAnnotation() {
		return _rmAnnotation;
	}

	/**
	 * Defines the time zone to use in the view widget and notifies the listeners
	 * if it changed.
	 * 
	 * @param timeZone the time zone to use
	 */
	public void setTimeZone(TimeZone timeZone) {
		// Fires only on a real change: null to a zone, a zone to null, or between zones that are
		// not equal. Setting an equal zone again is silent.
		if ((_timeZone == null && timeZone != null) || (_timeZone != null && !_timeZone.equals(timeZone))) {
			// The old value is captured before the field is overwritten, so the event carries both
			// values.
			TimeZone oldTimeZone = _timeZone;
			_timeZone = timeZone;
			firePropertyChangeEvent(TIME_ZONE_PROPERTY, oldTimeZone, timeZone);
		}
	}

	/**
	 * Adds a listener to be notified when a property of this view description is updated.
	 * 
	 * @param changeListener the new listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener changeListener) {
		_changeListeners.add(changeListener);
	}

	/**
	 * Removes a listener to be notified when a property of this view description is
	 * updated.
	 * 
	 * @param changeListener the listener to remove
	 */
	public void removeProperyChangeListener(PropertyChangeListener changeListener) {
		// Removes only the first registration equal to the argument. Removing an unknown listener
		// does nothing.
		_changeListeners.remove(changeListener);
	}

	/**
	 * One event is built lazily and shared by all listeners, so nothing is allocated when there
	 * are no listeners. A listener that throws stops delivery to the rest. Adding or removing
	 * listeners during delivery can throw ConcurrentModificationException.
	 */
	protected void firePropertyChangeEvent(String property, Object oldValue, Object newValue) {
		PropertyChangeEvent event = null;
		for (PropertyChangeListener lst : _changeListeners) {
			if (event == null) {
				event = new PropertyChangeEvent(this, property, oldValue, newValue);
			}
			lst.propertyChange(event);
		}
	}

	/**
	 * Property name carried by time zone change events.
	 */
	public static final String TIME_ZONE_PROPERTY = "TimeZone";

	/**
	 * Returns the string representation of the IloViewDescription. Includes id and
	 * type properties.
	 *
	 * @return the string representation of the IloViewDescription
	 */
	@Override
	public String toString() {
		// Example: a subclass named X with id v1 and type ganttView prints X[id=v1,
		// type=ganttView].
		return getClass().getSimpleName() + "[id=" + getId() + ", type=" + getType() + "]";
	}
}
