package ilog.odm.studio.docview;

/**
 * A list of known message names exchanged by the views.
 */
public interface IloViewMessageConstants {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";
	/**
	 * View description changed.
	 */
	public final String DESCRIPTION_CHANGED = "DescriptionChanged";

	/**
	 * Message sent by the view when a new model element is marked with an
	 * error.
	 */
	public final String ERROR_CHANGED = "errorChanged";

	/**
	 * Message sent by the view to receive from the model in case of an edition
	 * that could be canceled by the view.
	 */
	public final String REVERSIBLE_EDIT = "reversibleEdit";

	/**
	 * Message to tell views to stop current edits.
	 */
	public final String CANCEL_EDITS = "cancelEdits";

	/**
	 * View will stop all outgoing edits.
	 */
	public final String STOP_EDITS = "stopEdits";

	/**
	 * Message to edit the legend information.
	 */
	public final String LEGEND_EDIT = "legendEdit";

	/**
	 * Message that describe the event produced by the
	 * presence of a result in a {@code IloSolution}
	 */
	public final String RESULT_STATUS_CHANGED = "resultStatusChanged";

	/**
	 * A new result has been received by a {@code IloSolution} object
	 */
	public final String RESULT_CHANGED = "resultChanged";

	/**
	 * Message sent by the view when a new scenario has been selected.
	 */
	public final String SCENARIO_CHANGED = "scenarioChanged";

	/**
	 * The state of the current scenario has changed.
	 */
	public final String SCENARIO_STATE_CHANGED = "scenarioStateChanged";
}
