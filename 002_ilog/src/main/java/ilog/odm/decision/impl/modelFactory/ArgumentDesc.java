/*
 * Contract for argument descriptors: evaluate for a parameter, release resources, report
 * generic-constraint needs.
 */
package ilog.odm.decision.impl.modelFactory;

interface ArgumentDesc {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	Object evaluate(IloArgumentDescEvaluatorContext builder, Parameter elts);

	void end();

	boolean requiresGenericConstraint();

}
