package ilog.odms.optimserver.deployment;

import java.util.Map;

/**
 * Object returned describing the deployed application
 *
 */
public class IloDeployedApplicationSummary {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private final String applicationId;
	
	private final String applicationVersion;
	
	private final String type;
	
	private final String archiveChecksum;

	private final Map<String,String> parameters;
	
	/** 
	 * Parameter used to define the number of erroneous jobs per application to keep in the MDB cache of finished jobs.
	 * This parameter can be used when the application is deployed.
	 * The property can be:
	 * <ul> 
	 *     <li> -1 : keep all erroneous jobs in the MDB cache of finished jobs for the given application. </li> 
	 *     <li> 0 : do not put erroneous jobs in the MDB cache of finished jobs for the given application. </li> 
	 *     <li> n : keep last n erroneous jobs.
	 * </ul>
	 */
	public static final String JOBS_CLEAN_KEEP_ERROR_PARAMETER="JOBS_CLEAN_KEEP_ERROR";
	/**
	 * Values are strings; "-1" keeps every erroneous job. The default is the same value, so all
	 * are kept unless a count is given.
	 */
	public static final String JOBS_CLEAN_KEEP_ERROR_ALL="-1";
	public static final String JOBS_CLEAN_KEEP_ERROR_DEFAULT=JOBS_CLEAN_KEEP_ERROR_ALL;
	
	/** 
	 * Parameter used to define the duration in days before erroneous or finished asynchronous jobs are automatically cleaned up.  
	 * The property can be:
	 * <ul> 
	 *     <li> -1 : disables automatic jobs cleanup </li> 
	 *     <li> &gt;= 0 : defines the number of days before erroneous or finished asynchronous jobs are automatically cleaned up.
	 * </ul>
	 * This parameter can be used when the application is deployed.
	 * 
	 */
	public static final String JOBS_CLEAN_AGE_DISABLED="-1";

	/**
	 * The value is a day count as a string; JOBS_CLEAN_AGE_DISABLED ("-1") turns cleanup off.
	 */
	public static final String JOBS_CLEAN_AGE_PARAMETER="JOBS_CLEAN_AGE";
	
	public IloDeployedApplicationSummary(String applicationId, String applicationVersion, String type, String archiveChecksum, Map<String,String> appParameters) {
		this.applicationId = applicationId;
		this.applicationVersion = applicationVersion;
		this.type = type;
		this.archiveChecksum = archiveChecksum;
		// The map is stored as given, not copied, so later changes by the caller show through
		// getParameters.
		this.parameters = appParameters;
	}
	
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Returns the deployment ID, which is the archive checksum.
	 * @return the deployment ID.
	 */
	public String getDeploymentId() {
		// The deployment ID and the archive checksum are one value, so identical archives get
		// identical IDs.
		return archiveChecksum;
	}
	
	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getType() {
		return type;
	}
	
	public String getArchiveChecksum() {
		return archiveChecksum;
	}
	
	public Map<String, String> getParameters() {
		return parameters;
	}

	public String toString() {
		// Parameters are left out of the text.
		return "[applicationId=" + getApplicationId() + ",applicationVersion=" + getApplicationVersion() + ",type=" + getType() + 
				",archiveChecksum=" + getArchiveChecksum() + "]"; 
	}
}
