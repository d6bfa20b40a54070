/*
 * Argument given as a script expression string, stored unchanged from construction.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

public class IloScriptArgumentDesc extends IloArgumentDesc {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = -7801641051262653678L;
	private final String _expr;
	public IloScriptArgumentDesc(IloXMLLocation loc, String expr) {
		super(loc);
		_expr = expr;
	}
	public String getScriptExpression(){
		return _expr;
	}
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitScriptArgumentDesc(this,input);
	}
	/**
	 * Builds a text from the quoted expression and the location from getLocalization; a null
	 * expression prints as null.
	 */
	public String toString(){
		return "Script Argument \""+ _expr+"\", located in "+super.getLocalization();
	}
}
