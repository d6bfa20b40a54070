/*
 * Declares the remote service used to run BIM imports. It covers version lookup, fetching a
 * project by name and id, and creating directories. It also covers starting import, classification
 * and commissioning sessions from a file and folder, and handling OSLC upload requests.
 */
package psdi.app.bim;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import psdi.app.bim.loader.Factory;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * Application service interface for the BIM import process
 */
public interface BIMServiceRemote extends AppServiceRemote{


	int getMaximoVersion() throws RemoteException;

	MboRemote getProject(UserInfo userInfo, String name, long id) throws MXException, RemoteException;

	void makeDir(File file) throws MXException, RemoteException;


	/**
	 * getLoaderFactory and setFactory form a getter and setter pair for the loader Factory used by
	 * the service.
	 */
	Factory getLoaderFactory() throws RemoteException, MXException;

	void setFactory(Factory factory) throws RemoteException, MXException;


	MboRemote startSession(UserInfo userInfo, String importFile, String folder, String orgfile) throws RemoteException, MXException;

	MboRemote startClassificationImport(UserInfo userInfo, String importFile, String folder) throws RemoteException, MXException;

	MboRemote startBuildingCommisioning(UserInfo userInfo, String importFile, String folder) throws RemoteException, MXException;

	void uploadClassification(OslcRequest request) throws MXException, IOException;

	void uploadCOBieFile(OslcRequest request) throws MXException, RemoteException;


}
