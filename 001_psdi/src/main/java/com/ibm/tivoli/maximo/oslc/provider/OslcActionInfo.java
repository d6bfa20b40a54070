package com.ibm.tivoli.maximo.oslc.provider;

/**
 * One REST action: its name, its implementation (a script, a workflow process, a web method, a
 * virtual object, or, for a system action, a Java class) and the type that says which, the
 * signature option and application it needs, and whether it runs on a collection.
 *
 * Types: "script", "workflow", "wsmethod", "virtual"; "system" (or "java", or none) is a Java
 * handler class: the class given, else the system action (RESTSYSACTION) that the implementation
 * names.
 */
public class OslcActionInfo {
	private String name;
	private String impl;
	private String type;
	private String option;
	private String app;
	private String className;
	private boolean collection;

	public OslcActionInfo(String name, String impl, String type) {
		this(name, impl, type, null, null, null, false);
	}

	public OslcActionInfo(String name, String impl, String type, String option, String app, String className,
			boolean collection) {
		this.name = name;
		this.impl = impl;
		this.type = type;
		this.option = option;
		this.app = app;
		this.className = className;
		this.collection = collection;
	}

	public String getName() {
		return name;
	}

	public String getImpl() {
		return impl;
	}

	public String getType() {
		return type;
	}

	public String getOption() {
		return option;
	}

	public String getApp() {
		return app;
	}

	public boolean isCollection() {
		return collection;
	}

	public String getClassName() {
		if (className == null && isDefault() && impl != null && RESTSysActionCache.getInstance() != null) {
			OslcActionInfo sys = RESTSysActionCache.getInstance().getActionInfo(impl.toUpperCase());
			return sys == null ? null : sys.getClassName();
		}
		return className;
	}

	public boolean isScript() {
		return "script".equalsIgnoreCase(type);
	}

	public boolean isWorkflow() {
		return "workflow".equalsIgnoreCase(type);
	}

	public boolean isWSMethod() {
		return "wsmethod".equalsIgnoreCase(type);
	}

	public boolean isVirtual() {
		return "virtual".equalsIgnoreCase(type);
	}

	public boolean isDefault() {
		return type == null || "system".equalsIgnoreCase(type) || "java".equalsIgnoreCase(type);
	}
}
