package ilog.odm.decision.impl;

import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloDefaultPriorityManager;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloObjectiveId;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloPublisher;
import ilog.odm.decision.IloReqPropertiesDef;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementFilter;
import ilog.odm.decision.IloRequirementId;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.IloSharedDefs;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.utils.IloLogger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * This class implements a decision model, which is a collection of requirements,
 * and can inherit from a parent model.
 * 
 */
public class IloDecisionModelImpl implements IloDecisionModel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Shared by every model. Each constructor takes the next value through complete(), so ids
	 * follow construction order starting at 0.
	 */
	private static int _nextModelId = 0;

	private final String _name;

	private final HashMap<String, IloRequirement> _requirementMap = new HashMap<String, IloRequirement>();

	private final HashMap<IloObjectiveId, IloDecisionObjective> _objectives = new HashMap<IloObjectiveId, IloDecisionObjective>();

	private final HashMap<String, IloDecisionVariable> _variables = new HashMap<String, IloDecisionVariable>();

	private final HashMap<String, IloRequirementFilter> _requirementFilters = new HashMap<String, IloRequirementFilter>();

	private IloDecisionModel _parentModel;

	private IloEngineController _engineCtl;

	private final IloRequirementConnectorImpl _connector;

	private final IloDefaultPriorityManager _defaultPriorityManager;

	/**
	 * -1 means no id has been assigned yet; setId refuses once any id is set.
	 */
	private int _id = -1;

	/**
	 * nextRequirementId pre-increments, so the first id handed out is 1.
	 */
	private int _nextReqId = 0;

	private IloSharedDefs _sharedDefs;

	/**
	 * Constructs a decision model with a parent.
	 * 
	 * @param name
	 *               The name of the new model.
	 * @param parent
	 *               The parent model; must not be <code>null</code>.
	 */
	public IloDecisionModelImpl(String name, IloDecisionModel parent) {
		_name = name;
		_parentModel = parent;
		// The parent is dereferenced just below for its connector and priority manager, so null
		// must be rejected first. The 2 names the second argument.
		if (_parentModel == null)
			throw IloDecisionRuntimeException.badParamValue(2, IloDecisionModel.class);
		_connector = new IloRequirementConnectorImpl(parent.getRequirementConnectorImpl());
		_defaultPriorityManager = new IloDefaultPriorityManager(parent.getDefaultPriorityManager(), this);
		complete();
	}

	/**
	 * Constructs a root model with the given shared definitions.
	 * 
	 * @param name
	 *               The name of the new model.
	 * @param defs
	 *               The shared definitions used.
	 */
	public IloDecisionModelImpl(String name, IloSharedDefs defs) {
		_name = name;
		_sharedDefs = defs;
		// A root model has no connector or priority manager to chain to.
		_connector = new IloRequirementConnectorImpl(null);
		_defaultPriorityManager = new IloDefaultPriorityManager(null, this);
		complete();
	}

	/**
	 * Sets the optional engine controller
	 */
	@Override
	public void setEngineController(IloEngineController ctl) {
		// Only one non-null controller may be set per model; later calls throw.
		if (_engineCtl != null)
			throw IloDecisionRuntimeException.illegalContext();
		_engineCtl = ctl;
	}

	@Override
	public IloEngineController getEngineController() {
		// A model without its own controller uses the nearest ancestor's.
		if ((_engineCtl == null) && (_parentModel != null))
			return _parentModel.getEngineController();
		return _engineCtl;
	}

	public IloSharedDefs getSharedDefs() {
		if ((_sharedDefs == null) && (_parentModel instanceof IloDecisionModelImpl))
			return ((IloDecisionModelImpl) _parentModel).getSharedDefs();
		return _sharedDefs;
	}

	@Override
	public int getId() {
		return _id;
	}

	private void complete() {
		_id = _nextModelId++;
	}

	/**
	 * Removes all requirements, objectives, filters and variables from the model.
	 */
	@Override
	public void reset() {
		// Clears only this model's own content; ancestors are left unchanged.
		_requirementMap.clear();
		_objectives.clear();
		if (_requirementFilters != null)
			_requirementFilters.clear();
		_connector.reset();
		_defaultPriorityManager.reset();
		_variables.clear();
	}

	protected void setId(int id) throws IloDecisionRuntimeException {
		if (_id != -1)
			throw IloDecisionRuntimeException.internalError();
		_id = id;
	}

	/**
	 * Registers a requirement in this decision model. You can also use
	 * {@link IloRequirement#registerMe} to specify in which model the
	 * requirement will be registered.
	 * 
	 * @param req
	 *               The new requirement.
	 * @param force
	 *               Ignore duplicate ID errors.
	 * @see IloRequirement
	 * @see IloRequirement#registerMe
	 */
	@Override
	public void registerRequirement(IloRequirement req, boolean force) throws IloDecisionException {
		req.registerMe(this, force);
	}

	/**
	 * Removes a requirement from this decision model.
	 * 
	 * @param name
	 *               The name of the requirement to unregister.
	 * @see IloRequirement
	 * @see IloRequirement#unregisterMe
	 */
	@Override
	public IloRequirement unregisterRequirement(String name) throws IloDecisionException {
		// The lookup also searches ancestors, so a requirement defined in a parent is asked to
		// unregister itself. Returns null when nothing matches.
		IloRequirement req = getRequirement(name);
		if (req != null)
			req.unregisterMe();
		return req;
	}

	@Override
	public void internalPutReq(IloRequirement req) {
		// Keyed by the current name; an entry with the same name is silently replaced.
		_requirementMap.put(req.getName(), req);
	}

	@Override
	public IloRequirement internalRemoveReq(String name) {
		return _requirementMap.remove(name);
	}

	/**
	 * Returns the requirement within this model with the name specified.
	 * 
	 * @param name
	 *               The name of the requirement to look for.
	 * @return The requirement in this model that has the identifier specified.
	 */
	@Override
	public IloRequirement getRequirement(String name) {
		return getRequirement(name, true);
	}

	@Override
	public IloRequirement getRequirement(String name, boolean searchParent) {
		// This model's own entry wins; otherwise ancestors are tried nearest first, so a closer
		// definition shadows a farther one.
		IloRequirement res = _requirementMap.get(name);
		IloDecisionModel parent = _parentModel;
		while ((res == null) && searchParent && (parent != null)) {
			res = parent.getRequirement(name, searchParent);
			if (res == null)
				parent = parent.getParentModel();
		}
		return res;
	}

	public void setParentModel(IloDecisionModel model) {
		_parentModel = model;
	}

	@Override
	public IloDecisionModel getParentModel() {
		return _parentModel;
	}

	/**
	 * Returns the requirement with specified identifier.
	 * 
	 * @param id
	 *                 The simple or composite identifier of the requirement to
	 *                 look for, expressed as an {@link IloRequirementId object}.
	 * @return The requirement with the identifier specified.
	 * @see IloRequirementId
	 */
	@Override
	public IloRequirement getRequirement(IloRequirementId id) throws IloIdentifierException {
		// A composite id is resolved by first finding its parent id, recursively. That parent must
		// be a composite requirement, or unknownId is thrown. The last step looks up only the
		// simple name inside that composite.
		IloRequirementId parent = id.getParentId();
		if (parent != null) {
			IloRequirement composite = getRequirement(parent);
			if ((composite != null) && (composite instanceof IloCompositeRequirement))
				return ((IloCompositeRequirement) composite).getRequirement(id.getName());
			throw IloIdentifierException.unknownId(id.toString(), IloRequirement.class, getClass());
		}
		return getRequirement(id.getName());
	}

	/**
	 * Looks for the objective function whose name is specified, transitively
	 * looking up the model hierarchy. If no such objective function exists, Null.
	 * 
	 * @param name
	 *               The name of the objective function to look for.
	 */
	@Override
	public IloDecisionObjective getObjective(String name) {
		return getObjective(name, true);
	}

	/**
	 * Looks for the objective function whose name is specified, optionally
	 * looking up the model hierarchy. If no such objective function exists, Null.
	 * 
	 * @param name
	 *               The name of the objective function to look for.
	 */
	@Override
	public IloDecisionObjective getObjective(String name, boolean transitive) {
		// The parent's getObjective(IloObjectiveId) throws when nothing is found. That exception
		// is logged as a warning and turned into a null result. The parent search always covers
		// all ancestors.
		IloObjectiveId id = IloObjectiveId.instantiate(name);
		IloDecisionObjective obj = _objectives.get(id);
		if ((obj == null) && transitive && (_parentModel != null))
			try {
				obj = _parentModel.getObjective(id);
			} catch (IloDecisionException e) {
				IloLogger.getOptimCoreLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		return obj;
	}

	/**
	 * Looks for the objective function whose identifier is specified, transitively
	 * looking up the model hierarchy. If no such objective function exists, an
	 * exception is thrown.
	 * 
	 * @param id
	 *               The identifier of the objective function to look for.
	 */
	@Override
	public IloDecisionObjective getObjective(IloObjectiveId id) throws IloDecisionException {
		// Searches this model, then every ancestor, and throws unknownId if none has the
		// objective.
		IloDecisionObjective obj = _objectives.get(id);
		if ((obj == null) && (_parentModel != null))
			obj = _parentModel.getObjective(id);
		if (obj == null)
			throw IloIdentifierException.unknownId(id.toString(), IloDecisionObjective.class, getClass());
		return obj;
	}

	/**
	 * Adds the objective function specified.
	 * 
	 * @param o
	 *                The objective function to register
	 * @param force
	 *                Ignore the fact an objective function with the same name has
	 *                already been registered in this model.
	 * @see #getObjective
	 */
	@Override
	public void registerObjective(IloDecisionObjective o, boolean force) throws IloDecisionException {
		// The objective's property definition must equal this model's. This is checked before the
		// duplicate test and before anything is stored.
		if (!getObjectivePropsDef().equals(o.getPropertiesDef()))
			throw new IloDecisionException("INCONSISTENT_PROPS_DEF", new Object[] { getName(), // $NON-NLS-1$
					o.getClass(), getClass() });
		IloObjectiveId id = o.getIdentifier();
		if (!force && (_objectives.get(id) != null))
			throw IloIdentifierException.duplicatedId(o.getName(), o.getClass(), getClass());
		// The map entry is written before the objective is told about this model.
		_objectives.put(id, o);
		o.registerMe(this, force);
	}

	/**
	 * Removes the objective specified.
	 * 
	 * @param name
	 *               The name of the objective.
	 * @return old objective
	 */
	@Override
	public IloDecisionObjective unregisterObjective(String name) throws IloDecisionException {
		// Removes only from this model's own objectives; ancestors are not searched. Returns null
		// when absent.
		IloObjectiveId id = IloObjectiveId.instantiate(name);
		IloDecisionObjective dObj = _objectives.remove(id);
		if (dObj != null)
			dObj.unregisterMe();
		return dObj;
	}

	/**
	 * Returns the name of the decision model.
	 */
	@Override
	public String getName() {
		return _name;
	}

	@Override
	public IloPropertiesDef getObjectivePropsDef() {
		// These definitions come from the shared definitions passed to the root constructor.
		return getSharedDefs().getObjectivePropsDef();
	}

	@Override
	public IloPropertiesDef getDecisionVarPropsDef() {
		return getSharedDefs().getDecisionVarPropsDef();
	}

	@Override
	public IloReqPropertiesDef getReqPropertiesDef() {
		return getSharedDefs().getRequirementPropsDef();
	}

	public int nextRequirementId() {
		return ++_nextReqId;
	}

	@Override
	public IloRequirementFilter getRequirementFilter(String name, boolean transitive) {
		IloRequirementFilter filter = null;
		if (_requirementFilters != null)
			filter = _requirementFilters.get(name);
		// Own filter first; the ancestors are searched only when transitive is set.
		if ((filter == null) && transitive && (_parentModel != null))
			return _parentModel.getRequirementFilter(name, true);
		return filter;
	}

	@Override
	public void registerRequirementFilter(String name, IloRequirementFilter filter) {
		_requirementFilters.put(name, filter);
	}

	@Override
	public IloRequirementFilter unregisterRequirementFilter(String name) {
		if (_requirementFilters != null)
			return _requirementFilters.remove(name);
		return null;
	}

	@Override
	public IloDecisionModel getModel() {
		return this;
	}

	@Override
	public void registerRequirement(IloRequirement r) {

	}

	@Override
	public Iterator<?> requirementsIterator() {
		return new ReqIterator();
	}

	@Override
	public Iterator<IloDecisionObjective> objectivesIterator() {
		return new ObjectiveIterator();
	}

	@Override
	public void onRenameRequirement(IloRequirement r, String oldName) {
		// The old name must be registered, otherwise internalError is thrown. Any other entry
		// already under the new name is replaced.
		Object o = _requirementMap.remove(oldName);
		if (o == null)
			throw IloDecisionRuntimeException.internalError();
		_requirementMap.put(r.getName(), r);
	}

	/**
	 * @return The priority attached with the given requirement.
	 */
	public IloPriority getPriority(IloRequirement req) {
		// The priority is property 0, read with inheritance.
		return (IloPriority) getProperty(req, 0);
	}

	/**
	 * Returns the property specified by the index for the element specified, or
	 * null if no such property or no value exist.<br>
	 * The index must identify a property in the PropertyDef associated with the
	 * element.
	 * 
	 * @param elt
	 *                   The element for which to get the property.
	 * @param propIndex
	 *                   The index identifying the property in the PropertyDef.
	 * @return The value or null.
	 */
	public Object getProperty(IloDecisionModel.Element elt, int propIndex) {
		return elt.getProperty(propIndex, true);
	}

	// ------------------------------------------------------------------------------------------
	abstract static class ElementBase implements IloDecisionModel.Element {

		String _name;

		Object[] _properties;

		protected ElementBase(String name, IloPropertiesDef defs) {
			_name = name;

			if (defs != null) {
				// One slot per selected property. With no definition the array stays null.
				int size = defs.propertyCount(IloPropertiesDef.SELECTED_PROPS);
				_properties = new Object[size];
			}
		}

		@Override
		public abstract IloDecisionModel getModel();

		@Override
		public String getName() {
			return _name;
		}

		abstract String getElementType();

		/**
		 * A getter, when present, always decides the result, even for an index past the end of the
		 * array; the getter then sees null as the stored value. Without a getter, an index past
		 * the array throws. A null stored value falls back to getInheritedProperty only when
		 * inherited is true.
		 */
		@Override
		public Object getProperty(int index, boolean inherited) {
			IloPropertiesDef propsDef = getPropertiesDef();
			if (index < 0)
				throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());
			IloPropertiesDef.Getter getter = propsDef.getPropertyGetter(index);
			// Use a getter if available (always override)
			if (getter != null) {
				IloDecisionModel model = getModel();
				Object storedVal = (index < _properties.length) ? _properties[index] : null;
				return getter.execute(this, index, storedVal,
						(model == null) ? null : model.getEngineController(), inherited);
			} else if (index < _properties.length) {
				Object res = _properties[index];
				if ((res == null) && inherited)
					res = getInheritedProperty(index);
				return res;
			} else
				throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());
		}

		/**
		 * This and the other typed getters read the array directly and bypass any property getter,
		 * so the index must lie within the array. Non-numeric values give defaultVal; a Double 2.7
		 * yields 2.
		 */
		public int getIntProperty(int index, int defaultVal, boolean inherited) {
			Object res = _properties[index];
			if ((res == null) && inherited)
				res = getInheritedProperty(index);
			if (res instanceof Number)
				return ((Number) res).intValue();
			return defaultVal;
		}

		public double getDoubleProperty(int index, double defaultVal, boolean inherited) {
			Object res = _properties[index];
			if ((res == null) && inherited)
				res = getInheritedProperty(index);
			if (res instanceof Number)
				return ((Number) res).doubleValue();
			return defaultVal;
		}

		/**
		 * A Boolean is returned as is; any Number counts as true when its intValue is non-zero, so
		 * Integer 3 gives true and Integer 0 gives false.
		 */
		public boolean getBooleanProperty(int index, boolean defaultVal, boolean inherited) {
			Object res = _properties[index];
			if ((res == null) && inherited)
				res = getInheritedProperty(index);
			if (res instanceof Boolean)
				return ((Boolean) res).booleanValue();
			else if (res instanceof Number)
				return ((Number) res).intValue() != 0;
			return defaultVal;
		}

		abstract Object getInheritedProperty(int index);

		public void setIntProperty(int index, int value) {
			setProperty(index, new Integer(value));
		}

		public void setDoubleProperty(int index, double value) {
			setProperty(index, new Double(value));
		}

		public void setBooleanProperty(int index, boolean value) {
			setProperty(index, value ? Boolean.TRUE : Boolean.FALSE);
		}

		// set a property in the model.
		@Override
		public void setProperty(int index, Object value) {
			// The current value is read without inheritance, so equality is tested against this
			// element's own value, not an inherited one.
			IloDecisionModel model = getModel();
			IloEngineController ctl = (model == null) ? null : model.getEngineController();
			Object curtValue = getProperty(index, false);

			if (setProperty(index, value, ctl, curtValue, true)) {
				onChangeProperty(index, curtValue, ctl);
			}

		}

		// set a property value to null without propagating changes.
		@Override
		public void internalNullifyProp(int index, boolean propagate) {
			IloDecisionModel model = getModel();
			IloEngineController ctl = (model == null) ? null : model.getEngineController();
			Object curtValue = getProperty(index, false);
			setProperty(index, null, ctl, curtValue, false);
		}

		/**
		 * Core write path. It returns true only when the caller should call onChangeProperty,
		 * which happens only for a top-level call with a controller. Writes that change nothing
		 * return false before any type check.
		 */
		protected boolean setProperty(int index, Object value, IloEngineController ctl, Object curtValue,
				boolean topCall) {

			// internalNullifyProp passes topCall false, so clearing a value through it never
			// notifies the controller.
			boolean propagateNow = topCall && (ctl != null);

			IloPropertiesDef propsDef = getPropertiesDef();

			IloPropertiesDef.Setter setter = propsDef.getPropertySetter(index);
			// Storing a value equal to the current one is a no-op: both null, the same instance,
			// or equals() true. For example, replacing Integer 5 with a new Integer 5 does
			// nothing.
			if (curtValue == null) {
				if (value == null)
					return false;
			} else if ((curtValue == value) || curtValue.equals(value))
				return false;

			// Check that the type of the value is assignable to the declared property
			// type
			if ((value != null) && !propsDef.getPropertyType(index).isAssignableFrom(value.getClass()))
				throw new IloDecisionRuntimeException("PROP_BAD_VALUE_TYPE", // $NON-NLS-1$
						new Object[] { Integer.toString(index), getClass(), value.getClass().getName(),
								propsDef.getPropertyType(index).getName() });
			// A setter takes precedence over the value array, so the array is written only for
			// properties without a setter.
			if (setter != null)
				setter.execute(this, index, ctl, value);
			else if ((index >= 0) && (_properties != null) && (index < _properties.length))
				/*
				 * If the property has a setter, then use it else use the value array.
				 */
				_properties[index] = value;
			else
				throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());

			return propagateNow;
		}

		protected IloTabulatedStream printExtraProperties(IloTabulatedStream stm) {
			return stm;
		}

		protected IloTabulatedStream printExtraInfo(IloTabulatedStream stm) {
			return stm;
		}

		@Override
		public IloTabulatedStream print(IloTabulatedStream stm, IloPublisher publisher) {
			if (publisher != null) {
				publisher.publish(this);
			}
			// Output looks like Type name { p0 = v, p1 = "text" }. Strings are quoted, null is
			// printed literally, and inherited values are shown. Any publisher is notified before
			// printing.
			int propCount = getPropertiesDef().propertyCount(IloPropertiesDef.SELECTED_PROPS);

			stm.print(getElementType());
			stm.print(' ');
			stm.print(getName(), IloTabulatedStream.NAME_FORMAT_SIZE);
			stm.print(" {");// $NON-NLS-1$

			printExtraProperties(stm);

			for (int i = 0; i < propCount; i++) {
				String propName = getPropertiesDef().getPropertyName(i);
				Object propValue = getProperty(i, true);
				if (i != 0)
					stm.print(", "); // $NON-NLS-1$
				stm.print(propName);
				stm.print(" = ");// $NON-NLS-1$
				if (propValue == null)
					stm.print("null");// $NON-NLS-1$
				else if (propValue instanceof String) {
					stm.print('"');
					stm.print(propValue);
					stm.print('"');
				} else {

					stm.print(propValue);
				}
			}

			stm.println(" }");// $NON-NLS-1$

			printExtraInfo(stm);

			return stm;
		}

		@Override
		public String toString() {
			// Renders print without a publisher and decodes the bytes with the platform default
			// charset.
			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			IloTabulatedStream stm = new IloTabulatedStream(ba);

			print(stm, null);
			return ba.toString();
		}

		@Override
		public void setName(String name) {
			_name = name;
		}

		@Override
		public IloMessage getExplanation() {
			return getMessage(explanationIndex());
		}

		@Override
		public String getFormattedExplanation(IloMessageParameterFormatter ctl) {
			IloMessage msg = getExplanation();
			if (msg != null) {
				return msg.format(ctl).toString();
			}
			return null;
		}

		protected IloMessage getMessage(int index) {
			// An index below 0 yields null. Plain strings are wrapped into a message.
			if (index >= 0) {
				Object v = getProperty(index, true);
				if (v != null) {
					if (v instanceof IloMessage)
						return (IloMessage) v;
					else if (v instanceof String)
						return IloMessage.createMessage((String) v);
				}
			}
			return null;
		}

		@Override
		public void setExplanation(IloMessage message) {
			setProperty(explanationIndex(), message);
		}

		@Override
		public void setExplanation(String text) {
			setProperty(explanationIndex(), text);
		}

		private int explanationIndex() {
			return getPropertiesDef().getPropertyIndex(IloProperties.EXPLAIN_MSG);
		}

		@Override
		public IloEngineController getController() {
			IloDecisionModel model = getModel();
			return (model == null) ? null : model.getEngineController();
		}

	}

	class ReqIterator implements Iterator<Object> {

		Iterator<?> _it;

		boolean _isParentIt;

		/**
		 * Ancestors' requirements come first, then this model's own. Nothing is de-duplicated, so
		 * a name defined at both levels appears twice.
		 */
		ReqIterator() {
			if (_parentModel != null) {
				_it = _parentModel.requirementsIterator();
				_isParentIt = true;
			} else
				_it = _requirementMap.values().iterator();
		}

		@Override
		public boolean hasNext() {
			// Switches from the parent iterator to this model's own iterator exactly once.
			if (_it.hasNext())
				return true;
			else if (_isParentIt) {
				_isParentIt = false;
				_it = _requirementMap.values().iterator();
				return _it.hasNext();
			}
			return false;
		}

		@Override
		public IloRequirement next() {
			return hasNext() ? (IloRequirement) _it.next() : null;
		}

		@Override
		public void remove() {
			throw new IllegalAccessError();
		}

	}

	class ObjectiveIterator implements Iterator<IloDecisionObjective> {

		Iterator<IloDecisionObjective> _it;

		boolean _isParentIt;

		/**
		 * Same order as ReqIterator: ancestors' objectives first, then this model's own.
		 */
		ObjectiveIterator() {
			if (_parentModel != null) {
				_it = _parentModel.objectivesIterator();
				_isParentIt = true;
			} else
				_it = _objectives.values().iterator();
		}

		@Override
		public boolean hasNext() {
			if (_it.hasNext())
				return true;
			else if (_isParentIt) {
				_isParentIt = false;
				_it = _objectives.values().iterator();
				return _it.hasNext();
			}
			return false;
		}

		@Override
		public IloDecisionObjective next() {
			return hasNext() ? _it.next() : null;
		}

		@Override
		public void remove() {
			throw new IllegalAccessError();
		}

	}

	@Override
	public void registerDecisionVariable(IloDecisionVariable v, boolean force) throws IloDecisionException {
		// Duplicates are checked only among this model's own variables. With force set, the
		// replaced variable is handed to addToContainer before the map entry is overwritten.
		IloDecisionVariable oldVar = _variables.get(v.getName());
		if (!force && (oldVar != null)) {
			throw IloIdentifierException.duplicatedId(v.getName(), v.getClass(), getClass());
		}
		v.addToContainer(this, oldVar);
		_variables.put(v.getName(), v);

	}

	@Override
	public Iterator<?> getDecisionVariables() {
		return _variables.values().iterator();
	}

	@Override
	public IloDecisionVariable getDecisionVariable(String id) {
		return getDecisionVariable(id, true);
	}

	@Override
	public IloDecisionVariable getDecisionVariable(String id, boolean searchParent) {
		IloDecisionVariable res = _variables.get(id);
		IloDecisionModel parent = _parentModel;
		while ((res == null) && searchParent && (parent != null)) {
			res = parent.getDecisionVariable(id, searchParent);
			if (res == null) {
				parent = parent.getParentModel();
			}
		}
		return res;
	}

	@Override
	public IloDecisionVariable getDecisionVariable(IloCompositeId name) {
		// An empty id yields null and a single element is a plain transitive lookup. A longer id
		// needs its first element to be a container. For example, a, b, c finds a, then asks it
		// for b, c.
		int sizeName = name.getElementCount();
		if (sizeName < 1) {
			return null;
		}
		String firstName = name.getElementAt(0);
		IloDecisionVariable variable = getDecisionVariable(firstName, true);

		if (sizeName == 1) {
			// simple name: the first element is the variable itself
			return variable;
		} else if (variable instanceof IloDecisionVariableContainer) {

			// rebuild the identifier without its first element and look it up
			// in the container
			IloDecisionVariableContainer container = (IloDecisionVariableContainer) variable;
			String ids[] = new String[sizeName - 1];
			for (int i = 0; i < (sizeName - 1); i++) {
				ids[i] = name.getElementAt(i + 1);
			}
			IloCompositeId c = new IloCompositeId(ids, false);
			return container.getDecisionVariable(c);

		} else {
			return null;
		}
	}

	public void internalRemoveVar(String name) {
		_variables.remove(name);
	}

	@Override
	public void internalPutVar(IloDecisionVariable var) {

	}

	@Override
	public IloRequirementConnectorImpl getRequirementConnectorImpl() {
		return _connector;
	}

	@Override
	public Iterator<?> decisionVariableIterator() {
		// Yields this model's variables first, then each ancestor's in turn. The switch happens as
		// soon as the current iterator runs dry after an element has been returned.
		return new Iterator<Object>() {
			// first this model
			IloDecisionModel _currentModel = IloDecisionModelImpl.this;
			// which iterator on this model
			Iterator<?> _currentIterator = getDecisionVariables();

			@Override
			public boolean hasNext() {
				while (!_currentIterator.hasNext() && (_currentModel != null)) {
					_currentModel = _currentModel.getParentModel();
					if (_currentModel != null)
						_currentIterator = _currentModel.getDecisionVariables();
				}
				return _currentIterator.hasNext();
			}

			@Override
			public Object next() {
				hasNext();
				Object decisionVariable = _currentIterator.next();
				if (!_currentIterator.hasNext()) {
					// move on to the variables of the parent model
					_currentModel = _currentModel.getParentModel();
					if (_currentModel != null) {
						_currentIterator = _currentModel.getDecisionVariables();
					}

				}

				return decisionVariable;
			}

			@Override
			public void remove() {
				_currentIterator.remove();

			}
		};
	}

	@Override
	public int getChildCount() {
		// Counts this model's requirements plus all ancestors' counts, matching what
		// requirementsIterator yields.
		int childCount = 0;
		// if inheritance
		if (_parentModel != null) {
			childCount += _parentModel.getChildCount();
		}
		// add my children
		childCount += _requirementMap.size();
		return childCount;
	}

	@Override
	public boolean isComposite() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		// True only when neither this model nor any ancestor holds a requirement.
		return getChildCount() == 0;
	}

	@Override
	public Iterator<?> children() {
		return requirementsIterator();
	}

	@Override
	public IloRequirementNode getParent() {
		// A model is the root of its requirement tree and has no parent node.
		return null;
	}

	@Override
	public IloDefaultPriorityManager getDefaultPriorityManager() {
		return _defaultPriorityManager;
	}


}
