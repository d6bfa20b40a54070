/*
 * Block support for a function whose name is kept apart from its identifier, while the signature
 * is stored as the block's source name; the text form puts the function name first.
 */
package ilog.odm.studio.rules.data;

public final class IlrFunctionSourceSupport extends IlrBlockSourceSupport
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private String functionName;
	public IlrFunctionSourceSupport(String keyword, 
					   IlrSourceZone keywordZone,
					   String functionName, 
					   String functionIdentifier, 
					   String functionSignature,
					   IlrSourceZone actionKeyword)
	{
		super(keyword, keywordZone, functionIdentifier, functionSignature, 
				actionKeyword);
		this.functionName = functionName;
	}
	
	public String getFunctionName()
	{
		return functionName;
	}
	
	public String toString()
	{
		String blockStr = super.toString();
		return functionName + ":\n" + blockStr;	
	}
}
