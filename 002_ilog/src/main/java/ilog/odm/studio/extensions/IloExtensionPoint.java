package ilog.odm.studio.extensions;

import java.util.ArrayList;
import java.util.List;

/**
 * An extension point: the class of its extensions, the class that implements those declared
 * without one, and the extensions registered there.
 */
public class IloExtensionPoint<T extends IloExtension> {
	private final Class<T> _extensionClass;
	private final String _extensionClassname;
	private final String _name;
	private final List<T> _extensions = new ArrayList<T>();
	private Object _editor;

	public IloExtensionPoint(Class<T> extensionClass, String extensionClassname, String name) {
		_extensionClass = extensionClass;
		_extensionClassname = extensionClassname != null ? extensionClassname : extensionClass.getName();
		_name = name;
	}

	public Class<T> getExtensionClass() {
		return _extensionClass;
	}

	public String getExtensionClassname() {
		return _extensionClassname;
	}

	public String getName() {
		return _name;
	}

	public List<T> getExtensions() {
		return new ArrayList<T>(_extensions);
	}

	public void addExtension(T extension) {
		_extensions.add(extension);
	}

	public boolean removeExtension(T extension) {
		return _extensions.remove(extension);
	}

	public Object getEditor() {
		return _editor;
	}

	void setEditor(Object editor) {
		_editor = editor;
	}
}
