package ilog.odm.studio.extensions;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the extension points of the studio from an XML file:
 * {@code <extensionPoints><extensionPoint class="..." implementation="..." name="..."/></extensionPoints>},
 * where class is the extension class, implementation the class made for an extension declared
 * without one (the extension class by default) and name a resource key.
 */
public class IloExtensionPointProvider {
	/** What reading the points needs from the studio. */
	public interface ExtensionServices {
		String getString(String key);

		@SuppressWarnings("rawtypes")
		Class loadClass(String classname) throws Exception;

		/** The editor of the point's extensions, or null. */
		@SuppressWarnings("rawtypes")
		Object createEditor(IloExtensionPoint extensionPoint, Element pointElt) throws Exception;
	}

	private final Map<Class<?>, IloExtensionPoint<?>> _points = new LinkedHashMap<Class<?>, IloExtensionPoint<?>>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void readExtensionPoints(InputStream in, ExtensionServices services) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		NodeList list = root.getElementsByTagName("extensionPoint");
		for (int i = 0; i < list.getLength(); i++) {
			Element elt = (Element) list.item(i);
			Class extClass = services.loadClass(elt.getAttribute("class"));
			String implementation = elt.hasAttribute("implementation") ? elt.getAttribute("implementation") : null;
			String name = elt.hasAttribute("name") ? services.getString(elt.getAttribute("name")) : extClass.getName();
			IloExtensionPoint point = new IloExtensionPoint(extClass, implementation, name);
			point.setEditor(services.createEditor(point, elt));
			_points.put(extClass, point);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends IloExtension> IloExtensionPoint<T> getExtensionPoint(Class<T> extensionClass) {
		return (IloExtensionPoint<T>) _points.get(extensionClass);
	}
}
