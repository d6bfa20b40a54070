package ilog.odm.studio.rules.brl;

/**
 * Token model event representing the addition of a subtoken in a token model.
 */
public class TokenAddedEvent extends TokenEvent {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private int index;
	private IlrToken.ListToken superToken;
	
	/** Constructor.
	 * @param source		The token model.
	 * @param superToken	A super token.
	 * @param index			The index of the subtoken.
	 * @param subToken		The added subtoken.
	 */
	public TokenAddedEvent(IlrTokenModel source, IlrToken.ListToken superToken, int index, IlrToken.Token subToken) {
		// The subtoken is stored as the event token, so getToken and getSubToken return the same
		// object. The index is the subtoken's position within superToken.
		super(source, subToken);
		this.superToken = superToken;
		this.index = index;
	}
	/** The super token containing the added subtoken. */
	public IlrToken.ListToken getSuperToken() {
		return superToken;
	}
	/** The added subtoken. */
	public IlrToken.Token getSubToken() {
		return getToken();
	}
	/** The added subtoken index. */
	public int getIndex() {
		return index;
	}
}
