package ilog.odm.processingsvc;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Interface for receiving task lifecycle events.
 * 
 * This interface is used for listening to events on the
 * {@link IloTaskController} of a task. When the task controller fires life
 * cycle events regarding a task, the appropriate methods in the listener are
 * called.
 * 
 * To receive such events, a user must:
 * <ol>
 * <li>Declare a class which implements the IloTaskListener interface.</li>
 * <li>Register it to one or more task controllers.</li>
 * <li>Implement the life-cycle methods of the interface to provide code that
 * handles these events.</li>
 * </ol>
 * 
 * This interface is intended to be implemented by any object that wants to
 * listen to changes in the state of a task. No events are fired if the task is
 * not running (for example, when it is modelled, during its edition). The life
 * cycle consist first in its submission, then its starting on the server and
 * then the retrieval of the task output on the client and its processing by the
 * client.
 * 
 */
public interface IloTaskListener extends EventListener {
	/**
	 * Every class implementing this listener inherits this public static final field.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Event corresponding to submitting the task controller from the client.
	 * 
	 * The execution state at this point represents the state of the previous
	 * execution of the task. At this point, it is updated to represent the
	 * submission.
	 * 
	 * This notification occurs even for a task which has not been executed yet.
	 * 
	 * @param evt
	 *          An instance of IloTaskEvent, containing data on the state of the
	 *          task at the time of submission.
	 * 
	 */
	public void taskSubmitted(IloTaskEvent evt);

	/**
	 * The task gets started.
	 * 
	 * This is the first occurrence of a completion notification. At this point, we
	 * know that the task is started, but no notification was received regarding
	 * the completion of the task.
	 * 
	 * @param evt
	 *          An instance of IloTaskEvent, containing data on the state of the
	 *          task at the time of its start.
	 * 
	 * @see #completionChanged(IloTaskCompletionEvent)
	 */
	public void taskStarted(IloTaskEvent evt);

	/**
	 * The task is completed.
	 * 
	 * This is the standard way in which a task reaches the COMPLETED state. It
	 * includes all the normal/error cases. If error will have to be discriminated
	 * using the task results.
	 * 
	 * If the task controller implementation does not support completion events,
	 * this notification is always sent.
	 * 
	 * @param evt
	 *          An instance of IloTaskEvent, containing data on the state of the
	 *          task at the time its completion.
	 * 
	 * @see #completionChanged(IloTaskCompletionEvent)
	 */
	public void taskCompleted(IloTaskEvent evt);

	/**
	 * This method receives an event whenever the state of the completion of the
	 * task changes, for example, whenever the task changes phase.
	 * 
	 * @param evt
	 *          An instance of IloTaskCompletionEvent, containing data on the
	 *          completion of the task at the time of the notification.
	 */
	public void completionChanged(IloTaskCompletionEvent evt);

	/**
	 * This method is called when the user explicitly cancelled the task.
	 */
	public void taskCancelled(IloTaskEvent evt);

	/**
	 * This method is called when another user cancelled the task.
	 */
	public void taskCancelledbyOtherUser(IloTaskEvent evt);

	/**
	 * Wrapper object for data from a task life cycle event.
	 */
	public static class IloTaskEvent extends EventObject {

		/**
		 * Fixed so serialized events stay compatible across recompilation. EventObject keeps its
		 * source in a transient field, so a deserialized event carries no task controller.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs the new IloTaskEvent object.
		 * 
		 * @param taskcontroller
		 *            The task controller for the task that triggered the event.
		 */
		public IloTaskEvent(IloTaskController taskcontroller) {
			// EventObject rejects a null source with IllegalArgumentException, so an event cannot
			// exist without a controller.
			super(taskcontroller);
		}

		/**
		 * Gets the task controller associated with this instance of IloTaskEvent.
		 * 
		 * @return the task controller
		 */
		public IloTaskController getTaskController() {
			// The cast cannot fail for an event built by this constructor, because the source is
			// always the controller passed in. After deserialization the source is null, and so is
			// the result.
			return (IloTaskController) getSource();
		}

	}

	/**
	 * Wrapper object for data of a task completion event.
	 */
	public static class IloTaskCompletionEvent extends EventObject {

		private static final long serialVersionUID = 1L;
		/**
		 * Package-private and not final, so code in this package can change it after construction.
		 * Unlike the source, it is serialized with the event.
		 */
		int _completion;
		/**
		 * May be null; the constructor stores the phase unchecked.
		 */
		String _phase;

		/**
		 * Constructs the new IloTaskCompletionEvent object.
		 * 
		 * @param taskcontroller
		 *            The task controller for the task generating the event.
		 * @param phase
		 *            The phase in which the task is currently running.
		 * @param completion
		 *            The current percentage completion of the task.
		 */
		public IloTaskCompletionEvent(IloTaskController taskcontroller, String phase, int completion) {
			// Must come first. A null controller fails here, before any field is assigned.
			super(taskcontroller);
			_phase = phase;
			// Stored without a range check, so a value outside 0 to 100 reaches listeners
			// unchanged.
			_completion = completion;
		}

		/**
		 * Gets the task controller associated with this instance of
		 * IloTaskCompletionEvent.
		 * 
		 * @return the task controller
		 */
		public IloTaskController getTaskController() {
			return (IloTaskController) getSource();
		}

		/**
		 * Gets the current percent completion of the task in the current phase.
		 * 
		 * @return the level of completion as an integer.
		 */
		public int getCompletion() {
			// A percentage within the current phase, not of the whole task.
			return _completion;
		}

		/**
		 * Gets the name of the current phase running at the time of the event.
		 * 
		 * @return The name of the phase as a string.
		 */
		public String getPhase() {
			return _phase;
		}
	}

}
