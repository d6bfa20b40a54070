package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * The OPTIMIZATION service (MXServer.lookup("OPTIMIZATION")): runs an optimization application on
 * a scheduling project and keeps the state of the project's optimization run (SKDODMERUN).
 */
public interface OptimizationServiceRemote extends AppServiceRemote {

	/**
	 * Runs the optimization application with the given input and output parameters; false when
	 * the solve gives no solution (conflicts).
	 */
	public boolean runOptimization(UserInfo userInfo, String odmApplicationName,
			OptimizationInputProcessParameters inputProcessParameters,
			OptimizationOutputProcessParameters outputProcessParameters) throws RemoteException, MXException;

	/** Whether the project's optimization run is still active (not stopped or finished). */
	public boolean ODMEIsRunning(long projectId) throws RemoteException, MXException;

	/** Ends the project's optimization run with the given status. */
	public void finishSKDODMERUN(long projectId, String status, long skdOdmeRunId) throws RemoteException, MXException;

	/** Adds a message to the project's optimization run. */
	public void ODMEaddRunMsg(long projectId, UserInfo userInfo, String message, boolean error)
			throws RemoteException, MXException;
}
