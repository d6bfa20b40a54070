/*
 * Argument descriptor that yields the fixed value of its template descriptor, whatever the
 * parameter. It holds nothing to release.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloConstantArgDesc;

class ConstantArgDesc implements ArgumentDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private final IloConstantArgDesc _descriptor;

	public ConstantArgDesc(DescriptorFactory factory, IloConstantArgDesc desc) {
		_descriptor = desc;
	}

	public IloConstantArgDesc getDescriptor() {
		return _descriptor;
	}

	public Double evaluate(IloArgumentDescEvaluatorContext factory) {
		return (_descriptor.getValue());
	}

	/**
	 * The parameter is ignored; every call returns the same value.
	 */
	public Object evaluate(IloArgumentDescEvaluatorContext factory, Parameter elts) {
		return evaluate(factory);
	}

	public void end() {
		//  nothing
	}

	public boolean requiresGenericConstraint() {
		return false;
	}

}
