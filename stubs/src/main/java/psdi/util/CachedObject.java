/*
 * Stand-in for the maintenance host's cached object: data kept once in a named repository, per
 * tenant, under its id.
 */
package psdi.util;

import java.io.Serializable;

public abstract class CachedObject implements Serializable
{
	private long id;
	private int tenantId;

	public abstract String getCacheName();

	public long getID()
	{
		return id;
	}

	public void setID(long id)
	{
		this.id = id;
	}

	public int getTenantId()
	{
		return tenantId;
	}

	public void setTenantId(int tenantId)
	{
		this.tenantId = tenantId;
	}

	public void addToRepository()
	{
		CachedObjectRepositoryFactory.getInstance().getRepository(getCacheName()).put(this);
	}
}
