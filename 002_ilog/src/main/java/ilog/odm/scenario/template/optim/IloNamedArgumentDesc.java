/*
 * Describes an argument identified by a name, keeps the XML location through the superclass, and
 * sends visitors to their named-argument callback.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

public class IloNamedArgumentDesc extends IloArgumentDesc {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = 8676942629282320660L;
	private final String _name; 
	public IloNamedArgumentDesc(IloXMLLocation loc,String name){
		super(loc);
		_name = name;
	}
	public String getName(){
		return  _name;
	}
	/**
	 * Passes the visitor's result back unchanged.
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitNamedArgumentDesc(this, input);
	}

}
