package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloRuntimeDataException;

/**
 * Unchecked data exception that passes a message code and its parameters unchanged to
 * IloRuntimeDataException.
 */
public class IloIssueOverflowRuntimeException extends IloRuntimeDataException {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = -2002380217685370838L;

	public IloIssueOverflowRuntimeException(String code, Object[] params) {
		super(code, params);
	}

}
