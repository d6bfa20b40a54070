/*
 * Stand-in for the maintenance host's role (a person, group or query that resolves to persons): the
 * stand-in keeps no roles, so no person is in one.
 */
package psdi.security;

public class RoleInfo
{
	private final String name;

	public RoleInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasUser(String personId)
	{
		return false;
	}
}
