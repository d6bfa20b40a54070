package ilog.odm.decision.cplex;

import ilog.cplex.IloCplex;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloProperties;

/**
 * The <code>IloDefaultControllerFactory</code> class is a factory for CPLEX
 * controllers.
 * 
 * <p>
 * By default, each controller produced by the factory contains the following
 * requirement properties: relaxation epsilon, relaxation message, relaxation
 * preference, explanation priority and requirement description. The
 * following requirement properties are explained in more detail:
 * 
 * <ul>
 * <li> {@link IloProperties#REQ_EXPLAIN_PRIORITY abstract explanation
 * priority}</li>
 * <li> {@link IloProperties#REQ_RELAX_EPS relaxation slack}</li>
 * <li> {@link IloProperties#REQ_RELAX_MSG relaxation message}</li>
 * <li> {@link IloProperties#REQ_RELAX_PREF relaxation preference}</li>
 * </ul>
 * 
 * <p>
 * The default setting of this factory can be changed by using the following
 * methods:
 * 
 * <ul>
 * <li> {@link #disableRelaxationEpsilon()}</li>
 * <li> {@link #disableRelaxationMessage()}</li>
 * <li> {@link #disableRelaxationPreference()}</li>
 * <li> {@link #disableExplanationPriority()}</li>
 * </ul>
 * 
 * And the corresponding <code>enable</code> methods:
 * <ul>
 * <li> {@link #enableRelaxationEpsilon()}</li>
 * <li> {@link #enableRelaxationMessage()}</li>
 * <li> {@link #enableRelaxationPreference()}</li>
 * <li> {@link #enableExplanationPriority()}</li>
 * </ul>
 * 
 * <P>
 * A relaxation message is the error message that describes the relaxable
 * requirement. The abstract explanation priority is a numeric value that
 * describes the impact of the relaxable requirement on the model.
 * 
 * @see IloCplexRequirement
 */
public class IloDefaultControllerFactory implements IloCplexControllerFactory {
	/**
	 * Copyright statement for this class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";

	/**
	 * All five flags start true, so every property is selected unless a disable method runs before
	 * the definitions are built. The flags are read only when _defs is rebuilt.
	 */
	private boolean _explanationPriorityEnabled = true;
	private boolean _relaxationPrefEnabled = true;
	private boolean _relaxationEpsEnabled = true;
	private boolean _relaxationMsgEnabled = true;
	private boolean _staticRequirementDescEnabled = true;

	/**
	 * Set by setCplexInstance and cleared by the next makeController, so a registered instance
	 * serves at most one controller.
	 */
	IloCplex _cplex;

	/**
	 * the definitions for members of the requirements
	 */
	IloCplexSharedDefs _defs;

	/**
	 * Does create and returns a new instance of IloCplexController.
	 * 
	 * @throws IloDecisionException
	 *             occurs when the controller cannot be created.
	 */
	@Override
	public IloCplexController makeController() throws IloDecisionException {
		// The definitions are built lazily and reused for every controller until a toggle method
		// nulls them. The next controller then sees the new property selection. Controllers made
		// earlier keep the definitions object they already received.
		if (_defs == null)
			makeCplexSharedDefs();
		// With no registered instance, the controller is built from the shared definitions alone.
		IloCplexController result = (_cplex == null)
				? makeController(_defs)
				: makeController(_cplex, _defs);
		// After this, a second call without a new setCplexInstance takes the definitions-only
		// path.
		_cplex = null; // clean-up: enable the gc of _cplex
		return result;
	}

	/**
	 * Protected hook so subclasses can supply their own controller. By default it delegates to the
	 * static factory.
	 */
	protected IloCplexController makeController(IloCplex cplex,
			IloCplexSharedDefs defs) throws IloDecisionException {
		return IloCplexController.makeController(cplex, defs);
	}
	
	/**
	 * Hook used when no IloCplex instance has been registered.
	 */
	protected IloCplexController makeController(IloCplexSharedDefs defs)
			throws IloDecisionException {
		return IloCplexController.makeController(defs);
	}
	
	/**
	 * Always starts from a fresh definitions object and selects only the properties whose flag is
	 * on. A disabled property is simply never selected.
	 */
	private void makeCplexSharedDefs() throws IloDecisionException {
		_defs = new IloCplexSharedDefs();
		if (_relaxationEpsEnabled) {
			_defs.getCplexReqPropsDef().selectProperty(
					IloProperties.REQ_RELAX_EPS);
		}
		if (_relaxationMsgEnabled) {
			_defs.getCplexReqPropsDef().selectProperty(
					IloProperties.REQ_RELAX_MSG);
		}
		if (_relaxationPrefEnabled) {
			_defs.getCplexReqPropsDef().selectProperty(
					IloProperties.REQ_RELAX_PREF);
		}
		if (_explanationPriorityEnabled) {
			_defs.getCplexReqPropsDef().selectProperty(
					IloProperties.REQ_EXPLAIN_PRIORITY);
		}
		if (_staticRequirementDescEnabled) {
			_defs.getCplexReqPropsDef().selectProperty(
					IloProperties.REQ_DESCRIPTION);
		}
	}

	/**
	 * Makes the properties 'REQ_RELAX_EPS' visible in the requirements
	 * produced by the controller factory. If the property 'REQ_RELAX_EPS' is
	 * already visible, do nothing.
	 * 
	 * @see #disableRelaxationEpsilon
	 */
	public void enableRelaxationEpsilon() {
		enableRelaxationEpsilon(true);
	}

	/**
	 * Forces the properties <code>REQ_RELAX_EPS</code> (used to describe the slackness
	 * of the requirement when the relaxation happens) not to be modifiable in
	 * the requirements produced by the controller factory. If the property
	 * <code>REQ_RELAX_EPS</code> is already not visible, do nothing.
	 * 
	 * @see #enableRelaxationEpsilon
	 * @see ilog.odm.decision.IloProperties#REQ_RELAX_EPS
	 */
	public void disableRelaxationEpsilon() {
		enableRelaxationEpsilon(false);
	}

	/**
	 * The cached definitions are dropped only when the flag actually changes, so repeating an
	 * enable or disable call keeps them.
	 */
	private void enableRelaxationEpsilon(boolean isEnabled) {
		if (isEnabled != _relaxationEpsEnabled) {
			_defs = null;
			_relaxationEpsEnabled = isEnabled;
		}
	}

	/**
	 * Makes the properties visible in the {@link IloCplexRequirement requirements}
	 * produced by the controller factory. If the property 'REQ_RELAX_MSG' is
	 * already visible, do nothing.
	 * 
	 * @see #disableRelaxationMessage
	 */
	public void enableRelaxationMessage() {
		enableRelaxationMessage(true);
	}

	/**
	 * Makes the property {@link IloProperties#REQ_RELAX_MSG}
	 * (used to describe the relaxation message of 
	 * the requirement) not modifiable in the {@link IloCplexRequirement requirements}
	 * produced by the controller factory. If the property <code>REQ_RELAX_MSG</code>
	 * is already not visible, do nothing.
	 * 
	 * @see #enableRelaxationMessage
	 */
	public void disableRelaxationMessage() {
		enableRelaxationMessage(false);
	}

	private void enableRelaxationMessage(boolean isEnabled) {
		if (isEnabled != _relaxationMsgEnabled) {
			_defs = null;
			_relaxationMsgEnabled = isEnabled;
		}
	}

	/**
	 * Makes the properties visible in the requirements produced by the
	 * controller factory. If the property <code>REQ_RELAX_PREF</code>
	 * (used to describe the preference value of the requirement) is already
	 * visible, do nothing.
	 * 
	 * @see #disableRelaxationPreference
	 */
	public void enableRelaxationPreference() {
		enableRelaxationPreference(true);
	}

	/**
	 * Makes the property <code>REQ_RELAX_PREF</code> (used to describe the
	 * preference of a relaxable requirement when a conflict is detected) not
	 * modifiable in the requirements produced by the controller factory. If
	 * the property <code>REQ_RELAX_PREF</code> is already not visible, do nothing.
	 * 
	 * @see #enableRelaxationPreference
	 */
	public void disableRelaxationPreference() {
		enableRelaxationPreference(false);
	}

	private void enableRelaxationPreference(boolean isEnabled) {
		if (isEnabled != _relaxationPrefEnabled) {
			_defs = null;
			_relaxationPrefEnabled = isEnabled;
		}
	}

	/**
	 * Makes the properties visible in the requirements produced by the
	 * controller factory. If the <code>REQ_EXPLAIN_PRIORITY</code> priority
	 * (used to describe how a conflict related to this requirement is explained) 
	 * is already modifiable, this method does nothing.
	 */
	public void enableExplanationPriority() {
		enableExplanationPriority(true);
	}

	/**
	 * Makes <code>REQ_EXPLAIN_PRIORITY</code> (used to describe how a
	 * conflict related to this requirement is explained) not modifiable
	 * in the requirements produced by the controller factory. If the property
	 * <code>REQ_EXPLAIN_PRIORITY</code> is already not visible, do nothing.
	 * 
	 * @see #enableExplanationPriority
	 */
	public void disableExplanationPriority() {
		enableExplanationPriority(false);
	}

	private void enableExplanationPriority(boolean isEnabled) {
		if (isEnabled != _explanationPriorityEnabled) {
			_defs = null;
			_explanationPriorityEnabled = isEnabled;
		}
	}

	/**
	 * Register the last instantiated iloCplex instance so that it may be used
	 * to create the next controller
	 * 
	 * @param cplex
	 *            the cplex instance to use or null
	 */
	protected void setCplexInstance(IloCplex cplex) {
		// Null is accepted and sends the next controller down the definitions-only path.
		this._cplex = cplex;
	}

	
	/**
	 * Makes <code>REQ_DESCRIPTION</code> (used to show requirement description at runtime) 
	 * not modifiable in the requirements produced by the controller factory.
	 */
	public void disableXMLRequirementDescription() {
		// There is no matching enable method, so once disabled, REQ_DESCRIPTION stays unselected
		// for this factory.
		if (this._staticRequirementDescEnabled) {
			_defs = null;
			this._staticRequirementDescEnabled = false;
		}
	}

}
