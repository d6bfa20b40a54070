/*
 * Implements the settings manager service on top of the AppFrame IlvSettingsManager of an
 * application. Top-level settings are identified by a type together with their "id" attribute, and
 * the manager looks elements up by that pair. A top-level IloSettingsAppFrameImpl holds only the
 * type and id at first. On first access, init selects its element, or creates and adds a new one,
 * and then clears the type and id. Child instances wrap an element that already exists. Each
 * instance keeps a list of child wrappers that mirrors its element's children, and addChild and
 * removeChild update both. Failures from the AppFrame manager are logged at fine level and become
 * null or are ignored.
 */
package ilog.odm.studio.settings.internal;

import com.jidesoft.utils.Base64;

import ilog.odm.service.internal.IloService;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.utils.IloLogger;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.DOMException;

/**
 * En "profiant" de l'API de persistance Appframe, cette classe fournit une
 * implémentation des interfaces persistance.
 * <p>
 */
public class IloSettingsManagerAppFrameImpl implements IloSettingsManager, IloService
{

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String ID = "id";

	/**
	 * Taken from the application once. Every lookup, creation and removal goes through this
	 * manager.
	 */
	protected IlvSettingsManager _settingsManager;

	public IloSettingsManagerAppFrameImpl(IlvApplication application) {
		_settingsManager = application.getSettingsManager();
	}

	public void initialize() throws Exception {
	}

	public void dispose() {
	}

	public List<IloSettings> getSettings() {
		List<IloSettings> settings = new ArrayList<IloSettings>();
		IlvSettingsElement elements[] = _settingsManager.select(
				(String) null, null);
		if (elements != null) {
			// Elements without a non-empty id are skipped. Each kept element is returned as a lazy
			// wrapper built from its type and id, so nothing is resolved here.
			for (IlvSettingsElement element : elements) {
				String id = element.getAttribute(ID);
				if (id != null && id.length() > 0) {
					settings.add(createSettings(element.getType(), id));
				}
			}
		}
		return settings;
	}

	public IloSettings getSettings(String type, String id) {
		boolean found = false;
		try {
			// A lookup that throws is treated the same as a lookup that finds nothing.
			found = _settingsManager.selectElement(type, ID, id) != null;
		} catch (Exception e) {
			// will return null below.
			IloLogger.getLogger().fine(
					"- IloSettings.getSettings(type=" + type + ", id=" + id
							+ ") failed.");
		}
		return found ? createSettings(type, id) : null;
	}

	public IloSettings createSettings(String type, String id) {
		// Each call returns a new lazy wrapper, so two calls with the same type and id give
		// distinct objects.
		return new IloSettingsAppFrameImpl(_settingsManager, type, id);
	}

	public void removeSettings(String type, String id) {
		IlvSettingsElement settingsElement = null;
		try {
			settingsElement = _settingsManager
					.selectElement(type, ID, id);
			if (settingsElement != null) {
				_settingsManager.removeSettingsElement(settingsElement);
			}
		} catch (Exception e) {
			IloLogger.getLogger().fine(
					"- IloSettings.removeSettings(type=" + type + ", id="
							+ id + ") failed.");
		}
	}

	public void removeSettings(IloSettings settings) {
		removeSettings(settings.getType(), settings.getString(ID));
	}

	/*
	 * Settings backed by an AppFrame settings element, created lazily
	 * from its type and id when needed.
	 */
	static public class IloSettingsAppFrameImpl implements IloSettings {

		protected IloSettings _parent = null;

		protected List<IloSettings> _children = null;

		protected IlvSettingsManager _manager;

		protected IlvSettingsElement _element = null;

		protected String _type;

		protected String _id;

		public IloSettingsAppFrameImpl(IlvSettingsManager manager, String type,
				String id) {
			_manager = manager;
			_element = null;
			// Both values are required because init later selects the element by type and id.
			if (type == null || id == null) {
				throw new IllegalArgumentException();
			} else {
				_type = type;
				_id = id;
			}
		}

		protected IloSettingsAppFrameImpl(IloSettings parent,
				IlvSettingsManager manager, IlvSettingsElement element) {
			_parent = parent;
			// Children are wrapped eagerly and recursively, so the whole subtree is built at
			// construction, each node pointing back to this one as its parent.
			_children = initChildren(manager, element);
			_manager = manager;
			_element = element;

			if (element == null) {
				throw new IllegalArgumentException();
			}
		}

		protected List<IloSettings> initChildren(IlvSettingsManager manager,
				IlvSettingsElement element) {
			IlvSettingsElement children[] = element.getChildren();
			int i, count = children.length;
			List<IloSettings> list = new ArrayList<IloSettings>(count);
			for (i = 0; i < count; i++) {
				IloSettingsAppFrameImpl childSettings = new IloSettingsAppFrameImpl(
						this, manager, children[i]);
				list.add(childSettings);
			}
			return list;
		}

		protected void init() {
			// Does work only once: after a pass, _element is non-null and the type and id are
			// cleared.
			if (_element == null) {
				try {
					_element = _manager.selectElement(_type, ID, _id);
				} catch (Exception e) {
					IloLogger.getLogger()
							.fine(
									"- IloSettings.init.select(type="
											+ _type + ", id=" + _id
											+ ") failed.");
					// Will check if defaults to be created.
				}

				// Reached when no element was found or the lookup failed. A new top-level element
				// carrying the id is created and appended with a null parent and index -1. If the
				// add fails, the failure is only logged and the detached element is still used.
				if (_element == null) {
					// the settings element does not exist
					// => create the element with the given id
					_element = _manager.createSettingsElement(_type);
					_element.setAttribute(ID, _id);
					// addSettingsElement can throw an exception in certain
					// cases.
					try {
						_manager.addSettingsElement(null, _element, -1);
					} catch (Exception e) {
						IloLogger
								.getLogger()
								.fine(
										"- IloSettings.init.addSettingsElement(type="
												+ _type
												+ ", id="
												+ _id
												+ ") failed.");
					}
				}

				_children = initChildren(_manager, _element);

				_type = null;
				_id = null;
			}
		}

		public String getType() {
			init();
			// The type comes from the element because _type has been cleared by init.
			return _element.getType();
		}

		public IloSettings getParent() {
			return _parent;
		}

		public IloSettings[] getChildren() {
			init();

			IloSettings settings[] = new IloSettings[_children.size()];
			return _children.toArray(settings);
		}

		public IloSettings[] getChildren(String type) {
			init();

			IlvSettingsElement typedElements[] = _element.getChildren(type);

			int i = 0, count = typedElements.length;
			IloSettings typedSettings[] = new IloSettings[count];

			// Pairs wrappers with typed elements in a single pass, so both lists must share the
			// same order. Example: children A(x), B(y), C(x) asked for type x give typed [A, C]. A
			// fills slot 0, B is skipped, and C fills slot 1. A typed element that has no wrapper
			// leaves the slots after it null.
			for (Iterator<IloSettings> it = _children.iterator(); it
					.hasNext()
					&& i < count;) {
				IloSettingsAppFrameImpl settings = (IloSettingsAppFrameImpl) it.next();
				if (settings._element.equals(typedElements[i])) {
					typedSettings[i] = settings;
					i++;
				}
			}

			return typedSettings;
		}

		public IloSettings getChild(String type, String key, String value) {
			init();

			IlvSettingsElement typedElement = null;
			try {
				// A failing lookup returns null. Otherwise the wrapper whose element equals the
				// one found is returned, or null if no wrapper matches.
				typedElement = _element.getChild(type, key, value);
			} catch (Exception e) {
				IloLogger.getLogger().fine(
						"- IloSettings.getChild(type=" + _type + ", id="
								+ _id + ", value=" + value + ") failed.");
				return null;
			}

			for (Iterator<IloSettings> it = _children.iterator(); it
					.hasNext();) {
				IloSettingsAppFrameImpl settings = (IloSettingsAppFrameImpl) it.next();
				if (settings._element.equals(typedElement)) {
					return settings;
				}
			}

			return null;
		}

		public IloSettings addChild(String type) {
			return addChild(type, -1);
		}

		public IloSettings addChild(String type, int index) {
			// Here the settings element is created if was not already...
			init();

			// The new element is added under this element at the given index. The wrapper is
			// inserted at the same index so the list keeps mirroring element order. A negative
			// index appends to both.
			IlvSettingsElement element = _manager.createSettingsElement(type);
			_manager.addSettingsElement(_element, element, index);

			IloSettings settings = new IloSettingsAppFrameImpl(this, _manager,
					element);
			if (index < 0) {
				_children.add(settings);
			} else {
				_children.add(index, settings);
			}

			return settings;
		}

		public void removeChild(IloSettings settings) {
			if (settings == null) {
				return;
			}
			init();

			// The element is detached only when the wrapper was actually in this list. Settings
			// that belong elsewhere are ignored.
			if (settings instanceof IloSettingsAppFrameImpl
					&& _children.remove(settings)) {
				IlvSettingsElement toberemoved = (((IloSettingsAppFrameImpl) settings)._element);
				if (toberemoved != null) {
					_element.remove(toberemoved);
				}
			}
		}

		public void removeChildren() {
			// Iterates over a copied array from getChildren, so removing entries does not disturb
			// the loop.
			IloSettings[] children = getChildren();
			int i = children.length;
			while (--i >= 0) {
				removeChild(children[i]);
			}
		}

		public void removeAttribute(String key) {
			init();
			_element.removeAttribute(key);
		}

		public String getString(String key) {
			init();
			return _element.getString(key);
		}

		public String getString(String key, String defaultValue) {
			init();
			return _element.getString(key, defaultValue);
		}

		public void setString(String key, String value) {
			init();
			try {
				// A DOMException is logged and swallowed, so the value is silently not stored.
				_element.setString(key, value);
			} catch (DOMException e) {
				IloLogger.getLogger().fine(
						"- IloSettings.setString(" + key + ", " + value
								+ ") failed.");
			}
		}

		public int getInt(String key) {
			init();
			return _element.getInt(key);
		}

		public int getInt(String key, int defaultValue) {
			init();
			return _element.getInt(key, defaultValue);
		}

		public void setInt(String key, int value) {
			init();
			_element.setInt(key, value);
		}

		public double getDouble(String key) {
			init();
			return _element.getDouble(key);
		}

		public double getDouble(String key, double defaultValue) {
			init();
			return _element.getDouble(key, defaultValue);
		}

		public void setDouble(String key, double value) {
			init();
			_element.setDouble(key, value);
		}

		public float getFloat(String key) {
			init();
			return _element.getFloat(key);
		}

		public float getFloat(String key, float defaultValue) {
			init();
			return _element.getFloat(key, defaultValue);
		}

		public void setFloat(String key, float value) {
			init();
			_element.setFloat(key, value);
		}

		public boolean getBoolean(String key) {
			init();
			return _element.getBoolean(key);
		}

		public boolean getBoolean(String key, boolean defaultValue) {
			init();
			return _element.getBoolean(key, defaultValue);
		}

		public void setBoolean(String key, boolean value) {
			init();
			_element.setBoolean(key, value);
		}

		public byte[] getBytes(String key) {
			return getBytes(key, null);
		}

		public byte[] getBytes(String key, byte[] defaultValue) {
			String value = getString(key);
			// A missing or empty string yields the default. Otherwise the value is Base64-decoded,
			// which matches the encoding setBytes uses.
			return (value == null || value.length() == 0) ? defaultValue
					: Base64.decode(value);
		}

		public void setBytes(String key, byte[] value) {
			setString(key, Base64.encodeBytes(value));
		}

		public String toString() {
			init();
			// Calling toString on unresolved top-level settings goes through init, so it may
			// create and add the element.
			String id = getString(IloSettingsManagerAppFrameImpl.ID);
			String info = (id == null) ? "" : ", id='"
					+ getString(IloSettingsManagerAppFrameImpl.ID) + '\'';
			return "IloSettings@" + Integer.toString(System.identityHashCode(this), 16)
					+ '[' + getType() + info + ']';
		}

		public boolean hasAttribute(String key) {
			init();
			return _element.hasAttribute(key);
		}

		public Set<String> getAttributeNames() {
			init();
			// Always a new set, which is empty when the element reports no attribute names.
			Set<String> set = new HashSet<String>();
			String[] attributeNames = _element.getAttributeNames();
			if (attributeNames != null)
				for (String name : attributeNames)
					set.add(name);
			
			return set;
		}
	}
}
