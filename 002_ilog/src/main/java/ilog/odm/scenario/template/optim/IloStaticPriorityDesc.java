/*
 * Describes a fixed priority given by name, which is lowercased and wrapped in an IloPriorityName
 * at construction.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.monitor.IloPriorityName;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public class IloStaticPriorityDesc extends IloPriorityDesc implements
        Serializable {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = 8499651722492458819L;
	IloPriorityName _priority;
	public IloStaticPriorityDesc(IloXMLLocation loc, String name) {
		super(loc);
		// Lowercasing uses the default locale, so "HIGH" becomes "high"; a null name throws
		// NullPointerException here.
		_priority = new IloPriorityName(name.toLowerCase());
	}
	public String getPriority() {
		return _priority.getName();
	}
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitStaticPriorityDesc(this, input);
	}

}
