package ilog.odm.utils;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A class loader that asks its parent first, then each class loader of its chain in turn, for the
 * classes and resources that the parent lacks.
 */
public class IloChainClassLoader extends ClassLoader {

	private final ClassLoader[] _chain;

	public IloChainClassLoader(ClassLoader parent, ClassLoader... chain) {
		super(parent);
		_chain = chain;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		for (ClassLoader loader : _chain) {
			try {
				return loader.loadClass(name);
			} catch (ClassNotFoundException e) {
				// the next one may have it
			}
		}
		throw new ClassNotFoundException(name);
	}

	@Override
	protected URL findResource(String name) {
		for (ClassLoader loader : _chain) {
			URL url = loader.getResource(name);
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	@Override
	protected Enumeration<URL> findResources(String name) throws IOException {
		Set<URL> urls = new LinkedHashSet<URL>();
		for (ClassLoader loader : _chain) {
			urls.addAll(Collections.list(loader.getResources(name)));
		}
		return Collections.enumeration(urls);
	}
}
