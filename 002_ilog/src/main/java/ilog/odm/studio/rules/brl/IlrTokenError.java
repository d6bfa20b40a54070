/*
 * A localized error tied to the token that caused it. Four constructors use TOKEN_MESSAGE_PREFIX
 * from IlrTokenConstants, and four mirror them with an explicit prefix. Each passes the code with
 * zero, one, two or an array of arguments to IlrLocalizedError.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.IlrLocalizedError;

public class IlrTokenError extends IlrLocalizedError implements
		IlrTokenConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Stored as given, with no null check, and returned by getToken.
	 */
	private IlrToken.Token token;

	public IlrTokenError(String code, IlrToken.Token token) {
		// The constructor takes the code first, but the base class receives the prefix first, then
		// the code.
		super(TOKEN_MESSAGE_PREFIX, code);
		this.token = token;
	}

	public IlrTokenError(String code, Object arg, IlrToken.Token token) {
		super(TOKEN_MESSAGE_PREFIX, code, arg);
		this.token = token;
	}

	public IlrTokenError(String code, Object arg1, Object arg2, IlrToken.Token token) {
		super(TOKEN_MESSAGE_PREFIX, code, arg1, arg2);
		this.token = token;
	}

	public IlrTokenError(String code, Object[] args, IlrToken.Token token) {
		super(TOKEN_MESSAGE_PREFIX, code, args);
		this.token = token;
	}

	/**
	 * This overload and the three after it replace TOKEN_MESSAGE_PREFIX with the caller's prefix,
	 * for codes defined under another message prefix.
	 */
	public IlrTokenError(String code, IlrToken.Token token, String prefix) {
		super(prefix, code);
		this.token = token;
	}

	public IlrTokenError(String code, Object arg, IlrToken.Token token, String prefix) {
		super(prefix, code, arg);
		this.token = token;
	}

	public IlrTokenError(String code, Object arg1, Object arg2, IlrToken.Token token,
			String prefix) {
		super(prefix, code, arg1, arg2);
		this.token = token;
	}

	public IlrTokenError(String code, Object[] args, IlrToken.Token token, String prefix) {
		super(prefix, code, args);
		this.token = token;
	}

	public IlrToken.Token getToken() {
		return token;
	}
}
