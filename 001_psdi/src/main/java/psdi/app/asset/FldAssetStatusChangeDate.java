package psdi.app.asset;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.asset.virtual.DowntimeReport;
import psdi.app.workorder.WORemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates the status change date on an asset status record or downtime report against the
 * asset's existing status history and its downtime upper date limit.
 */
public class FldAssetStatusChangeDate extends MboValueAdapter
{
  Asset theAsset = null;
  /**
   * Field initialisers run after super(mbv) returns, so the MboValue and its record are already
   * bound here.
   */
  Mbo theMbo = getMboValue().getMbo();
  MboRemote theOwner = theMbo.getOwner();
  MboSetRemote laterAssetStatusSet = null; 
  
  public FldAssetStatusChangeDate(MboValue mbv)
    throws MXException
  {
    super(mbv);
  }

  public void validate()
    throws MXException, RemoteException
  {
    //Get Asset 
    if (theOwner instanceof AssetRemote && (theMbo instanceof AssetStatus || theMbo instanceof DowntimeReport)) {
      theAsset = (Asset)theOwner;
    }
    else if (theOwner instanceof WORemote && (theMbo instanceof DowntimeReport)) {
      // Under a work order, the asset comes from the report itself, falling back to the first
      // record of the owner's ASSET set.
      theAsset= (Asset)((DowntimeReport)theMbo).getAssetMbo();
      if (theAsset == null) {
        MboSetRemote msr = theOwner.getMboSet("ASSET");
        if(!msr.isEmpty())
        	theAsset = (Asset)msr.getMbo(0);
      }
    }
        
    //If no Asset is found, or Asset is TOBE added, return immediately
    if (theAsset == null || theAsset.toBeAdded()) { return; }
    
    Date selectedDate = getMboValue().getDate();
    // An empty date is checked as the current time.
    if (selectedDate == null)
    	selectedDate = new Date();
    
    boolean downTimeReporting = theAsset.isReportingDownTime();
    // A plain status change and downtime reporting are mutually exclusive; only a plain status
    // change takes the early exit below.
    boolean assetStatusChange = ! downTimeReporting;
    boolean addMillisecondToSTATUSCHANGEDATE = false;
    boolean allowVirtullyContiguousCycles = theMbo.getMboServer().getMaxVar().getBoolean("ALLOWSAMEUPDOWNTM",(theMbo.getOrgSiteForMaxvar("ALLOWSAMEUPDOWNTM")));
    // With ALLOWSAMEUPDOWNTM on, a running status saved at exactly this date moves the new date 1
    // ms later so the two records never share a timestamp, e.g. 10:00:00.000 becomes 10:00:00.001.
    if (allowVirtullyContiguousCycles && assetStatusChange && theAsset != null && theAsset.getBoolean("isrunning") && getMboValue().getMbo() instanceof DowntimeReport && getMboValue().getAttributeName().equalsIgnoreCase("STATUSCHANGEDATE")) { 
    	//seems like we're down time reporting while asset is running, so check the ASSETSTATUS entity for the siteid and then allow n+1 if the changedate equals the selected date
    	ResultSet rs = null;
		DBShortcut dbShortcut = null;
    	dbShortcut = new DBShortcut();
    	dbShortcut.connect(theMbo.getUserInfo().getConnectionKey());
    	try {
    		SqlFormat psqf = new SqlFormat(theMbo, "select 1 from assetstatus where assetnum = :1 and siteid = :2 and isrunning=:3 and changedate = :4");
    		psqf.setObject(1, "ASSET", "ASSETNUM", theMbo.getString("assetnum"));
    		psqf.setObject(2, "SITE", "SITEID", theMbo.getString("siteid"));
    		psqf.setBoolean(3,true);
	        psqf.setTimestamp(4, selectedDate);
	        // Any failure here is only printed, and the date is then left unshifted.
	        rs = dbShortcut.executeQuery(psqf.format());
	        if  (rs.next ()){     	
	        	GregorianCalendar gc = new GregorianCalendar();
	        	gc.setTime(selectedDate);
	        	gc.add(Calendar.MILLISECOND, 1);
	        	selectedDate = gc.getTime();
	        	addMillisecondToSTATUSCHANGEDATE = true;
	        }
	        rs.close (); 
	    }
    	catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		// The connection is released whether or not the query succeeds.
    		dbShortcut.close();
    	}
    }
    
    //Get Asset Status change records are after this date.
    SqlFormat sqf = new SqlFormat(theAsset,"assetnum = :assetnum and siteid = :siteid and changedate >= :1");
    sqf.setTimestamp(1,selectedDate);
    laterAssetStatusSet = theAsset.getMboSet("$fldassetstatuschange","ASSETSTATUS", sqf.format());
    // Ascending order puts the status record nearest after the new date first.
    laterAssetStatusSet.setOrderBy("changedate asc");

    if (assetStatusChange) {
      //If Asset Status Records exist with this date/time or later,
      //throw Exception. 
      if (!laterAssetStatusSet.isEmpty()) {
        throw new MXApplicationException("asset","invalidnewdate");
      }
      if (addMillisecondToSTATUSCHANGEDATE)
    	  getMboValue("STATUSCHANGEDATE").setValue(selectedDate, 11L);
      return; //Otherwise a valid date is chosen.  Get out.
    }
 
    // Downtime reports get the finer overlap checks instead of the blanket rejection.
    checkDates();  
  }  
  
  /**
   * Checks a downtime report against the next saved status record and the asset's upper date
   * limit, and may narrow that limit.
   */
  private void checkDates()
	throws MXException, RemoteException
  {
    Date dateUL = theAsset.getDowntimeReportUpperDateLimit();
    //Nothing to check when no later status records exist and no upper date limit applies to a running asset
    if (!laterAssetStatusSet.isEmpty() || 
        (getMboValue("isrunning").getBoolean() && dateUL != null)) {
          
      // Null when no later status record exists.
      MboRemote assetStatCloserToNowThanNewAssetStat = laterAssetStatusSet.getMbo(0);
      MboSetRemote dtReportSet = this.getMboValue().getMbo().getThisMboSet();
        
      //checks for DTReports toBeAdded in this owner that are not after the new
      //assetstatus, but after other asset status that are not part of the owner
      if ((dtReportSet.getMbo(1) != null && !dtReportSet.getMbo(1).toBeAdded() && !dtReportSet.getMbo(1).toBeUpdated()) && 
            (dtReportSet.getMbo(0) != null && (dtReportSet.getMbo(0).toBeAdded() || dtReportSet.getMbo(0).toBeUpdated())) &&
            assetStatCloserToNowThanNewAssetStat != null) {
          
          // Neither before nor after means the report starts at exactly the next status record's
          // time.
          if (!assetStatCloserToNowThanNewAssetStat.isNull("changedate") && !this.getMboValue().isNull() &&
              !assetStatCloserToNowThanNewAssetStat.getDate("changedate").before(this.getMboValue().getDate()) &&
              !assetStatCloserToNowThanNewAssetStat.getDate("changedate").after(this.getMboValue().getDate())) {
                
                throw new MXApplicationException("asset", "dtstartdatealreadyreported");

              }
          else if (assetStatCloserToNowThanNewAssetStat.getBoolean("isrunning")) {
            Object[] dtErr = {this.theAsset.getString("assetnum")};
            throw new MXApplicationException("asset", "splitcompdtreport", dtErr);              
          }
          else {
            // The next status record becomes the upper limit for reports checked later.
            theAsset.setDowntimeReportUpperDateLimit(assetStatCloserToNowThanNewAssetStat.getDate("changedate"));
          }
        }

        //checks for DTReports toBeAdded that are not before Asset's DT UL, 
        //but after other asset status that are not part of the owner
        if (dateUL != null && dtReportSet.getMbo(1) != null && (dtReportSet.getMbo(1).toBeAdded() || dtReportSet.getMbo(1).toBeUpdated())) {
          // A pending second report may not start at the limit, and the first report must start
          // strictly before it.
          if (dtReportSet.getMbo(1).getDate("changedate").equals(dateUL))
            throw new MXApplicationException("asset", "dtstartdatealreadyreported");
          else if (!dtReportSet.getMbo(0).getDate("changedate").before(dateUL)) {
            Object[] dtErr = {dtReportSet.getMbo(1).getDate("changedate"), dateUL};
            throw new MXApplicationException("asset", "spancompdtreport", dtErr);            
          }
        }
    }
  }
}
