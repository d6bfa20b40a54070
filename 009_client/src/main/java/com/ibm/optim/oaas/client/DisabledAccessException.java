/*
 * Signals a request made through a disabled access, passing one fixed message code name and its
 * message parameters to the superclass.
 */
package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Exception to throw if there is a request using a disabled access.
 *
 */
public class DisabledAccessException extends SecurityException {


	private static final long serialVersionUID = -1L;

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2015";
    
	/**
	 * Keeps the operation failure as the cause and passes the caller's parameters unchanged.
	 */
	public DisabledAccessException(Object[] params, OperationException e) {
		super(ClientMessageCodes.CIVOC5048E_DISABLED_ACCESS_EXCEPTION.name(),e,params);
	}

	/**
	 * The access id becomes the sole message parameter.
	 */
	public DisabledAccessException(String accessId) {
		super(ClientMessageCodes.CIVOC5048E_DISABLED_ACCESS_EXCEPTION.name(), new Object[]{accessId});
	}

}
