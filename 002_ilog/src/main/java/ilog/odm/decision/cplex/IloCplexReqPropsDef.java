package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloReqPropertiesDef;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementContainer;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.impl.IloPropertiesDefBase;
import ilog.odm.decision.impl.IloWeightedPriority;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.decision.util.NullIterator;

import java.util.Arrays;
import java.util.Iterator;

/**
 * This extension of the
 * {@link ilog.odm.decision.impl.IloPropertiesDefBase} class
 * identifies the properties managed by the requirements together with their
 * domain and default value. See
 * {@link ilog.odm.decision.impl.IloPropertiesDefBase} and
 * {@link IloReqPropertiesDef} for more information.
 * 
 * This extension of the
 * {@link ilog.odm.decision.impl.IloPropertiesDefBase} keeps a set of weighted
 * priorities which can be modified with a specific API.
 * 
 * Note, unless you really have to handle several property definitions at the
 * same time, you should use {@link #DEFAULT}.
 * 
 * @see IloReqPropertiesDef
 */
public class IloCplexReqPropsDef extends IloPropertiesDefBase
		implements IloReqPropertiesDef {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	static final String REMOVED_FROM_ENGINE_PROP = "REMOVED_FROM_ENGINE"
																		.intern();

	public static IloCplexReqPropsDef	DEFAULT	= new IloCplexReqPropsDef();
	
	private IloWeightedPriority[]	_weightedPriorities;
	/** A mapping of predefined priorities with their weighted priority. */
	private IloWeightedPriority[]	_predefinedWP;
	private double								_defaultRangePref		= 1.0;
	private IloPriority						_defaultPriority		= IloPriority.MEDIUM;
	private int _explainMsgIndex = -1;
	private int _relaxMsgIndex = -1;
	private int _isVerifiedIndex = -1;
	private int _relaxEpsIndex = -1;
	private int _relaxPrefIndex = -1;
	private int _xplPriorityIndex = -1;
	private boolean _indexInit = false;
	private int _removedFromEngineIndex = -1;
	private int _reqDescIndex;

	public IloCplexReqPropsDef() {
		// Created here rather than at its declaration. DEFAULT is built during class
		// initialisation, before the null initializer at the end of the class runs. That
		// initializer then resets the field, so a later constructor builds a fresh getter.
		if (IS_VERIFIED_GETTER == null) {
			IS_VERIFIED_GETTER = new IloPropertiesDef.Getter() {
				public Object execute(IloDecisionModel.Element elt, int index,
						Object propValue, IloEngineController ctl,
						boolean inherited) {
					// Without a controller a requirement reports not verified. With one, the
					// controller must be an IloCplexController and elt an IloCplexRequirement.
					if (ctl == null)
						return Boolean.FALSE;
					return new Boolean(((IloCplexController) ctl)
							.isVerifiedRequirement((IloCplexRequirement) elt));
				}
			};
		}

		try {
	    // Keep REQ_PRIORITY first: getDefaultProperty returns the default priority only for index
	    // 0.
	    addProperty(
	        IloProperties.REQ_PRIORITY, // name
	        IloPriority.class, // domain
	        true, // hasDefault
	        true, // isDynamic
	        true,
					null,
					null);
	    addProperty(
	        IloProperties.EXPLAIN_MSG, // name
	        Object.class, // domain
	        true, // hasDefault
	        true, // isDynamic: there can be several explanation messages
	        true,
					null,
					null);
	    addProperty(
	    	IloProperties.REQ_RELAX_MSG,
	        Object.class, // domain
	        false, // hasDefault
	        true, // isDynamic: there can be several relaxation messages
	        true,
					null,
					null);
	    addProperty(
	        IloProperties.REQ_IS_VERIFIED,
	        Boolean.class, // domain
	        true, // hasDefault
	        false, // isDynamic: it is static
	        true,
					IS_VERIFIED_GETTER, // a getter
					null);

		  addProperty(
		      IloProperties.REQ_RELAX_PREF,
		      Double.class, // domain
		      false, // hasDefault
		      true, // isDynamic
		      false,
					null,
					null);

			addProperty(
			    IloProperties.REQ_EXPLAIN_PRIORITY,
			    Integer.class, // domain
			    false, // hasDefault
			    true, // isDynamic
			    false,
						null,
						null);
			addProperty(
			    IloProperties.REQ_RELAX_EPS,
			    Double.class, // domain
			    false, // hasDefault
			    true, // isDynamic
			    false,
			    null,
			    null);
			addProperty(
			    REMOVED_FROM_ENGINE_PROP,
			    Boolean.class, // domain
			    true, // hasDefault
			    true, // isDynamic: it is very local
			    false,
					null,
					null);

			addProperty(
			    IloProperties.REQ_DESCRIPTION,
			    Object.class, // domain
			    false,
					true,
					false,
					null,
					null);
		} catch (IloDecisionException e) {
			throw IloDecisionRuntimeException.wrappedError(e);
		}
	}  

	/**
	 * Returns the weighted priorities of this properties definition.
	 * See {@link IloWeightedPriority} for more information.
	 * @return The weighted priorities of this properties definition. 
	 */
	public IloWeightedPriority[] getWeightedPriorities() {
		// A null list is replaced by the defaults on first read; an empty one is kept.
		if(_weightedPriorities == null) 
			setWeightedPriorities(IloWeightedPriority.DEFAULT_WEIGHTED_PRIORITIES);
		return _weightedPriorities;
	}
	/**
	 * Sets the given weighted priorities, sorts them and assigns their indexes.
	 * See {@link IloWeightedPriority} for more information.
	 * @param wps The weighted priorities to use.
	 */
	public void setWeightedPriorities(IloWeightedPriority[] wps) {
		// The caller's array is stored and sorted in place, not copied, and each element's index
		// is overwritten with its sorted position. A null or empty array is stored as is, and the
		// predefined mapping is left as it was.
		int len = wps != null ? wps.length : 0;
		_weightedPriorities = wps;
		if(len > 0) {
			Arrays.sort(_weightedPriorities, new IloWeightedPriority.Comparator());
			for(int i = 0; i < len; i++) // set index 
				_weightedPriorities[i].setIndex(i);
			setWeightedPredefined();
		}
	}
	private void setWeightedPredefined() { 
		// The table is indexed by each predefined priority's own index, which must lie in
		// 0..len-1.
		IloPriority.Predefined[] pps = IloPriority.Predefined.all();
		if(pps != null) {
			int len = pps.length;
			IloWeightedPriority[] predefinedWP = new IloWeightedPriority[len];
			_predefinedWP = null;
			for(int i = 0; i < len; i++) {
				IloPriority.Predefined pp = pps[i];
				predefinedWP[pp.getIndex()] = getWeightedPriority(pp);
			}
			_predefinedWP = predefinedWP;
		}		
	}
	/**
	 * Gets the weighted priority corresponding to the given priority.
	 * @param prio The priority to get the weigthed priority of.
	 * @return The weigthed priority correspdning to the given priority.
	 */
	IloWeightedPriority getWeightedPriority(IloPriority prio) {
		if(prio == null)
			return null;
		// Predefined priorities use the table built by setWeightedPredefined; all others are
		// matched below.
		if(_predefinedWP != null && prio instanceof IloPriority.Predefined)
			return _predefinedWP[((IloPriority.Predefined) prio).getIndex()];
		// Mandatory priorities get no weighted priority.
		if(prio.isMandatory()) 
			return null;
		else if(prio.isIgnored())
			return IloWeightedPriority.IGNORED;
		else {
		  IloWeightedPriority res = null;
		  // Requires _weightedPriorities to be set. Scans in sorted order and stops at the first
		  // entry that prio is lower than. The result is the entry before it, or null when prio is
		  // lower than the first.
		  for(int i = 0; i < _weightedPriorities.length; i++) {
		  	IloWeightedPriority wp = _weightedPriorities[i];
		  	if(prio.isLowerThan(wp.getPriority()))
		  		break;
		  	res = wp;
		  }
		  return res;
		}
	}

	/**
	 * Gets the default range preference.
	 * 
	 * @return the default range preference.
	 */
  public double getDefautRangePref() { return _defaultRangePref; }
  /**
   * Set the default range preference.
   * 
   * @param v the value to set the range preference to.
   */
  public void setDefaultRangePref(double v) { _defaultRangePref = v; }

  /**
   * Define the default priority, the priority used when a requirement has no
   * priority defined.
   * 
   * @param priority a priority.
   */
  public void setDefaultPriority(IloPriority priority) {
  	_defaultPriority = priority; 
  }
  
  /**
   * Returns the default priority. If not set, it returns the IloPriority.MEDIUM default priority. 
   * @return The default priority. If not set, it returns the IloPriority.MEDIUM default priority.
   */
  public IloPriority getDefaultPriority() { 
  	return _defaultPriority; 
  }

  /**
   * Returns a dummy requirement container.
   * 
   * @return a dummy requirement container
   */
	public IloRequirementContainer getDummyContainer() {
		// Builds a new container on each call. Lookups return nothing, and every registration or
		// removal does nothing. It reports being neither composite nor leaf.
		return new IloRequirementContainer(){
			public String getName() { return null; }
			public IloDecisionModel getModel() { return null; }
			public IloRequirement getRequirement(String id) { return null; }
			public Iterator<?> requirementsIterator() {
				return NullIterator.SINGLETON;
			}
			public IloReqPropertiesDef getReqPropertiesDef() { return IloCplexReqPropsDef.this; }
			public void registerRequirement(IloRequirement r, boolean force) 
																											throws IloDecisionException {}
			public void onRenameRequirement(IloRequirement r, String newId)  {}
			public IloRequirement unregisterRequirement(String id)
                                      throws IloDecisionException { return null; }
			public void internalPutReq(IloRequirement r) {}
			public IloRequirement internalRemoveReq(String id) { return null; };
			public void registerRequirement(IloRequirement r) throws IloDecisionException {}

			// implementation of IloRequirementNode
			public int getChildCount() { return 0; }
		  public boolean isComposite() { return false; }
		  public boolean isLeaf() { return false; }
		  public Iterator<?> children() { return requirementsIterator(); }
		  public IloRequirementNode getParent() { return null; }

		};
	}

  /**
   * Returns the default property of the given property index.
   * 
   * @param index a property index
   * @return the default property of the poperty index
   */
	public Object getDefaultProperty(int index) {
		// Reads the field at call time, so later setDefaultPriority calls are reflected.
		return index == 0 ? _defaultPriority : null;
	}

	static void print(IloTabulatedStream stm, IloPriority p) {
		// Ends with a separator so further properties can follow on the same line.
		stm.print(IloProperties.REQ_PRIORITY + " = " + p.toString() + ", ");
	}
	
	/**
	 * @return the index of the property "explanation message"
	 */
	public int getExplainMsgIndex() {
		if(!_indexInit) indexInit();
		return _explainMsgIndex;
	}

	/**
	 * @return the index of the property "removed from the engine"
	 */
	public int getRemovedFromEngineIndex() {
		if (!_indexInit)
			indexInit();
		return _removedFromEngineIndex;
	}

	/**
	 * @return the index of the property "relaxation message"
	 */
	public int getRelaxMsgIndex() {
		if(!_indexInit) indexInit();
		return _relaxMsgIndex;
	}

	/**
	 * @return the index of the property "requirement is verified"
	 */
	public int getIsVerifiedIndex() {
		if(!_indexInit) indexInit();
		return _isVerifiedIndex;
	}

	/**
	 * @return the index of the property "relaxation preference"
	 */
	public int getRelaxPrefIndex() {
		if(!_indexInit) indexInit();
		return _relaxPrefIndex;
	}

	/**
	 * @return the index of the property "explanation priority"
	 */
	public int getExplainPriorityIndex() {
		if(!_indexInit) indexInit();
		return _xplPriorityIndex;
	}

	/**
	 * @return the index of the property "relaxation epsilon"
	 */
	public int getRelaxEpsilonIndex() {
		if(!_indexInit) indexInit();
		return _relaxEpsIndex;
	}

	/**
	 * @return the index of the property "requirement description"
	 */
	public int getRequirementDescriptionIndex() {
		if (!_indexInit)
			indexInit();
		return _reqDescIndex;
	}

	/**
	 * Resolves all indexes together, once. The getters check _indexInit rather than a -1 sentinel,
	 * since _reqDescIndex starts at 0.
	 */
	private void indexInit() {
		_explainMsgIndex = getPropertyIndex(IloProperties.EXPLAIN_MSG);
		_relaxMsgIndex = getPropertyIndex(IloProperties.REQ_RELAX_MSG);
		_relaxPrefIndex = getPropertyIndex(IloProperties.REQ_RELAX_PREF);
		_isVerifiedIndex = getPropertyIndex(IloProperties.REQ_IS_VERIFIED);
		_relaxEpsIndex = getPropertyIndex(IloProperties.REQ_RELAX_EPS);
		_xplPriorityIndex = getPropertyIndex(IloProperties.REQ_EXPLAIN_PRIORITY);
		_removedFromEngineIndex = getPropertyIndex(REMOVED_FROM_ENGINE_PROP);
		_reqDescIndex = getPropertyIndex(IloProperties.REQ_DESCRIPTION);
		_indexInit = true;
	}

	/**
	 * A getter for property "requirement is verified".
	 */
	static IloPropertiesDef.Getter IS_VERIFIED_GETTER = null;
}
