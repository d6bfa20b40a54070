/*
 * Static helpers that find, create and delete workspaces and scenarios in an ODM data service.
 * Lookups compare names ignoring case, return the first match in the order the service or
 * workspace lists its items, and return null when nothing matches. Renames and deletes run while
 * an exclusive write lock is held on the object being changed, and a finally block releases it.
 * Callers usually look an item up first and create it only when the lookup returns null. The
 * delete methods also use these lookups, and do nothing when the name is not found.
 */
package com.ibm.tivoli.maximo.optimization.util;

import com.ibm.tivoli.maximo.optimization.service.MXODMService;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static methods and no fields, so each call works only on the service, workspace or
 * scenario passed to it.
 */
public class MXODMServiceUtil {
	
	/**
	 * Get IloWorkspace based on workspaceName from iloDataService
	 * @param iloDataService
	 * @param workspaceName
	 * @return IloWorkspace
	 */
	public static IloWorkspace getWorkSpace(IloDataService iloDataService,String workspaceName){
		
		//Get The existing work spaces
		Collection<IloWorkspace> mywss = iloDataService.getWorkspaces();
		// Walks every workspace and returns the first whose name matches, so "Plan" finds "PLAN".
		// workspaceName must be non-null; a workspace with a null name just fails to match.
		Iterator<IloWorkspace> iter = mywss.iterator();
		while(iter.hasNext()){
			IloWorkspace iloKWorkspace = iter.next();
			String curWorkspaceName = iloKWorkspace.getName();
			if(workspaceName.equalsIgnoreCase(curWorkspaceName)){
			  	return iloKWorkspace;
			}
		}
		// Null means no match; deleteWorkspace relies on this to skip deletion.
		return null;
	}
	
	public static IloWorkspace createWorkspace(IloDataService iloDataService,String workspaceName)
	throws IloDataException{
		IloWorkspace myws = iloDataService.createWorkspace();
		// The name is set only while the new workspace holds an exclusive write lock, and the
		// finally block releases that lock even if setName throws.
		IloLock sLock = myws.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		try {
			myws.setName(workspaceName);
		} finally {
			myws.removeLock(sLock);
		}
		return myws;
	}
	
	public static IloScenario getScenario(IloWorkspace iloKWorkspace, String scenarioName){
		//List the scenarios
		List<IloWorkspaceItem> children = iloKWorkspace.getChildren();
		
		// Only children that are scenario links are checked; other workspace items are skipped.
		// The first linked scenario with a matching name is returned.
		Iterator<IloWorkspaceItem> iter = children.iterator();
		while(iter.hasNext()) {
			IloWorkspaceItem iloWorkspaceItem = iter.next();
			if (iloWorkspaceItem instanceof IloScenarioLink){
				IloScenarioLink scenarioLink = (IloScenarioLink) iloWorkspaceItem;
				IloScenario scenario = scenarioLink.getScenario();
				String curScenarioName = scenario.getName();
				if(scenarioName.equalsIgnoreCase(curScenarioName)){
					return scenario;
				}
			}
		}
		return null;
	}
	
	/**
	 * Create a new Scenario in the IloWorkspace, the scenario name
	 * is set to scenarioName parameter
	 * @param iloKWorkspace
	 * @param scenarioName
	 * @return
	 * @throws Exception
	 */
	public static IloScenario createScenario(IloWorkspace iloKWorkspace, String scenarioName) throws Exception{
		// The workspace is write-locked before the child scenario is created, and the new scenario
		// gets its own lock for the rename; the finally block releases the scenario lock first,
		// then the workspace lock.
		IloLock sLock = iloKWorkspace.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		IloScenarioLink newScenarioLink = iloKWorkspace.createChildScenario(0);
		IloLock scenariolock = newScenarioLink.getScenario().addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		try {
			newScenarioLink.getScenario().setName(scenarioName);
		} finally {
			// Each release has its own catch, so a failure freeing the scenario lock does not stop
			// the workspace lock from being freed, and neither failure replaces an exception
			// thrown by setName.
			try {
				newScenarioLink.getScenario().removeLock(scenariolock);
			} catch (Throwable t) {
			}
			try {
				iloKWorkspace.removeLock(sLock);
			} catch (Throwable t) {
			}
		}
		// The scenario is read again through the link after both locks are released.
		IloScenario myscenario = newScenarioLink.getScenario();
		return myscenario;
	}
	
	/**
	 * Same locking and naming steps as createScenario, except that source is passed to
	 * createChildScenario.
	 */
	public static IloScenario createScenarioFromSource(IloWorkspace iloKWorkspace, String scenarioName,IloScenario source) throws Exception{
		IloLock sLock = iloKWorkspace.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		IloScenarioLink newScenarioLink = iloKWorkspace.createChildScenario(0, source);
		IloLock scenariolock = newScenarioLink.getScenario().addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		try {
			newScenarioLink.getScenario().setName(scenarioName);
		} finally {
			try {
				newScenarioLink.getScenario().removeLock(scenariolock);
			} catch (Throwable t) {
			}
			try {
				iloKWorkspace.removeLock(sLock);
			} catch (Throwable t) {
			}
		}
		IloScenario myscenario = newScenarioLink.getScenario();
		return myscenario;
	}
	
	/**
	 * Delete Scenario with  parameter scenarioName from iloWorkspace
	 * @param iloWorkspace
	 * @param scenarioName
	 * @throws Exception
	 */
	public static void deleteScenario(IloWorkspace iloWorkspace, String scenarioName) throws Exception{
		List<IloWorkspaceItem> children = iloWorkspace.getChildren();
		Iterator<IloWorkspaceItem> iter = children.iterator();
		while(iter.hasNext()) {
			IloWorkspaceItem iloWorkspaceItem = iter.next();
			if(iloWorkspaceItem instanceof IloScenarioLink){
				IloScenarioLink scenarioLink = (IloScenarioLink) iloWorkspaceItem;
				IloScenario scenario = scenarioLink.getScenario();
				String curScenarioName = scenario.getName();
				if(scenarioName.equalsIgnoreCase(curScenarioName)){
					// The workspace is locked only after a match is found, and only for the
					// delete; when no name matches, nothing is locked or deleted.
					IloLock sLock = iloWorkspace.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
					try {
						scenarioLink.delete(false);
					} finally {
						try {
							iloWorkspace.removeLock(sLock);
						} catch (Throwable t) {
						}
					}
					// Stops at the first match, so when several scenarios share a name (ignoring
					// case), only the first one listed is deleted.
					break;
				}
			}
	    }
	}
	
	/**
	 * Delete workspace with workspaceName in MXODMService mxOdmService .
	 * @param mxOdmService
	 * @param workspaceName
	 * @throws Exception
	 */
	public static void deleteWorkspace(MXODMService mxOdmService ,String workspaceName)throws Exception{
		// Gets the data service from the wrapper and hands off to the overload below.
		IloDataService iloDataService = mxOdmService.getDataService();
		MXODMServiceUtil.deleteWorkspace(iloDataService, workspaceName);
	}
	
	/**
	 * Delete workspace with workspaceName in IloDataService iloDataService .
	 * @param iloDataService
	 * @param workspaceName
	 * @throws Exception
	 */
	public static void deleteWorkspace(IloDataService iloDataService ,String workspaceName)throws Exception{
		 // Reuses getWorkSpace's case-insensitive lookup; an unknown name is ignored rather than
		 // reported. No lock is taken here.
		 IloWorkspace iloKWorkspace = MXODMServiceUtil.getWorkSpace( iloDataService,workspaceName);
		 if (iloKWorkspace != null) {
			 iloKWorkspace.delete(false);
		 }
	
	}
}
