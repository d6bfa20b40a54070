/*
 * Rebuilds one scheduling project's cost summary in the skdcost table using direct SQL rather than
 * through mbos. The parameterless methods read STARTWEEKDAY and SKDPROJECTID from the owner mbo
 * and pass them to the matching overloads. populate first clears old rows. It then runs eight
 * collectors, each inserting weekly, monthly and yearly aggregates into skdcosttemp, then zeroes
 * and prunes those staged rows, merges them into skdcost, computes totals, swaps in time period
 * synonyms and clears the staging rows. Most statements go through executeStatement, which commits
 * each one separately, so a failure part-way leaves the earlier steps committed.
 */
package com.ibm.tivoli.maximo.skd.app;

import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This is the mbo set implementation for SKDCostSet
 */
public class SKDCostSet extends MboSet implements SKDCostSetRemote
{

	/**
	 * Constructor
	 * -  public constructor
	 * @param ms MboServerInterface
	 */
	public SKDCostSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * getMboInstance
	 * -  returns a new SKDCost mbo for this set
	 * @param ms MboSet
	 * @return the new SKDCost mbo
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Every row the framework loads into or adds to this set is created as an SKDCost.
		return new SKDCost(ms);
	}
	
	// Server and database manager used for the direct SQL below
	MXServer mxServer = MXServer.getMXServer();
	DBManager dbManager = mxServer.getDBManager();
	// Set while the temporary rows are being cleared after a failed statement
	private boolean cleaningTemp = false;
	
	/**
	 * populate
	 * - rebuilds the cost rows of the given project: collects estimated and actual costs
	 *   into skdcosttemp, summarizes them into skdcost and clears the temporary rows
	 */
    public void populate(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
     {
    	// Clears both skdcost and skdcosttemp for the project first, so every collector starts
    	// from an empty staging area and the final rows replace the previous ones instead of
    	// adding to them.
    	deleteSKDCost(SKDProjectId);	
    	// The four estimate collectors split the project's work orders by status: WAPPR synonyms
    	// versus every other status. Each group is taken once by schedstart into the cest columns
    	// and once by starttime into the sest columns.
    	populateWAPPRCestCost(startWeekDay, SKDProjectId);
    	populateAPPRCestCost(startWeekDay, SKDProjectId);
    	populateWAPPRSestCost(startWeekDay, SKDProjectId);
    	populateAPPRSestCost(startWeekDay, SKDProjectId);
    	// The four actual-cost collectors read labor, material, service and tool transactions
    	// whose refwo is the number of one of the project's work orders. Each inserts separate
    	// week, month and year rows that fill only its own cost column.
    	populateActLabCost(startWeekDay, SKDProjectId);
    	populateActMatCost(startWeekDay, SKDProjectId);
    	populateActServCost(startWeekDay, SKDProjectId);
    	populateActToolCost(startWeekDay, SKDProjectId);
    	// Must run after every collector: it zeroes the cost columns each insert left null and
    	// removes rows that carry no cost.
    	updateSKDTemp(SKDProjectId);	
    	// When nothing is staged, the method stops here. skdcost was already cleared at the start,
    	// so the project ends with no cost rows, and there are no staging rows left to delete.
    	if (isSKDTempEmpty(SKDProjectId)) return;
    	// The order matters: updateTotalCost and updateTimePeriod work on the skdcost rows this
    	// inserts, and updateTimePeriod matches the internal timeperiod codes ('13', '14', month
    	// numbers) that are copied over here.
    	populateSKDCost(SKDProjectId);
    	updateTotalCost(SKDProjectId);
    	updateTimePeriod(SKDProjectId);
    	// The null check covers a set that has no first mbo. Otherwise only that first mbo is
    	// flagged as modified.
    	if (getMbo(0) != null )
     		getMbo(0).setModified(true);
    	// Staging rows are removed here only on the success path. executeStatement and
    	// updateTimePeriod clear them on their own when a statement fails.
    	deleteSKDCostTemp(SKDProjectId);
    }

    /**
     * populate
     * - reads the start week day and project id from the owner mbo and calls populate with them
     */
    public void populate() throws MXException, RemoteException
    {
 		// getOwner() must return the project mbo. With no owner, the getString call throws a
 		// NullPointerException before any SQL runs.
 		MboRemote owner = getOwner();
 		String startWeekDay = owner.getString("STARTWEEKDAY");
 		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	populate(startWeekDay, SKDProjectId);
    }
    
    /**
     * deleteSKDCost
     * - deletes the cost rows of the owner's project
     */
    public void deleteSKDCost() throws MXException, RemoteException
    {
 		// Only the project id is needed. The start week day matters only to the collectors.
 		MboRemote owner = getOwner();
 		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	deleteSKDCost(SKDProjectId);
    }

    /**
     * deleteSKDCost
     * - deletes the cost rows and the temporary cost rows of the given project
     */
	public void deleteSKDCost(long SKDProjectId) throws MXException, RemoteException {
			// Removes all weekly, monthly and yearly rows of the project. executeStatement commits
			// the delete at once.
			String deleteSKDCost =  "delete from skdcost "+ "where skdprojectid="+SKDProjectId;
			executeStatement(deleteSKDCost);
			
			// Clearing staging rows here means rows left by a run that stopped between staging and
			// cleanup can't be summed into the next populate.
			deleteSKDCostTemp(SKDProjectId);
         }
	
	/**
     * deleteSKDCostTemp
     * - deletes the temporary cost rows of the owner's project
     */
    public void deleteSKDCostTemp() throws MXException, RemoteException
    {
 		// executeStatement calls this owner-based variant when a statement fails, so cleanup after
 		// a failure also depends on this set having an owner with SKDPROJECTID.
 		MboRemote owner = getOwner();
 		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	deleteSKDCostTemp(SKDProjectId);
    }

	/**
	 * Deletes only this project's staging rows. Rows that other projects have staged in the same
	 * table stay untouched.
	 */
	public void deleteSKDCostTemp(long SKDProjectId) throws MXException, RemoteException {
		String deleteCostTemp =  "delete from skdcosttemp "+ "where skdprojectid="+SKDProjectId;
		executeStatement(deleteCostTemp);
    }

	/**
	 * populateWAPPRCestCost
	 * - current estimates of work orders waiting for approval
	 */
	public void populateWAPPRCestCost() throws MXException, RemoteException
     {
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	// STARTWEEKDAY is passed on as text. The collectors compare it with '07' (or '01' on DB2)
    	// and parse it as an integer otherwise.
    	populateWAPPRCestCost(startWeekDay, SKDProjectId);
    }

	/**
	 * Stages three groups of rows for the project's work orders whose status is a WAPPR synonym
	 * and that have a schedstart. There is one row per week, one per month and one per year, each
	 * holding the summed est cost columns in the cest columns. The date expressions start in
	 * Oracle syntax and are replaced for MSSQLServer (2) and DB2 (3) before the SQL is assembled.
	 */
	public void populateWAPPRCestCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
{
		// The project id as text, used only to build the content id prefix in getPrimaryKey.
		String project = SKDProjectId+""; 
     	String yearDate 			= "to_char(schedstart,'YYYY')";
     	String yearDateP			= yearDate;
     	// to_number turns the two-digit month text into a number, so March gives 3 rather than
     	// '03'. Monthly rows use this value as both their timeperiod and their period.
     	String monthDate 	 		= "to_number(to_char(schedstart, 'MM'))";
     	String monthDateP	 		= monthDate;
     	// Oracle 'WW' counts seven-day blocks from the first day of the year, so the period of
     	// weekly rows ranges from 01 to 53.
     	String weekDate 		= "to_char(schedstart, 'WW')";
     	String startWeekDate  	= null;
     	// '07' subtracts the whole 'D' day-of-week number, while any other value N shifts the date
     	// by N minus that number. For a date whose 'D' is 5, '02' gives 2 - 5 = 3 days earlier,
     	// and '07' gives 5 days earlier.
     	if (startWeekDay.equalsIgnoreCase("07")) 	
     	 startWeekDate = "to_char(schedstart- (to_char(schedstart,'D')))";
     	else
     	{
     		 // A value that isn't a decimal integer makes parseInt throw NumberFormatException
     		 // before any SQL runs. A null startWeekDay already fails at equalsIgnoreCase above.
     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
        	 // The parsed number is written into the SQL text, so '03' becomes to_char(schedstart+
        	 // (3-to_char(schedstart,'D'))) with the leading zero gone.
        	 startWeekDate = String.format("to_char(schedstart+ (%d-to_char(schedstart,'D')))",new Object[]{startWeekDayNum});
     	}
    	// The returned prefix ends in a concatenation operator, so the quoted suffix appended
    	// after it in each select completes the content id. With project 123 and a highest work
    	// order id of 456 in a group, the Oracle form yields '123456_WEEK_WAPPR_CEST'.
    	String primaryKey = getPrimaryKey(project, "workorderid");
     	
     	// Suffixes keep the content ids distinct between the inserted groups
     	String cond1 = "'_WEEK_WAPPR_CEST'";
     	String cond2 = "'_MONTH_WAPPR_CEST'";
     	String cond3 = "'_YEAR_WAPPR_CEST'";
     	
     	// Only platforms 2 and 3 rewrite the expressions. Any other value keeps the Oracle forms
     	// set above.
     	int dbType = mxServer.getDBPlatform();
 		if (dbType == 2) //MSSQLServer
 		{
 			// DATEPART returns integers, so on MSSQLServer the year and month need no separate
 			// text and number forms, and both P variants equal the plain ones.
 			yearDate = "datepart(year, schedstart)";
	     	yearDateP = yearDate;
	     	monthDate = "datepart(month, schedstart)";
	     	monthDateP = monthDate;
	     	weekDate = "datepart(week, schedstart)";
         	if (startWeekDay.equalsIgnoreCase("07"))
         		startWeekDate = "schedstart, dateadd(dd, -(DATEPART(dw, schedstart)), schedstart)";
         	else
         	{
         		 // Same arithmetic as the Oracle form: N minus the DATEPART weekday, added to the
         		 // date in days.
         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
         		startWeekDate = String.format("schedstart, dateadd(dd, %d-(DATEPART(dw, schedstart)), schedstart)", 
        				 new Object[]{startWeekDayNum});
         	}
     
 		}
 		else if (dbType == 3) //DB2
  	 	{
  	     	// year() and month() give integers for the period column, while char(month()) gives
  	     	// the text used as the monthly rows' timeperiod.
  	     	yearDateP = "year(schedstart)";
  	     	monthDate = "char(month(schedstart))";
  	     	monthDateP = "month(schedstart)";
  	     	weekDate = "week(schedstart)";
  	     	// Week start is aligned to seven-day steps from a reference date
  	     	if (startWeekDay.equalsIgnoreCase("01"))
  	     		startWeekDate = "(date(7) + (((days(schedstart) - days(date(7)))/7)*7) days)";
  	     	else
  	     	{       		 
  	     		// Dates are placed in whole seven-day steps after a reference date that moves one
  	     		// day per start day value, so '03' uses date(2). For a date 17 days after the
  	     		// reference, 17/7 truncates to 2, and the start week date is 2*7 = 14 days after
  	     		// the reference.
  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
  	     		startWeekDayNum--;
  	     		startWeekDate = String.format("(date(%d) + (((days(schedstart) - days(date(%d)))/7)*7) days)", 
  				 			new Object[]{startWeekDayNum, startWeekDayNum});
  	     	}
 		}

		// Each of the three statements gets its own buffer. The shared fragments below are
		// appended to all three.
		StringBuffer queryBufWeek= new StringBuffer();
		StringBuffer queryBufMonth= new StringBuffer();
		StringBuffer queryBufYear= new StringBuffer();
		
		// Only the weekly insert fills startweekdate. The monthly and yearly inserts leave it
		// null.
		String wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		// The outer select sums each estimate per group. The max inside the content id takes the
		// highest workorderid of that group.
		String wapprWeekCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), "+primaryKey+cond1+" from ";
		// Weekly rows get timeperiod '13', monthly rows their month number (1 to 12) and yearly
		// rows '14', so the three kinds never share a timeperiod value. The :1 markers receive the
		// project id from setLong below.
		String wapprWeekCest3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
		String wapprCommon4 = " estlabcost, estmatcost, estservcost, esttoolcost, workorderid ";
		String wapprCommon5 = " from workorder where workorderid in ";
		// Restricts the work orders to those linked to this project as WORKORDER activities.
		String wapprCommon6 = " (select objectid from skdactivity where objectname='WORKORDER' and skdprojectid=:1) ";
		// Matching on maxvalue takes in every WOSTATUS synonym of WAPPR, not just the literal
		// status.
		String wapprCommon7 = " and status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue in ('WAPPR')) ";
		// Work orders without a scheduled start are left out, since no year, period or start week
		// can be derived for them.
		String wapprCommon8 = " and schedstart is not null) skd ";
		// Grouping by startweekdate as well as period keeps two rows when dates with the same week
		// number fall on either side of the configured start day.
		String groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy10 = " order by skd.year, skd.period";
		
        queryBufWeek.append(wapprCommon1).append(wapprWeekCest2).append(wapprWeekCest3).append(wapprCommon4).append(wapprCommon5).append(wapprCommon6).append(wapprCommon7)
		.append(wapprCommon8).append(groupBy9).append(orderBy10);

		// SqlFormat substitutes the project id for :1. The formatted text then runs and commits as
		// one statement.
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());

	    // Reassigned without startweekdate for the monthly and yearly inserts. The weekly
	    // statement has already run, so the change doesn't affect it.
	    wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		String wapprMonthCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
			+ "sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), "+primaryKey+cond2+" from ";
		// Both timeperiod and period hold the month here. A March date gives 3 in both, with year
		// holding its year.
		String wapprMonthCest3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";
	
	    // startweekdate leaves the grouping, giving one row per project, year and month, or per
	    // project and year for the yearly insert.
	    groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(wapprCommon1).append(wapprMonthCest2).append(wapprMonthCest3).append(wapprCommon4).append(wapprCommon5).append(wapprCommon6).append(wapprCommon7)
		.append(wapprCommon8).append(groupBy9).append(orderBy10);

		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());

		String wapprYearCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
			+ "sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), "+primaryKey+cond3+" from ";
		// Yearly rows use '14' as timeperiod and the year expression as period, so year and period
		// carry the same year.
		String wapprYearCest3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

		// Reuses the monthly column list and grouping, since yearly rows also carry no
		// startweekdate.
		queryBufYear.append(wapprCommon1).append(wapprYearCest2).append(wapprYearCest3).append(wapprCommon4).append(wapprCommon5).append(wapprCommon6).append(wapprCommon7)
		.append(wapprCommon8).append(groupBy9).append(orderBy10);

		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());
}


    /**
	 * populateAPPRCestCost
	 * - current estimates of work orders no longer waiting for approval
	 */
	public void populateAPPRCestCost() throws MXException, RemoteException
     {
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	populateAPPRCestCost(startWeekDay, SKDProjectId);
    }

	/**
	 * Same three inserts as populateWAPPRCestCost, but for work orders whose status is not a WAPPR
	 * synonym. It sums the estatappr cost columns into the cest columns, with content id suffixes
	 * ending in _APPR_CEST.
	 */
	public void populateAPPRCestCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
{
		String project = SKDProjectId+""; 
     	String yearDate 			= "to_char(schedstart,'YYYY')";
     	String yearDateP			= yearDate;
     	String monthDate 	 		= "to_number(to_char(schedstart, 'MM'))";
     	String monthDateP	 		= monthDate;
     	String weekDate 		= "to_char(schedstart, 'WW')";
     	String startWeekDate  	= null;
     	if (startWeekDay.equalsIgnoreCase("07")) 	
     	 startWeekDate = "to_char(schedstart- (to_char(schedstart,'D')))";
     	else
     	{
     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
        	 startWeekDate = String.format("to_char(schedstart+ (%d-to_char(schedstart,'D')))",new Object[]{startWeekDayNum});
     	}
    	String primaryKey = getPrimaryKey(project, "workorderid");
    	
     	// Suffixes keep the content ids distinct between the inserted groups
     	String cond1 = "'_WEEK_APPR_CEST'";
     	String cond2 = "'_MONTH_APPR_CEST'";
     	String cond3 = "'_YEAR_APPR_CEST'";
     	
     	int dbType = mxServer.getDBPlatform();
 		if (dbType == 2) //MSSQLServer
 		{
 			yearDate = "datepart(year, schedstart)";
	     	yearDateP = yearDate;
	     	monthDate = "datepart(month, schedstart)";
	     	monthDateP = monthDate;
	     	weekDate = "datepart(week, schedstart)";
         	if (startWeekDay.equalsIgnoreCase("07"))
         		startWeekDate = "schedstart, dateadd(dd, -(DATEPART(dw, schedstart)), schedstart)";
         	else
         	{
         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
         		startWeekDate = String.format("schedstart, dateadd(dd, %d-(DATEPART(dw, schedstart)), schedstart)", 
        				 new Object[]{startWeekDayNum});
         	}
     
 		}
 		else if (dbType == 3) //DB2
  	 	{
  	     	yearDateP = "year(schedstart)";
  	     	monthDate = "char(month(schedstart))";
  	     	monthDateP = "month(schedstart)";
  	     	weekDate = "week(schedstart)";
  	     	// Week start is aligned to seven-day steps from a reference date
  	     	if (startWeekDay.equalsIgnoreCase("01"))
  	     		startWeekDate = "(date(7) + (((days(schedstart) - days(date(7)))/7)*7) days)";
  	     	else
  	     	{       		 
  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
  	     		startWeekDayNum--;
  	     		startWeekDate = String.format("(date(%d) + (((days(schedstart) - days(date(%d)))/7)*7) days)", 
  				 			new Object[]{startWeekDayNum, startWeekDayNum});
  	     	}
 		}

		StringBuffer queryBufWeek= new StringBuffer();
		StringBuffer queryBufMonth= new StringBuffer();
		StringBuffer queryBufYear= new StringBuffer();
		
		String apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		// Sums estatapprlabcost and the other estatappr columns, where the WAPPR collector sums
		// the est columns.
		String apprWeekCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), "+primaryKey+cond1+" from ";
		String apprWeekCest3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
		String apprCommon4 = " estatapprlabcost, estatapprmatcost, estatapprservcost, estatapprtoolcost, workorderid ";
		String apprCommon5 = " from workorder where workorderid in ";
		String apprCommon6 = " (select objectid from skdactivity where objectname='WORKORDER' and skdprojectid=:1) ";
		// 'not in' selects every status whose WOSTATUS maxvalue is anything other than WAPPR.
		String apprCommon7 = " and status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('WAPPR')) ";
		
		String apprCommon8 = " and schedstart is not null) skd ";
		String groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy10 = " order by skd.year, skd.period";
		 
        queryBufWeek.append(apprCommon1).append(apprWeekCest2).append(apprWeekCest3).append(apprCommon4).append(apprCommon5).append(apprCommon6).append(apprCommon7)
		.append(apprCommon8).append(groupBy9).append(orderBy10);
		
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());

	    // As in the WAPPR collector, the monthly and yearly inserts drop startweekdate from their
	    // column list.
	    apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		String apprMonthCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
			+ "sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), "+primaryKey+cond2+" from ";
		String apprMonthCest3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

	    groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(apprCommon1).append(apprMonthCest2).append(apprMonthCest3).append(apprCommon4).append(apprCommon5).append(apprCommon6).append(apprCommon7)
		.append(apprCommon8).append(groupBy9).append(orderBy10);

		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());

		String apprYearCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
			+ "sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), "+primaryKey+cond3+" from ";
		String apprYearCest3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

		queryBufYear.append(apprCommon1).append(apprYearCest2).append(apprYearCest3).append(apprCommon4).append(apprCommon5).append(apprCommon6).append(apprCommon7)
		.append(apprCommon8).append(groupBy9).append(orderBy10);

		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());
}

	
	   /**
		 * populateWAPPRSestCost
		 * - scheduled estimates of work orders waiting for approval
		 */
		public void populateWAPPRSestCost() throws MXException, RemoteException
	     {
			MboRemote owner = getOwner();
			String startWeekDay = owner.getString("STARTWEEKDAY");
			long SKDProjectId = owner.getLong("SKDPROJECTID");
	    	populateWAPPRSestCost(startWeekDay, SKDProjectId);
	    }

		/**
		 * Builds the same week, month and year rows as the cest collectors for WAPPR-synonym work
		 * orders. It dates them by starttime and writes the summed est columns into the sest
		 * columns. The work orders come from a join of workorder and skdactivity on objectid
		 * rather than an in-subquery.
		 */
		public void populateWAPPRSestCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
	{
			String project = SKDProjectId+""; 
	     	// Every date expression in this collector is built on starttime instead of schedstart.
	     	String yearDate 			= "to_char(starttime,'YYYY')";
	     	String yearDateP			= yearDate;
	     	String monthDate 	 		= "to_number(to_char(starttime, 'MM'))";
	     	String monthDateP	 		= monthDate;
	     	String weekDate 		= "to_char(starttime, 'WW')";
	     	String startWeekDate  	= null;
	     	if (startWeekDay.equalsIgnoreCase("07")) 	
	     	 startWeekDate = "to_char(starttime- (to_char(starttime,'D')))";
	     	else
	     	{
	     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	        	 startWeekDate = String.format("to_char(starttime+ (%d-to_char(starttime,'D')))",new Object[]{startWeekDayNum});
	     	}
	    	String primaryKey = getPrimaryKey(project, "workorderid");
	     	
	     	// Suffixes keep the content ids distinct between the inserted groups
	     	String cond1 = "'_WEEK_WAPPR_SEST'";
	     	String cond2 = "'_MONTH_WAPPR_SEST'";
	     	String cond3 = "'_YEAR_WAPPR_SEST'";
	     	
	     	int dbType = mxServer.getDBPlatform();
	 		if (dbType == 2) //MSSQLServer
	 		{
	 			yearDate = "datepart(year, starttime)";
		     	yearDateP = yearDate;
		     	monthDate = "datepart(month, starttime)";
		     	monthDateP = monthDate;
		     	weekDate = "datepart(week, starttime)";
	         	if (startWeekDay.equalsIgnoreCase("07"))
	         		startWeekDate = "starttime, dateadd(dd, -(DATEPART(dw, starttime)), starttime)";
	         	else
	         	{
	         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	         		startWeekDate = String.format("starttime, dateadd(dd, %d-(DATEPART(dw, starttime)), starttime)", 
	        				 new Object[]{startWeekDayNum});
	         	}
	     
	 		}
	 		else if (dbType == 3) //DB2
	  	 	{
	  	     	yearDateP = "year(starttime)";
	  	     	monthDate = "char(month(starttime))";
	  	     	monthDateP = "month(starttime)";
	  	     	weekDate = "week(starttime)";
	  	     	// Week start is aligned to seven-day steps from a reference date
	  	     	if (startWeekDay.equalsIgnoreCase("01"))
	  	     		startWeekDate = "(date(7) + (((days(starttime) - days(date(7)))/7)*7) days)";
	  	     	else
	  	     	{       		 
	  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
	  	     		startWeekDayNum--;
	  	     		startWeekDate = String.format("(date(%d) + (((days(starttime) - days(date(%d)))/7)*7) days)", 
	  				 			new Object[]{startWeekDayNum, startWeekDayNum});
	  	     	}
	 		}

			StringBuffer queryBufWeek= new StringBuffer();
			StringBuffer queryBufMonth= new StringBuffer();
			StringBuffer queryBufYear= new StringBuffer();
			
			// Same layout as the cest weekly insert, but targeting sestlabcost, sestmatcost,
			// sestservcost and sesttoolcost.
			String wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
			String wapprWeekSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), "+primaryKey+cond1+" from ";
			String wapprWeekSest3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
			String wapprCommon4 = " estlabcost, estmatcost, estservcost, esttoolcost, workorderid ";
			// The join and the project filter replace the in-subquery used by the cest collectors,
			// and the status condition follows on w.status.
			String wapprCommon5 = " from workorder w, skdactivity s where s.objectname = 'WORKORDER' and s.skdprojectid=:1 and s.objectid = w.workorderid ";
			String wapprCommon6 = " and w.status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue in ('WAPPR')) ";
			// Only closes the derived table that the grouping below reads from.
			String wapprCommon7 = " ) skd ";
			String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
			String orderBy9 = " order by skd.year, skd.period";
	        queryBufWeek.append(wapprCommon1).append(wapprWeekSest2).append(wapprWeekSest3).append(wapprCommon4).append(wapprCommon5).append(wapprCommon6).append(wapprCommon7)
			.append(groupBy8).append(orderBy9);
			
			SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
			
		    wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
			String wapprMonthSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
				+ "sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), "+primaryKey+cond2+" from ";
			String wapprMonthSest3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

		    groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

			queryBufMonth.append(wapprCommon1).append(wapprMonthSest2).append(wapprMonthSest3).append(wapprCommon4).append(wapprCommon5).append(wapprCommon6).append(wapprCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufMonth.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());

			String wapprYearSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
				+ "sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), "+primaryKey+cond3+" from ";
			String wapprYearSest3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

			queryBufYear.append(wapprCommon1).append(wapprYearSest2).append(wapprYearSest3).append(wapprCommon4).append(wapprCommon5).append(wapprCommon6).append(wapprCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufYear.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
	  }

		 /**
		 * populateAPPRSestCost
		 * - scheduled estimates of work orders no longer waiting for approval
		 */
		public void populateAPPRSestCost() throws MXException, RemoteException
	     {
			MboRemote owner = getOwner();
			String startWeekDay = owner.getString("STARTWEEKDAY");
			long SKDProjectId = owner.getLong("SKDPROJECTID");
	    	populateAPPRSestCost(startWeekDay, SKDProjectId);
	    }
		
		/**
		 * Counterpart of populateAPPRCestCost dated by starttime. It writes the summed estatappr
		 * columns of work orders whose status is not a WAPPR synonym into the sest columns, with
		 * suffixes ending in _APPR_SEST.
		 */
		public void populateAPPRSestCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
	{
			String project = SKDProjectId+""; 
	     	String yearDate 			= "to_char(starttime,'YYYY')";
	     	String yearDateP			= yearDate;
	     	String monthDate 	 		= "to_number(to_char(starttime, 'MM'))";
	     	String monthDateP	 		= monthDate;
	     	String weekDate 		= "to_char(starttime, 'WW')";
	     	String startWeekDate  	= null;
	     	if (startWeekDay.equalsIgnoreCase("07")) 	
	     	 startWeekDate = "to_char(starttime- (to_char(starttime,'D')))";
	     	else
	     	{
	     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	        	 startWeekDate = String.format("to_char(starttime+ (%d-to_char(starttime,'D')))",new Object[]{startWeekDayNum});
	     	}
	    	String primaryKey = getPrimaryKey(project, "workorderid");
	     	
	     	// Suffixes keep the content ids distinct between the inserted groups
	     	String cond1 = "'_WEEK_APPR_SEST'";
	     	String cond2 = "'_MONTH_APPR_SEST'";
	     	String cond3 = "'_YEAR_APPR_SEST'";
	     	
	     	int dbType = mxServer.getDBPlatform();
	 		if (dbType == 2) //MSSQLServer
	 		{
	 			yearDate = "datepart(year, starttime)";
		     	yearDateP = yearDate;
		     	monthDate = "datepart(month, starttime)";
		     	monthDateP = monthDate;
		     	weekDate = "datepart(week, starttime)";
	         	if (startWeekDay.equalsIgnoreCase("07"))
	         		startWeekDate = "starttime, dateadd(dd, -(DATEPART(dw, starttime)), starttime)";
	         	else
	         	{
	         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	         		startWeekDate = String.format("starttime, dateadd(dd, %d-(DATEPART(dw, starttime)), starttime)", 
	        				 new Object[]{startWeekDayNum});
	         	}
	     
	 		}
	 		else if (dbType == 3) //DB2
	  	 	{
	  	     	yearDateP = "year(starttime)";
	  	     	monthDate = "char(month(starttime))";
	  	     	monthDateP = "month(starttime)";
	  	     	weekDate = "week(starttime)";
	  	     	// Week start is aligned to seven-day steps from a reference date
	  	     	if (startWeekDay.equalsIgnoreCase("01"))
	  	     		startWeekDate = "(date(7) + (((days(starttime) - days(date(7)))/7)*7) days)";
	  	     	else
	  	     	{       		 
	  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
	  	     		startWeekDayNum--;
	  	     		startWeekDate = String.format("(date(%d) + (((days(starttime) - days(date(%d)))/7)*7) days)", 
	  				 			new Object[]{startWeekDayNum, startWeekDayNum});
	  	     	}
	 		}

			StringBuffer queryBufWeek= new StringBuffer();
			StringBuffer queryBufMonth= new StringBuffer();
			StringBuffer queryBufYear= new StringBuffer();
			
			String apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
			// Sums the estatappr columns into the sest columns, matching the column choice of the
			// APPR cest collector.
			String apprWeekSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), "+primaryKey+cond1+" from ";
			String apprWeekSest3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
			String apprCommon4 = " estatapprlabcost, estatapprmatcost, estatapprservcost, estatapprtoolcost, workorderid ";
			String apprCommon5 = " from workorder w, skdactivity s where s.objectname = 'WORKORDER' and s.skdprojectid=:1 and s.objectid = w.workorderid ";
			// Same status split as populateAPPRCestCost, applied through the joined workorder
			// alias.
			String apprCommon6 = " and w.status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('WAPPR')) ";
			String apprCommon7 = " ) skd ";
			String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
			String orderBy9 = " order by skd.year, skd.period";
	        queryBufWeek.append(apprCommon1).append(apprWeekSest2).append(apprWeekSest3).append(apprCommon4).append(apprCommon5).append(apprCommon6).append(apprCommon7)
			.append(groupBy8).append(orderBy9);
			
			SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
			
		    apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
			String apprMonthSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
				+ "sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), "+primaryKey+cond2+" from ";
			String apprMonthSest3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

		    groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

			queryBufMonth.append(apprCommon1).append(apprMonthSest2).append(apprMonthSest3).append(apprCommon4).append(apprCommon5).append(apprCommon6).append(apprCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufMonth.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());

			String apprYearSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, "
				+ "sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), "+primaryKey+cond3+" from ";
			String apprYearSest3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

			queryBufYear.append(apprCommon1).append(apprYearSest2).append(apprYearSest3).append(apprCommon4).append(apprCommon5).append(apprCommon6).append(apprCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufYear.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
	  }

		 /**
		 * populateActLabCost
		 * - actual labor cost
		 */
		public void populateActLabCost() throws MXException, RemoteException
	     {
			MboRemote owner = getOwner();
			String startWeekDay = owner.getString("STARTWEEKDAY");
			long SKDProjectId = owner.getLong("SKDPROJECTID");
	    	populateActLabCost(startWeekDay, SKDProjectId);
	    }
		
		/**
		 * Sums labtrans linecost into alabcost per week, month and year of startdate. It covers
		 * transactions whose refwo equals the wonum of a work order linked to the project. The
		 * content id uses the highest labtransid of each group.
		 */
		public void populateActLabCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
	{
			String project = SKDProjectId+""; 
	     	// Labor rows are placed in periods by their startdate.
	     	String yearDate 			= "to_char(startdate,'YYYY')";
	     	String yearDateP			= yearDate;
	     	String monthDate 	 		= "to_number(to_char(startdate, 'MM'))";
	     	String monthDateP	 		= monthDate;
	     	String weekDate 		= "to_char(startdate, 'WW')";
	     	String startWeekDate  	= null;
	     	if (startWeekDay.equalsIgnoreCase("07")) 	
	     	 startWeekDate = "to_char(startdate- (to_char(startdate,'D')))";
	     	else
	     	{
	     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	        	 startWeekDate = String.format("to_char(startdate+ (%d-to_char(startdate,'D')))",new Object[]{startWeekDayNum});
	     	}
	    	String primaryKey = getPrimaryKey(project, "labtransid");
	     	
	     	String cond1 = "'_WEEK_LAB'";
	     	String cond2 = "'_MONTH_LAB'";
	     	String cond3 = "'_YEAR_LAB'";
	     	
	     	int dbType = mxServer.getDBPlatform();
	 		if (dbType == 2) //MSSQLServer
	 		{
	 			yearDate = "datepart(year, startdate)";
		     	yearDateP = yearDate;
		     	monthDate = "datepart(month, startdate)";
		     	monthDateP = monthDate;
		     	weekDate = "datepart(week, startdate)";
	         	if (startWeekDay.equalsIgnoreCase("07"))
	         		startWeekDate = "startdate, dateadd(dd, -(DATEPART(dw, startdate)), startdate)";
	         	else
	         	{
	         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	         		startWeekDate = String.format("startdate, dateadd(dd, %d-(DATEPART(dw, startdate)), startdate)", 
	        				 new Object[]{startWeekDayNum});
	         	}
	     
	 		}
	 		else if (dbType == 3) //DB2
	  	 	{
	 			yearDate = "char(year(startdate))";
	 			yearDateP = "year(startdate)";
	  	     	monthDate = "char(month(startdate))";
	  	     	monthDateP = "month(startdate)";
	  	     	weekDate = "week(startdate)";
	  	     	// Week start is aligned to seven-day steps from a reference date
	  	     	if (startWeekDay.equalsIgnoreCase("01"))
	  	     		startWeekDate = "(date(7) + (((days(startdate) - days(date(7)))/7)*7) days)";
	  	     	else
	  	     	{       		 
	  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
	  	     		startWeekDayNum--;
	  	     		startWeekDate = String.format("(date(%d) + (((days(startdate) - days(date(%d)))/7)*7) days)", 
	  				 			new Object[]{startWeekDayNum, startWeekDayNum});
	  	     	}
	 		}

			StringBuffer queryBufWeek= new StringBuffer();
			StringBuffer queryBufMonth= new StringBuffer();
			StringBuffer queryBufYear= new StringBuffer();
			
			String labCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, alabcost, contentuid) ";
			String weekLabCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(linecost), "+primaryKey+cond1+" from ";
			String weekLabCost3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
			
			// Only linecost and the transaction id are carried out of the subquery. The id feeds
			// the max() in the content id.
			String labCommon4 = " linecost, labtransid ";
			// Transactions are tied to work orders by number, so the subquery below returns wonum
			// rather than workorderid.
			String labCommon5 = " from labtrans where refwo in ";
			String labCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
			// Transactions without a startdate are skipped, since no period can be derived for
			// them.
			String labCommon7 = " and startdate is not null) skd ";
			String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
			String orderBy9 = " order by skd.year, skd.period";
	        queryBufWeek.append(labCommon1).append(weekLabCost2).append(weekLabCost3).append(labCommon4).append(labCommon5).append(labCommon6).append(labCommon7)
			.append(groupBy8).append(orderBy9);
			
			SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
			
		    labCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, alabcost, contentuid) ";
			String monthLabCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), "+primaryKey+cond2+" from ";
			String monthLabCost3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

		    groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

			queryBufMonth.append(labCommon1).append(monthLabCost2).append(monthLabCost3).append(labCommon4).append(labCommon5).append(labCommon6).append(labCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufMonth.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());

			String yearLabCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), "+primaryKey+cond3+" from ";
			String yearLabCost3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

			queryBufYear.append(labCommon1).append(yearLabCost2).append(yearLabCost3).append(labCommon4).append(labCommon5).append(labCommon6).append(labCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufYear.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
	  }
	
		 /**
		 * populateActMatCost
		 * - actual material cost
		 */
		public void populateActMatCost() throws MXException, RemoteException
	     {
			MboRemote owner = getOwner();
			String startWeekDay = owner.getString("STARTWEEKDAY");
			long SKDProjectId = owner.getLong("SKDPROJECTID");
	    	populateActMatCost(startWeekDay, SKDProjectId);
	    }
		
		/**
		 * Sums matusetrans linecost into amatcost per week, month and year of actualdate, for
		 * transactions whose refwo is the number of one of the project's work orders.
		 */
		public void populateActMatCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
	{
			String project = SKDProjectId+""; 
	     	// Material rows are placed in periods by actualdate.
	     	String yearDate 			= "to_char(actualdate,'YYYY')";
	     	String yearDateP			= yearDate;
	     	String monthDate 	 		= "to_number(to_char(actualdate, 'MM'))";
	     	String monthDateP	 		= monthDate;
	     	String weekDate 		= "to_char(actualdate, 'WW')";
	     	String startWeekDate  	= null;
	     	if (startWeekDay.equalsIgnoreCase("07")) 	
	     	 startWeekDate = "to_char(actualdate- (to_char(actualdate,'D')))";
	     	else
	     	{
	     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	        	 startWeekDate = String.format("to_char(actualdate+ (%d-to_char(actualdate,'D')))",new Object[]{startWeekDayNum});
	     	}
	    	String primaryKey = getPrimaryKey(project, "matusetransid");
	     	
	     	String cond1 = "'_WEEK_MAT'";
	     	String cond2 = "'_MONTH_MAT'";
	     	String cond3 = "'_YEAR_MAT'";
	     	
	     	int dbType = mxServer.getDBPlatform();
	 		if (dbType == 2) //MSSQLServer
	 		{
	 			yearDate = "datepart(year, actualdate)";
		     	yearDateP = yearDate;
		     	monthDate = "datepart(month, actualdate)";
		     	monthDateP = monthDate;
		     	weekDate = "datepart(week, actualdate)";
	         	if (startWeekDay.equalsIgnoreCase("07"))
	         		startWeekDate = "actualdate, dateadd(dd, -(DATEPART(dw, actualdate)), actualdate)";
	         	else
	         	{
	         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	         		startWeekDate = String.format("actualdate, dateadd(dd, %d-(DATEPART(dw, actualdate)), actualdate)", 
	        				 new Object[]{startWeekDayNum});
	         	}
	     
	 		}
	 		else if (dbType == 3) //DB2
	  	 	{
	 			yearDateP = "year(actualdate)";
	  	     	monthDate = "char(month(actualdate))";
	  	     	monthDateP = "month(actualdate)";
	  	     	weekDate = "week(actualdate)";
	  	     	// Week start is aligned to seven-day steps from a reference date
	  	     	if (startWeekDay.equalsIgnoreCase("01"))
	  	     		startWeekDate = "(date(7) + (((days(actualdate) - days(date(7)))/7)*7) days)";
	  	     	else
	  	     	{       		 
	  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
	  	     		startWeekDayNum--;
	  	     		startWeekDate = String.format("(date(%d) + (((days(actualdate) - days(date(%d)))/7)*7) days)", 
	  				 			new Object[]{startWeekDayNum, startWeekDayNum});
	  	     	}
	 		}

			StringBuffer queryBufWeek= new StringBuffer();
			StringBuffer queryBufMonth= new StringBuffer();
			StringBuffer queryBufYear= new StringBuffer();
			
			String matCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, amatcost, contentuid) ";
			String weekMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(linecost), "+primaryKey+cond1+" from ";
			String weekMatCost3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
			
			// Carries linecost and matusetransid. The id supplies the max() part of content ids
			// ending in _MAT.
			String matCommon4 = " linecost, matusetransid ";
			String matCommon5 = " from matusetrans where refwo in ";
			String matCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
			// Material transactions without an actualdate are skipped.
			String matCommon7 = " and actualdate is not null) skd ";
			String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
			String orderBy9 = " order by skd.year, skd.period";
	        queryBufWeek.append(matCommon1).append(weekMatCost2).append(weekMatCost3).append(matCommon4).append(matCommon5).append(matCommon6).append(matCommon7)
			.append(groupBy8).append(orderBy9);
			
			SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
			
		    matCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, amatcost, contentuid) ";
			String monthMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), "+primaryKey+cond2+" from ";
			String monthMatCost3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

		    groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

			queryBufMonth.append(matCommon1).append(monthMatCost2).append(monthMatCost3).append(matCommon4).append(matCommon5).append(matCommon6).append(matCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufMonth.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());

			String yearMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), "+primaryKey+cond3+" from ";
			String yearMatCost3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

			queryBufYear.append(matCommon1).append(yearMatCost2).append(yearMatCost3).append(matCommon4).append(matCommon5).append(matCommon6).append(matCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufYear.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
	  }
	
	/**
	 * populateActServCost
	 * - actual service cost
	 */
	public void populateActServCost() throws MXException, RemoteException
     {
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	populateActServCost(startWeekDay, SKDProjectId);
    }
	
	/**
	 * Sums servrectrans loadedcost into aservcost per week, month and year of enterdate, for
	 * transactions whose refwo is the number of one of the project's work orders.
	 */
	public void populateActServCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
{
		String project = SKDProjectId+""; 
     	// Service rows are placed in periods by enterdate.
     	String yearDate 			= "to_char(enterdate,'YYYY')";
     	String yearDateP			= yearDate;
     	String monthDate 	 		= "to_number(to_char(enterdate, 'MM'))";
     	String monthDateP	 		= monthDate;
     	String weekDate 		= "to_char(enterdate, 'WW')";
     	String startWeekDate  	= null;
     	if (startWeekDay.equalsIgnoreCase("07")) 	
     	 startWeekDate = "to_char(enterdate- (to_char(enterdate,'D')))";
     	else
     	{
     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
        	 startWeekDate = String.format("to_char(enterdate+ (%d-to_char(enterdate,'D')))",new Object[]{startWeekDayNum});
     	}
    	String primaryKey = getPrimaryKey(project, "servrectransid");
     	
     	String cond1 = "'_WEEK_SERV'";
     	String cond2 = "'_MONTH_SERV'";
     	String cond3 = "'_YEAR_SERV'";
     	
     	int dbType = mxServer.getDBPlatform();
 		if (dbType == 2) //MSSQLServer
 		{
 			yearDate = "datepart(year, enterdate)";
	     	yearDateP = yearDate;
	     	monthDate = "datepart(month, enterdate)";
	     	monthDateP = monthDate;
	     	weekDate = "datepart(week, enterdate)";
         	if (startWeekDay.equalsIgnoreCase("07"))
         		startWeekDate = "enterdate, dateadd(dd, -(DATEPART(dw, enterdate)), enterdate)";
         	else
         	{
         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
         		startWeekDate = String.format("enterdate, dateadd(dd, %d-(DATEPART(dw, enterdate)), enterdate)", 
        				 new Object[]{startWeekDayNum});
         	}
     
 		}
 		else if (dbType == 3) //DB2
  	 	{
 			yearDateP = "year(enterdate)";
  	     	monthDate = "char(month(enterdate))";
  	     	monthDateP = "month(enterdate)";
  	     	weekDate = "week(enterdate)";
  	     	// Week start is aligned to seven-day steps from a reference date
  	     	if (startWeekDay.equalsIgnoreCase("01"))
  	     		startWeekDate = "(date(7) + (((days(enterdate) - days(date(7)))/7)*7) days)";
  	     	else
  	     	{       		 
  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
  	     		startWeekDayNum--;
  	     		startWeekDate = String.format("(date(%d) + (((days(enterdate) - days(date(%d)))/7)*7) days)", 
  				 			new Object[]{startWeekDayNum, startWeekDayNum});
  	     	}
 		}

		StringBuffer queryBufWeek= new StringBuffer();
		StringBuffer queryBufMonth= new StringBuffer();
		StringBuffer queryBufYear= new StringBuffer();
		
		String servCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, aservcost, contentuid) ";
		// Service rows sum loadedcost, while the labor, material and tool collectors sum linecost.
		String weekServCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(loadedcost), "+primaryKey+cond1+" from ";
		String weekServCost3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
		
		String servCommon4 = " loadedcost, servrectransid ";
		String servCommon5 = " from servrectrans where refwo in ";
		String servCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
		// Service transactions without an enterdate are skipped.
		String servCommon7 = " and enterdate is not null) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";
		 
        queryBufWeek.append(servCommon1).append(weekServCost2).append(weekServCost3).append(servCommon4).append(servCommon5).append(servCommon6).append(servCommon7)
		.append(groupBy8).append(orderBy9);
		
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());
		
	    servCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, aservcost, contentuid) ";
		String monthMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(loadedcost), "+primaryKey+cond2+" from ";
		String monthMatCost3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

	    groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(servCommon1).append(monthMatCost2).append(monthMatCost3).append(servCommon4).append(servCommon5).append(servCommon6).append(servCommon7)
		.append(groupBy8).append(orderBy9);

		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());

		String yearMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(loadedcost), "+primaryKey+cond3+" from ";
		String yearMatCost3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

		queryBufYear.append(servCommon1).append(yearMatCost2).append(yearMatCost3).append(servCommon4).append(servCommon5).append(servCommon6).append(servCommon7)
		.append(groupBy8).append(orderBy9);

		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1, SKDProjectId);
		executeStatement(sqf.format());
  }
	
	  /**
		 * populateActToolCost
		 * - actual tool cost
		 */
		public void populateActToolCost() throws MXException, RemoteException
	     {
			MboRemote owner = getOwner();
			String startWeekDay = owner.getString("STARTWEEKDAY");
			long SKDProjectId = owner.getLong("SKDPROJECTID");
	    	populateActToolCost(startWeekDay, SKDProjectId);
	    }
		
		/**
		 * Sums tooltrans linecost into atoolcost per week, month and year of enterdate, for
		 * transactions whose refwo is the number of one of the project's work orders. Content ids
		 * end in _TOOL.
		 */
		public void populateActToolCost(String startWeekDay,long SKDProjectId) throws MXException, RemoteException
	{
			String project = SKDProjectId+""; 
	     	// Tool rows are placed in periods by enterdate, like service rows.
	     	String yearDate 			= "to_char(enterdate,'YYYY')";
	     	String yearDateP			= yearDate;
	     	String monthDate 	 		= "to_number(to_char(enterdate, 'MM'))";
	     	String monthDateP	 		= monthDate;
	     	String weekDate 		= "to_char(enterdate, 'WW')";
	     	String startWeekDate  	= null;
	     	if (startWeekDay.equalsIgnoreCase("07")) 	
	     	 startWeekDate = "to_char(enterdate- (to_char(enterdate,'D')))";
	     	else
	     	{
	     		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	        	 startWeekDate = String.format("to_char(enterdate+ (%d-to_char(enterdate,'D')))",new Object[]{startWeekDayNum});
	     	}
	    	String primaryKey = getPrimaryKey(project, "tooltransid");
	     	
	     	String cond1 = "'_WEEK_TOOL'";
	     	String cond2 = "'_MONTH_TOOL'";
	     	String cond3 = "'_YEAR_TOOL'";
	     	
	     	int dbType = mxServer.getDBPlatform();
	 		if (dbType == 2) //MSSQLServer
	 		{
	 			yearDate = "datepart(year, enterdate)";
		     	yearDateP = yearDate;
		     	monthDate = "datepart(month, enterdate)";
		     	monthDateP = monthDate;
		     	weekDate = "datepart(week, enterdate)";
	         	if (startWeekDay.equalsIgnoreCase("07"))
	         		startWeekDate = "enterdate, dateadd(dd, -(DATEPART(dw, enterdate)), enterdate)";
	         	else
	         	{
	         		 int startWeekDayNum = Integer.parseInt(startWeekDay);
	         		startWeekDate = String.format("enterdate, dateadd(dd, %d-(DATEPART(dw, enterdate)), enterdate)", 
	        				 new Object[]{startWeekDayNum});
	         	}
	     
	 		}
	 		else if (dbType == 3) //DB2
	  	 	{
	 			yearDateP = "year(enterdate)";
	  	     	monthDate = "char(month(enterdate))";
	  	     	monthDateP = "month(enterdate)";
	  	     	weekDate = "week(enterdate)";
	  	     	// Week start is aligned to seven-day steps from a reference date
	  	     	if (startWeekDay.equalsIgnoreCase("01"))
	  	     		startWeekDate = "(date(7) + (((days(enterdate) - days(date(7)))/7)*7) days)";
	  	     	else
	  	     	{       		 
	  	     		int startWeekDayNum = Integer.parseInt(startWeekDay);
	  	     		startWeekDayNum--;
	  	     		startWeekDate = String.format("(date(%d) + (((days(enterdate) - days(date(%d)))/7)*7) days)", 
	  				 			new Object[]{startWeekDayNum, startWeekDayNum});
	  	     	}
	 		}

			StringBuffer queryBufWeek= new StringBuffer();
			StringBuffer queryBufMonth= new StringBuffer();
			StringBuffer queryBufYear= new StringBuffer();
			
			String toolCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, atoolcost, contentuid) ";
			String weekServCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(linecost), "+primaryKey+cond1+" from ";
			String weekServCost3 = " (select :1 as skdprojectid, '13' as timeperiod, "+ yearDate + " as year, "+ weekDate + " as period, " + startWeekDate+ " as startweekdate, ";
			
			// Carries linecost and tooltransid. The id feeds the max() of the content id.
			String toolCommon4 = " linecost, tooltransid ";
			String toolCommon5 = " from tooltrans where refwo in ";
			String toolCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
			String toolCommon7 = " and enterdate is not null) skd ";
			String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
			String orderBy9 = " order by skd.year, skd.period";
			 
	        queryBufWeek.append(toolCommon1).append(weekServCost2).append(weekServCost3).append(toolCommon4).append(toolCommon5).append(toolCommon6).append(toolCommon7)
			.append(groupBy8).append(orderBy9);
			
			SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
			
		    toolCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, atoolcost, contentuid) ";
			String monthMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), "+primaryKey+cond2+" from ";
			String monthMatCost3 = " (select :1 as skdprojectid, " + monthDate+ " as timeperiod, "+ yearDate+ " as year, "+ monthDateP+ " as period, ";

		    groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

			queryBufMonth.append(toolCommon1).append(monthMatCost2).append(monthMatCost3).append(toolCommon4).append(toolCommon5).append(toolCommon6).append(toolCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufMonth.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());

			String yearMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), "+primaryKey+cond3+" from ";
			String yearMatCost3 = " (select :1 as skdprojectid, '14' as timeperiod, "+ yearDate+ " as year, "+ yearDateP+ " as period, ";

			queryBufYear.append(toolCommon1).append(yearMatCost2).append(yearMatCost3).append(toolCommon4).append(toolCommon5).append(toolCommon6).append(toolCommon7)
			.append(groupBy8).append(orderBy9);

			sqf = new SqlFormat(queryBufYear.toString());
			sqf.setLong(1, SKDProjectId);
			executeStatement(sqf.format());
	  }
	

	/**
	 * Owner-based variant: reads SKDPROJECTID from the owner and normalizes that project's staging
	 * rows.
	 */
	public void updateSKDTemp() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		updateSKDTemp(SKDProjectId);
	}
	
	/**
	 * updateSKDTemp
	 * - sets missing costs of the temporary rows to zero and drops rows without any cost
	 */
	public void updateSKDTemp(long SKDProjectId) throws MXException, RemoteException {
    	// Each collector's insert fills only its own cost columns and leaves the others null. A
    	// single null term would make the sum in the delete below null, so the row could never
    	// match = 0, and totals built from it later would be null too. Each update commits
    	// separately.
    	String updateNullFields = "update skdcosttemp set cestlabcost=0 where cestlabcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set sestlabcost=0 where sestlabcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set cestmatcost=0 where cestmatcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set sestmatcost=0 where sestmatcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set cestservcost=0 where cestservcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set sestservcost=0 where sestservcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set cesttoolcost=0 where cesttoolcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set sesttoolcost=0 where sesttoolcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set alabcost=0 where alabcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set amatcost=0 where amatcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set aservcost=0 where aservcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	updateNullFields = "update skdcosttemp set atoolcost=0 where atoolcost is null and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
    	// Platform 2 is MSSQLServer, as in the other checks. Converting into varchar(10) with
    	// style 101 keeps only the date part, so weekly rows whose start dates differ only in time
    	// of day group together in populateSKDCost.
    	if (mxServer.getDBPlatform() == 2)
    	{
    		updateNullFields = "update skdcosttemp set startweekdate= convert(varchar(10), startweekdate, 101) where skdprojectid="+SKDProjectId;
        	executeStatement(updateNullFields);
    	}
    	// Delete the temporary rows whose costs are all zero
    	updateNullFields = "delete from skdcosttemp where cestlabcost+cestmatcost+cestservcost+cesttoolcost+sestlabcost+sestmatcost+sestservcost+sesttoolcost+alabcost+amatcost+aservcost+atoolcost=0 and skdprojectid="+SKDProjectId;
    	executeStatement(updateNullFields);
	}

	public boolean isSKDTempEmpty() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		return isSKDTempEmpty(SKDProjectId);
	}
	
	/**
	 * isSKDTempEmpty
	 * - checks whether the project has any temporary cost rows
	 */
	public boolean isSKDTempEmpty(long SKDProjectId) throws MXException, RemoteException {
		UserInfo userInfo = getUserInfo();
		// The connection comes from the pool under the user's connection key and is handed back in
		// the finally block on every path.
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		String selectCostTemp =  "select * from skdcosttemp "+ "where skdprojectid="+SKDProjectId+" order by year, timeperiod, period";
    	try
    	{
    		ResultSet temprs = null;
    		Statement stmt1 = connection.createStatement();
    		temprs = stmt1.executeQuery(selectCostTemp);
    		// next() returning false means the project has no staging rows left after
    		// updateSKDTemp.
    		if (!temprs.next())
    		{
    			temprs.close();
    			stmt1.close();
    			return true;
    		}
    		else
    		{
    			stmt1.close();
    			stmt1 = null;
    			temprs.close();
    			return false;
    		}
    	}
        catch (Exception ex)
        {
            // Rolls back and wraps any failure in SchedulerException with key
            // failedtopopulateactivities. Unlike executeStatement, it does not clear the staging
            // rows.
            try
            {
                if (connection != null)
                    connection.rollback();
            }
            catch (Exception ex1) { }

            throw new SchedulerException("failedtopopulateactivities", ex);
        }
        finally
        {
            dbManager.freeConnection(userInfo.getConnectionKey());
        }
 	}
	
	/**
	 * populateSKDCost
	 * - summarizes the temporary cost rows into skdcost
	 */
	public void populateSKDCost() throws MXException, RemoteException
     {
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
    	populateSKDCost(SKDProjectId);
    }
	
	/**
	 * Runs two grouped inserts from skdcosttemp into skdcost, one for monthly and yearly rows and
	 * one for weekly rows. Rows that different collectors staged for the same period merge by
	 * summing, so a month with both estimated and actual costs becomes one skdcost row.
	 */
	public void populateSKDCost(long SKDProjectId) throws MXException, RemoteException
	{
		// Monthly and yearly rows
		String insertCost = "insert into skdcost (skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, sestlabcost, alabcost,  cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost,  cesttoolcost, sesttoolcost, atoolcost, contentuid) "
					+ "select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(cestlabcost), sum(sestlabcost), sum(alabcost),  sum(cestmatcost), sum(sestmatcost), sum(amatcost), sum(cestservcost), sum(sestservcost), sum(aservcost),  sum(cesttoolcost), sum(sesttoolcost), sum(atoolcost), max(contentuid) from " 
					+ " (select skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, sestlabcost, alabcost,  cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost,  cesttoolcost, sesttoolcost, atoolcost, contentuid "  
			 		+ " from skdcosttemp where timeperiod !='13' and skdprojectid="+SKDProjectId+") skd "
			 		+ " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate "
			   		+ " order by skd.year, skd.timeperiod, skd.period";
		// Commits on its own, before the weekly insert runs.
		executeStatement(insertCost);

		// Weekly rows are summarized by their start week date
		insertCost = "insert into skdcost (skdprojectid, timeperiod, year, startweekdate, cestlabcost, sestlabcost, alabcost,  cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost,  cesttoolcost, sesttoolcost, atoolcost, contentuid) "
					+ "select skd.skdprojectid, skd.timeperiod, skd.year, skd.startweekdate, sum(cestlabcost), sum(sestlabcost), sum(alabcost),  sum(cestmatcost), sum(sestmatcost), sum(amatcost), sum(cestservcost), sum(sestservcost), sum(aservcost),  sum(cesttoolcost), sum(sesttoolcost), sum(atoolcost), max(contentuid) from " 
					+ " (select skdprojectid, timeperiod, year, startweekdate, cestlabcost, sestlabcost, alabcost,  cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost,  cesttoolcost, sesttoolcost, atoolcost, contentuid "  
			 		+ " from skdcosttemp where timeperiod ='13' and skdprojectid="+SKDProjectId+") skd "
			 		+ " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.startweekdate "
			   		+ " order by skd.year, skd.timeperiod";
		executeStatement(insertCost);
	}

	public void updateTotalCost() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		updateTotalCost(SKDProjectId);
	}
	
	/**
	 * updateTotalCost
	 * -  update total cost
	 */
	public void updateTotalCost(long SKDProjectId) throws MXException, RemoteException
    {
		// createdate takes the database's clock: sysdate on Oracle, getdate() on MSSQLServer and
		// current timestamp on DB2.
		int dbType = mxServer.getDBPlatform();
		String dateStr = "sysdate";
		if (dbType == 2) //MSSQLServer
			dateStr = "getdate()";
 		else if (dbType == 3) //DB2
		dateStr = "current timestamp";
		
		// Each total adds the four category columns of its kind. Example: cestlabcost 100,
		// cestmatcost 50, cestservcost 0 and cesttoolcost 25 give cesttotalcost 175. The columns
		// are sums of values that updateSKDTemp made non-null, so the additions do not yield null.
		String updateCost = "update skdcost set cesttotalcost=cestlabcost+cestmatcost+cestservcost+cesttoolcost"+
		", sesttotalcost=sestlabcost+sestmatcost+sestservcost+sesttoolcost"+
		", atotalcost=alabcost+amatcost+aservcost+atoolcost,createdate="+dateStr+" where skdprojectid="+SKDProjectId;
		executeStatement(updateCost);
	}

	public void updateTimePeriod() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		updateTimePeriod(SKDProjectId);
	}
	
	/**
	 * updateTimePeriod
	 * - replaces the internal time period values with the default synonym values
	 */
	public void updateTimePeriod(long SKDProjectId) throws MXException, RemoteException {
		UserInfo userInfo = getUserInfo();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		String selectSyn = "select maxvalue from synonymdomain where domainid='TIMEPERIOD' and defaults=1";
		ResultSet synrs = null;
		// Two statements are needed because the stmt9 result set stays open while stmt10 runs the
		// updates. Running another statement on the same Statement object would close that result
		// set.
		Statement stmt9 = null;
		Statement stmt10 = null;
		try
    	{
    		stmt9 = connection.createStatement();
    		stmt10 = connection.createStatement();
    		// The same maxvalue both finds the synonym in the subquery and picks the rows that
    		// still hold the internal code.
    		String updateSKD = "update skdcost set timeperiod=(select value from synonymdomain "+
    		" where domainid='TIMEPERIOD' and maxvalue=:1 and defaults=1) where timeperiod=:1 "+
    		"and skdprojectid="+SKDProjectId;
    		synrs  = stmt9.executeQuery(selectSyn);
    		while (synrs.next()) 
    		{
    			SqlFormat sqf = new SqlFormat(updateSKD);
    			// setObject formats the value according to the MAXVALUE attribute of SYNONYMDOMAIN
    			// before the update text is produced.
    			sqf.setObject(1, "SYNONYMDOMAIN", "MAXVALUE", synrs.getString("MAXVALUE"));
    			stmt10.executeUpdate(sqf.format());
    		}
    		stmt9.close();
    		stmt9 = null;
    		stmt10.close();
    		stmt10 = null;
    		synrs.close();
	    // All updates of the loop share this connection and are committed here once. The catch
	    // block rolls them back on failure.
	    connection.commit();
    	}
        catch (Exception ex)
        {
            try
            {
                if (connection != null)
                    connection.rollback();
            }
            catch (Exception ex1) { }
            try
            {
                if (synrs != null) synrs.close();
                if (stmt9 != null) stmt9.close();
                if (stmt10 != null) stmt10.close();
            }
            catch (Exception ex2) { }
            // On failure, the staging rows are cleared through the owner-based variant before the
            // exception is rethrown. skdcost keeps the rows and totals committed by the earlier
            // steps.
            deleteSKDCostTemp();
            throw new SchedulerException("failedtopopulateactivities", ex);
        }
        finally
        {
            dbManager.freeConnection(userInfo.getConnectionKey());
        }
	}
	
	/**
	 * executeStatement
	 * - executes the given statement and commits; on failure rolls back and removes the temporary cost rows
	 */
	public void executeStatement(String sqlStatement) throws MXException, RemoteException {
		UserInfo userInfo = getUserInfo();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		try
    	{
    		Statement stmt = connection.createStatement();
    		stmt.executeUpdate(sqlStatement);
    		stmt.close();
    		stmt = null;
    		connection.commit();
    	}
        catch (Exception ex)
        {
            try
            {
                if (connection != null)
                    connection.rollback();
            }
            catch (Exception ex1) { }
            // Stops recursion: deleteSKDCostTemp runs through this same method. If that delete
            // also fails, the nested call finds the flag set, skips cleanup and throws its own
            // SchedulerException, which then propagates instead of the original one.
            if (!cleaningTemp)
            {
                cleaningTemp = true;
                try
                {
                    deleteSKDCostTemp();
                }
                finally
                {
                    // Reset in finally so that a later failure can clean up again, even when this
                    // cleanup threw.
                    cleaningTemp = false;
                }
            }
            // Any failure, SQL or otherwise, reaches the caller as SchedulerException with key
            // failedtopopulateactivities and the original exception as its cause.
            throw new SchedulerException("failedtopopulateactivities", ex);
        }
        finally
        {
            dbManager.freeConnection(userInfo.getConnectionKey());
        }
	}
	
	/**
	 * getPrimaryKey
	 * - builds the SQL prefix of the content id from the project and the highest id of the given column
	 */
	public String getPrimaryKey(String project, String tableID) throws MXException, RemoteException {
    	int dbType = mxServer.getDBPlatform();
    	// Oracle form, for example 123||to_char(max(workorderid))|| for project 123 and column
    	// workorderid.
    	String primaryKey = project+"||to_char(max("+tableID+"))||";
    	// MSSQLServer joins text with +, so both parts are cast to varchar(20): cast(123 as
    	// varchar(20))+cast(max(workorderid) as varchar(20))+.
    	if (dbType == 2) //MSSQLServer
    		primaryKey = "cast("+project+" as varchar(20))+cast(max("+tableID+") as varchar(20))+";
    	else if (dbType == 3) //DB2
    		primaryKey = "strip(char("+project+"))||strip(char(max("+tableID+")))||";
    	return primaryKey;
	}

}
