/*
 * Stand-in for the maintenance host's LDAP group search settings: where and how groups are searched
 * and the attributes read.
 */
package psdi.security.ldap;

public class GroupSettings
{
	private final String baseDN;
	private final String searchFilter;
	private final String searchScope;
	private final String[] attributes;

	public GroupSettings(String baseDN, String searchFilter, String searchScope, String[] attributes)
	{
		this.baseDN = baseDN;
		this.searchFilter = searchFilter;
		this.searchScope = searchScope;
		this.attributes = attributes;
	}

	public String getBaseDN()
	{
		return baseDN;
	}

	public String getSearchFilter()
	{
		return searchFilter;
	}

	public String getSearchScope()
	{
		return searchScope;
	}

	public String[] getAttributeArray()
	{
		return attributes;
	}
}
