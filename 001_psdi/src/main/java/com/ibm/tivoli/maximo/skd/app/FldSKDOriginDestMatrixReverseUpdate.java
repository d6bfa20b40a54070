package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

/**
 * Field listener for the reverse update field of the origin-destination
 * matrix; it adds no behaviour of its own.
 */

public class FldSKDOriginDestMatrixReverseUpdate extends MboValueAdapter {

	/**
	 * FldSKDOriginDestMatrixReverseUpdate constructor
	 * 
	 * @param mbv
	 */
	public FldSKDOriginDestMatrixReverseUpdate(MboValue mbv) {
		// All behaviour comes from MboValueAdapter; there is no validation or action of its own.
		super(mbv);
	}

}
