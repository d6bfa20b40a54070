/*
 * Business object for an asset status record kept under a work order. Under a CustPlusGWO owner,
 * add() copies the work order's asset, location, failure code, isolation times and problem, cause
 * and remedy codes, plus stop times from the service request the order came from. save() then
 * checks the required fields, the uniqueness of location plus work order, the location's
 * classification and the order of the isolation times, and it pushes changed stop times back to
 * that request. addUpperLocation adds a record for the asset at the parent of the work order's
 * location. Records under any other owner get only STARTDATE and skip the save checks.
 */
package cpc.app.f_assetstatus;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_AssetStatus extends CustomMbo implements CustF_AssetStatusRemote {
    
    public CustF_AssetStatus(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    private static final long serialVersionUID = 1L;
    
    public void add() throws MXException, RemoteException {
        super.add();        
        MboRemote owner = getOwner();
        if(owner instanceof CustPlusGWO){
            setValue("ASSETNUM", owner.getString("ASSETNUM"));
            setValue("WONUM", owner.getString("WONUM"));
            setValue("LOCATION", owner.getString("LOCATION"));
            setValue("FAILURECODE", owner.getString("FAILURECODE"));
            //设备的位置和故障代码优先取值设备上的
            MboSetRemote assetSets = owner.getMboSet("ASSET");
            // When the ASSET relationship is empty, the work order's LOCATION and FAILURECODE
            // remain.
            if(assetSets.count()>0){
                MboRemote asset = assetSets.getMbo(0);
                setValue("LOCATION", asset.getString("LOCATION"));
                setValue("FAILURECODE", asset.getString("FAILURECODE"));
            }
            //隔离时间
            setValue("ISO2", owner.getString("F_MAINTHANDOVER"));
            setValue("ISO3", owner.getString("F_MAINTSTART"));
            setValue("ISO4", owner.getString("F_MAINTEND"));
            setValue("ISO5", owner.getString("F_OPERHANDOVER"));
            copyWOData(owner);
            String srType = owner.getString("ORIGRECORDCLASS");
            String srnum;
            // Only an ORIGRECORDCLASS of SR, in any letter case, links a service request. SRNUM is
            // set even when ORIGRECORDID is empty, but the request is looked up only for a
            // non-empty number.
            if (srType!=null && srType.equalsIgnoreCase("SR")) {                
                srnum = owner.getString("ORIGRECORDID");  
                setValue("SRNUM", srnum, MboConstants.NOACCESSCHECK);
                if(srnum!=null && !srnum.equals("")){
                    // The request is looked up by ticketid, and data is copied from the first
                    // match only.
                    MboSetRemote srSet = owner.getMboSet("$SR"
                            , "SR", "ticketid='"+escapeSql(srnum)+"'");
                    if(!srSet.isEmpty()){
                        MboRemote sr = srSet.getMbo(0);
                        copySRData(sr);
                    }
                }            
            }
        }
        // STARTDATE is set for every new record, whatever the owner.
        setValue("STARTDATE", new Date());
        
    }
    
    protected void save() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        // The checks apply only under a work order and are skipped for records marked for
        // deletion, so these checks never block a deletion.
        if(owner instanceof CustPlusGWO && !this.toBeDeleted()){
            String location = this.getString("LOCATION");
            String assetnum = this.getString("ASSETNUM");
            String srnum = this.getString("SRNUM");
            String wonum = this.getString("WONUM");
            if(location==null || location.equals("")){
                Object[] params = { "位置" };
                throw new MXApplicationException("system", "null", params);
            }
            // At least one of ASSETNUM, SRNUM and WONUM must be filled.
            if((assetnum==null || assetnum.equals(""))
                    && (srnum==null || srnum.equals(""))
                    && (wonum==null || wonum.equals(""))){
                Object[] params = { "資產/工作申請/工單" };
                throw new MXApplicationException("system", "null", params);
            }
            //以工单和位置为唯一键防重复
            if(this.isNew()){
                MboSetRemote mboSets = this.getMboSet("$F_ASSETSTATUS"
                       , "F_ASSETSTATUS", "location='"+escapeSql(location)+"' and wonum='"+escapeSql(wonum)+"'");
                       if(!mboSets.isEmpty()){
                           Object[] params = { "位置:"+location+"/工單:"+wonum};
                           throw new MXApplicationException("system", "duplicatekey", params);
                       }
            }    
            //检查位置必须是末级
            MboSetRemote locSets = this.getMboSet("$LOC", "LOCATIONS","location='"+escapeSql(location)+"'");
            if(!locSets.isEmpty()){
                MboRemote loc = locSets.getMbo(0);
                if(loc.getString("CLASSSTRUCTURE.HIERARCHYPATH")==null 
                        || loc.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals("")){
                    Object[] params = { location };
                    throw new MXApplicationException("workorder", "NotLevel6Location", params);
                }
            }
            // The time order is checked before the service request is updated, so a bad order
            // leaves the request untouched.
            checkISOTime();
            if(srnum != null && !"".equals(srnum)){
            	updateSR();
            }
        }
        super.save();
    }
    
    /**
     * Each FAILUREREPORT row fills PROBLEMCODE, CAUSECODE or REMEDYCODE according to its TYPE; a
     * later row of the same type overwrites an earlier one, and other types are ignored.
     */
    private void copyWOData(MboRemote wo) throws RemoteException, MXException{
        try {
            // copy problem, cause and remedy codes
            MboSetRemote failureSet = wo.getMboSet("FAILUREREPORT");
            if(!failureSet.isEmpty()){
                for(int i=0;i<failureSet.count();i++){
                    MboRemote failure = failureSet.getMbo(i);
                    String type = failure.getString("TYPE");
                    if(type.equalsIgnoreCase("PROBLEM")){
                        setValue("PROBLEMCODE", failure.getString("FAILURECODE"));
                    }else if(type.equalsIgnoreCase("CAUSE")){
                        setValue("CAUSECODE", failure.getString("FAILURECODE"));
                    }else if(type.equalsIgnoreCase("REMEDY")){
                        setValue("REMEDYCODE", failure.getString("FAILURECODE"));
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    // copy asset MI data
    public void copyAssetMI(MboSetRemote ammiSet) throws MXException, RemoteException{
        MboSetRemote wpMatSet = this.getMboSet("F_WOMI");
        String[] srcAttributes = new String[] { "mi",
                "subunit", "itemnum","f_ammiid" };
        String[] destAttributes = new String[] { "mi",
                "subunit", "itemnum","f_ammiid" };
        wpMatSet.copy(ammiSet, srcAttributes, destAttributes);
    }
    
    private void copySRData(MboRemote sr) throws RemoteException, MXException{
        try{
            // copy停机起止时间
            Date iso1 = sr.getDate("F_STOPSTART");
            Date iso6 = sr.getDate("F_STOPEND");
            // Only non-null stop times are written, so a request without F_STOPSTART or F_STOPEND
            // leaves ISO1 or ISO6 as they were.
            if(iso1 != null)
                setValue("ISO1", iso1);
            if(iso6 != null)
                setValue("ISO6", iso6);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
    /**
     * Walks from the work order's location to its first location system, then to the first parent
     * in that hierarchy, then to the parent LOCATIONS record. An empty step, or a parent without a
     * classification hierarchy path, fails with NotLevel6Location.
     */
    public int addUpperLocation() throws MXException, RemoteException {
        MboRemote owner = getOwner();
        if (owner instanceof CustPlusGWO) {
            // The flag marks a failure anywhere along the walk; location stays empty unless the
            // parent was reached.
            boolean flag = false;
            String location = "";
            MboSetRemote locSet = owner.getMboSet("LOCATION");
            if (locSet.isEmpty()) {
                flag = true;
            } else {
                MboSetRemote locsysSet = locSet.getMbo(0).getMboSet(
                        "LOCSYSTEMS_FOR_LOCATION");
                if (locsysSet.isEmpty()) {
                    flag = true;
                } else {
                    MboSetRemote locHierarchySet = locsysSet.getMbo(0)
                            .getMboSet("LOCHIERARCHY_PARENTS");
                    if (locHierarchySet.isEmpty()) {
                        flag = true;
                    } else {
                        MboSetRemote locParentSet = locHierarchySet.getMbo(0)
                                .getMboSet("LOCATIONS");
                        if (locParentSet.isEmpty()) {
                            flag = true;
                        } else {
                            MboRemote parent = locParentSet.getMbo(0);
                            location = parent.getString("LOCATION");
                            if(parent.getString("CLASSSTRUCTURE.HIERARCHYPATH")==null 
                                    || parent.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals("")){
                                flag = true;
                            }
                        }
                    }
                }
            }
            if (flag) {
                // Example: if the work order's location has no location system, the error carries
                // an empty location.
                Object[] params = { location };
                throw new MXApplicationException("workorder",
                        "NotLevel6Location", params);
            }
            // Takes the first asset at the parent location; when there is none, nothing is added
            // but 1 is still returned.
            MboSetRemote assetSets = owner.getMboSet(
                    "$UPPERASSET", "ASSET", "LOCATION='" + escapeSql(location)
                    + "'");
            if (!assetSets.isEmpty()) {
                MboRemote asset = assetSets.getMbo(0);
                // The new record is added to the owner's F_ASSETSTATUS set and is not saved here;
                // LOCATION, FAILURECODE and ASSETNUM are then taken from the upper asset.
                MboRemote newMbo = owner.getMboSet("F_ASSETSTATUS").add();
                newMbo.setValue("LOCATION", asset.getString("LOCATION"));
                newMbo.setValue("FAILURECODE", asset.getString("FAILURECODE"));
                newMbo.setValue("ASSETNUM", asset.getString("ASSETNUM"));
            }
            return 1;
        }else{
            // With an owner that is not a work order, the method fails with the system 'null'
            // message naming the work order.
            Object[] params = { "工單" };
            throw new MXApplicationException("system", "null", params);
        }
    }
    
    private void updateSR()throws MXException, RemoteException{
//      影响申请单同步更改
        Boolean haveChangeISO1 = false;
        Boolean haveChangeISO6 = false;
        if(this.getDate("ISO1")==null){
            if(this.getDatabaseValue("ISO1")!=null){
                haveChangeISO1 = true;
            }
        }else{
            if(!this.getDate("ISO1").equals(this.getDatabaseValue("ISO1"))){
                haveChangeISO1 = true;
            }
        }        
        if(this.getDate("ISO6")==null){
            if(this.getDatabaseValue("ISO6")!=null){
                haveChangeISO6 = true;
            }
        }else{
            if(!this.getDate("ISO6").equals(this.getDatabaseValue("ISO6"))){
                haveChangeISO6 = true;
            }
        }
        // Non-short-circuit OR of the two flags; nothing is queried when neither date changed.
        if(haveChangeISO1|haveChangeISO6){
            MboSetRemote srSet = this.getMboSet("$SR", "SR", "ticketid='"+escapeSql(this.getString("SRNUM"))+"'");
            if (!srSet.isEmpty()){
                // Every request with this ticketid that is not CLOSED gets only the changed stop
                // times; closed requests are left as they are.
                for(int i=0;i<srSet.count();i++){
                    MboRemote srRemote = srSet.getMbo(i);
                    if( !srRemote.getString("STATUS").equalsIgnoreCase("CLOSED")){
                        if(haveChangeISO1){
                            srRemote.setValue("F_STOPSTART", this.getDate("ISO1"));
                        }
                        if(haveChangeISO6){
                            srRemote.setValue("F_STOPEND", this.getDate("ISO6"));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Requires ISO3 <= ISO4 <= ISO5 by checking the pairs (ISO5, ISO4) and (ISO4, ISO3); a later
     * date that is set needs the earlier one.
     */
    private void checkISOTime() throws MXException, RemoteException {
    	String[] attrList = { "ISO5", "ISO4", "ISO3" };
    	for (int i = 0; i < attrList.length - 1; i++) {
    		if (this.getDate(attrList[i]) != null) {
    			// Example: ISO5 set and ISO4 empty fails with ISODateLackValue naming ISO5 and
    			// ISO4; ISO5 empty skips that pair, but ISO4 is still checked against ISO3.
    			if (this.getDate(attrList[i + 1]) == null) {
    				Object[] params = { attrList[i], attrList[i + 1] };
    				throw new MXApplicationException("workorder",
    						"ISODateLackValue", params);
    			} else if (this.getDate(attrList[i]).before(
    					this.getDate(attrList[i + 1]))) {
    				// Equal dates pass; only a later field that falls strictly before the earlier
    				// one fails, and the message uses the column titles.
    				Object[] params = {this.getMboValue(attrList[i]).getColumnTitle(),this.getMboValue(attrList[i + 1]).getColumnTitle()};
    				throw new MXApplicationException("WORKORDER", "ISODateNotInOrder", params);
    			}
    		}
    	}
    }

    // Doubles single quotes so a value cannot break out of an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
}
