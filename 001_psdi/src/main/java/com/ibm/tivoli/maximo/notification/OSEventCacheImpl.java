/*
 * Caches, per object structure and event name, the event definitions and conditions from the
 * osevent and oseventcondition tables, plus per-language event descriptions. init empties both
 * maps and refills them by running loadEventTemplate and then loadEventML, each over its own
 * system-user connection that is freed in a finally block. reload and reload(key) both rerun init
 * for the whole cache. getEventInfo, getOSEventMap and getEventDesc only read the maps, so they
 * find nothing until init has run.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboSetInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OSEventCacheImpl implements MaximoCache {
	
    private MXLogger getLogger(){
        return MXLoggerFactory.getLogger("maximo.oslc"); 
    }

    /**
     * Keyed by intobjectname, then eventname; filled by loadEventTemplate.
     */
    private Map<String, Map<String, OSEventInfo>> eventMap = new HashMap<>();
    /**
     * Keyed by intobjectname, then eventname, then language code, with the null language key
     * holding the base-table description; filled by loadEventML.
     */
    private Map<String, Map<String, Map<String, String>>> descMap = new HashMap<>();

	@Override
	public void init() throws MXException 
	{
		// Clearing first means an event deleted from the table no longer resolves after a reload,
		// rather than surviving from the previous load.
		eventMap.clear();
		descMap.clear();
		loadEventTemplate();
		loadEventML();
	}

	/**
	 * Builds descMap. When no L_OSEVENT translation table is defined, only the base description is
	 * stored, under the base language code and the null key.
	 */
	private void loadEventML() throws MXException 
	{
        Statement s = null;
        UserInfo systemUserInfo = null;
        try
        {
        	// Used only when L_OSEVENT is absent, to store the base description under this code.
        	final String baseLang = MXServer.getMXServer().getBaseLang();
        	// A null result means no L_OSEVENT table is defined, which selects both the query and
        	// the row-handling branch below.
        	MboSetInfo mlLocations = MXServer.getMXServer().getMaximoDD().getMboSetInfo("L_OSEVENT");
        	SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());                        
            s = connection.createStatement();
            if (mlLocations == null)
            {
            	s.execute("select eventname, intobjectname, description from osevent");
            } else {
            	// The left outer join yields one row per translation, and for an event with no
            	// translations a single row whose langcode and translated description are null, so
            	// every event appears at least once.
            	s.execute("select l.eventname, l.intobjectname, l.description, ll.description, ll.langcode from osevent l " +
            								"left outer join l_osevent ll on l.oseventid=ll.ownerid");
            }
            
            ResultSet rs = s.getResultSet();
            if (mlLocations == null)
            {
            	while (rs.next())
            	{
            		String evt = rs.getString(1);
                    String osname = rs.getString(2);
                    String desc = rs.getString(3);
                    
                    Map<String, Map<String,String>> evtDescMap = descMap.get(osname);
                    if (evtDescMap == null)
                    {
                    	evtDescMap = new HashMap<>();
                    	descMap.put(osname, evtDescMap);
                    }
                    
                    Map<String,String> mlmap = evtDescMap.get(evt);
                    if (mlmap == null)
                    {
                    	mlmap = new HashMap<>();
                    	evtDescMap.put(evt, mlmap);
                    }
                    
                    // Stores the same text under the base language and the null key, so an
                    // explicit base-language lookup and the fallback both find it.
                    mlmap.put(baseLang, desc);
                    mlmap.put(null, desc);
            	}
            } else {
            	while (rs.next())
                {
            		String evt = rs.getString(1);
                    String osname = rs.getString(2);
                    String desc = rs.getString(3);
                    String ldesc= rs.getString(4);
                    String langCode = rs.getString(5);
                    
                    Map<String, Map<String,String>> evtDescMap = descMap.get(osname);
                    if (evtDescMap == null)
                    {
                    	evtDescMap = new HashMap<>();
                    	descMap.put(osname, evtDescMap);
                    }
                    
                    Map<String,String> mlmap = evtDescMap.get(evt);
                    if (mlmap == null)
                    {
                    	mlmap = new HashMap<>();
                    	// the null key holds the base-table description as fallback
                    	mlmap.put(null, desc);
                    	evtDescMap.put(evt, mlmap);
                    }
                    
                    // Skips the null langcode of an untranslated event's row, so such an event
                    // keeps only its null-key entry; for rows EN and DE of one event, mlmap ends
                    // with the null, EN and DE keys.
                    if (langCode != null && !langCode.isEmpty())
                    	mlmap.put(langCode, ldesc);
                }
            }
        }
        catch (Exception e)
        {
        	// MXExceptions pass through unchanged; SQL, remote and other failures are wrapped
        	// under the iface oslcloaderr message with the cause attached.
        	if (e instanceof MXException)
        		throw (MXException)e;
            throw new MXApplicationException("iface", "oslcloaderr", e);
        }
        finally
        {
            try
            {
                if(s != null)
                {
                    s.close();
                }
            }
            catch (Exception e)
            {
            	MicUtil.INTEGRATIONLOGGER.error(e);
            }
            // Frees the connection only when the system user was obtained, since its connection
            // key is needed for the call.
            if(systemUserInfo != null) {
                try
                {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                }
                catch (RemoteException re)
                {
                	MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
        }
	}

	/**
	 * Builds eventMap from osevent left-joined to oseventcondition, so an event with n conditions
	 * arrives as n rows repeating the event columns, and an event with none as one row whose
	 * condition columns are null. The first row of each intobjectname and eventname pair creates
	 * the OSEventInfo; every row with a non-null attribute name adds one OSEventConditionInfo to
	 * it. For an event with conditions on STATUS and SITEID, two rows yield one info holding two
	 * conditions.
	 */
	private void loadEventTemplate() throws MXException 
	{
        Statement s = null;
        UserInfo systemUserInfo = null;
        try
        {
        	SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());                        
            s = connection.createStatement();
            s.execute("select ose.eventname, ose.intobjectname, ose.eventfilter, ose.eventcondand, ose.applyto, " +
            				"osec.attributename, osec.relationpath, osec.operator, osec.value, osec.valuetype, ose.onadd, ose.onupdate, " +
            				"ose.ondelete, ose.msgtemplate, ose.usewith, ose.enfosrelations " +
            				"from osevent ose left outer join oseventcondition osec on ose.eventname=osec.eventname and ose.intobjectname=osec.intobjectname "
            						+ "order by ose.intobjectname,ose.eventname");
            
            ResultSet rs = s.getResultSet();
            
            while (rs.next())
            {
            	String eventName = rs.getString(1);
                String osName = rs.getString(2);
                String eventfilter = rs.getString(3);
                boolean eventConditionAnded = rs.getBoolean(4);
                String applyTo = rs.getString(5);
                // Columns 11 to 16 are event-level settings; columns 6 to 10, read below, belong
                // to the condition.
                boolean onAdd = rs.getBoolean(11);
                boolean onUpdate = rs.getBoolean(12);
                boolean onDelete = rs.getBoolean(13);
                String msgTemplate = rs.getString(14);
                String useWith = rs.getString(15);
                boolean enfOSRelations = rs.getBoolean(16);
                
                Map<String, OSEventInfo> osEventMap = eventMap.get(osName);
                if (osEventMap == null)
                {
                	osEventMap = new HashMap<>();
                	eventMap.put(osName, osEventMap);
                }
                
                OSEventInfo info = osEventMap.get(eventName);
                if (info == null)
                {
                	// Later rows for the same event carry the same event columns from the join, so
                	// taking them from the first row loses nothing.
                	info = new OSEventInfo(osName, eventName, eventfilter,  eventConditionAnded, applyTo, onAdd, 
                			onUpdate, onDelete, msgTemplate, useWith, enfOSRelations);
                	osEventMap.put(eventName, info);
                }
                
                String attrName = rs.getString(6);
                String relationPath = rs.getString(7);
                String operator = rs.getString(8);
                String value = rs.getString(9);
                String valueType = rs.getString(10);
                
                // A null attribute name marks the single join row of an event without conditions,
                // which then gets no condition added.
                if (attrName != null)
                	info.addCondition(new OSEventConditionInfo(attrName, operator, value, valueType, relationPath));
            }            
        }
        catch (Exception e)
        {
        	if (e instanceof MXException)
        		throw (MXException)e;
            throw new MXApplicationException("iface", "oslcloaderr", e);
        }
        finally
        {
            try
            {
                if(s != null)
                {
                    s.close();
                }
            }
            catch (Exception e)
            {
            	MicUtil.INTEGRATIONLOGGER.error(e);
            }
            if(systemUserInfo != null) {
                try
                {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                }
                catch (RemoteException re)
                {
                	MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
        }

	}

	@Override
	public void reload() throws MXException {
		init();
	}

	/**
	 * The key is ignored; any single-key reload rebuilds both maps completely.
	 */
	@Override
	public void reload(String key) throws MXException {
		reload();
	}

	@Override
	public String getName() {
		return "OSEVENT";
	}
	
	/**
	 * Returns null when the object structure has no events or the event name is unknown.
	 */
	public OSEventInfo getEventInfo(String osName, String eventName)
	{
		Map<String, OSEventInfo> map = eventMap.get(osName);
		
		return map == null ? null : map.get(eventName);
	}
	
	/**
	 * Resolution order is the requested language, or the base language when none is given, then
	 * the null-key base description; returns null when the cache is empty or the structure or
	 * event is unknown.
	 */
	public String getEventDesc(String osName, String eventName, String langCode) throws RemoteException, 
				MXException
	{
		if (descMap.size() == 0) 
			return null;
		
		Map<String, Map<String, String>> evtDescMap = descMap.get(osName);
		if (evtDescMap != null)
		{
			Map<String, String> mlmap = evtDescMap.get(eventName);
			if (mlmap != null)
			{
				if (langCode == null || langCode.isEmpty())
					langCode = MXServer.getMXServer().getBaseLang();
				
	        	String desc = mlmap.get(langCode);
	        	// Falls back to the null-key base description: an event with only a DE
	        	// translation, asked for FR, returns the osevent description, as does any
	        	// language without L_OSEVENT.
	        	return desc == null ? mlmap.get(null) : desc;
			}
		}
		
    	return null;
	}
	
	/**
	 * Returns the cached inner map itself, keyed by event name, or null when the structure has no
	 * events.
	 */
	public Map<String, OSEventInfo> getOSEventMap(String osName)
	{
		return eventMap.get(osName);
	}
	

}
