package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.IloScenario;

/**
 * Pairs a scenario with its queue state and task details. The constructor stores the references as
 * given, and they cannot be reassigned afterwards.
 */
public class OptimTaskInfo {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	public enum State {
		/**
		 * A OptimTaskInfo in state WAITING means that it is queued in the solve queue and waits
		 * for a slot.
		 */
		WAITING,
		
		/**
		 * A OptimTaskInfo in state RUNNING means that it has been given a slot and is being
		 * executed by a service.
		 */
		RUNNING
	}	
	
	private final IloScenario _scenario;
	private final State _state;
	private final TaskDetails _details;

	public OptimTaskInfo(IloScenario scenario, State state, TaskDetails details) {
		_scenario = scenario;
		_state = state;
		_details = details;
	}

	public IloScenario getScenario() {
		return _scenario;
	}
	
	public State getState() {
		return _state;
	}

	public TaskDetails getDetails() {
		return _details;
	}

	@Override
	public String toString() {
		return "[state=" + _state + ",scenario=" + _scenario + ",details=" + _details + "]";
	}

}
