/*
 * Stand-in for the maintenance host's registry of cached-object repositories, by name.
 */
package psdi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachedObjectRepositoryFactory
{
	private static final CachedObjectRepositoryFactory instance = new CachedObjectRepositoryFactory();
	private final Map<String, CachedObjectRepository> repositories = new ConcurrentHashMap<String, CachedObjectRepository>();

	public static CachedObjectRepositoryFactory getInstance()
	{
		return instance;
	}

	public CachedObjectRepository createRepository(String name)
	{
		return repositories.computeIfAbsent(name, n -> new CachedObjectRepository());
	}

	public CachedObjectRepository getRepository(String name)
	{
		return createRepository(name);
	}
}
