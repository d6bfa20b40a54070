/*
 * Runs as a scheduled task that prunes weather alert data in two passes. The first pass walks
 * every WEATHERALERTIMPACT row and deletes rows whose zone and organization have no WEATHERZONE,
 * or whose alert has outlived its product's lifespan, then saves that set. The second pass deletes
 * all WOWEATHERALERT rows whose expiredate is before the database's current time. init must run
 * before cronAction because it sets the logger and the run-as user that both passes use. Errors
 * are logged, and both sets are closed in the finally block.
 */
package psdi.app.workorder;

import com.ibm.tivoli.maximo.weather.WeatherUtils;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class RemoveWOWeatherAlertCronTask extends SimpleCronTask
{
	private MXLogger myLogger;
	private UserInfo userInfo;
	   
    public void init() throws MXException
    {
         super.init();
         myLogger = super.getCronTaskLogger();
         myLogger.info("RemoveWOWeatherAlertCronTask init() called");
         // Every set in cronAction is opened under this run-as user.
         userInfo = getRunasUserInfo();
    }

	public void cronAction()
	{
	    MboSetRemote alertImpactSet = null;
	    MboSetRemote woWTAlertSet = null;
	    try
	    {
	        // Skips all work when the task is being shut down.
	        if (this.isShutdown())
	        {
	           return;
	        }
	        
	        alertImpactSet   = MXServer.getMXServer().getMboSet("WEATHERALERTIMPACT", userInfo);
	        MboRemote alertImpact;
	    	String zoneordStr;
	    	String zone;
	    	String orgid;
	    	WeatherUtils wtUtil= new WeatherUtils();
	        int i=0;

	    	// Indexed walk that ends when getMbo returns null; i is advanced after each row,
	    	// deleted or not.
	    	for  (  alertImpact = alertImpactSet.getMbo(i); alertImpact != null; alertImpact = alertImpactSet.getMbo(i) )
            {
	            alertImpact.getString("PRODUCTCODE");
	    		// objectid holds zone and organization joined at the first colon; for example,
	    		// "Z1:ORG" splits into zone Z1 and orgid ORG.
	    		zoneordStr= alertImpact.getString("objectid");
	    		zone=zoneordStr.substring(0,zoneordStr.indexOf(":"));
	    		orgid=zoneordStr.substring(zoneordStr.indexOf(":")+1);
           
	    		SqlFormat sqf0=new SqlFormat("zone=:1 and orgid=:2");
	            sqf0.setObject(1, "WEATHERZONE","ZONE", zone);
	            sqf0.setObject(2, "WEATHERZONE","ORGID", orgid);

	            // Check if zone is valid
	            MboRemote weatherzone = alertImpact.getMboSet("WEATHERZONE"+zone+orgid,"WEATHERZONE",sqf0.format()).getMbo(0);
	            // The zone lookup set's name embeds zone and orgid, so each distinct pair gets its
	            // own set instead of one built with another pair's filter.
	            if (weatherzone!=null)
                {
                    // Check if alert is expired against the expiry date
                    MboSetRemote weatherProductSet = alertImpact.getMboSet("WEATHERPRODUCT");
                    MboRemote weatherProduct = weatherProductSet.getMbo(0);    
                    // With no linked weather product the row is kept, because its expiry can't be
                    // computed.
                    if(weatherProduct != null)
                    {
                       Date alertStart=alertImpact.getDate("TIMESTAMP");
                       
                       int lifespanmin= wtUtil.getLifeSpanMin(alertImpact.getMboSet("WEATHERPRODUCT").getMbo(0).getString("LIFESPAN"));
                       // The alert's end is its TIMESTAMP plus the product lifespan in minutes as
                       // parsed by WeatherUtils; for example, a 10:00 timestamp with a 90-minute
                       // lifespan ends at 11:30.
                       Date alertFinish=DateUtility.addMinutes(alertStart,lifespanmin);
                       Date currentDT = MXServer.getMXServer().getDate();
                       
                       // The row is deleted only when that end is strictly before the server's
                       // current time.
                       if (alertFinish.before(currentDT))
                       {
                          alertImpact.delete(MboConstants.NOACCESSCHECK);   
                       }
                    }    
               }
	           else	          
               {
	        	   // A row with no matching weather zone is removed regardless of its age.
	        	   alertImpact.delete(MboConstants.NOACCESSCHECK);	
	           }    

	            i++;
   
	           }
          
	         // A single save commits all deletions made in the loop.
	         alertImpactSet.save();

	         if (myLogger.isDebugEnabled())
	         {
	             myLogger.debug("CRON RemoveWOWeatherAlertCronTask: SAVED WeatherAlertImpact SET ");
	         }
	         
	         
	         // Remove expired wo weather alerts
	         MXServer mxServer = MXServer.getMXServer();
	          // The expiry filter is raw SQL, so the current-time expression depends on the
	          // platform code: getdate() for 2, current timestamp for 3, and sysdate otherwise.
	          int dbType = mxServer.getDBPlatform();
	          String dateStr = "sysdate";
	          
	          if (dbType == 2)
	          {	            
	           dateStr = "getdate()";
	          }
	          else if (dbType == 3)
	          {
	            dateStr = "current timestamp";
	          }
	         
	         
	         woWTAlertSet  = MXServer.getMXServer().getMboSet("WOWEATHERALERT", userInfo);
	         woWTAlertSet.setWhere("expiredate < "+dateStr);
	         woWTAlertSet.reset();
	         // Deletes every row matching the filter without access checks, and the following save
	         // commits them.
	         woWTAlertSet.deleteAll(MboConstants.NOACCESSCHECK);
	         woWTAlertSet.save();

		         if (myLogger.isDebugEnabled())
		         {
		             myLogger.debug("CRON RemoveWOWeatherAlertCronTask: SAVED WoWeatherAlert SET ");
		         }

	    }
	    catch (RemoteException e)
	    {
	    	e.printStackTrace();
	        myLogger.error(e.getMessage(), e);
	    }
	    catch (MXException e)
	    {
	    	e.printStackTrace();
	        myLogger.error(e.getMessage(), e);
	    }
	    finally
	    {
	        // Closing in finally releases both sets even when an exception interrupted either
	        // pass; closeSet skips a set that was never opened.
	        closeSet(alertImpactSet);
	        closeSet(woWTAlertSet);
	    }
	    
	    myLogger.debug("RemoveWOWeatherAlertCronTask cronAction method end");
    }

	/**
	 * Returns on null and logs rather than rethrows close errors, so a failure closing the first
	 * set doesn't stop the second close.
	 */
	private void closeSet(MboSetRemote set)
	{
	    if (set == null)
	    {
	        return;
	    }
	    try
	    {
	        set.close();
	    }
	    catch (RemoteException e)
	    {
	        myLogger.error(e.getMessage(), e);
	    }
	    catch (MXException e)
	    {
	        myLogger.error(e.getMessage(), e);
	    }
	}
}
