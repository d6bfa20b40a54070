/*
 * Tuple argument given as a script string, fixed at construction and routed to
 * visitScriptTupleArgDesc.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public class IloScriptTupleArgDesc extends IloTupleArgDesc implements
        Serializable, IloXMLLocated {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = -7522565684875057157L;
	/**
	 * Stored as passed, with no parsing or null check; getScriptArg returns it unchanged.
	 */
	private final String _scriptArg;
	public IloScriptTupleArgDesc(IloXMLLocation loc, String argument) {
		super(loc);
		_scriptArg = argument;
	}
	public String getScriptArg() {
		return _scriptArg;
	}
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitScriptTupleArgDesc(this, input);
	}
	}
