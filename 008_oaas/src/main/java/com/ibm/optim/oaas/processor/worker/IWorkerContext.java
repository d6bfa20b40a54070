package com.ibm.optim.oaas.processor.worker;

import com.ibm.optim.oaas.processor.ProcessorException;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Worker context.
 *
 * Contains worker's artifacts in input and output.
 */
public interface IWorkerContext {

	/**
	 * Log engine output (stdout / stderr).
	 *
	 * @param level log level
	 * @param message message to log
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	void logEngine(Level level, String message) throws ProcessorException;

	/**
	 * Get input attachments.
	 *
	 * @return List of input attachments
	 */
	List<String> getInputAttachments();

	/**
	 * Get input attachment if it exists.
	 *
	 * InputStream must be closed as soon as possible by the developer.
	 *
	 * @param attachmentName attachment name
	 * @return attachment as an InputStream or null if attachment does not exist
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	InputStream getInputAttachment(String attachmentName) throws ProcessorException;

	/**
	 * Get an input attachment as a file.
	 *
	 * @param attachmentName attachment name
	 * @return file attachment or null if attachment does not exist
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	File getInputAttachmentFile(String attachmentName) throws ProcessorException;

	/**
	 * Set output attachment with an InputStream (read and own and close as soon as possible).
	 *
	 * @param attachmentName attachment name
	 * @param content stream of the attachment's content
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	void setOutputAttachment(String attachmentName, InputStream content) throws ProcessorException;

	/**
	 * Set output attachment that already exists as a File.
	 *
	 * @param attachmentName attachment name
	 * @param content file containing the attachment's content
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	void setOutputAttachmentFile(String attachmentName, File content) throws ProcessorException;

	/**
	 * Get the temp dir relative to the worker.
	 *
	 * @return temp dir
	 */
	File getTempDir();
	
	/**
	 * Get the number of Cores usable by the worker.
	 *
	 * @return number of Cores
	 */
	int getWorkerCoresLimit();

	/**
	 * Set the actual number of Cores limit really used by the engine.
	 *
	 * @param coresLimit number of Cores used
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	void setEffectiveWorkerCoresLimit(int coresLimit) throws ProcessorException;

	/**
	 * Add solve details if any.
	 *
	 * @param solveDetails associated to engine
	 * @throws ProcessorException (if a failure occurs during task execution)
	 */
	void addSolveDetails(Map<String, String> solveDetails) throws ProcessorException;
}
