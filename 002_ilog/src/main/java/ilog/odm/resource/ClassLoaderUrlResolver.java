package ilog.odm.resource;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * Resolves resource names with a class loader, below a base path.
 */
public class ClassLoaderUrlResolver implements IloUrlResolver {

	private final ClassLoader _loader;
	private final String _base;

	public ClassLoaderUrlResolver(ClassLoader loader, String base) {
		_loader = loader;
		_base = base == null || base.length() == 0 || base.endsWith("/") ? base : base + "/";
	}

	public URL resolveURL(String filename) {
		if (filename.startsWith("/")) {
			filename = filename.substring(1);
		}
		URL url = _base == null ? null : _loader.getResource(_base + filename);
		return url != null ? url : _loader.getResource(filename);
	}

	public String getAbbreviateForm(URL url) {
		// The part of the URL below the base, or null when the URL is not below the base.
		String form = url.toExternalForm();
		int index = _base == null ? -1 : form.lastIndexOf("/" + _base);
		return index < 0 ? null : form.substring(index + 1 + _base.length());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ClassLoaderUrlResolver && ((ClassLoaderUrlResolver) obj)._loader == _loader
				&& String.valueOf(((ClassLoaderUrlResolver) obj)._base).equals(String.valueOf(_base));
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(_loader);
	}

	/**
	 * Lets the shared resource provider find images with that class loader below the base path,
	 * and adds the bundle of that base name (base path with dots), when the class loader has one.
	 *
	 * @return the bundle added, null when there is none
	 */
	public static ResourceBundle addResolver(ClassLoader loader, String base) {
		IloOdmResourceProvider provider = IloOdmResourceProvider.getResourceProvider();
		provider.getUrlResolverManager().addResolver(new ClassLoaderUrlResolver(loader, base));
		return provider.addResourcePropertyFile(base.replace('/', '.'), loader);
	}
}
