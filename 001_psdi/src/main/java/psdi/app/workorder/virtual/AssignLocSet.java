/*
 * Holds AssignLoc records and builds the list of repair locations open within a date window, with
 * hours of availability for each. getLocationSet takes todate and fromdate from the set's first
 * record and loads its LOCATIONS relationship. When the owning assignment has no owner and fromSKD
 * is set, it filters that relationship by the project's calendar and shifts and by any saved
 * queries; otherwise it lists every location. For each location it stores the top of the location
 * hierarchy in parent. It then compares the window with the span of that location's ASSIGNED
 * bookings to set starttime and availability, and removes fully booked locations. The filtered
 * branch reads getSKDProject(), so setSKDProject must be called before it.
 */
package psdi.app.workorder.virtual;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import psdi.app.workorder.AssignRepLoc;
import psdi.app.workorder.WO;
import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class AssignLocSet extends NonPersistentMboSet implements AssignLocSetRemote
{
	/**
	 * Set by setRefresh; nothing in this class reads it.
	 */
	private boolean refresh = false;
	
    public AssignLocSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }
    
    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
        return new AssignLoc(ms);
	}
	
	@Override
	public void setRefresh(boolean refresh) throws MXException,
			RemoteException
	{
		this.refresh = refresh;
	}
    
    @Override
    public MboSetRemote getLocationSet()
    throws MXException, RemoteException
    {
        return getLocationSet(null);
    }

    @Override
    public MboSetRemote getLocationSet(MboSetRemote locationQuerySet)
    throws MXException, RemoteException
    //get the availabilities for each location
    {

        // Record 0 must exist; its window drives every location's comparison below.
        AssignLoc   assignLocMbo = (AssignLoc)this.getMbo(0);
        Date        toDate      = assignLocMbo.getDate("todate");
        Date        fromDate    = assignLocMbo.getDate("fromdate");
        MboSetRemote locationSet = assignLocMbo.getMboSet("LOCATIONS");
        AssignRepLoc assignMbo = (AssignRepLoc)this.getOwner();
        if (assignMbo == null)
        	return locationSet;
        if (assignMbo.getOwner() == null && this.getFromSKD()) //SKD
        {
        	String whereClause = "";
        	MboRemote locationQuery = null;
        	int j = 0;
        	String or = "";
        	String queryWhere = "";
        	if (locationQuerySet != null)
        	{
	        	// Each saved query's whereclause is wrapped in parentheses and ORed, so "a" and
	        	// "b" give "(a) or (b)".
	        	while ((locationQuery = locationQuerySet.getMbo(j)) != null)
	        	{
	        		j++;
	        		queryWhere += or + "(" + locationQuery.getString("whereclause") + ")";
	        		or = " or ";
	        	}
        	}
        	// shiftnum holds a comma-separated list. Each entry becomes a bound shiftnum term, and
        	// the terms are ORed, so two shifts give two alternatives.
        	String[] shifts = this.getSKDProject().getString("shiftnum").split(",");
        	or = "";
           	String shiftWhere = "";
        	for (int i=0; i<shifts.length; i++)
	    	{
	    	    SqlFormat sqf0 = new SqlFormat("shiftnum = :1");
	    	    sqf0.setObject(1, "LOCATIONS", "SHIFTNUM", shifts[i]);
	    	    shiftWhere += or + sqf0.format();
	    	    or = " or ";
	    	}
	    	// The final clause requires a locoper row for the location and site on the project's
	    	// calendar and one of the shifts. The saved-query filter is ANDed on only when at
	    	// least one query was given.
	    	SqlFormat sqf1 = new SqlFormat("exists (select 1 from locoper where calnum = :2  and location = locations.location and siteid=locations.siteid and ");
            sqf1.setObject(2, "LOCATIONS", "CALNUM", this.getSKDProject().getString("calnum"));
	    	whereClause = sqf1.format() + "(" + shiftWhere + "))";
           	if (queryWhere.length() > 0)
           		whereClause += " and (" + queryWhere + ")";
        	locationSet.setWhere(whereClause);
        	locationSet.reset();
        }
        else
        {
	        // Outside the filtered branch, every location in the relationship is listed.
	        locationSet.setWhere("1=1");
	        locationSet.reset();
        }

        // A direct connection on the user's connection key runs the booking query for each
        // location and is closed in finally.
        DBShortcut dbShortcut = new DBShortcut();
	    UserInfo userInfo = getUserInfo();
	    dbShortcut.connect(userInfo.getConnectionKey());
	    Date minStartDate = null;
	    Date maxFinishDate = null;

	    MboRemote location = null;
		int i = 0;
		int j = 0;
		try
		{
			// i counts visited rows. When a row is removed, i is decremented so the row that moves
			// into that index is not skipped.
			while((location = locationSet.getMbo(i)) != null)
			{
			    i++;
			    location.setValueNull("parent", 11L);
			    String loc = location.getString("location");
			    String siteId = location.getString("siteid");
			    SqlFormat sqf = new SqlFormat("systemid=:1 and location=:2 and siteid=:3");
			    String systemId = "";
			    String parent = "";
			    String topParent = "";
			    // Only the first system of the location is used for the hierarchy walk; with none,
			    // parent ends up empty.
			    MboRemote locSystem = location.getMboSet("LOCSYSTEMS_FOR_LOCATION").getMbo(0);
			    if (locSystem != null)
			    {
			    	systemId = locSystem.getString("systemid");
					sqf.setObject(1, "LOCHIERARCHY", "SYSTEMID", systemId);
					sqf.setObject(2, "LOCHIERARCHY", "location", loc);
					sqf.setObject(3, "LOCHIERARCHY", "SITEID", siteId);
					// Relationship names join i and j as text, so each lookup gets its own set;
					// for example, i=1 and j=2 give "$loch12". j is never reset between locations.
					MboRemote locHierarchy = location.getMboSet("$loch" + i, "LOCHIERARCHY", sqf.format()).getMbo(0);		
					parent = locHierarchy.getString("parent");
					topParent = parent;
					// walk up the hierarchy to the top parent
					while (parent != null && parent != "")
					{
						j++;
						sqf.setObject(2, "LOCHIERARCHY", "location", parent);
						topParent = parent;
						// Each step looks up the current parent's row and reads its parent. The
						// loop stops at a row with an empty parent, leaving topParent at the last
						// non-empty one. Example: A→B→C with C at the top gives C.
						parent = locHierarchy.getMboSet("$loch" + i + j, "LOCHIERARCHY", sqf.format()).getMbo(0).getString("parent");
					}
			    }
				location.setValue("parent", topParent, 11L);
			    // Finds the earliest start and latest finish among this location's assignments
			    // whose status is a synonym of ASSIGNED.
			    SqlFormat statement = new SqlFormat(userInfo, "select min(startdate), max(finishdate) from assignreploc where repairlocation=:1 and replocsiteid=:2 and status in (select value from synonymdomain where domainid = 'ASSTAT' and maxvalue = 'ASSIGNED')");
			    statement.setObject(1, "LOCATIONS", "LOCATION", location.getString("location"));
			    statement.setObject(2, "LOCATIONS", "SITEID", location.getString("siteid"));
			    ResultSet rs = null; 
			    rs = dbShortcut.executeQuery(statement.format());
			    boolean next = rs.next();
			    if (next)
			    {
				    minStartDate = rs.getDate(1);
				    maxFinishDate = rs.getDate(2);
			    }
			    rs.close();
			    // The branches below compare the window [fromDate,toDate] with the booked span
			    // [minStartDate,maxFinishDate]; availability is in hours from getDatesDiff.
			    if (minStartDate == null)
			    {
				    location.setValue("starttime", fromDate, 11L);
					location.setValue("availability", getDatesDiff(toDate,fromDate), 11L);
			    }
			    else if (fromDate.before(minStartDate) && !toDate.after(minStartDate)) //new is 1
			    {
				    location.setValue("starttime", fromDate, 11L);
					location.setValue("availability", getDatesDiff(toDate,fromDate), 11L);
			    }
			    else if (fromDate.before(minStartDate) && toDate.after(minStartDate) && !toDate.after(maxFinishDate)) //new is 2
			    {
				    location.setValue("starttime", fromDate, 11L);
					location.setValue("availability", getDatesDiff(minStartDate,fromDate), 11L);
			    }
			    else if (fromDate.before(minStartDate) && toDate.after(maxFinishDate)) //new is 3
			    {
				    location.setValue("starttime", fromDate, 11L);
					location.setValue("availability", getDatesDiff(minStartDate,fromDate), 11L);
			    }
			    else if ((fromDate.after(minStartDate) || fromDate.equals(minStartDate)) && (toDate.before(maxFinishDate) || toDate.equals(maxFinishDate))) //new is 4
			    {
	    				location.setValueNull("starttime", 11L);
	    				location.setValueNull("availability", 11L);
				    locationSet.remove(location);
				    i--;
			    }
			    else if ((fromDate.after(minStartDate) || fromDate.equals(minStartDate)) && fromDate.before(maxFinishDate) && toDate.after(maxFinishDate)) //new is 5
			    {
				    location.setValue("starttime", maxFinishDate, 11L);
					location.setValue("availability", getDatesDiff(toDate,maxFinishDate), 11L);
			    }
			    else if (!fromDate.before(maxFinishDate)) //new is 6
			    {
				    location.setValue("starttime", fromDate, 11L);
					location.setValue("availability", getDatesDiff(toDate,fromDate), 11L);
			    }
			}
	    }catch (SQLException sqle)
	    {
	    	// On a SQL error, the trace is printed and the set is returned with the rows processed
	    	// so far.
	    	sqle.printStackTrace();
	    	return locationSet;
	    }
	    finally
	    {
	    	dbShortcut.close();
	    }
	    
	    return locationSet;
    }

	/**
	 * Returns hours from fromDate to toDate. Each date is truncated to whole minutes since the
	 * epoch before subtracting. Example: 09:00:30 to 10:30:59 gives 90 minutes, which is 1.5
	 * hours; a toDate earlier than fromDate gives a negative result.
	 */
	public double getDatesDiff(Date toDate, Date fromDate) throws MXException, RemoteException
	{
		double summaryhrs= 0.0;
		int minutes = 0;
		double startmin = 0, finishmin = 0;
		int startminutes = 0, finishminutes = 0;

		startmin = fromDate.getTime() / 60000.0;
		finishmin = toDate.getTime() / 60000.0;
		Double newstartMinutes = new Double(startmin);
		startminutes = newstartMinutes.intValue();
		Double newFinishMinutes = new Double(finishmin);
		finishminutes = newFinishMinutes.intValue();
		
		minutes = finishminutes - startminutes;
		
    	summaryhrs = new Double(minutes) / 60.0;
	
		return summaryhrs;
	}

	/**
	 * Public, set by callers; when true and the assignment has no owner, add() and getLocationSet
	 * use their alternate paths.
	 */
	public boolean fromSKD = false;
	
	public void setFromSKD(boolean fromSKD) throws MXException, RemoteException
	{
		this.fromSKD = fromSKD;
	}

	public boolean getFromSKD() throws MXException, RemoteException
	{
		return this.fromSKD;
	}

	/**
	 * Holds the work order that AssignLoc.add() found through the WORKORDER relationship.
	 */
	public WO wo = null;

	public void setWO(WO wo) throws MXException, RemoteException
	{
		this.wo = wo;
	}

	public WO getWO() throws MXException, RemoteException
	{
		return this.wo;
	}

	/**
	 * Supplies shiftnum and calnum for the filtered branch of getLocationSet.
	 */
	public SKDProject skdProject = null;
	
	public void setSKDProject(SKDProject skdProject) throws MXException, RemoteException
	{
		this.skdProject = skdProject;
	}
	
	public SKDProject getSKDProject() throws MXException, RemoteException
	{
		return this.skdProject;
	}

}
