/*
 * Base for block supports: holds a keyword and its zone. The text form is empty when either is
 * null, as with a taskset, which passes nulls.
 */
package ilog.odm.studio.rules.data;

public class IlrSourceSupport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	String keyword;
	IlrSourceZone keywordZone;
	
	public IlrSourceSupport(String keyword, IlrSourceZone keywordZone)
	{
		this.keyword = keyword;
		this.keywordZone = keywordZone;		
	}
	
	public final String getKeyword()
	{
		return keyword;
	}
	
	public final IlrSourceZone getKeywordZone()
	{
		return keywordZone;
	}
	
	public String toString()
	{
		if(keyword == null || keywordZone == null)
			return "";
		
		String zoneStr = keywordZone.toString();
		
		return keyword + " " + zoneStr;
	}
}
