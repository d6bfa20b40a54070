package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.views.appframe.docview.IlvAbstractDocument;

/**
 * The superclass for all scenario items.
 * 
 */
public abstract class IloScenarioItemDocument extends IloSharedActionDocument {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	private IloScenario _scenario;
	private IloScenarioLink _scenarioContext;

	/**
	 * On close, the document detaches itself from the owner stored under "DocumentOwner", if one
	 * is set.
	 */
	public void documentClosing() {
		IlvAbstractDocument owner = 
        	(IlvAbstractDocument)getProperty("DocumentOwner");
        if (owner != null)
    		owner.attachDocument(this, false);
	}

	public void legendChanged() {
		// Nothing
	}

	/**
	 * Retrieve the document key.
	 * @return The document key
	 */
	public abstract String getDocKey();
	
	/**
	 * Retrieve the corresponding style item in the style document.
	 * @return The style item
	 */
	@Deprecated
	public abstract Object getStyleItem();


	/**
	 * This always returns false and cannot be overridden, so item documents never report unsaved
	 * changes.
	 */
	public final boolean isModified() {
		return false;
	}

	/**
	 * Set the scenario.
	 * @param scenarioContext The scenario context
	 * @param scenario The scenario
	 */
	public void setScenario(IloScenarioLink scenarioContext, IloScenario scenario) {
		_scenario = scenario;
		_scenarioContext = scenarioContext;
		// Both fields are set before views are notified, so views reading the getters see the new
		// values. The context is passed as the only argument.
		notifyViews("scenarioChanged", null, new Object[] {scenarioContext});
	}
	
	public void resultChanged() {
		notifyViews("resultChanged", null, null);
	}

	public IloScenario getScenario() {
		return _scenario;
	}

	/**
	 * Get the old scenario.
	 * @return The old scenario.
	 */
	@Deprecated
	public ilog.odm.scenario.IloScenario getOldScenario() {
		// A null scenario is returned as null. A scenario not of the old type causes a
		// ClassCastException.
		return (ilog.odm.scenario.IloScenario) _scenario;
	}

	/**
	 * Retrieve the scenario context.
	 * @return scenario context
	 */
	public IloScenarioLink getScenarioContext() {
		return _scenarioContext;
	}

}
