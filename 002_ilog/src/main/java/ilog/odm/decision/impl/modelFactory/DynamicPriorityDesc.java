/*
 * Priority computed at evaluation time from an argument descriptor. The argument is evaluated for
 * the parameter. An IloPriority result is returned as it is, any other non-null result is looked
 * up by its string form in the predefined priorities, and null yields null.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloDynamicPriorityDesc;

public class DynamicPriorityDesc extends PriorityDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	ArgumentDesc _desc;

	public DynamicPriorityDesc(DescriptorFactory factory, IloDynamicPriorityDesc desc) {
		super(desc);
		IloArgumentDesc argument = desc.getArgument();
		// The argument is compiled once, when this object is built. The visitor must return an
		// ArgumentDesc, or the cast fails.
		_desc = (ArgumentDesc)argument.acceptVisitor(factory, null);
	}
	public IloPriority getPriority(IloArgumentDescEvaluatorContext builder, Parameter elts) {
		Object object = _desc.evaluate(builder, elts);
		if (object instanceof IloPriority) return (IloPriority)object;
		if (object != null) {
			// A non-priority result is looked up by its toString. For example, a Double 3.0 is
			// looked up as the text 3.0.
			return IloPriority.Predefined.get( object.toString());
		} else {
			return null;
		}
	}


	/**
	 * Releases the compiled argument, for example the native data held by a constraint argument.
	 */
	public void end() {
		_desc.end();
	}
}
