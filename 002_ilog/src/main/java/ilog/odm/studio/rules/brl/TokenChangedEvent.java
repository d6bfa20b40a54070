package ilog.odm.studio.rules.brl;

/** Token model event representing the change of a token parameter in a token model. */
public class TokenChangedEvent extends TokenEvent {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Carries only the changed token; the source is the token model.
	 */
	public TokenChangedEvent(IlrTokenModel source, IlrToken.Token token) {
		super(source, token);
	}
}
