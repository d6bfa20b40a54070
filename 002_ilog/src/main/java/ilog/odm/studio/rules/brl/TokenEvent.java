package ilog.odm.studio.rules.brl;

import java.util.EventObject;

/** root class for token events. */
public abstract class TokenEvent extends EventObject {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/** Constructor.
	 * @param source	The token model.
	 * @param token	The changed token.
	 */
	public TokenEvent(IlrTokenModel source, IlrToken.Token token) {
		// EventObject rejects a null source, so a token model must always be given.
		super(source);
		this.token = token;
	}
	
	/** The changed token. */
	public IlrToken.Token getToken() {
		return token;
	}

	private IlrToken.Token token;
}
