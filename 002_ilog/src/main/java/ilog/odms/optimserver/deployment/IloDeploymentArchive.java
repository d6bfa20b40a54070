package ilog.odms.optimserver.deployment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Interface that represents a deployment archive
 *
 */
public interface IloDeploymentArchive {
	
	/**
	 * Each openStream call returns a new stream that the caller must close. After release the
	 * underlying resources are gone, so no stream should be opened afterwards.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Type of the archive.
	 * @return Type of archive as a string.
	 */
	public String getType();
	
	/**
	 * Returns the application Id for this archive.
	 * @return ApplicationId for this deployment archive (finance, process_mgmt, etc)
	 */
	public String getApplicationId();
	
	/**
	 * Returns the application version
	 * @return Version string
	 */
	public String getApplicationVersion();
	
	/**
	 * Returns the archive checksum
	 * @return checksum of the archive
	 */
	public String getArchiveChecksum();

	/**
	 * Open the deployment archive as an input stream
	 * @return the inputStream for this Deployment Archive
	 * @throws IOException
	 */
	public InputStream openStream() throws IOException;

	/**
	 * Optional string parameters to be used when selecting the deployment archive and type
	 * @return the parameters map
	 */
	public Map<String, String> getParameters();
	
	/**
	 * Delete the underlying resources for this deployment archive.
	 */
	public void release();
	
}
