/*
 * Error raised by the JSON results reader; it carries a JsonReaderMessageCodes name plus
 * parameters and names this package's JsonReaderMessages bundle as its message source.
 */
package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OaasException;

public class JsonResultsReaderException extends OaasException {

	private static final long serialVersionUID = -6298753574117980687L;

	private final static String BUNDLE_NAME = JsonResultsReaderException.class.getPackage().getName() + ".JsonReaderMessages"; //$NON-NLS-1$

	public JsonResultsReaderException(String message, Object... parameters) {
		super(message, parameters);
	}

	@Override
	protected String getResourceBundleName() {

		return BUNDLE_NAME;
	}
}
