/*
 * Evaluates one side of a saved OPL constraint for the values of a parameter and returns it as a
 * Double. The values are copied into a native map-index array. The descriptor's position then
 * picks which OPL model evaluation to call, and the array is freed in finally. After the first
 * failure the issue is reported once, and every later call returns the error object without trying
 * again.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.odm.scenario.template.optim.IloConstraintArgumentDesc;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;

class ConstraintArgumentDesc implements ArgumentDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	OplConstraintDesc _ctDesc;
	IloConstraintArgumentDesc _desc;
	private boolean _hasError = false;

	/**
	 * The cast runs before the null check. A null descriptor therefore reaches the
	 * IllegalArgumentException, while a non-OPL descriptor fails the cast.
	 */
	public ConstraintArgumentDesc(IloConstraintArgumentDesc desc, IloConstraintDesc ctDesc) {
		_ctDesc = (OplConstraintDesc) ctDesc;
		_desc = desc;
		if (_ctDesc == null) {
			throw new IllegalArgumentException("Constraint Argument used in an illegal context.");
		}
	}

	public Object evaluate(IloArgumentDescEvaluatorContext factory, Parameter elts) {
		if (! _hasError) {
			IloMapIndexArray arrayValues = null;
			try {
				// The localization is set so that issues raised during evaluation point at this
				// argument. The finally block clears it again.
				factory.getIssueReporter().setProcessingContext(_desc.getLocalization());
				IloConstraint ct = _ctDesc.getConstraint();
				IloMapIndexArray savedArray = (IloMapIndexArray)_ctDesc.getSavedIndexedArray();
				// The builder must be the OPL requirement-tree builder. Otherwise the
				// ClassCastException is caught, reported and marks this descriptor as failed.
				IloOplRequirementTreeBuilder oplBuilder = (IloOplRequirementTreeBuilder)factory;
				IloOplFactory oplF = oplBuilder.getOplController().getOplFactory();
				IloOplModel oplModel =oplBuilder.getOplController().getOplModel();
				Object[] values = elts.getValues() ;
				arrayValues = new IloMapIndexArray(oplF.getEnv(), values.length);
				for (int i=0; i<values.length; i++) {
					arrayValues.array_set(i, (IloOplObject)values[i]);
				}
				double value = 0d;
				// use one of the three methods from  oplModel (0 = left, 1 = middle, 2 = right)
				switch (_desc.getPosition()) {
				case 0:
					value = oplModel.evaluateConstraintLeft(savedArray,arrayValues,(ilog.concert.cppimpl.IloConstraint)ct);
					break;
				case 1:
					value = oplModel.evaluateConstraintMid(savedArray, arrayValues,(ilog.concert.cppimpl.IloConstraint)ct);
					break;
					case 2:
						value = oplModel.evaluateConstraintRight(savedArray,arrayValues,(ilog.concert.cppimpl.IloConstraint)ct);
						// A right-hand value of exactly 0 falls back to the left-hand evaluation.
						// For example, if the right side gives 0 and the left side gives 5, the
						// result is 5.0.
						if (0d == value) {
							value = oplModel.evaluateConstraintLeft(savedArray, arrayValues,(ilog.concert.cppimpl.IloConstraint)ct);
						}
						break;
				}
				return new Double(value);
			} catch (Exception e) {
				// For IloException only the message is reported; any other exception is passed on
				// whole.
				if (e instanceof IloException) {
					factory.getIssueReporter().error(e.getMessage());
				} else {
					factory.getIssueReporter().error(e);
				}
				_hasError = true;
			} finally {
				if (arrayValues != null) {
					arrayValues.end();
				}
				factory.getIssueReporter().setProcessingContext(null);
			}

		}
		// This is reached on the call that failed and on every call after it.
		return IloCplexRequirementTreeBuilder.ERROR_OBJECT;
	}

	public void end() {
		_ctDesc.endConstraintInfo();
	}

	public boolean requiresGenericConstraint() {

		return true;
	}

}
