/*
 * When an asset's classification changes, action rebuilds the asset's F_AMSUBUNIT rows from the
 * classification's F_BD_SUBUNIT templates. Under each new subunit it adds F_AMMI rows copied from
 * that template's F_BD_MI rows. Before this, removeAllSubunitAndMI deletes the existing subunit
 * rows; it runs before the adds so the new rows are not deleted with the old ones. action then
 * follows the PARENT chain up from the new classification id and writes the top row's
 * CLASSIFICATIONID into FAILURECODE.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.util.MXException;

public class FldClassstructureid extends FldAssetClassStructureid
{
	private final static String RE_ASSET2CLASSSTRUCTURE 			="CLASSSTRUCTURE";
	private final static String RE_CLASSSTRUCTURE2F_BD_SUBUNIT 		="F_BD_SUBUNIT";
	private final static String RE_ASSET2F_AMSUBUNIT 				="F_AMSUBUNIT";
	private final static String RE_F_BD_SUBUNIT2F_BD_MI 			="F_BD_MI";
	private final static String RE_F_AMSUBUNIT2F_AMMI 				="F_AMMI";

		public FldClassstructureid(MboValue mbv)
			throws MXException, RemoteException
		{
			super(mbv);
		}

		public void action()
			throws MXException, RemoteException
		{
	      super.action();
	      MboValue mbovalue = getMboValue();
	      PlusGAsset asset = (PlusGAsset)mbovalue.getMbo();
	    
	      //删除F_AMSUBUNIT以及F_AMMI中所有值
	    
	      removeAllSubunitAndMI();
	   
	      //取得设备对应的分类结构CLASSSTRUCTURE
	     
	      MboSetRemote classsstructureSet =asset.getMboSet(RE_ASSET2CLASSSTRUCTURE);
	     
	      // With no classification row, for example when the field was cleared, nothing is
	      // rebuilt, so the asset keeps no subunits after the deletion above.
	      if(!classsstructureSet.isEmpty()){
	      MboRemote classsstructureMbo =classsstructureSet.getMbo(0);
	      //根据分类结构的F_BD_SUBUNIT取得F_BD_MI中的元素，并取其上元素复制F_AMMI的MI以及Description
	      MboSetRemote fBDSubunitSet = classsstructureMbo.getMboSet(RE_CLASSSTRUCTURE2F_BD_SUBUNIT);
	     
          
          if(!fBDSubunitSet.isEmpty()){
        	  int subCount = fBDSubunitSet.count();
        	  for(int i=0;i<subCount;i++){
        		  // Each template subunit becomes one new asset subunit with the same SUBUNIT and
        		  // DESCRIPTION. Its MIs go into the MI set of that new asset row, not the
        		  // template's.
        		  MboRemote fBDSubunit =fBDSubunitSet.getMbo(i);
        		  //自设备CLASSSTRUCTURE层次，取得其子元素F_BD_SUBUNIT，赋值设备F_AMSUBUNIT 的SUBUNIT以及description

        		  MboRemote fAMSubunit =asset.getMboSet(RE_ASSET2F_AMSUBUNIT).add();
        		  fAMSubunit.setValue("SUBUNIT",fBDSubunit.getString("SUBUNIT"),11L);  //设备配件功能位置编号（F_AMSUBUNIT）
        		  fAMSubunit.setValue("DESCRIPTION", fBDSubunit.getString("DESCRIPTION"),NOACCESSCHECK);//设备配件功能描述（F_AMSUBUNIT）
        		  MboSetRemote fBDMISet = fBDSubunit.getMboSet(RE_F_BD_SUBUNIT2F_BD_MI); 
        		  if(!fBDMISet.isEmpty()){
        			  int miCount = fBDMISet.count();
        			  for(int j=0;j<miCount;j++){
        				  MboRemote fBDMI = fBDMISet.getMbo(j);
        				  //Subunit对应的BD_MI添加到设备F_AMMI
        				  MboRemote fAMMI = fAMSubunit.getMboSet(RE_F_AMSUBUNIT2F_AMMI).add();
        				  //赋值设备配件功能位置编号对应的功能位置部件编号（F_AMMI）
        				  fAMMI.setValue("MI",fBDMI.getString("MI"),11L);
        				  fAMMI.setValue("DESCRIPTION",fBDMI.getString("DESCRIPTION"),NOACCESSCHECK);
        			  }
        		  }
        		  
        	  }
          }
	      }
     
	      // Each pass of the loop reads one classification row, keeps its CLASSIFICATIONID and
	      // moves to its PARENT, stopping on an empty parent or a missing row. Example: C3 has
	      // parent C2, C2 has parent C1, and C1 has an empty parent; the loop ends holding C1's
	      // CLASSIFICATIONID.
	      String classsTopParentId = mbovalue.getString();

	      // Stays null when the field is empty or the first id matches no row, and that null is
	      // what is passed to FAILURECODE.
	      String classificationID = null;
	      //沿PARENT逐级向上查找顶层分类的CLASSIFICATIONID
	      while(!"".equals(classsTopParentId)&&classsTopParentId!=null){
	    	  MboSetRemote classsstructureSet2 =asset.getMboSet("$CLASSSTRUCTURE_"+classsTopParentId,RE_ASSET2CLASSSTRUCTURE
	        		,"classstructureid='"+quoteLiteral(classsTopParentId)+"' ");
	        
	        	if(!classsstructureSet2.isEmpty()){
	        		  MboRemote classsstructureMbo = classsstructureSet2.getMbo(0);
	        		  classificationID = classsstructureMbo.getString("CLASSIFICATIONID");
	        		  //上级父类
	        		  classsTopParentId = classsstructureMbo.getString("PARENT"); 
	        	} else {
	        		break;
	        	}
	      }
	 
	        
	      asset.setValue("FAILURECODE",classificationID,NOACCESSCHECK);
		}
		/**
		 * 删除设备的F_AMSUBUNIT
		 * @throws RemoteException 
		 * @throws MXException 
		 */
		public void removeAllSubunitAndMI() throws MXException, RemoteException{
			MboValue mbv = getMboValue();
			MboRemote asset = mbv.getMbo();
			MboSetRemote fAMSubunitSet = asset.getMboSet(RE_ASSET2F_AMSUBUNIT);
			if(!fAMSubunitSet.isEmpty()){
				fAMSubunitSet.deleteAll();
			}
		}

		/**
		 * Doubles single quotes so the id stays inside the quoted SQL literal, e.g. O'B becomes
		 * O''B.
		 */
		private static String quoteLiteral(String value)
		{
			return value.replace("'", "''");
		}
}
