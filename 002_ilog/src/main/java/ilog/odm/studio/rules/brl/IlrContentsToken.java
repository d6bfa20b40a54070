package ilog.odm.studio.rules.brl;

public interface IlrContentsToken {
	
   public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";

	/**
	 * Used for while building parse tree.
	 */
	public void setContents(String contents);

	/**
	 * Syntax node contents (for new Parser tree).
	 */
	public String getContents();

}
