/*
 * Drives F_EOSITEM on a work-plan service line, and its behaviour depends on LINETYPE. The lookup
 * list, with its relationship, mapped fields and criteria, is set up in setEosItemList when the
 * field is built and again each time the list opens. On change, the item-derived fields are
 * cleared. A SERVICEITEM line copies the value into ITEMNUM. For line types other than
 * SERVICEMATERIAL, category, specification and unit are filled from the EOS item that
 * DBUtil.getEOSItem finds for the work order's F_EOSNUM and WOLO1.
 */
package cpc.app.wpservice;

import cpc.app.util.DBUtil;
import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_EosItem extends MAXTableDomain {
  /**
   * If the list setup fails here, the exception is printed and dropped, so the field is still
   * created. getList repeats the setup before the list is shown.
   */
  public FldF_EosItem(MboValue mbv) {super(mbv);
    try {
      setEosItemList();
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (MXException e) {
      e.printStackTrace();
    }

  }
  public void action() throws MXException, RemoteException {
    super.action();
    MboRemote mboRemote = getMboValue().getMbo();
    String fServiceType = mboRemote.getString("LINETYPE");
    // All five fields are cleared before they are refilled, so a value that no longer matches the
    // new item does not stay behind.
    getMboValue("ITEMNUM").setValueNull(NOACCESSCHECK);
    getMboValue("DESCRIPTION").setValueNull(NOACCESSCHECK);
    getMboValue("F_CATEGORY").setValueNull(NOACCESSCHECK);
    getMboValue("F_SPECIFICATION").setValueNull(NOACCESSCHECK);
    getMboValue("F_UN").setValueNull(NOACCESSCHECK);
    if("SERVICEITEM".equals(fServiceType)){
      getMboValue("ITEMNUM").setValue(getMboValue().getString(),NOACCESSCHECK);
    }
    if(!"SERVICEMATERIAL".equals(fServiceType)){
      MboRemote wo = mboRemote.getOwner();
      // If the owner is not a CustPlusGWO, the work order comes from the line's WORKORDER
      // relationship, and the first row is used.
      if(!(wo instanceof CustPlusGWO))
      {
        MboSetRemote woMboRemoteSet = mboRemote.getMboSet("WORKORDER");
        wo = woMboRemoteSet.getMbo(0);
      }
      String eosnum = wo.getString("F_EOSNUM");
      String wolo1 = wo.getString("WOLO1");
      MboRemote eOSItem = DBUtil.getEOSItem(getMboValue().getMbo(), fServiceType, getMboValue("F_EOSITEM").getString(), eosnum, wolo1);
      // When no EOS item is found, the cleared fields stay null.
      if(eOSItem != null){
        getMboValue("F_CATEGORY").setValue(eOSItem.getString("F_CATEGORY"),NOACCESSCHECK);
        getMboValue("F_SPECIFICATION").setValue(eOSItem.getString("F_SPECIFICATION"),NOACCESSCHECK);
        getMboValue("F_UN").setValue(eOSItem.getString("F_UN"),NOVALIDATION_AND_NOACCESSCHECK);
      }
      
    }
  }
  public MboSetRemote getList()
      throws MXException, RemoteException {
    setEosItemList();
    return super.getList();
  }
  
  /**
   * By default the lookup uses F_SELFITEM with itemnum = :f_eositem and criteria of 1=1, which is
   * what SERVICEMATERIAL and unknown line types get apart from their own filters.
   */
  public void setEosItemList() throws MXException, RemoteException{
    MboRemote mboRemote = getMboValue().getMbo();
    String relationshipStr1 = "F_SELFITEM";
    String relationshipStr2 = "itemnum = :f_eositem";
    // This record's F_EOSITEM, DESCRIPTION and F_CATEGORY are paired by position with the ITEMNUM,
    // DESCRIPTION and F_CATEGORY of the chosen row.
    String[] targetFields = {"F_EOSITEM","DESCRIPTION","F_CATEGORY"};
    String[] sourceFields = {"ITEMNUM","DESCRIPTION","F_CATEGORY"};
    String fServiceType = mboRemote.getString("LINETYPE");
    String criteria = "1=1";
    if("SERVICEITEM".equals(fServiceType)){
      relationshipStr1 = "ITEM";
      // AND binds before OR, so this lists rows with F_SERVTYPE 'S' together with every row whose
      // ITEMTYPE is 'ITEM'.
      criteria += " AND F_SERVTYPE = 'S' or ITEMTYPE = 'ITEM'  ";
    }else if("SERVICEMATERIAL".equals(fServiceType)){
      criteria += " AND F_SELFITEMID = '0' ";
    }else if("SERVICE".equals(fServiceType)){
      MboRemote wo = mboRemote.getOwner();
      if(!(wo instanceof CustPlusGWO))
      {
        MboSetRemote woMboRemoteSet = mboRemote.getMboSet("WORKORDER");
        wo = woMboRemoteSet.getMbo(0);
      }
      String eosnum = wo.getString("F_EOSNUM");
      String wolo1 = wo.getString("WOLO1");
      // For example, eosnum "E1" with wolo1 "W2" lists F_EOSNUM E1 or W2. "E1" alone lists only
      // E1. When both are empty, the criteria stay 1=1.
      if(eosnum != null && !eosnum.equals("")){
        if(wolo1 != null && !wolo1.equals("")){
          criteria += " AND ((F_EOSNUM='"+eosnum.replace("'", "''")+"') OR (F_EOSNUM='"+wolo1.replace("'", "''")+"'))";
        }else{
          criteria += " AND (F_EOSNUM='"+eosnum.replace("'", "''")+"')";
        }
      }else if(wolo1 != null && !wolo1.equals("")){
        criteria += " AND (F_EOSNUM='"+wolo1.replace("'", "''")+"')";
      }
    }
    setRelationship(relationshipStr1, relationshipStr2); 
    setLookupKeyMapInOrder(targetFields, sourceFields);
    setListCriteria(criteria);
  }
}
