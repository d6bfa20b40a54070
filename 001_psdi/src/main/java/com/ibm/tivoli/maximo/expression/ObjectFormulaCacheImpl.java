/*
 * Loads every object formula and its conditional variants from the database into an in-memory map
 * of object name to formula name to ObjectFormulaInfo. init and both reload methods clear the map
 * and fill it again with one query. Lookups then read only the map.
 */
package com.ibm.tivoli.maximo.expression;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ObjectFormulaCacheImpl implements MaximoCache {

	private Map<String,Map<String,ObjectFormulaInfo> > objFormulaMap = new HashMap<>();


	@Override
	public void init() throws MXException {
		// clearing the cache
		objFormulaMap.clear();
		// loading the cache from the objectformula tables
		loadObjectFormulaMap();
	}

	private void loadObjectFormulaMap() throws MXException {
		Statement statement = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) (MXServer.getMXServer().lookup("SECURITY"));
			systemUserInfo =secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			statement = connection.createStatement();
			statement.execute(
					"select af.objectname, af.formulaname, af.formula,afc.condition, afc.formula, af.classname from objectformula af left outer join objectformulacond afc on af.objectname=afc.objectname and af.formulaname = afc.formulaname order by afc.evalorder");
			ResultSet rs = statement.getResultSet();
			while (rs.next()) {
				String objectname = rs.getString(1);
				String classname =rs.getString(6);
				Map<String,ObjectFormulaInfo> objInfoMap = objFormulaMap.get(objectname);
				if(objInfoMap ==null){
					objInfoMap = new HashMap<String,ObjectFormulaInfo>();
					objFormulaMap.put(objectname,objInfoMap );
				}
				String fname = rs.getString(2);
				String formula = rs.getString(3);
				ObjectFormulaInfo ofInfo = objInfoMap.get(fname);
				// A formula spanning several condition rows is created once, from its first row;
				// later rows only add conditions.
				if(ofInfo ==null){
					ofInfo = new ObjectFormulaInfo(fname, formula,classname);
					objInfoMap.put(fname, ofInfo);
				}
				String cond = rs.getString(4);
				String cndformula = rs.getString(5);
				if (cond != null) {
					ofInfo.addConditionalFormula(cond, cndformula);
				}
			}
		} catch (Exception e) {
			// MXExceptions pass through unchanged; anything else is wrapped as the iface
			// oslcloaderr application error.
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			// The connection is freed only if the system user was obtained, since its connection
			// key names the connection.
			if(systemUserInfo!=null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
			try {
				if (statement != null)
					statement.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
		}
	}

	@Override
	public void reload() throws MXException {
		init();
	}

	@Override
	public void reload(String key) throws MXException {
		// The key is ignored; the whole cache is rebuilt.
		reload();
	}

	@Override
	public String getName() {
		return "OBJFORM";
	}
	
	public ObjectFormulaInfo getFormula(String objectName,String formulaName){
		Map<String,ObjectFormulaInfo> objInfoMap = objFormulaMap.get(objectName);
		if(objInfoMap!=null){
			// Null when either the object name or the formula name is unknown.
			return objInfoMap.get(formulaName);
		}
		return null;
	}
	
	public Map<String, ObjectFormulaInfo> getAllFormulasForObject(String objectName){
		if(objFormulaMap==null)
			return null;
		Map<String, ObjectFormulaInfo> objMap = objFormulaMap.get(objectName);
		return objMap;
	}
	public Map<String,Map<String,ObjectFormulaInfo> > getAllFormulas(){
		// The internal map itself is returned, not a copy; a later reload clears and refills this
		// same map.
		return objFormulaMap;
	}


}
