/*
 * Stand-in for the maintenance host's attribute metadata: the attribute description plus the
 * project field class that runs when its value is set.
 */
package psdi.mbo;

public class MboValueInfo extends MboValueInfoStatic
{
	String className;
	/** Part of the object's key (metadata "key"). */
	boolean key;
	/** The AUTOKEY name that an &AUTOKEY& default counts (metadata "autokey=", else the attribute's name). */
	String autoKeyName;
	/** How the attribute is searched (metadata "searchtype="), else by its type. */
	String searchType;

	MboValueInfo(String objectName, String attributeName)
	{
		this.objectName = objectName;
		this.attributeName = attributeName;
		this.title = attributeName;
	}

	MboValueInfo copyFor(String object)
	{
		MboValueInfo copy = new MboValueInfo(object, attributeName);
		copy.title = title;
		copy.type = type;
		copy.length = length;
		copy.scale = scale;
		copy.required = required;
		copy.persistent = persistent;
		copy.defaultValue = defaultValue;
		copy.domainId = domainId;
		copy.className = className;
		copy.key = key;
		copy.autoKeyName = autoKeyName;
		copy.searchType = searchType;
		return copy;
	}

	/** The field class (a MboValueAdapter/MAXTableDomain subclass), or null. */
	public String getClassName()
	{
		return className;
	}

	/** Whether a customer added the attribute: the metadata does not say, so none did. */
	public boolean isUserdefined()
	{
		return false;
	}

	/** Whether a change of the attribute asks for an e-signature: the stand-in keeps no e-signature settings. */
	public boolean isESigEnabled()
	{
		return false;
	}

	/** How the attribute is searched: as the metadata declares, else WILDCARD for texts, EXACT for others. */
	public String getSearchType()
	{
		if (searchType != null)
			return searchType;
		return isNumeric() || type == 12 || type >= 3 && type <= 5 ? "EXACT" : "WILDCARD";
	}

	/** The attribute's type name (ALN, UPPER, INTEGER, ...). */
	public String getType()
	{
		return getMaxType();
	}

	/** The search type as a number: 0 WILDCARD, 1 EXACT, 2 TEXT, 3 NONE. */
	public int getSearchTypeAsInt()
	{
		return java.util.Arrays.asList("WILDCARD", "EXACT", "TEXT", "NONE").indexOf(getSearchType());
	}
}
