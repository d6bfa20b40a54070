package com.ibm.tivoli.maximo.optimization.service;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.tivoli.maximo.optimization.adapter.MXOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.service.oaas.DOcplexCloudService;
import com.ibm.tivoli.maximo.optimization.service.oaas.DOcplexCloudSolver;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import ilog.odm.deployment.IloOdmApplication;
import ilog.odm.deployment.IloOdmApplicationKey;
import ilog.odm.deployment.IloOdmDeploymentSettings;
import ilog.odm.deployment.IloOdmScenarioRepositoryDatabase;
import ilog.odm.deployment.IloOdmServer;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.utils.IloCredential;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import oracle.jdbc.OracleDriver;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.MXServerInfo;
import psdi.server.MaximoThread;
import psdi.util.DBConnect;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This class uses Model, Data and Runtime components to initialize/execute
 * optimization with providing wrapper APIS which can used by Clients/Services
 * on top of Optimization Components provided. This Class also provides the APIs
 * to deploy optimization applications which are packaged as ODM Applications in
 * ODME server.
 *
 * It is the host's OPTIMIZATION service, which also keeps the state of each scheduling project's
 * optimization run (SKDODMERUN).
 */
public class ODMEOptimizationService extends AppService implements OptimizationServiceRemote {

	/**
	 * Classpath folder containing the optimization packages
	 */
	private static final String MXODMEPACKAGES = "/mxodmepackages/";

	/**
	 * Track deployment folder, where the optimization packages are extracted
	 */
	private static String currentDeployFolder = null;

	/**
	 * Track runtime operative folder, where the latest updated odm applications are
	 * copied
	 */
	private static String currentRuntimeFolder = null;
	/**
	 * Folder of the most recently extracted application package.
	 */
	private static String appmodRuntimeFolder = null;

	/**
	 * Holds the active ODM services by application id
	 */
	private static HashMap<String, MXODMService> odmServiceMap = new HashMap<String, MXODMService>();

	/**
	 * DOcplexcloud services by application id, guarded by synchronizing on the map itself.
	 */
	private static HashMap<String, DOcplexCloudService> docplexCloudServiceMap = new HashMap<String, DOcplexCloudService>();
	/**
	 * Logger used to log messages
	 */
	private MXLogger mxLogger = MXLoggerFactory.getLogger("log4j.logger.maximo.service.OPTIMIZATION");

	/**
	 * Flag used to control DOcplexcloud.
	 */
	private boolean DOCplexCloud=false;
	
	public ODMEOptimizationService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
	
	/**
	 * Helper: gets mbo set by name
	 * 
	 * @param name
	 * @param userInfo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboSetRemote getMboSet(String name, UserInfo userInfo) throws MXException, RemoteException {
		return MXServer.getMXServer().getMboSet(name, userInfo);
	}

	/**
	 * Returns the service logger reference
	 * 
	 * @return
	 */
	public MXLogger getServiceLogger() {
		return mxLogger;
	}

	/**
	 * Sets the service logger to be used
	 * 
	 * @param logger
	 */
	public void setServiceLogger(MXLogger logger) {
		mxLogger = logger;
	}

	/**
	 * Initialize Service.
	 */
	public void init() {

		// Import updated optimization packages into the Maximo DB in the background
		new OptimizationPackageImportThread().start();
	}

	/**
	 * True once the Maximo server reports it is running; the import thread checks this repeatedly.
	 */
	protected boolean isReady() {
		MXServerInfo serverInfo = MXServerInfo.getMXServerInfo();
		boolean ready = serverInfo.isRunning();
		return ready;
	}

	/**
	 * Background import of the classpath packages. It checks every 10 seconds until the server
	 * reports running. An interrupt ends the wait only when shutdown is marked, and in that case
	 * the thread ends before any DB access. It runs once: an exception is logged and not retried.
	 */
	class OptimizationPackageImportThread extends MaximoThread {

		public OptimizationPackageImportThread() {
			super("OptimizationPackageImportThread");
		}

		@Override
		public void run() {
			try {
				while (!isReady()) {
					try {
						sleep(10000L);
					} catch (InterruptedException e) {
						if (isMarkedForShutDown()) {
							break;
						}
					}
				}
				if (isMarkedForShutDown()) {
					return; // Escape the currentThread.
				}
				HashMap<String, Date> optimizationPackageMap = new HashMap<String, Date>();
				// step-1: Get the values from MXODMAPPPKG
				optimizationPackageMap = getOptimizationPackageInfoFromDB();
				
				HashMap<String,Date> newOptimizationPackageMap = new HashMap<String,Date>();
				// step-2: Get new ODM packages. 
				newOptimizationPackageMap = getNewOptimizationPackagesToUpdate(optimizationPackageMap);

				// step-3: Update New ODM packages detected.
				updateOptimizationPackages(newOptimizationPackageMap);

			} catch (Exception ex) {
				ex.printStackTrace();
				if (getServiceLogger().isErrorEnabled()) {
					getServiceLogger().error(ex);
				}
			}
		}

	}

	/**
	 * Step-1: Get values from MXODMAPPPKG table for each published ODM Application.
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected HashMap<String, Date> getOptimizationPackageInfoFromDB() throws RemoteException, MXException {
		// step-1: Get the values from MXODMAPPPKG
		HashMap<String, Date> optimizationPackageMap = new HashMap<String, Date>();
		MboSetRemote mxOdmAppPkgSet = getMboSet("MXODMAPPPKG", MXServer.getMXServer().getSystemUserInfo());
		MboRemote mxOdmAppPkg = null;
		int i = 0;
		while ((mxOdmAppPkg = mxOdmAppPkgSet.getMbo(i++)) != null) {
			optimizationPackageMap.put(mxOdmAppPkg.getString("ODMAPPNAME"), mxOdmAppPkg.getDate("LASTMODIFIED"));
		}

		return optimizationPackageMap;
	}

	protected HashMap<String, Date> getNewOptimizationPackagesToUpdate(HashMap<String, Date> packageMapFromDB) {


		// step-2: Decide to see if any of the odm packages are newly built.
		// Update using a map called newOptimizationPackageMap
		HashMap<String, Date> newOptimizationPackageMap = new HashMap<String, Date>();
		try {
			// Only applications that already have a row in MXODMAPPPKG are checked; a zip on the
			// classpath with no row is never picked up here. A row with a null LASTMODIFIED counts
			// as new. Any exception, such as a missing resource, ends the scan and returns
			// whatever was collected so far.
			Iterator<String> appNameIterator = packageMapFromDB.keySet().iterator();
			while (appNameIterator.hasNext()) {
				String appName = appNameIterator.next();
				// Each ODM Package is located inside the sub-folder /mxodmepackages
				// e.g: /mxodmepackages/DemoDiet.zip
				URL appZipResourceURL = getClass().getResource(getMXODMEPackage(appName));
				// Get the last modified date
				long lastModified = appZipResourceURL.openConnection().getLastModified();
				// Get last modified date from DB.
				Date lastModifiedDateFromDB = packageMapFromDB.get(appName);
				long lastModifiedInSeconds = getModifiedDateInSeconds(new Date(lastModified));
				if (lastModifiedDateFromDB == null) {
					// Newly added Optimization package - never processed into DB.
					newOptimizationPackageMap.put(appName, new Date(lastModified));
				} else {
					long lastModifiedDateFromDBInSeconds = getModifiedDateInSeconds(lastModifiedDateFromDB);
					// Only a strictly newer zip is taken. Equal timestamps at second resolution
					// keep the package already in the DB.
					if (lastModifiedInSeconds > lastModifiedDateFromDBInSeconds) {
						// Update the ODM Package. But just check.
						newOptimizationPackageMap.put(appName, new Date(lastModified));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (getServiceLogger().isErrorEnabled()) {
				getServiceLogger().error(ex);
			}
		}
		
		return newOptimizationPackageMap;
	}

	/**
	 * Formats the date and parses it back at one-second resolution, so milliseconds are dropped
	 * but the result is still epoch milliseconds. For example, 12:00:05.750 becomes 12:00:05.000.
	 * Both sides of the package comparison go through this, so timestamps that differ only below a
	 * second count as equal.
	 */
	private long getModifiedDateInSeconds(Date modifiedDate) throws ParseException {
		// Log dates in the default locale of the system.
		Locale locale = Locale.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", DateFormatSymbols.getInstance(locale));
		// Step-1: Determine modified date & time in string format.
		String modifiedDateAsStr = sdf.format(modifiedDate);
		Date provisinoalPublishDate = sdf.parse(modifiedDateAsStr);
		return provisinoalPublishDate.getTime();
	}

	/**
	 * Step-3: Update ODM Packages
	 * 
	 * @param newPackageMapFromDB
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void updateOptimizationPackages(HashMap<String, Date> newPackageMapFromDB)
			throws RemoteException, MXException {
		try {

			Iterator<String> appNameIterator = newPackageMapFromDB.keySet().iterator();
			while (appNameIterator.hasNext()) {
				String appName = appNameIterator.next();
				Date lastModified = newPackageMapFromDB.get(appName);
				// Package is based on odm name.
				byte[] appPackageAsBytes = getOptimizationAppPackageAsBytes(appName);
				UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
				MboSetRemote mxOdmAppPkgSet = getMboSet("MXODMAPPPKG", userInfo);
				SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
				sqf.setObject(1, "MXODMAPPPKG", "ODMAPPNAME", appName);
				mxOdmAppPkgSet.setWhere(sqf.format());
				mxOdmAppPkgSet.reset();
				// There should be only one Optimization App Package
				MboRemote mxOdmAppPkg = mxOdmAppPkgSet.getMbo(0);
				// Nothing is written if the row has gone since step 1; the save then has no
				// changes.
				if (mxOdmAppPkg != null){
					mxOdmAppPkg.setValue("APPPACKAGE", appPackageAsBytes, MboRemote.NOACCESSCHECK);
					mxOdmAppPkg.setValue("LASTMODIFIED", lastModified, MboRemote.NOACCESSCHECK);
				}
				mxOdmAppPkgSet.save();
				if (getServiceLogger().isInfoEnabled()) {
					Object[] params = new Object[] { appName, lastModified};
					SKDAppService.logDebugStatementForInfo(getServiceLogger(), "optimizationpkgupdated", params);
				}
			}
		}
		 catch (IOException ex) {
			ex.printStackTrace();
			if (getServiceLogger().isErrorEnabled()) {
				getServiceLogger().error(ex);
			}
		} 
	}
	

	/**
	 * Reads the whole classpath zip into memory in 1024-byte chunks. A read of 0 or -1 ends the
	 * loop.
	 */
	private byte[] getOptimizationAppPackageAsBytes(String appName) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream inputStream = this.getClass().getResourceAsStream(getMXODMEPackage(appName));
		byte[] buf = new byte[1024];
		while (true) {
			int bytesRead = inputStream.read(buf);
			if (bytesRead <= 0) {
				break;
			}
			bos.write(buf, 0, bytesRead);
		}
		bos.flush();
		byte[] bArray = bos.toByteArray();
		bos.close();
		return bArray;
	}

	private void createFileFromStream(File file, InputStream inputStream) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			while (true) {
				int bytesRead = inputStream.read(buf);
				if (bytesRead <= 0) {
					break;
				}
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
			fos.close();
		} finally {
			fos.flush();
			fos.close();
		}
	}

	protected String extractOptimizationAppPackage(String appName, String folderName, byte[] appPackageAsBytes) throws IOException {
			ByteArrayInputStream bis = new ByteArrayInputStream(appPackageAsBytes);
			return extractOptimizationAppPackageZip(appName, bis, folderName);
	}
	
	protected String extractOptimizationAppPackageFromDB(String appName,  String folderName) throws IOException {
			byte[] appPackageAsBytes = null;
			ByteArrayInputStream bis = new ByteArrayInputStream(appPackageAsBytes);
			return extractOptimizationAppPackageZip(appName, bis, folderName);
	}

	protected String extractOptimizationAppPackage(String appName, String folderName) throws IOException {
		InputStream is = this.getClass().getResourceAsStream(getMXODMEPackage(appName));
		return extractOptimizationAppPackageZip( appName,  is,  folderName);
	}
	
	protected String extractOptimizationAppPackageZip(String appName, InputStream is, String folderName) throws IOException {
		String newFolderName = folderName + File.separator + appName;
		ZipInputStream zis = new ZipInputStream(is);
		while (true) {
			ZipEntry zipEntry = zis.getNextEntry();
			if (zipEntry == null) {
				break;
			}
			String zipEntryName = zipEntry.getName();
			boolean isDir = zipEntry.isDirectory();
			if (isDir) {
				File f = getZipEntryFile(newFolderName, zipEntryName);
				f.mkdirs();
			} else {
				File f = getZipEntryFile(newFolderName, zipEntryName);
				f.getParentFile().mkdirs();
				createFileFromStream(f, zis);
			}
		}
		zis.close();
		// This field is static and overwritten by every extraction, so it names the folder of
		// whichever package was extracted last, by any caller.
		appmodRuntimeFolder = newFolderName;
		return newFolderName;
	}

	/**
	 * Resolves the entry against the target folder and throws unless its canonical path is the
	 * folder itself or lies under it. An entry such as "../x" is rejected. The separator is added
	 * to the prefix so that a sibling folder like "app2" does not pass as being under "app".
	 */
	private File getZipEntryFile(String folderName, String zipEntryName) throws IOException {
		File f = new File(folderName + File.separator + zipEntryName);
		String basePath = new File(folderName).getCanonicalPath();
		String filePath = f.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
			throw new IOException("Zip entry is outside of the target folder: " + zipEntryName);
		}
		return f;
	}

	// Locks
	private static Object lockObject = new Object();

	/**
	 * Picks the shared temporary deploy folder. The first call sets it to the deployment location
	 * plus "-" and the current time in milliseconds. Later calls keep that folder unless a folder
	 * for this application already exists in it. In that case a new timestamped folder is chosen,
	 * so one deployment never extracts over an earlier one.
	 */
	public String getTemporaryDeployFolder(String appName) {
		if (currentDeployFolder == null) {
			synchronized (lockObject) {
				String deployLocation = OptimizationTempLocation.getTemporaryDeploymentLocation(); // General
																									// Dpeloyment
																									// location
				String newDeployLocation = deployLocation + "-" + System.currentTimeMillis();
				currentDeployFolder = newDeployLocation;
			}
			return currentDeployFolder;
		}
		// Reuse
		String deployAppFolderName = currentDeployFolder + File.separator + appName;
		File f = new File(deployAppFolderName);
		if (f.exists()) {
			synchronized (lockObject) {
				String deployLocation = OptimizationTempLocation.getTemporaryDeploymentLocation(); // General
																									// Dpeloyment
																									// location
				String newDeployLocation = deployLocation + "-" + System.currentTimeMillis();
				currentDeployFolder = newDeployLocation;
			}
		}
		return currentDeployFolder;
	}

	/**
	 * This method deploys an ODM application with latest deployment settings to the
	 * ODME server
	 * 
	 * @param odmApplicationName
	 * @param appDeployInfo
	 * @param userInfo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void deployOptimizationApp(String odmApplicationName, ODMAppDeployInfo appDeployInfo, UserInfo userInfo)
			throws RemoteException, MXException {

		boolean docplexcloud=getDOcplexCloud(userInfo);
		MboSetRemote MXODMAppSet = getMboSet("MXODMAPP", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
		sqf.setObject(1, "MXODMAPP", "ODMAPPNAME", odmApplicationName);
		MXODMAppSet.setWhere(sqf.format());
		MXODMAppSet.reset();
		if (MXODMAppSet.isEmpty()) {
			Object[] params = new Object[] { odmApplicationName };
			MXApplicationException ex = new MXApplicationException("scheduler", "invalidappname", params);
			if (getServiceLogger().isErrorEnabled()) {
				getServiceLogger().error(ex);
			}
			throw ex;
		}

		ODMScenarioRepositoryInfo odmScenarioRepositoryInfo = appDeployInfo.getScenarioRepositoryInfo();
		ODMScenarioDatabaseType odmScenarioDatabaseType = odmScenarioRepositoryInfo.getDatabaseType();

		IloOdmScenarioRepositoryDatabase.DatabaseType deployDBType= null;
		String deployDBHostName= null;
		Integer deployDBPort =  0;
		String deployDBInstanceName = null;
		String deployDBUserName = null;
		String deployDBPassword = null;
		// Scenario database details are read and checked only in local ODME mode. In DOcplexcloud
		// mode they stay null and the port stays 0.
		if (!docplexcloud) {
			deployDBType = getODMDatabaseType(odmScenarioDatabaseType);
			deployDBHostName = odmScenarioRepositoryInfo.getDatabaseHostName();
			deployDBPort = odmScenarioRepositoryInfo.getDatabasePort();
			deployDBInstanceName = odmScenarioRepositoryInfo.getDatabaseInstanceName();
			deployDBUserName = odmScenarioRepositoryInfo.getSchemaUserName();
			deployDBPassword = odmScenarioRepositoryInfo.getSchemaUserPassword();
	
			try {
				// Configuration to disable DB Connection validation while Deploying ODM 
				if (odmScenarioRepositoryInfo.getValidateDatabaseConnection()) {
					// Validation runs only when the repository info asks for it. Any failure,
					// including an unsupported database type, is reported as
					// deploymentfaileddbvalidate.
					validateOdmeDatabase(odmScenarioDatabaseType, deployDBHostName, deployDBPort, deployDBInstanceName, deployDBUserName, deployDBPassword);
				}
			}
			catch(Exception e) {
				if (getServiceLogger().isErrorEnabled()) {
					getServiceLogger().error(e);
				}
				Object[] param = new Object[] { odmApplicationName };
				throw new MXApplicationException("scheduler", "deploymentfaileddbvalidate", param);
			}
		}

		String tempDeployFolder = getTemporaryDeployFolder(odmApplicationName);
		try {
			
			new File(tempDeployFolder).mkdirs();

			// Extract the ODMPackage to deploy folder
			String tempDeployAppFolder = extractOptimizationAppPackage(odmApplicationName, tempDeployFolder);

			// Extract the ODM file
			String odmAppFileName = tempDeployAppFolder+ File.separator+appDeployInfo.getApplicationId()+"_prod.odmapp";
			// The prod file is copied to a _temp file and the application is loaded from the copy.
			// packageOdmApplication later writes the settings back to the _prod path. The _temp
			// file is left out of the stored zip and deleted afterwards.
			File tempOdmAppFile = new File(tempDeployAppFolder + File.separator +appDeployInfo.getApplicationId()+"_temp.odmapp") ;
			FileInputStream fis = new FileInputStream(odmAppFileName);
			createFileFromStream( tempOdmAppFile, fis);
			fis.close();
			IloOdmApplication odmApplication = IloOdmApplication.Factory.load(tempOdmAppFile);
			// Assuming there is only one deployment setting available
			Set<String> deploySettingNames = odmApplication.getDeploymentSettingsNames();
			Iterator<String> deploySettingNameIterator = deploySettingNames.iterator();
			// Only the first deployment setting returned is used. An application with no setting
			// skips deployment, and its package in MXODMAPPPKG is left unchanged.
			if (deploySettingNameIterator.hasNext()) {
				String deploySettingName = deploySettingNameIterator.next();
				IloOdmDeploymentSettings odmDeploymentSettings = odmApplication
						.getDeploymentSettings(deploySettingName);
				// In DOcplexcloud mode no ODME server or database is contacted, but the package is
				// still repacked and stored below.
				if (!docplexcloud) {
					boolean optimizationServerEnabled = odmDeploymentSettings.isOptimizationServerEnabled();
					boolean dataServerEnabled = odmDeploymentSettings.isDataServerEnabled();

					if (getServiceLogger().isInfoEnabled()) {
						Object[] params = new Object[] { deploySettingName, optimizationServerEnabled, dataServerEnabled };
						SKDAppService.logDebugStatementForInfo(getServiceLogger(), "odmdeploymentsettingsdetails",
								params);
					}
					//// Set up destination server
					IloOdmScenarioRepositoryDatabase scenarioRepositoryDatabase = odmDeploymentSettings
							.getScenarioRepositoryDatabase();

					IloOdmScenarioRepositoryDatabase.DatabaseType dbType = scenarioRepositoryDatabase.getDatabaseType();
					String dbHostName = scenarioRepositoryDatabase.getDatabaseHostName();
					Integer dbPort = scenarioRepositoryDatabase.getDatabasePort();
					String dbInstanceName = scenarioRepositoryDatabase.getDatabaseInstanceName();
					String dbSchema = scenarioRepositoryDatabase.getDatabaseSchema();
					String dbUser = scenarioRepositoryDatabase.getDatabaseUser();

					if (getServiceLogger().isInfoEnabled()) {
						Object[] params = new Object[] { dbType.name(), dbHostName, dbPort, dbInstanceName,
								dbSchema, dbUser };
						SKDAppService.logDebugStatementForInfo(getServiceLogger(), "existingparamdetails", params);
					}

					String deployApplicationId = appDeployInfo.getApplicationId();
					String deployOptimizationServerURL = appDeployInfo.getOptimizationServerURL();
					if (!docplexcloud && getServiceLogger().isInfoEnabled()) {
						// The schema password is left out of the logged values.
						Object[] params = new Object[] { deployApplicationId, deployOptimizationServerURL, deployDBType.name(),
								deployDBHostName, deployDBPort, deployDBInstanceName, deployDBUserName };
						SKDAppService.logDebugStatementForInfo(getServiceLogger(), "deployparamdetails", params);
					}

					String username = getUserName(userInfo);
					String password = getPassword(userInfo);
					IloCredential odmeAdminCreds = new IloCredential(username, password);
					X509TrustManager trustMgr = (X509TrustManager) getTrustManager();
					IloOdmServer odmServerDeploy = IloOdmServer.Factory.open(new URL(deployOptimizationServerURL),
							odmeAdminCreds, trustMgr);
					
					// Any application already installed under the same id is uninstalled before
					// the install. Ids are treated as unique, so the scan stops at the first
					// match.
					Set<IloOdmApplicationKey> deployedAppKeys = odmServerDeploy.getDeployedApplicationsKeys();
					Iterator<IloOdmApplicationKey> deployedAppKeyIterator = deployedAppKeys.iterator();
					while (deployedAppKeyIterator.hasNext()) {
						IloOdmApplicationKey iloOdmApplicationKey = deployedAppKeyIterator
								.next();
						// Application id is unique. So it should be exactly one or none at all. 
						String appId = iloOdmApplicationKey.getApplicationId();
						if (appId.equals(deployApplicationId) ) {
							
							odmServerDeploy.uninstall(iloOdmApplicationKey);
							break; // Application is uninstalled. No need to iterate further.
						}
					}
					

					
					// Configure the credential and the trustmanager on the deployment settings.
					//// Setup Destination server.
					odmDeploymentSettings.setupServer(odmServerDeploy, optimizationServerEnabled, odmeAdminCreds);
					// The scenario repository connection from appDeployInfo is set here in place
					// of the packaged values, which are only logged above.
					scenarioRepositoryDatabase.setupDatabaseConnection(deployDBType, deployDBHostName, deployDBPort,
							deployDBInstanceName, deployDBUserName);
					scenarioRepositoryDatabase.setupDatabaseUser(deployDBUserName, deployDBPassword);
					// Execute the deployment - Copies Runtime artifacts & Registers/Updates into ODME repository.
					odmDeploymentSettings.install(odmeAdminCreds, trustMgr);
				}
				// Package the original odmdeployment settings into ODM Repository.
				// Use the file location of the latest odm in temp folder.
				File newODMFile = new File(odmAppFileName);
				odmDeploymentSettings.packageOdmApplication(newODMFile);
				// Zip the temp deploy folder with packaged odm application. Update
				// MXODMAPPPKG(Application Package)
				File  zipOutputFolder = new File(tempDeployAppFolder);
				byte[] newAppPackageBytes =createOptimizationAppPackageZipAsBytes(zipOutputFolder, tempOdmAppFile);
				addUpdODMPackageData(odmApplicationName, newAppPackageBytes, userInfo);
			}
			//delete temporary odmapp
			tempOdmAppFile.delete();
			if (getServiceLogger().isInfoEnabled()) {
				Object[] params = new Object[] { odmApplicationName};
				SKDAppService.logDebugStatementForInfo(getServiceLogger(), "odmdeploymentsucess", params);
			}

		} catch (Exception e) {
			Object[] param = new Object[] { odmApplicationName };
			if (getServiceLogger().isErrorEnabled()) {
				getServiceLogger().error(e);
			}
			throw new MXApplicationException("scheduler", "deploymentfailed", param);
		}
	}

	/**
	 * Builds a flat zip from the direct children of dir, using only their names as entry names.
	 * Any file whose name equals that of fileToExclude is skipped. The whole result is held in
	 * memory.
	 */
	public byte[] createOptimizationAppPackageZipAsBytes(File dir, File fileToExclude) throws IOException {

		byte[] buffer = new byte[1024];
		
		ByteArrayOutputStream boutStream = new ByteArrayOutputStream();

		ZipOutputStream zout = new ZipOutputStream(boutStream);

		File[] files = dir.listFiles();

		// Add all files in the folder.
		for (int i = 0; i < files.length; i++) {
			System.out.println("Adding " + files[i].getName());
			if(files[i].getName().equals(fileToExclude.getName()) == false) {
				FileInputStream fin = new FileInputStream(files[i]);
				zout.putNextEntry(new ZipEntry(files[i].getName()));
				int length;
				while ((length = fin.read(buffer)) > 0) {
					zout.write(buffer, 0, length);
				}
				zout.closeEntry();
				fin.close();
			}
		}
	
		zout.flush();
		zout.close();
		boutStream.flush();
		boutStream.close();
		return boutStream.toByteArray();
	}

	/**
	 * A new row takes LASTMODIFIED from the classpath zip, which is the same value the startup
	 * import compares against. The import thread therefore leaves this deployed package alone
	 * until the zip on the classpath gets newer. An existing row keeps its LASTMODIFIED and only
	 * its APPPACKAGE is replaced.
	 */
	public void addUpdODMPackageData(String odmApplicationName, byte[] newAppPackageBytes,
			UserInfo userInfo) throws MXException, RemoteException, IOException {

		MboSetRemote mxOdmAppPkgSet = getMboSet("MXODMAPPPKG", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
		sqf.setObject(1, "MXODMAPPPKG", "ODMAPPNAME", odmApplicationName);
		mxOdmAppPkgSet.setWhere(sqf.format());
		mxOdmAppPkgSet.reset();
		MboRemote mxOdmAppPkg = null;
		if (mxOdmAppPkgSet.isEmpty()) {
			mxOdmAppPkg = mxOdmAppPkgSet.add(MboRemote.NOACCESSCHECK);
			mxOdmAppPkg.setValue("ODMAPPNAME", odmApplicationName, MboRemote.NOACCESSCHECK);
			URL appZipResourceURL = getClass().getResource(getMXODMEPackage(odmApplicationName));
			long lastModified = appZipResourceURL.openConnection().getLastModified();
			mxOdmAppPkg.setValue("LASTMODIFIED", new Date(lastModified), MboRemote.NOACCESSCHECK);
			mxOdmAppPkg.setValue("APPPACKAGE", newAppPackageBytes, MboRemote.NOACCESSCHECK);
		} else {
			mxOdmAppPkg = mxOdmAppPkgSet.getMbo(0);
			mxOdmAppPkg.setValue("APPPACKAGE", newAppPackageBytes, MboRemote.NOACCESSCHECK);
			
		}
		mxOdmAppPkgSet.save();
	}

	private String getMXODMEPackage( String appName) {
		return MXODMEPACKAGES + appName + ".zip";
	}

	private static long lastKnownDeployTime = 0;
	private static Object deployTimeCheckLock = new Object(); // Synchronize if different deployTime encountered.

	public boolean runOptimization(UserInfo userInfo, String odmApplicationName,
			OptimizationInputProcessParameters inputProcessParameters,
			OptimizationOutputProcessParameters outputProcessParameters) throws RemoteException, MXException {

		boolean result = true;

		MboSetRemote mxODMAppSet = getMboSet("MXODMAPP", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
		sqf.setObject(1, "MXODMAPP", "ODMAPPNAME", odmApplicationName);
		mxODMAppSet.setWhere(sqf.format());
		mxODMAppSet.reset();
		if (mxODMAppSet.isEmpty()) {
			Object[] param = new Object[] { odmApplicationName };
			throw new MXApplicationException("scheduler", "invalidappname", param);
		}

		MboRemote mxODMApp = mxODMAppSet.getMbo(0);

		String odmApplicationId = mxODMApp.getString("ODMAPPLICATIONID");
		// Deployment Start Time is dependent on DEPLOYEDDATE in MXODMAPP.

		MboSetRemote mxODMAppPkgSet = getMboSet("MXODMAPPPKG", userInfo);
		SqlFormat sqfODMAppPkgSet = new SqlFormat(userInfo, "odmappname =:1");
		sqfODMAppPkgSet.setObject(1, "MXODMAPP", "ODMAPPNAME", odmApplicationName);
		mxODMAppPkgSet.setWhere(sqfODMAppPkgSet.format());
		mxODMAppPkgSet.reset();

		if (mxODMAppPkgSet.isEmpty()) {
			Object[] param = new Object[] { odmApplicationName };
			MXApplicationException e = new MXApplicationException("scheduler", "odmappnotdeployed", param);
			if (getServiceLogger().isErrorEnabled()) {
				getServiceLogger().error(e);
			}
			throw e;
		}

		Date deployDateFromDB = mxODMApp.getDate("DEPLOYEDDATE");
		// The runtime folder is named after the newest DEPLOYEDDATE seen, as the execution
		// location plus "-" plus that date in milliseconds. A newer date moves every caller to a
		// fresh folder and drops the cached ODM service, so the service is rebuilt from the newly
		// extracted files. An equal or older date keeps the current folder. lastKnownDeployTime
		// and currentRuntimeFolder are static and shared by every application.
		synchronized (deployTimeCheckLock) {
			boolean createNewRuntimeFolder = false;
			long deployTimeFromDB = 0;
			if (lastKnownDeployTime == 0) {
				createNewRuntimeFolder = true;
				deployTimeFromDB = deployDateFromDB.getTime();
			} else {

				deployTimeFromDB = deployDateFromDB.getTime();
				if (deployTimeFromDB > lastKnownDeployTime) {
					createNewRuntimeFolder = true;
				}
			}
			if (createNewRuntimeFolder) {
				String execLocation = OptimizationTempLocation.getTemporaryExecutionLocation(); // General Dpeloyment
				String newExecLocation = execLocation + "-" + deployTimeFromDB;
				// Create a folder only if it does not exist.
				new File(newExecLocation).mkdirs();
				currentRuntimeFolder = newExecLocation;
				lastKnownDeployTime = deployTimeFromDB;
				// Passes the application id, because that is the key createMXOdmService stores the
				// service under.
				releaseMXOdmService(odmApplicationId); // MXOdmService will be re-created, on demand, from latest
														// deployment.
			}
		}

		try {
			// The stored package is extracted on every run, before any service is looked up.
			// createMXOdmService reads <id>_prod.odmapp from currentRuntimeFolder/<appName>, so it
			// depends on this extraction. The folder it returns is handed to the DOcplexcloud solver.
			MboRemote mxODMAppPkg = mxODMAppPkgSet.getMbo(0);// There in always only one entry per ODM App, in
																	// MXODMAPPPKG table.
			byte[] appPackage = mxODMAppPkg.getBytes("APPPACKAGE");
			// Extract the package stored in the Maximo DB into the runtime folder.
			String appRuntimeFolder = extractOptimizationAppPackage(odmApplicationName, currentRuntimeFolder,
					appPackage);
			
			// Use Model adapter to input params.
			MXOptimizationModelAdapter adapter = null;
			// Get it from the MXODMAPP. Load the class. Instantiate. If not work, proceed.
			String adapterClassName = mxODMApp.getString("adapterclass");
			// Any failure while loading or instantiating is reported as
			// failtoloadoptmzmodeladapter, including the class not being an
			// MXOptimizationModelAdapter. The class is loaded through this class's own loader and
			// needs a public no-argument constructor.
			try {
				//get the class loader in the following way
				Class adapterClass = this.getClass().getClassLoader().loadClass(adapterClassName);
				Object obj = adapterClass.newInstance();
				if (!(obj instanceof MXOptimizationModelAdapter)) {
					Object[] params_msg = new Object[] {odmApplicationName};
					MXApplicationException mxe = new MXApplicationException("scheduler", "notoptmzmodeladapter",params_msg);
					if (getServiceLogger().isErrorEnabled()) {
						getServiceLogger().error(mxe);
					}
					throw mxe;
				}
				adapter = (MXOptimizationModelAdapter) obj;
				
			} catch (Throwable t) {
				Object[] params_msg = new Object[] {odmApplicationName};
				if (getServiceLogger().isErrorEnabled()) {
					getServiceLogger().error(t);
				}
				throw new MXApplicationException("scheduler", "failtoloadoptmzmodeladapter", params_msg);
			}
			// The flag is read from the properties again on each run, so a change takes effect on
			// the next call.
			DOCplexCloud=getDOcplexCloud(userInfo); // DOcplexCloud Flag
			if (!DOCplexCloud) {
				MXODMService mxOdmService = createMXOdmService(odmApplicationName, odmApplicationId, userInfo); // On
																												// demand
																												// creation
					// Solve MXAPI
					MXOptimizationSolver solver = new MXOptimizationSolver(odmApplicationName, userInfo);
					result = solver.solve(mxOdmService, adapter, inputProcessParameters, outputProcessParameters);
			}
			else{ 
				
				DOcplexCloudService docplexCloudService= createDOcplexCloudService(odmApplicationName, odmApplicationId, userInfo); // On demand creation
				//get API URL and token from properties
				String apiUrl=getDOcplexCloudAPIBaseURL(userInfo);
				String token=getDOcplexCloudAPIKey(userInfo);
				
				DOcplexCloudSolver doCplexCloudSolver=new DOcplexCloudSolver(apiUrl,token, userInfo,appRuntimeFolder);
				result=doCplexCloudSolver.solve(docplexCloudService, adapter,inputProcessParameters, outputProcessParameters);
				
					
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (getServiceLogger().isErrorEnabled()) {
				getServiceLogger().error(e);
			}
			throw new MXApplicationException("scheduler", "failtosolveoptmzmodel", e);
		}
		return result;
	}

	/**
	 * Creates new instances of MXODMService when called. This new instance is
	 * created only once per application. Always reuse the instance, do not create
	 * twice.
	 * 
	 * @param odmApplicationName
	 * @param odmApplicationId
	 * @param userInfo
	 * @return
	 * @throws MXException
	 */
	protected MXODMService createMXOdmService(String odmApplicationName, String odmApplicationId, UserInfo userInfo)
			throws MXException {
		MXODMService mxOdmService = null;
		// Lookup, creation and registration all happen under the map lock. Concurrent callers for
		// one application id therefore get one instance, waiting while it initializes. A failed
		// initialize registers nothing, so the next call tries again. An instance stays cached
		// until releaseMXOdmService removes it.
		synchronized (odmServiceMap) {
			mxOdmService = odmServiceMap.get(odmApplicationId);
			if (mxOdmService != null) {
				return mxOdmService;
			}

			String appFolderName = currentRuntimeFolder + File.separator + odmApplicationName;
			String odmApplicationFileName = appFolderName + File.separator + odmApplicationId + "_prod.odmapp";

			File f = new File(odmApplicationFileName);
			IloOdmService odmService = null;
			try {
				// Initialize
				odmService = IloOdmServiceFactory.createOdmService(f);

				String username = getUserName(userInfo);
				String password = getPassword(userInfo);
				IloCredential credential = new IloCredential(username, password);
				odmService.setLogin(credential, true);
				X509TrustManager trustMgr = (X509TrustManager) getTrustManager();
				odmService.setTrustManager(trustMgr);
				odmService.initialize();

				mxOdmService = new MXODMService();
				mxOdmService.setApplicationName(odmApplicationId);
				mxOdmService.setApplicationFileName(odmApplicationFileName);
				// This is a fixed user name, not the caller's.
				mxOdmService.setUserName("maximo"); // maximo session currently does not have a specific user also a
													// named session. Use value as is provided.
				mxOdmService.setOdmService(odmService);

				// Register the ODMS Service.
				odmServiceMap.put(odmApplicationId, mxOdmService);
				return mxOdmService;
			} catch (Throwable t) {
				t.printStackTrace();
				if (getServiceLogger().isErrorEnabled()) {
					getServiceLogger().error(t);
				}
				throw new MXApplicationException("scheduler", "failedaccessoptmzservices");
			}
		}
	}

	// create the DOCplexcloud Service.
	protected DOcplexCloudService createDOcplexCloudService(String odmApplicationName, String odmApplicationId,
			UserInfo userInfo) throws MXException {
		DOcplexCloudService doCplexService = null;
		// Services are cached per application id, as the ODM services are. Only the .mod path is
		// recorded and no file is read here. releaseMXOdmService does not touch this map, so the
		// recorded path keeps the runtime folder that was current when the service was created.
		synchronized (docplexCloudServiceMap) {
			doCplexService = docplexCloudServiceMap.get(odmApplicationId);
			if (doCplexService != null) {
				return doCplexService;
			}

			String appFolderName = currentRuntimeFolder + File.separator + odmApplicationName;
			String odmApplicationFileName = appFolderName + File.separator + odmApplicationId + ".mod";
			
			new File(odmApplicationFileName);
				try {
					// Initialize
					doCplexService = new DOcplexCloudService();
					doCplexService.setApplicationName(odmApplicationId);
					doCplexService.setApplicationFileName(odmApplicationFileName);
					// Register the DOcplexcloud Service.
					docplexCloudServiceMap.put(odmApplicationId, doCplexService);
					return doCplexService;
				} catch (Throwable t) {
					t.printStackTrace();
					if (getServiceLogger().isErrorEnabled()) {
						getServiceLogger().error(t);
					}
					throw new MXApplicationException("scheduler", "failedaccessoptmzservices");
				}
			
		}
	}
	

	/**
	 * The MXODMService is created only once and reused. Cannot release over a
	 * single transaction context.
	 * 
	 * @param odmApplicationName
	 */
	protected void releaseMXOdmService(String odmApplicationName) {
		MXODMService mxOdmService = null;
		// The service is removed under the lock but disposed outside it, so lookups for other
		// applications are not held up by dispose.
		synchronized (odmServiceMap) {
			mxOdmService = odmServiceMap.get(odmApplicationName);
			if (mxOdmService != null) {
				odmServiceMap.remove(odmApplicationName);
			}
		}
		if (mxOdmService != null) {
			mxOdmService.dispose();
		}
	}

	/**
	 * Maps the Maximo enum onto the ODM one; any other constant maps to null.
	 */
	public static IloOdmScenarioRepositoryDatabase.DatabaseType getODMDatabaseType(
			ODMScenarioDatabaseType odmScenarioDatabaseType) {
		switch (odmScenarioDatabaseType) {
		case Oracle:
			return IloOdmScenarioRepositoryDatabase.DatabaseType.Oracle;
		case DB2:
			return IloOdmScenarioRepositoryDatabase.DatabaseType.DB2;
		case MSSQL:
			return IloOdmScenarioRepositoryDatabase.DatabaseType.MSSQL;
		}
		return null;
	}


	/**
	 * Returns the ODME admin user name configured in Maximo properties file
	 * @param userInfo
	 * @return
	 * @throws RemoteException
	 */
	private String getUserName(UserInfo userInfo) throws RemoteException{

		//get property value from service
		String username =MXServer.getMXServer().getProperty("mxe.skd.optimization.adminuser",userInfo);
		return username;
	}
	
	
	/**
	 * Returns the ODME admin password configured in Maximo properties file
	 * @param userInfo
	 * @return
	 * @throws RemoteException
	 */
	private String getPassword(UserInfo userInfo) throws RemoteException{
		
		//get property value from service
		String password =MXServer.getMXServer().getProperty("mxe.skd.optimization.adminpassword",userInfo);
		return password;
	}
	
	/**
	 * Returns the Default TrustManager, that is used for one way SSL.
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public TrustManager getTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		// The default factory, initialized with a null KeyStore, uses the JVM's default trust
		// store. If several X509 managers are returned, the last one wins; null is returned if
		// there is none.
		X509TrustManager trustMgr = null;
		String alg = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmFact = TrustManagerFactory.getInstance(alg);
		tmFact.init((KeyStore) null);
		TrustManager[] tms = tmFact.getTrustManagers();
		for (int i = 0; i < tms.length; i++) {
			if (!(tms[i] instanceof X509TrustManager))
				continue;
			trustMgr = (X509TrustManager) tms[i];
		}
		return trustMgr;
	}
	
	/**
	 * Returns the DOcplexCloud flag, this is to differentiate between local and IBM DOcplexCloud.
	 * @param userInfo 
	 * @return
	 * @throws RemoteException
	 */
	public boolean getDOcplexCloud(UserInfo userInfo)throws RemoteException{

		//get property value from service
		String docplexcloud =MXServer.getMXServer().getProperty("docplexcloud",userInfo);
		// This is a case-sensitive suffix test. Values ending in "1" or "true" enable cloud mode;
		// "TRUE", "yes" and an unset property do not.
		if (docplexcloud!=null && (docplexcloud.endsWith("1") ||docplexcloud.endsWith("true")) ) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the DOcplexCloudAPI baseurl, this is to find API URL to run with json request in IBM DOcplexCloud.
	 * @return
	 * @throws RemoteException 
	 */
	public String getDOcplexCloudAPIBaseURL( UserInfo userInfo) throws RemoteException{
		//get property value from service
		String DOcplexCloudAPIBaseURL =MXServer.getMXServer().getProperty("docplexcloudapi.baseurl",userInfo);
		return DOcplexCloudAPIBaseURL;
	}
	
	
	/**
	 * Returns the DOcplexCloudAPIKey, this is to find API key in IBM DOcplexCloud.
	 * @return
	 * @throws RemoteException 
	 */
	public String getDOcplexCloudAPIKey( UserInfo userInfo) throws RemoteException{
		//get property value from service
		String DOcplexCloudAPIKey =MXServer.getMXServer().getProperty("docplexcloudapi.apikey",userInfo);
		return DOcplexCloudAPIKey;
	}
	
	
	public String getcurrentAppRuntimeFolder() throws RemoteException{
		return appmodRuntimeFolder;
	}
	
	private void validateOdmeDatabase(ODMScenarioDatabaseType odmScenarioDatabaseType, String hostname, Integer port,
			String instanceName, String username, String password) throws Exception {
		/*
		 * Create a connection url based on the DB type provided by the user: Oracle,
		 * DB2, MSSQL
		 */
		int dbType = MXServer.getMXServer().getDBPlatform();
		Boolean shouldLoadDriver = Boolean.FALSE;
		Driver driver = null;
		StringBuilder sbDBUrl = new StringBuilder();
		switch (odmScenarioDatabaseType) {
		case Oracle:
			sbDBUrl.append("jdbc:oracle:thin:@");
			sbDBUrl.append(hostname);
			sbDBUrl.append(":");
			sbDBUrl.append(port);
			sbDBUrl.append(":");
			sbDBUrl.append(instanceName);
			// Maximo itself runs on Oracle when the platform is 1
			if (dbType != 1) {
				driver = new OracleDriver();
				shouldLoadDriver = Boolean.TRUE;
			}
			break;
		case DB2:
			sbDBUrl.append("jdbc:db2://");
			sbDBUrl.append(hostname);
			sbDBUrl.append(":");
			sbDBUrl.append(port);
			sbDBUrl.append("/");
			sbDBUrl.append(instanceName);
			// Maximo itself runs on DB2 when the platform is 3
			if (dbType != 3) {
				driver = new DB2Driver();
				shouldLoadDriver = Boolean.TRUE;
			}
			break;
		case MSSQL:
			sbDBUrl.append("jdbc:sqlserver://");
			sbDBUrl.append(hostname);
			sbDBUrl.append(":");
			sbDBUrl.append(port);
			sbDBUrl.append(";databaseName=");
			sbDBUrl.append(instanceName);
			sbDBUrl.append(";integratedSecurity=false;");
			// Maximo itself runs on SQL Server when the platform is 2
			if (dbType != 2) {
				driver = new SQLServerDriver();
				shouldLoadDriver = Boolean.TRUE;
			}
			break;
		default:
			break;
		}
		/*
		 * Check if the consructed url is empty/null, this happens when ODME defines a
		 * new DB type along with the existing once. If so, we throw an exception.
		 */
		if (sbDBUrl.length() == 0) {
			throw new Exception("Database not supported. Impossible to test the connection.");
		}
		// Check if the driver needs to be registered to able to test the connection
		if (shouldLoadDriver) {
			DriverManager.registerDriver(driver);
		}
		Connection odmeDBConnection = null;
		odmeDBConnection = DBConnect.getConnection(sbDBUrl.toString(), username, password, null);
		if (odmeDBConnection != null) {
			try {
				odmeDBConnection.close();
			} catch (SQLException e) {
				// no need to give same exception details
			}
			odmeDBConnection = null;
		}
		if (shouldLoadDriver) {
			DriverManager.deregisterDriver(driver);
		}
	}


	/**
	 * The project's run that is still RUNNING, or null when it was stopped or has ended.
	 */
	private MboRemote getRunningSKDODMERUN(long projectId) throws RemoteException, MXException {
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote runSet = getMboSet("SKDODMERUN", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "skdprojectid = :1 and status = :2");
		sqf.setLong(1, projectId);
		sqf.setObject(2, "SKDODMERUN", "STATUS", "RUNNING");
		runSet.setWhere(sqf.format());
		runSet.reset();
		return runSet.getMbo(0);
	}

	public boolean ODMEIsRunning(long projectId) throws RemoteException, MXException {
		return getRunningSKDODMERUN(projectId) != null;
	}

	/**
	 * Ends the run: its status and end time.
	 */
	public void finishSKDODMERUN(long projectId, String status, long skdOdmeRunId) throws RemoteException, MXException {
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote runSet = getMboSet("SKDODMERUN", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "skdprojectid = :1 and skdodmerunid = :2");
		sqf.setLong(1, projectId);
		sqf.setLong(2, skdOdmeRunId);
		runSet.setWhere(sqf.format());
		runSet.reset();
		MboRemote run = runSet.getMbo(0);
		if (run != null) {
			run.setValue("STATUS", status, MboRemote.NOACCESSCHECK);
			run.setValue("ENDTIME", MXServer.getMXServer().getDate(), MboRemote.NOACCESSCHECK);
			runSet.save();
		}
	}

	/**
	 * Adds the message to the project's running run (SKDODMERUNMSG).
	 */
	public void ODMEaddRunMsg(long projectId, UserInfo userInfo, String message, boolean error)
			throws RemoteException, MXException {
		MboRemote run = getRunningSKDODMERUN(projectId);
		if (run != null) {
			MboSetRemote msgSet = run.getMboSet("SKDODMERUNMSG");
			MboRemote msg = msgSet.add(MboRemote.NOACCESSCHECK);
			msg.setValue("MESSAGE", message, MboRemote.NOACCESSCHECK);
			msg.setValue("ISERROR", error, MboRemote.NOACCESSCHECK);
			msgSet.save();
		}
	}

}
