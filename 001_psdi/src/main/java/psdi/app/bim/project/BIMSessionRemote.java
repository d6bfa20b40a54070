/*
 * Remote contract for an import session. Beyond what ImportBaseRemote supplies, including the
 * status tests isStatusNew and isStatusCompelete that BIMProject and BIMSessionSet call, it
 * exposes the upload directory and its cleanup, COBie export, and getters for the initial asset,
 * job plan, location and product status and the initial asset type. It also exposes integer
 * settings for ID calculation, treatment and update behaviour, and BIMProject.hasValidImport reads
 * getSessionType.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface BIMSessionRemote extends ImportBaseRemote {
	
	public	void cleanUploadDir();
	public	long getComponentAttributeLocation() throws RemoteException,MXException;
	public	String getInitialAssetStatus() throws RemoteException,MXException;
	public	String getInitialAssetType() throws RemoteException,MXException;
	public	String getInitialJobPlanStatus() throws RemoteException,MXException;
	public	String getInitialLocationStatus() throws RemoteException,MXException;
	public	String getInitialProductStatus() throws RemoteException,MXException;
	public	void exportToCOBie()  throws RemoteException,MXException;
	
	public int getContactTreatment();
	public int getExportIdType();
	public int getSessionType();
	public int getAttribTypeIdCalc();
	public int getComponentIdCalc();
	public int getFacilityrIdCalc();
	public int getFloorIdCalc();
	public int getObjectLevel(String objType);
	public int getOperatingLocIdCalc();
	public int getSpaceIdCalc();
	public int getUnitTreatment();
	public int getUpdateBehavior();
	public int getWarrantyCalcMethod();
	
	public String getUploadDirectory() throws RemoteException,MXException;

}
