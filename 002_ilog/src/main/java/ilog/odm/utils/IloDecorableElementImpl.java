package ilog.odm.utils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An element that holds properties by key. Properties whose key starts with
 * {@link IloDecorableElement#TRANSIENT} are not serialized; a clone holds its own copy of the
 * properties.
 */
public class IloDecorableElementImpl implements IloDecorableElement, Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<Object, Object> _properties = new HashMap<Object, Object>();

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		IloDecorableElementImpl clone = (IloDecorableElementImpl) super.clone();
		clone._properties = (HashMap<Object, Object>) _properties.clone();
		return clone;
	}

	public Object getProperty(Object key) {
		return _properties.get(key);
	}

	public void setProperty(Object key, Object property) {
		_properties.put(key, property);
	}

	public Map getProperties() {
		return _properties;
	}

	@SuppressWarnings("unchecked")
	public void addProperties(final Map properties) {
		_properties.putAll(properties);
	}

	public void clearProperties() {
		_properties.clear();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		HashMap<Object, Object> all = _properties;
		_properties = new HashMap<Object, Object>();
		for (Map.Entry<Object, Object> e : all.entrySet())
			if (!(e.getKey() instanceof String && ((String) e.getKey()).startsWith(TRANSIENT)))
				_properties.put(e.getKey(), e.getValue());
		try {
			out.defaultWriteObject();
		} finally {
			_properties = all;
		}
	}
}
