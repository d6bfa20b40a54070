/*
 * Handles a change of an asset's classification. It deletes the asset's subunits and adds those
 * defined on the new class, each with its template MIs. It then sets FAILURECODE to the
 * CLASSIFICATIONID of the topmost class reached through the PARENT chain.
 */
package cpc.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.util.MXException;

/**
 * 类型改变后，
 * 若设备类型维护了子单元/MI单元等信息，则设备档案的类型改变后，需更新子单元/MI单元信息
 * 
 */
public class FldClassstructureid extends FldAssetClassStructureid {
	/**
	 * Relationship names lead from the asset to its class, from the class to its template subunits
	 * and their MIs, and from the asset to its own subunits and MIs.
	 */
	private static final String RE_ASSET2CLASSSTRUCTURE = "CLASSSTRUCTURE";
	private static final String RE_CLASSSTRUCTURE2F_BD_SUBUNIT = "F_BD_SUBUNIT";
	private static final String RE_ASSET2F_AMSUBUNIT = "F_AMSUBUNIT";
	private static final String RE_F_BD_SUBUNIT2F_BD_MI = "F_BD_MI";
	private static final String RE_F_AMSUBUNIT2F_AMMI = "F_AMMI";
	
	public FldClassstructureid(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
    public void action() throws MXException, RemoteException
    {
    	super.action();
    	
    	MboValue mbovalue = getMboValue();
    	PlusGAsset asset = (PlusGAsset)mbovalue.getMbo();
    	
    	//1st,删除子单元和MI单元，2nd，根据新的ClassificationID把对应的子单元和MI单元补充到设备档案上
    	removeAllSubunitAndMI();
    	
    	// With no matching class row, the asset is left without subunits.
    	MboSetRemote classsstructureSet = asset.getMboSet(RE_ASSET2CLASSSTRUCTURE);
    	if(!classsstructureSet.isEmpty()){
    		MboRemote classsstructureMbo = classsstructureSet.getMbo(0);
    		
	    	MboSetRemote fBDSubunitSet = classsstructureMbo.getMboSet(RE_CLASSSTRUCTURE2F_BD_SUBUNIT);
	    	if(!fBDSubunitSet.isEmpty()){
	    		int subCount = fBDSubunitSet.count();
	    		for(int i=0;i<subCount;i++){
	    			MboRemote fBDSubunit = fBDSubunitSet.getMbo(i);
	    			
	    			//copy子单元
	    			MboRemote fAMSubunit = asset.getMboSet(RE_ASSET2F_AMSUBUNIT).add();
	    			
	    			fAMSubunit.setValue("SUBUNIT", fBDSubunit.getString("SUBUNIT"), 11L);
	    			fAMSubunit.setValue("DESCRIPTION", fBDSubunit.getString("DESCRIPTION"), NOACCESSCHECK);
	    			
	    			//查询BD中子单元对应的MI
	    			MboSetRemote fBDMISet = fBDSubunit.getMboSet(RE_F_BD_SUBUNIT2F_BD_MI);
	    			// Each template MI is added to the new subunit's own F_AMMI set, so it belongs
	    			// to that subunit.
	    			if(!fBDMISet.isEmpty()){
	    				int miCount = fBDMISet.count();
	    				for(int j=0;j<miCount;j++){
	    					MboRemote fBDMI = fBDMISet.getMbo(j);
			    			
			    			//copy mi
			    			MboRemote fAMMI = fAMSubunit.getMboSet(RE_F_AMSUBUNIT2F_AMMI).add();
			    			
			    			fAMMI.setValue("MI", fBDMI.getString("MI"), 11L);
			    			fAMMI.setValue("DESCRIPTION", fBDMI.getString("DESCRIPTION"), NOACCESSCHECK);
	    				}
	    			}
	    		}
	    	}
    	}
    	
    	//update failurecode：沿PARENT向上查找顶层类型的CLASSIFICATIONID
    	String classsTopParentId = mbovalue.getString();
		// Keeps the CLASSIFICATIONID of the last class found while moving up PARENT. Example:
		// value C3 with parent C1, where C1 has no parent, sets C1's CLASSIFICATIONID. An empty
		// value leaves FAILURECODE null. A class ID with no row stops the walk and keeps the last
		// value.
		String classificationID = null;
		while(!"".equals(classsTopParentId) && classsTopParentId!=null){
			// Each class ID gets its own named relationship, so a set fetched for one ID is not
			// reused for another.
			MboSetRemote classsstructureSet2 = asset.getMboSet("$CLASSSTRUCTURE_"+classsTopParentId, RE_ASSET2CLASSSTRUCTURE, "classstructureid='"+classsTopParentId.replace("'", "''")+"' ");
			if(!classsstructureSet2.isEmpty()){
				MboRemote classsstructureMbo = classsstructureSet2.getMbo(0);
				classificationID = classsstructureMbo.getString("CLASSIFICATIONID");
				classsTopParentId = classsstructureMbo.getString("PARENT");
			}
			else {
				break;
			}
		}
		asset.setValue("FAILURECODE", classificationID, NOACCESSCHECK);
    }
    
    /**
     * Called by action() before template subunits are added; does nothing when the asset has no
     * subunits.
     */
    public void removeAllSubunitAndMI() throws MXException, RemoteException{
    	MboRemote mbo = this.getMboValue().getMbo();
    	MboSetRemote fAMSubunitSet = mbo.getMboSet(RE_ASSET2F_AMSUBUNIT);
    	if(!fAMSubunitSet.isEmpty()){
    		fAMSubunitSet.deleteAll();
    	}
    	
    }

}
