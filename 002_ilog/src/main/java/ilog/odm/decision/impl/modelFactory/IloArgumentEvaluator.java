/*
 * Formats message parameters. An ArgumentValue is evaluated through its ArgumentDesc with the
 * stored context; any other input yields null.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.newDecision.IloMessageParameterFormatter;

import java.io.Serializable;

public class IloArgumentEvaluator implements IloMessageParameterFormatter {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	private final IloArgumentDescEvaluatorContext _factory;

	public IloArgumentEvaluator(IloArgumentDescEvaluatorContext factory) {
		super();
		_factory = factory;
	}

	public Serializable formatValue(Object value) {
		if (value instanceof ArgumentValue) {
			ArgumentValue av = (ArgumentValue)value;
			ArgumentDesc desc = av.getDesc();
			Object val = desc.evaluate(_factory, av.getParam());
			// Numbers and Booleans pass through unchanged, and any other non-null result is
			// returned as its toString() text.
			if (val != null && 
				!(val instanceof Number) && 
				!(val instanceof Boolean)) {
				return val.toString();
			} 
			return (Serializable)val;
		}
		return null;
	}

}
