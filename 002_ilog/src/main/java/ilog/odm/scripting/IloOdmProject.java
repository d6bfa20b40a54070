/*
 * Script-facing handle on a decision application file. The constructor builds the decision service
 * under the extension class loader, then copies the profile's default timeout and solving mode
 * into local settings. Login, workspaces, scenario population, checks and the schema catalog go
 * through the service's data service. solve and findGoalBounds submit jobs through its processing
 * service, carrying those settings, and block until each job completes. end releases the service.
 */
package ilog.odm.scripting;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;
import ilog.odm.processingsvc.IloJobController;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.utils.IloCredential;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.Callable;

public class IloOdmProject  {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private final IloOplDecisionService _service;

	// Settings for processing service:
	private boolean _useSolveAnyway = true;

    /**
     * Time limit in milliseconds given to submitted jobs; -1 is passed through unscaled.
     */
    private int _operationTimeoutInMillis = -1;

	public IloOdmProject(String path) throws Exception {
		super();

		if (path == null)
			throw new IllegalArgumentException("path must not be null");
		final File odmAppFile = new File(path);
		_service = IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmAppFile, new Callable<IloOplDecisionService>() {
			@Override
			public IloOplDecisionService call() throws Exception {
				return IloOplOdmLauncherNoGUI.makeService(odmAppFile);
			}
		});
		_operationTimeoutInMillis = _service.getProfile().getDefaultTimeout();
		// The profile value is scaled by 1000, so 30 becomes 30000, while -1 stays -1.
		_operationTimeoutInMillis = _operationTimeoutInMillis == -1 ? -1 : _operationTimeoutInMillis * 1000;
		// solving mode 0 allows relaxations
		_useSolveAnyway = _service.getProfile().getSolvingMode() == 0;
		// In single-user mode the current session is fetched up front, and the returned value is
		// discarded.
		if (!_service.getDataService().isMultiUserMode()) {
			_service.getDataService().getCurrentSession();
		}
	}

	@Override
	public String toString() {
		return super.toString() + "[useSolveAnyway=" + _useSolveAnyway + ",timeout=" + _operationTimeoutInMillis + "]";
	}

	public void login(String login, String password, boolean force) throws Exception {
		_service.getDataService().login(new IloCredential(login, password), force);
	}

	public void logout() throws Exception {
		_service.getDataService().logout();
	}

	public Collection getAllWorkspaces() {
		return _service.getDataService().getWorkspaces();
	}

	public IloWorkspace newWorkspace(String name) throws IloDataException {
		IloWorkspace workspace;
		workspace = _service.getDataService().createWorkspace();
		// The use lock is held only while the name is set and is removed in finally even if
		// setName fails, so the workspace is returned unlocked.
		IloLock lock = workspace.addLock(IloLockable.USE_LOCK);
		try {
			workspace.setName(name);
		} finally {
			workspace.removeLock(lock);
		}

		return workspace;

	}

	public void populateDefaultScenario(ilog.odm.datasvc.IloScenario scenario) throws Exception {
		_service.getDataService().updateScenario(scenario, null);
	}

	public boolean check(ilog.odm.datasvc.IloScenario scenario) throws Exception {

		return _service.getDataService().checkData(scenario);
	}

	public void solve(ilog.odm.datasvc.IloScenario scenario) throws Exception {
		if (scenario == null)
			throw new IllegalArgumentException("scenario must not be null");
		IloProcessingService processingService = _service.getProcessingService();
		IloSolveInputOutput solveIO = processingService.createSolveInputOutput(scenario);
		solveIO.setTimeLimit(_operationTimeoutInMillis);
		solveIO.setAllowRelaxations(_useSolveAnyway);
		IloJobController controller = processingService.submitJob(solveIO);
		// The job's outcome is not returned; the method returns once waitForCompletion returns.
		controller.waitForCompletion(-1L);
	}

	public void setTimeout(int val) {
		if (_operationTimeoutInMillis < -1)
			throw new IllegalArgumentException("timeout must be equal to or greater than -1");
        // The value is converted from seconds to milliseconds: setTimeout(5) stores 5000, while
        // setTimeout(-1) stores -1.
        this._operationTimeoutInMillis = (val == -1)? -1: val * 1000;
    }

	public void setUsingSolveAnyway(boolean mode) {
		this._useSolveAnyway = mode;
	}

	public void findGoalBounds(ilog.odm.datasvc.IloScenario scenario, String goal) throws Exception {
		if (scenario == null)
			throw new IllegalArgumentException("scenario must not be null");
		if (goal == null)
			throw new IllegalArgumentException("goal must not be null");
		IloProcessingService processingService = _service.getProcessingService();
		IloFindGoalBoundsInputOutput fgbIO = processingService.createFindGoalBoundsInputOutput(scenario, goal);
		// Only the time limit is applied here; the relaxation setting is used by solve alone.
		fgbIO.setTimeLimit(_operationTimeoutInMillis);
		IloJobController controller = processingService.submitJob(fgbIO);
		controller.waitForCompletion(-1L);
	}

	public void end() {
		_service.end();
	}

	/**
	 * A null input yields null, and an absolute path is returned unchanged. A relative path is
	 * resolved against base, or against base's parent when base is an existing file, so
	 * makePath("/a/b.txt", "c") gives /a/c if /a/b.txt exists.
	 */
	public static String makePath(String base, String pathToResolve) {
		if (pathToResolve == null)
			return null;
		File path = new File(pathToResolve);
		if (path.isAbsolute())
			return pathToResolve;
		if (base == null)
			throw new IllegalArgumentException("base path must not be null");
		File basedir = new File(base);
		if (basedir.isFile()) {
			basedir = basedir.getParentFile();
		}
		return new File(basedir, pathToResolve).getAbsolutePath();
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return _service.getDataService().getSchemaCatalog();
	}
}
