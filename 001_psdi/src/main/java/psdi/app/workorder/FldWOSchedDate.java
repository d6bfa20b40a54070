package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.common.FldCommonFinishDate;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * field class for "SchedDate" in the workorder
 */
public class FldWOSchedDate extends FldCommonFinishDate
{
    
    /**
     * Serves both SchedStart and SchedFinish; getName() tells which field is being checked.
     */
    public FldWOSchedDate(MboValue mbv)
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        if (getMboValue().isNull()) {
            return;
        }
        // if both the start and finish dates are filled in, make sure they
        // are correct
        MboValue schedStart = getMboValue("SchedStart");
        MboValue schedFinish = getMboValue("SchedFinish");
        if (!schedStart.isNull() && !schedFinish.isNull()) {
            // A start after the finish is rejected unless resolveServerStartVSZeroSecondsFinish()
            // accepts it.
            if (schedStart.getDate().after(schedFinish.getDate()) && !resolveServerStartVSZeroSecondsFinish()) {
                throw new MXApplicationException("workorder", "StartAfterFinish");
            }
        }
        
        UserInfo userInfo = getMboValue().getMbo().getUserInfo();
        
        // The constraint prompts below only run for interactive users; other callers pass once the
        // dates are in order.
        if (!userInfo.isInteractive()) {
         return;
        }
        //ask the user when the date falls outside the scheduling constraints
        MboValue schedDate = null;
        if (getMboValue().getName().equalsIgnoreCase("SchedStart")) {
         schedDate = schedStart;
        } else if (getMboValue().getName().equalsIgnoreCase("SchedFinish")) {
                 schedDate = schedFinish;
          }
        MboSetRemote thisMboSetRemote = getMboValue().getMbo().getThisMboSet();
        boolean isApptBookApp = (thisMboSetRemote.getApp() != null ? thisMboSetRemote.getApp().equals("apptbook") : false);
        //Before date case 
         
        if (!getMboValue("SNEConstraint").isNull()) { 
           if (schedDate.getDate().before(getMboValue("SNEConstraint").getDate())) { 
               // The appointment book app gets a warning instead of a question.
               if(isApptBookApp)
                   {
                    throw new MXApplicationWarningException("workorder","SchedDateEarlierThanStConstApptBook");
                   }
               else
                   {  
                     int userInput =MXApplicationYesNoCancelException.getUserInput("schedwoschedstconst", MXServer.getMXServer(), userInfo);
                     if (userInput == MXApplicationYesNoCancelException.NULL)
                         {
                           throw new MXApplicationYesNoCancelException("schedwoschedstconst","workorder","SchedDateEarlierThanStConst");
                         }
                    else if (userInput == MXApplicationYesNoCancelException.OK)
                        {
                         // Answer OK accepts the date and also skips the finish-constraint check
                         // below.
                         return ;                    
                        }
                   }
             }
        }
        //final date case 
        if (!getMboValue("FNLConstraint").isNull()) { 
            if (schedDate.getDate().after(getMboValue("FNLConstraint").getDate())) { 
                if(isApptBookApp)
                    {
                        throw new MXApplicationWarningException("workorder","SchedDateLaterThanFinConstApptBook");
                    }
                else
                    {
                        int userInput = MXApplicationYesNoCancelException.getUserInput("schedwoschedfinconst", MXServer.getMXServer(), userInfo);
                        if (userInput == MXApplicationYesNoCancelException.NULL)
                            {
                                throw new MXApplicationYesNoCancelException("schedwoschedfinconst","workorder","SchedDateLaterThanFinConst");                        
                            }
                        else if (userInput == MXApplicationYesNoCancelException.OK)
                           {
                              return ;
                            }
                     }
              }
         }
     }


    public void action() throws MXException, RemoteException
    {
    	
    	// A cleared or unchanged value leaves the materials alone.
    	if(getMboValue().isNull() || (!getMboValue().isModified()))
    		return;
    	
    	if(getMboValue().getName().equalsIgnoreCase("SchedStart"))
    	{
    		MboValue mvSchedStart = getMboValue("SchedStart");
    		WO thisWO = (WO)mvSchedStart.getMbo();

    		//check if UPDATEWPMATREQDATE is set to True at the system level
    		SqlFormat sqf = new SqlFormat(thisWO.getUserInfo(), "varname = 'UPDATEWPMATREQDATE'");
    		MboSetRemote maxVarSet = thisWO.getMboSet("$MAXVARS", "MAXVARS", sqf.format());
    		// Required dates are only moved when the UPDATEWPMATREQDATE variable exists and is
    		// true.
    		if(maxVarSet.isEmpty())  //UPDATEWPMATREQDATE does not exist as a maxvariable
    			return;
    		
    		boolean updateReqDates = thisWO.getMboServer().getMaxVar().getBoolean("UPDATEWPMATREQDATE", "");

    		if (!updateReqDates)
    			return;

    		Date adjustedWPMatReqDate = null;
    		Date schedStartDate = mvSchedStart.getCurrentValue().asDate();
       		Date currentDateTime = MXServer.getMXServer().getDate();
       		
    		// With an earlier start date, each required date moves by the same shift. Without one,
    		// required dates take the new start only if it lies in the future.
    		boolean usingDelta = !(mvSchedStart.getPreviousValue().isNull());

    		if(usingDelta || schedStartDate.after(currentDateTime)){
        		int deltayear = 0, deltaday = 0, deltahour = 0, deltamin = 0;
        		
        		//make a diff of scheduled start dates to determine how much we need to adjust the Material's REQUIREDDATE's
        		GregorianCalendar scratchCal = new GregorianCalendar();
        		GregorianCalendar scratchCal2 = new GregorianCalendar();
        		if(usingDelta) {
        			scratchCal.setTime(mvSchedStart.getCurrentValue().asDate());
        			scratchCal2.setTime(mvSchedStart.getPreviousValue().asDate());
        			// The shift is taken as whole minutes between the two dates. Day 100 08:00 to
        			// day 102 09:30 gives deltamin 2970, so a required date of day 105 14:00
        			// becomes day 107 15:30.
        			scratchCal.set(Calendar.SECOND, 0);
        			scratchCal.set(Calendar.MILLISECOND, 0);
        			scratchCal2.set(Calendar.SECOND, 0);
        			scratchCal2.set(Calendar.MILLISECOND, 0);
        			deltamin = (int)((scratchCal.getTimeInMillis() - scratchCal2.getTimeInMillis()) / 60000L);
        		}

        		int ii = 0;
        		MboSetRemote wpMatSet = thisWO.getMboSet("WPMATERIAL");
            	MboRemote wpMat = wpMatSet.getMbo(ii);
            	while (wpMat != null) {
            		//dont' do anything with direct issue wpmaterial
            		if(wpMat.isNull("pr")) {
            			if(usingDelta && !wpMat.isNull("requiredate")) {
            	            	scratchCal.setTime(wpMat.getDate("requiredate"));
            					scratchCal.add(Calendar.YEAR, deltayear);
            		    		scratchCal.add(Calendar.DAY_OF_YEAR, deltaday);
            		    		scratchCal.add(Calendar.HOUR_OF_DAY, deltahour);
            		    		scratchCal.add(Calendar.MINUTE, deltamin);

            		    		adjustedWPMatReqDate = scratchCal.getTime();
            					//dont want REQUIREDDATE to be in the past, so set it to now()
            		    		if(adjustedWPMatReqDate.before(currentDateTime)) {
            		    			//only set it to now if is not already in the past
            		    			if((wpMat.getDate("requiredate")).after(currentDateTime)) {
            		    				wpMat.setValue("requiredate", currentDateTime, NOACCESSCHECK);
            		    			}
            		    		}else {
        			        		wpMat.setValue("requiredate", adjustedWPMatReqDate, NOACCESSCHECK);
        			        	}
            			}
            			else if (wpMat.isNull("requiredate")) {
                				//copy the new sched start value to the material
                				//if new requiredate is in the past, leave it null
            					if(schedStartDate.after(currentDateTime))
            						wpMat.setValue("requiredate", schedStartDate, NOACCESSCHECK);
            			}
            			else {
            	        		// Without an earlier start date, an existing required date is
            	        		// replaced by the new start date.
            	        		wpMat.setValue("requiredate", schedStartDate, NOACCESSCHECK);
            			}
            		}
            		ii++;
            		wpMat = wpMatSet.getMbo(ii);
            	}		
            } //end if(usingDelta || schedStartDate.after(currentDateTime))

    	}  //end if(getMboValue().getName().equalsIgnoreCase("SchedStart"))
    	
    } //end action()
}
