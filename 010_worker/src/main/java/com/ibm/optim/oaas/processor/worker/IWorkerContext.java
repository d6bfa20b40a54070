package com.ibm.optim.oaas.processor.worker;

import com.ibm.optim.oaas.processor.ProcessorException;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * An interface to enable a worker task to access its input, produce its output...
 *
 */
public interface IWorkerContext {	
	/**
	 * Logging interface for the engine specifics
	 * @param level logging level
	 * @param text to log
	 * @throws ProcessorException if log writing fails
	 */
    public void logEngine(Level level, String text) throws ProcessorException;
    
	/** 
	 * Method to get names of the available input attachments.<br>
	 * @return List of Strings containing the names of the available input attachments
	 */
	public List<String> getInputAttachments();
	
	/** 
	 * Method to get a stream for an input attachment, given its filename.<br>
	 * @param filename the name of the attachment file
	 * @return InputStream containing the data in the attachment
	 * @throws ProcessorException on error
	 */
	public InputStream getInputAttachment(String filename) throws ProcessorException;
	
	/** 
	 * Method to get an input attachment as a (temporary) File, given its filename.<br>
	 * @param filename the name of the attachment file
	 * @return File containing the data in the attachment
	 * @throws ProcessorException on error
	 */
	public File getInputAttachmentFile(String filename) throws ProcessorException;
	
	/** 
	 * Method to set a task output (result) dataset as a worker generated InputStream.<br>
	 *    The data will be delivered to storage (with the provided dataName) for client access.
	 * @param dataName is the filename that the client will access the data by
	 * @param contents is the InputStream whose data will be stored
	 * @throws ProcessorException on error
	 */
	public void setOutputAttachment(String dataName, InputStream contents) throws ProcessorException;
	
	/** 
	 * Method to set a task output (result) dataset as a worker generated file.<br>
	 *    The data will be delivered to storage for client access.<br>
	 * @param dataName is the filename that the client will access the data by
	 * @param workerFile is the absolute filename of a file in the worker context that the client will access the data from
	 * 
	 * The file must exist in the worker file-system and be referenced via its absolute path name. 
	 * A typical worker engine would ensure all required files are located below getTempDir(). 
         * @throws ProcessorException on error
	 */
	public void setOutputAttachmentFile(String dataName, File workerFile) throws ProcessorException;
		
	/**
	 * Similar to setOutputAttachmentFile(String dataName, File workerFile), 
	 * except sets multiple output files. See description of that method.<br>
	 * @param dataNamesAndWorkerFiles a Map from filename that the client will access data by to absolute filename in the worker file-system
         * @throws ProcessorException on error
	 */
	public void setOutputAttachmentFiles(Map<String, File> dataNamesAndWorkerFiles) throws ProcessorException;
		
	/** 
	 * Method to get a worker local temporary directory for the worker to use.
	 * @return temporary directory local to this worker
	 */
	public File getTempDir();
	
	/** Method to get the actual number of cores allowed by the orchestrator 
	 *   for the execution. 1 indicates no parallelism is allowed, thus the multi-core 
	 *   engine being run is expected to act like a single core engine, whereas for 
	 *   higher values it is expected that the engine apply parallelism. 
	 * 
	 * @return integer the number of cores that can be used by this SW app.
	 */
	public int getWorkerCoresLimit();
	
	/** Method to set the actual number of cores that the worker uses. This number
	 * should be less than or equal to the limit set by getWorkerCoresLimit.
	 * 
	 * @param actual number of cores used for this task.
	 * @throws ProcessorException on error
	 */
	public void setEffectiveWorkerCoresLimit(int actual) throws ProcessorException;
	
	/**
	 * Method to add a {@code Map<String, String>} of values that can be used to describe 
	 * the task (solve or model) run on the worker side.
	 * @param details as {@code Map<String, String>} describing the task run
	 * @throws ProcessorException if the setting of details fails 
	 */
	public void addSolveDetails(Map<String, String> details) throws ProcessorException;
}
