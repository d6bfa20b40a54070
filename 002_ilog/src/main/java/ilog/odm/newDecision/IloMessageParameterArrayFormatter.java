package ilog.odm.newDecision;

import java.io.Serializable;

/**
 * <code>IloMessageParameterArrayFormatter</code> 
 * is used to format an array of Object into a 
 * serializable values - when applying a {@link #format(Object[])}.
 * <p>
 * It relies on a {@link IloMessageParameterFormatter} to do the formatting handled 
 * for each item in the array.
 */

public class IloMessageParameterArrayFormatter {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";

	private final IloMessageParameterFormatter _evaluator;

	/**
	 * @param evaluator
	 *            the formatter applied to each item
	 */
	public IloMessageParameterArrayFormatter(IloMessageParameterFormatter evaluator) {
		_evaluator = evaluator;
	}

	/**
	 * format an array of parameters into serializable values
	 * 
	 * @param params
	 * @return serializable parameters identical to the input ones if the formatter leaves them all unchanged 
	 */
	
	public Serializable[] format(final Object[] params){
		
		// Null in gives null out.
		if (params == null) {
			return null;
		}
		final int l = params.length;
		Serializable[] res = null;
		boolean doTransform = false;
		
		
		for (int i = 0; i < l; i++) {
			
			final Object param = params[i];
			//
			// convert a param - not yet known to be convertible
			final Object resParam = _evaluator.formatValue(param);
			
			// Compared by identity, not equals, so an equal but distinct result still counts as a
			// change. For example, ObjectEv turns ["a", 1] into ["a", "1"]: the first change
			// happens at index 1.
			if (resParam !=param && !doTransform) {
				
				//
				// first transformed value -> instantiate a new array to wrap the (potentially transformed) parameters
				// 
				
				res  = new Serializable[l];
				// Earlier items are cast to Serializable. A non-serializable item there throws
				// ClassCastException.
				for (int k = 0; k < i; k++) {
					// from 0 to i excluded: these were left unchanged by the formatter
					res[k] = (Serializable) params[k];
				}
				doTransform = true;
			}
			if (doTransform) {
				// set this serializable 
				res[i] = (Serializable) resParam;
			}
		}
		// No item changed. A Serializable[] input is returned itself, so the caller shares that
		// array.
		if (res == null) {
			// check that the params are already serializable.
			if (params instanceof Serializable[]) {
				res = (Serializable[]) params;
			} else {
				res = new Serializable[params.length];
				// Throws ArrayStoreException if an element is not Serializable.
				System.arraycopy(params, 0, res, 0, params.length);
			}
		}
		return res;
	}

}
