/*
 * Declares the internal data service: session handling (login, anonymous login, logout, session
 * checks, running code as another user), scenario and workspace lookup and creation, templates,
 * listeners and the internal admin service. It also holds the validation message keys and the
 * ConcurrencyMode values used by scenarios. In the login overloads, keepOpenOnLocalChanges is
 * passed at every login, and one overload also takes an X509TrustManager so the caller can choose
 * how server certificates are checked.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloDataServiceListener;
import ilog.odm.datasvc.IloResourcesSet;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.datasvc.profile.IloResourcesEstimationProfile;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloIssueReporter;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.X509TrustManager;

public interface IloDataService extends ilog.odm.datasvc.IloDataService {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public String getAppDataId();

	public String getAppDataVersion();

	public File getOdmAppDir();

	/**
	 * Same as the trust-manager overload below, but with no caller-supplied X509TrustManager.
	 */
	public void login(IloCredential iloCred, boolean keepOpenOnLocalChanges) throws IloDataException;

	public abstract void login(IloCredential iloCred, X509TrustManager iloTrustManager, boolean keepOpenOnLocalChanges) throws IloDataException;

	public void loginAsAnonymous(boolean keepOpenOnLocalChanges) throws IloDataException;

	public void logout();
	
	@Override
	public IloApplicationContext getApplicationContext();

	public IloODMSession getCurrentSession();

	/**
	 * Runs the callable on behalf of the given user and returns its typed result. The signature
	 * declares Exception, so any checked exception thrown by the callable may reach the caller.
	 */
	public <T> T runAsUser(ilog.odm.datasvc.IloUser user, Callable<T> callable) throws Exception;

	/**
	 * Declared to throw IloDataException; callers are expected to handle it.
	 */
	public void checkSession() throws IloDataException;

	public IloRepositoryAccessProfile getRepositoryProfile();

	public IloWorkspace getWorkspace(String workspacePath);
	
	public IloScenario getScenario(String scenarioPath);
	
	/**
	 * The depends flag picks the kind of link to search for, starting from a scenario and a
	 * workspace folder.
	 */
	public Collection<ilog.odm.datasvc.IloScenarioLink> findCorrespondingScenarioLinks(
			ilog.odm.datasvc.IloScenario startScenario, 
			ilog.odm.datasvc.IloWorkspaceFolder startCache,
			boolean depends);

	public Collection<IloScenarioSourceTemplate> getScenarioUpdaterTemplates();
	
	public Collection<IloFormTemplate> getScenarioExporterTemplates();
	
	public Map<String, String> getScenarioFileDatasourceMapping(String fileName);

	public void setReportHandler(IloIssueReporter reportHandler);

	public IloDataServiceContext newDataServiceContext();

	/**
	 * Returns the internal admin service, which also exposes getAppDataId.
	 */
	public IloDataAdminService getAdminService();
	
	public IloResourcesEstimationProfile getResourcesEstimationProfile();
	
	public IloResourcesSet createNewResourcesSet();
	
	public boolean checkIfPossibleToUseResources(IloResourcesSet inputResources);
	
	/**
	 * The no-argument form creates a new scenario, and the overload below builds one from an
	 * existing source scenario.
	 */
	public IloScenario createScenario() throws IloDataException;

	public IloScenario createScenario(ilog.odm.datasvc.IloScenario source) throws IloDataException;

	public void setScenarioExtensionContext(IloScenarioExtensionContext context);

	public void enableIntegrityCheckForTable(String tableName);
	
	public IloWorkspace createWorkspace();
	
	public void addListener(IloDataServiceListener listener);

	public void removeListener(IloDataServiceListener listener);

	/**
	 * Validation message keys under InputErrors, each paired with int constants. The three
	 * REFBOUND constants take the distinct values 0, 1 and 2, while every other int constant here
	 * is 0.
	 */
	public static final String CHECK_LOWER_BOUND_ERROR = "InputErrors.validator.valueMustBeGreaterThan";  //$NON-NLS-1$
	public static final int CHECK_LOWER_BOUND_VALUE = 0;
	public static final String CHECK_UPPER_BOUND_ERROR = "InputErrors.validator.valueMustBeLessThan";  //$NON-NLS-1$
	public static final int CHECK_UPPER_BOUND_VALUE = 0;
	public static final String CHECK_UNDEFINED_REFBOUND_ERROR = "InputErrors.validator.valueIsMissing";  //$NON-NLS-1$
	public static final int CHECK_UNDEFINED_REFBOUND_TABLE = 0;
	public static final int CHECK_UNDEFINED_REFBOUND_ROW = 1;
	public static final int CHECK_UNDEFINED_REFBOUND_COLUMN = 2;

	public static final String CHECK_DUPLICATE_KEY_ERROR = "InputErrors.errorMessage.duplicateKey";  //$NON-NLS-1$
	public static final String CHECK_MISSING_FKEY_ERROR = "InputErrors.errorMessage.missingForeignKey";  //$NON-NLS-1$
	public static final int CHECK_MISSING_FKEY_ID = 0;

	public static final String CHECK_NULL_CELL_ERROR = "InputErrors.errorMessage.nullCell";  //$NON-NLS-1$
	public static final int CHECK_NULL_CELL_ID = 0;

	/**
	 * IloScenario.getConcurrencyMode returns one of these two values.
	 */
	public enum ConcurrencyMode {
		CONCURRENT,
		EXCLUSIVE
	}
	
}
