/*
 * Signals a failure while deserializing data, as a subclass of IloDataException. Four convenience
 * constructors all funnel into the three-argument one, passing null for whichever of message key,
 * arguments or cause they omit. With the one-argument cause form, the message key is null too.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;

/**
 * Thrown when there is an error while deserializing
 * data.
 * 
 * @see IloDataException
 */
public class IloDataDeserializationException extends IloDataException {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = -3121896157571927693L;
	
	public IloDataDeserializationException(Throwable cause) {
		this(null, (Object[])null, cause);
	}

	public IloDataDeserializationException(String msgFmtKey) {
		this(msgFmtKey, (Object[])null, null);
	}

	public IloDataDeserializationException(String msgFmtKey, Object[] arguments) {
		this(msgFmtKey, arguments, null);
	}

	public IloDataDeserializationException(String msgFmtKey, Throwable cause) {
		this(msgFmtKey, (Object[])null, cause);
	}
	
	public IloDataDeserializationException(String msgFmtKey, Object[] arguments, Throwable cause) {
		super(msgFmtKey, arguments, cause);
	}
}
