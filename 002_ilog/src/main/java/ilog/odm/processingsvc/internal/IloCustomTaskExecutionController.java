package ilog.odm.processingsvc.internal;

import ilog.odm.processingsvc.IloCustomTaskInputOutput;

import java.util.Map;

/**
 * Interface implemented by the generated controller for the custom tasks.
 * 
 */
public interface IloCustomTaskExecutionController extends IloTaskExecutionController {

	/**
	 * Fields in an interface are implicitly public, static and final, so this constant is shared
	 * by every generated custom task controller and cannot be reassigned.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Invokes the delegate assigned to the interaction with the specified
	 * identifier.
	 * 
	 * @param interactionId
	 *            A {@link String} that holds the identifier of the interaction
	 *            to trigger.
	 * @param info
	 *            A {@link Map} that holds the information provided by the
	 *            producer of the interaction.
	 */
	void interaction(String interactionId, Map<String, String> info);

	/**
	 * Notify the owner of this execution controller.
	 * 
	 * @param message
	 *            the text.
	 * @param progress
	 *            the progress value to notify.
	 */
	void notifyProgress(String message, int progress);

	/**
	 * Returns the custom task input/output.
	 * 
	 */
	IloCustomTaskInputOutput getInputOutput();

}
