package ilog.odm.studio.rules.brl;

/** Token model event representing the removal of a subtoken in a token model. */
public class TokenRemovedEvent extends TokenEvent {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private int index;
	private IlrToken.ListToken superToken;
	
	/** Constructor.
	 * 
	 * @param source		The token model.
	 * @param superToken	A super token.
	 * @param index			The index of the removed subtoken.
	 * @param subToken		The removed subtoken.
	 */
	public TokenRemovedEvent(IlrTokenModel source, IlrToken.ListToken superToken, int index, IlrToken.Token subToken) {
		// The subtoken is stored as the event token, so getToken and getSubToken return the same
		// object. The index is the position the subtoken had within superToken.
		super(source, subToken);
		this.superToken = superToken;
		this.index = index;
	}
	/** The super token containing the removed subtoken. */
	public IlrToken.ListToken getSuperToken() {
		return superToken;
	}
	/** The removed subtoken. */
	public IlrToken.Token getSubToken() {
		return getToken();
	}
	/** The removed subtoken index. */
	public int getIndex() {
		return index;
	}
}
