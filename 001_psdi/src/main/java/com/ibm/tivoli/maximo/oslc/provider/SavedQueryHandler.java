/*
 * Applies a named query to an MboSet for one object structure. A name starting with "kpi:" applies
 * that KPI's where clause. A name found among the resource's saved queries is first access-checked
 * by owner or role, then run as an object structure method, a script, or a where clause. Any other
 * name is looked up as an application saved query. Where clauses either replace the set's where or
 * are appended to it, through setWhere.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.webservices.action.SimpleJavaTypeMapper;
import psdi.mbo.MboSetRemote;
import psdi.security.RoleCache;
import psdi.security.RoleInfo;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SavedQueryHandler   {
	private MosInfo mosInfo = null;
	private OslcResourceInfo resourceInfo = null;
	/**
	 * Both lookups use the same object structure name; query dereferences resourceInfo and mosInfo
	 * without checking for null.
	 */
	public SavedQueryHandler(String osName) throws MXException {
		mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
	}

	public void query(String savedQuery, OslcRequest request, MboSetRemote mboSet, boolean addnlQuery ) throws RemoteException, MXException {

		SavedQueryInfo savedQueryInfo = resourceInfo.getSavedQueryMap().get(savedQuery);
	
		// The KPI prefix is checked before the saved query map, so a KPI name is handled here even
		// if a saved query has the same name.
		if(savedQuery != null && savedQuery.startsWith("kpi:")) {
			String kpiName  = savedQuery.substring("kpi:".length());
			OslcUtils.setKPIWhere(kpiName, mboSet);
		} else if(savedQueryInfo != null) {
			
				// A private query may be used only by its owner, compared against the set's user
				// name.
				if(!savedQueryInfo.isPublic()) {
					String personOwner = savedQueryInfo.getOwner();
					String currPerson = mboSet.getUserInfo().getUserName();
					if(!personOwner.equals(currPerson)) {
						throw new MXAccessException("access", "notauthorized");
					}
				} else if (savedQueryInfo.getRole() != null ) {
					RoleInfo roleInfo = RoleCache.getInstance().getRoleInfo(savedQueryInfo.getRole());
					String reqpersonId =request.getUserInfo().getPersonId();
					if(!roleInfo.hasUser(reqpersonId) && reqpersonId != null && !reqpersonId.equals(savedQueryInfo.getOwner())) {
						throw new MXAccessException("access", "notauthorized");					}
				}
				if(savedQueryInfo.isOSMethod()) {
					invokeMethod(mboSet, savedQueryInfo, savedQueryInfo.getParameterInfo(), request.getSavedQueryParams());
				}  else if(savedQueryInfo.isScript()) {
					invokeScript(mboSet, savedQueryInfo, savedQueryInfo.getParameterInfo(), request.getSavedQueryParams());
				} else {
					String queryClause = null;
					// With no inline clause and an app other than the object structure's own, the
					// clause is fetched as that app's saved query; otherwise the inline clause is
					// used, which may be blank.
					if(!savedQueryInfo.hasClause() && !mosInfo.getIntObjectName().equals(savedQueryInfo.getAppName())) {
							queryClause = MaxSavedQueryProcessor.getSavedQuery(savedQueryInfo.getAppName(), savedQueryInfo.getClauseName(), mboSet.getUserInfo());
					} else {
						queryClause = savedQueryInfo.getClause();
					}
					// A null or blank clause leaves the set's where unchanged.
					if(queryClause != null && queryClause.trim().length() >0) {
						if(addnlQuery) {
						   setWhere(mboSet, scopedWhere(queryClause), true, true);
						} else {
							mboSet.setWhere(scopedWhere(queryClause));
						}
					}

			}

		} else {
			String useWith = mosInfo.getUseWithApp();
			String appName = mosInfo.getAuthApp();
			// Reporting object structures look up saved queries under their app rather than their
			// authorization app.
			if(MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("REPORTING")) {
				appName =mosInfo.getApp();
			}
			String queryClause = MaxSavedQueryProcessor.getSavedQuery(appName, savedQuery, mboSet.getUserInfo());
			if(addnlQuery) {
				setWhere(mboSet, scopedWhere(queryClause), true, true);
			}else {
			    mboSet.setWhere(scopedWhere(queryClause));
			}
		}
	}



	/**
	 * Strips a leading "where" keyword, then joins the new clause to the current one. For example,
	 * current "status='A'" and new "where siteid='X'" with appendAsAnd give "(status='A') and (
	 * siteid='X')". Only the five letters are removed, keeping the space or parenthesis that
	 * follows. An empty current where is replaced by the new clause alone.
	 */
	public void setWhere(MboSetRemote mboSet, String whereClause, boolean append, boolean appendAsAnd) throws RemoteException {
		String currWhereClause = mboSet.getWhere();
		int whereIndex =0;
		String stmt = whereClause.trim();
		String lowercaseStmt = stmt.toLowerCase();
		if(lowercaseStmt.startsWith("where ") || lowercaseStmt.startsWith("where(")) {
			whereIndex =5;
		}
		String addlClause = stmt.substring(whereIndex);
		if(currWhereClause != null && !currWhereClause.isEmpty()) {
			// Wrapping the current clause keeps its own or-terms from binding to the appended
			// operator.
			if(!isEnclosed(currWhereClause)) {
			    currWhereClause = "("+ currWhereClause + ")";
			}
			String appendOp =" and ";
			if(!appendAsAnd) {
				appendOp =" or ";
			}
			currWhereClause = currWhereClause + appendOp +  "(" + addlClause + ")";
		} else {
			currWhereClause = addlClause;
		}
		mboSet.setWhere(currWhereClause);

	}

	/**
	 * True only when the first "(" closes at the last character. For example, "((a) or (b))" is
	 * enclosed, but "(a) or (b)" is not, since depth returns to zero before the end. Single quotes
	 * toggle a flag so that parentheses inside string literals are ignored; a doubled quote
	 * toggles twice and leaves the state unchanged.
	 */
	private boolean isEnclosed(String clause) {
		String s = clause.trim();
		if(!s.startsWith("(") || !s.endsWith(")")) {
			return false;
		}
		int depth = 0;
		boolean inQuote = false;
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\'') {
				inQuote = !inQuote;
			} else if(!inQuote && c == '(') {
				depth++;
			} else if(!inQuote && c == ')') {
				depth--;
				if(depth == 0 && i < s.length() - 1) {
					return false;
				}
			}
		}
		return depth == 0;
	}

	public void query(String savedQuery, OslcRequest request, MboSetRemote mboSet ) throws RemoteException, MXException {
		query(savedQuery,  request,  mboSet,  false) ;
	}

	/**
	 * Removes a leading "where" and wraps the rest in parentheses. For example, "where x=1" gives
	 * "( x=1)". A blank clause is returned as given, untrimmed.
	 */
	private String scopedWhere(String whereClause) {
		int whereIndex =0;
		String stmt = whereClause.trim();
		String lowercaseStmt = stmt.toLowerCase();
		if(lowercaseStmt.startsWith("where ") || lowercaseStmt.startsWith("where(")) {
			whereIndex = 5;
		}
		if(stmt != null && !stmt.isEmpty()) {
			return "(" + stmt.substring(whereIndex) + ")";
		}
		return whereClause;
	}


	/**
	 * Instantiates the object structure's definition class and invokes the saved query's method on
	 * it, passing the set first and then each parameter in the parameter map's iteration order.
	 * That order must match the method signature. If instantiation fails, the error is logged and
	 * the target stays null. Any invocation failure is wrapped as oslc/methodinvokeerror.
	 */
	private void invokeMethod( MboSetRemote mboSet, SavedQueryInfo savedQueryInfo, Map<String, Class> paramTypes, Map<String, String> paramValues) throws RemoteException, MXException {
		Object mosOut =null;
		try {
			mosOut = Class.forName(mosInfo.getDefClass()).newInstance();
		} catch (Exception e) {
			OslcUtils.getLogger().error(e.getMessage(), e);
		}
		  Locale locale = mboSet.getUserInfo().getLocale();
            Object[] args=null; 
            if (paramTypes != null) {
            	args = new Object[paramTypes.size()+1];
            } else {
            	args =new Object[1];
            }
            
            args[0] = mboSet;

            int i=1;
            if (paramTypes != null) {
            for(Map.Entry<String, Class> entry : paramTypes.entrySet()) {
            	 // Each raw string value is converted to the declared type for the user's locale;
            	 // a parameter the request did not supply is converted from null.
            	 Object value = getParamValue(entry.getValue(), paramValues.get(entry.getKey()), locale);
            	 args[i] = value;
            	 i++;
			}
            }
			  
            try {
            	savedQueryInfo.getMethod().invoke(mosOut, args);
            } catch (Exception e) {
            	throw new MXApplicationException("oslc", "methodinvokeerror", e);
            }
	}
	
	 private Object getParamValue(Class paramType, String paramValue, Locale locale) throws MXException {
         return SimpleJavaTypeMapper.createObject(paramType, paramValue, locale);
  }
	 
	 /**
	  * Runs the saved query's script with the set under "mboset" and each typed parameter under
	  * its own name. If the script is not in the cache, nothing happens and the set is left
	  * unfiltered.
	  */
	 private void invokeScript(MboSetRemote mboSet, SavedQueryInfo savedQueryInfo, Map<String, Class> paramTypes, Map<String, String> paramValues) throws RemoteException, MXException {
		 String scriptName = savedQueryInfo.getScriptName();
		 ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
		 if(scriptInfo != null) {
			 Map<String, Object> context = new HashMap<>();
             context.put("mboset", mboSet);

             Locale locale = mboSet.getUserInfo().getLocale();
             
             if(paramTypes != null) {
            	 for(Map.Entry<String, Class> entry : paramTypes.entrySet()) {
         			 Object value = getParamValue(entry.getValue(), paramValues.get(entry.getKey()), locale);
         			 context.put(entry.getKey(), value);
         		}
             }

             // Added after the parameters, so a parameter named scriptName is overwritten.
             context.put("scriptName", scriptName);

             ScriptDriverFactory.getInstance().getScriptDriver(scriptInfo).runScript(scriptName, context);
		 }
	 }


}
