/*
 * Describes a script argument that must evaluate to a tuple, handing the base class a plain script
 * argument descriptor built from the tuple descriptor. Both evaluation paths check the result: a
 * tuple is returned, and anything else is reported as an error tagged with the descriptor's
 * localization, with the reporting context set only for that message.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloTuple;
import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;
import ilog.odm.scenario.template.optim.IloScriptTupleArgDesc;
import ilog.opl_core.cppimpl.IloOplObject;

/*--------------------------------------------------------------------------------
 * Tuples
 *--------------------------------------------------------------------------------*/

class TupleScriptArgDesc extends ScriptExprDesc implements TupleArgDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public TupleScriptArgDesc(DescriptorFactory factory, IloScriptTupleArgDesc desc) {
		// Only the localization and script argument of the tuple descriptor are carried over.
		super(factory, new IloScriptArgumentDesc(desc.getLocalization(), desc.getScriptArg()));
	}

	@Override
	protected Object evaluateCompiledScriptExpression(ScriptExpression scriptExpression, IloArgumentDescEvaluatorContext treeBuilder, Parameter param) {
		Object index = scriptExpression.evaluate(treeBuilder, param, true);
		if (index instanceof IloTuple) {
			return index;
		} else {
			treeBuilder.getIssueReporter().setProcessingContext(super.getDesc().getLocalization());
			treeBuilder.getIssueReporter().error("Argument should be a tuple");
			treeBuilder.getIssueReporter().setProcessingContext(null);
			return null;
		}
	}

	public Object evaluate(final IloCplexRequirementTreeBuilder factory, final Parameter param) {
		Object object = super.evaluate(factory, param);
		if (object instanceof IloOplObject) {
			IloOplObject index = (IloOplObject) object;
			if (index.isTuple()) {
				return index.asTuple();
			} else {
				factory.updateContext(getDesc().getLocalization());
				factory.raiseError("Argument should be a tuple", null);
				factory.resetContext();
			}
		}
		// Values that are not an IloOplObject, and non-tuple objects after the error, come back
		// unchanged; getTuple casts this result, so null passes through and any other non-tuple
		// fails the cast.
		return object;
	}

	/** {@inheritDoc} */
	public IloTuple getTuple(final IloCplexRequirementTreeBuilder factory, final Parameter param) {
		return (IloTuple) evaluate(factory, param);
	}
}
