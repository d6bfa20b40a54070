/*
 * Stand-in for the maintenance host's pointer to a cached object: it reads the object from its
 * repository by id each time, unless it holds one of its own (ref).
 */
package psdi.util;

public abstract class CachedObjectPointer
{
	protected CachedObject ref;
	private final long id;

	public CachedObjectPointer(long id)
	{
		this.id = id;
	}

	public long getID()
	{
		return id;
	}

	public abstract String getCacheName();

	public CachedObject getReference(String cacheName)
	{
		return ref != null ? ref : CachedObjectRepositoryFactory.getInstance().getRepository(cacheName).get(id);
	}

	public CachedObject getReferenceForSet(String cacheName)
	{
		return getReference(cacheName);
	}
}
