/*
 * Describes one saved query of an object structure: a where clause, an object structure method, or
 * a script, together with its visibility, owner, role, parameters and related metadata. The
 * constructors fill different subsets of the fields, so fields not set by the one used stay at
 * their defaults. getName gives the name clients use, picking the script, the method, or the
 * clause name, which is qualified with its app when the app is not the object structure's own.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;

public class SavedQueryInfo {
	String clauseName;
	String description;
	private boolean isDefault;
	private String appName;
	private Set<String> usage;
	private String scriptName;
	private Map<String, Class>  parameterInfo;
	private Method method;
	private boolean  isPublic=true;
	private String methodName;
	private String clause;
	private String owner;
	private String osName;
	private String role;
	private String qbeClause;
	/**
	 * Null until setId is called, which only code in this package can do.
	 */
	private Long id =null;
	private boolean filter=false;
	
	public boolean isFilter() {
		return filter;
	}
	public void setFilter(boolean filter) {
		this.filter = filter;
	}
	void setId(long id) {
		this.id = id;
	}
	public Long getId() {
		return this.id;
	}
	public String getRole() {
		return this.role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public Method getMethod() {
		return method;
	}
	
	public boolean isPublic() {
		return isPublic;
	}
	
	/**
	 * Delegates with no description or QBE clause, then records the usage set, which the other
	 * constructors leave null.
	 */
	public SavedQueryInfo(String osName, String clauseName, String appName, Set<String> usage, String scriptName, Method method, Map<String, Class>  parameterInfo, boolean  isPublic, 
			String clause, String owner, String role)  {
		this(osName, clauseName, appName, null, scriptName, method,parameterInfo, isPublic,clause, owner, role, null);
		this.usage = usage;
	}
	public SavedQueryInfo(String osName, String clauseName, String appName, String description, String scriptName, Method method, Map<String, Class>  parameterInfo, 
			boolean  isPublic, String clause, String owner, String role, String qbeClause)  {
		this.clauseName = clauseName;
		this.appName = appName;
		this.description = description;
		this.scriptName = scriptName;
		this.method = method;
		this.parameterInfo = parameterInfo;
		this.clause = clause;
		this.isPublic = isPublic;
		this.owner = owner;
		// The object structure name is stored upper-cased; isAppendAppName compares the app name
		// against it case-sensitively.
		this.osName = osName.toUpperCase();
		this.role = role;
		this.qbeClause = qbeClause;
	}
	
	public String getQbeClause() {
		return qbeClause;
	}
	public String getOwner() {
		return owner;
	}
	public String getClause() {
		return clause;
	}
	
	public boolean hasClause() {
		return clause != null && clause.trim().length() > 0;
	}
	/**
	 * Script name wins over method name, which wins over clause name. For example, app WOTRACK and
	 * clause OPEN under an object structure whose name and authorization app both differ from
	 * WOTRACK give "WOTRACK:OPEN".
	 */
	public String getName() {
		if(isScript()) {
			return scriptName;
		}
		if(method != null || methodName != null) {
			return method != null ? method.getName() : methodName;
		}
		return isAppendAppName() ? appName+":" + clauseName : clauseName;
	
	}
	

	/**
	 * No prefix is added when the app is blank, equals the object structure name, or equals its
	 * authorization app. If the object structure lookup fails, the stack trace is printed and the
	 * prefix is added.
	 */
	private boolean isAppendAppName() {

		 if(appName == null || appName.trim().length() == 0  || appName.equals(osName)) {
			 return false;

		 }
		 
		 try {
			 MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
			 String authApp =mosInfo.getAuthApp();
			 if(authApp != null && authApp.equals(appName)) {
				 return false;
		 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return true;
	}
	
	public boolean isScript() {
		return scriptName !=null && scriptName.trim().length() >0;
	}
	public boolean isOSMethod() {
		return method != null || methodName != null;
	}
	/**
	 * Leaves osName, app, method, script and clause null, so isScript and isOSMethod are false and
	 * getName returns the plain clause name.
	 */
	public SavedQueryInfo(String clauseName, String description, boolean isDefault, boolean  isPublic) {
		super();
		this.clauseName = clauseName;
		this.description = description;
		this.isDefault = isDefault;
		this.isPublic =isPublic;
	}
	public String getClauseName() {
		return clauseName;
	}
	public String getDescription() {
		return description;
	}
	public boolean isDefault() {
		return isDefault;
	}


	public String getAppName() {
		return appName;
	}


	public Set<String> getUsage() {
		return usage;
	}


	public String getScriptName() {
		return scriptName;
	}


	public Map<String, Class>  getParameterInfo() {
		return parameterInfo;
	}


}
