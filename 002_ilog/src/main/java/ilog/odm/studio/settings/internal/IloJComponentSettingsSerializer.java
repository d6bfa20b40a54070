package ilog.odm.studio.settings.internal;

import ilog.odm.studio.settings.IloSettings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Abstract base class for implementing a {@link IloSettingsSerializer} for Swing components.
 * <p>
 * For Swing components, it is required that the component name be set, which will be used as a key for saving and retrieving setting information.
 * 
 * @param <T>
 *            the generic type
 */
public abstract class IloJComponentSettingsSerializer<T extends JComponent> implements IloSettingsSerializer<T> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Corporation 2005,2012";

	/** The Constant ATTR_ID. */
	public static final String ATTR_ID = "id";

	/**
	 * Several instances may share this node name; the component name, stored under ATTR_ID, tells
	 * them apart.
	 */
	private final String _nodeName;

	/**
	 * Constructs a new serializer.
	 * 
	 * @param nodeName
	 *            The name of the XML node that will store the component settings. It must not be null. The same node name can be shared between multiple
	 *            serializers - the component name will be use to differentiate between multiple instances of the same component type.
	 */
	protected IloJComponentSettingsSerializer(String nodeName) {
		_nodeName = nodeName;
	}

	public final void read(T component, IloSettings settings) {
		checkComponent(component);
		// Looks up the node whose id equals the component name; if there is none, the component is
		// left unchanged.
		IloSettings componentSettings = settings.getChild(_nodeName, ATTR_ID, component.getName());

		if (componentSettings != null)
			readSettings(component, componentSettings);
	}

	/**
	 * This method is called on {@link #read(Object, IloSettings)}.
	 * 
	 * @param component
	 *            the component
	 * @param settings
	 *            The settings from which the component will be initialized (can't be null).
	 */
	protected abstract void readSettings(T component, IloSettings settings);

	/**
	 * Listens for show, resize, ancestor and hierarchy events until the component can be read,
	 * then detaches, so the settings are applied at most once.
	 */
	private class DeferredListener extends ComponentAdapter implements AncestorListener, HierarchyListener {

		private final IloSettings _settings;
		private final T _component;

		public DeferredListener(T component, IloSettings settings) {
			_component = component;
			_settings = settings;

			component.addComponentListener(this);
			component.addAncestorListener(this);
			component.addHierarchyListener(this);
		}

		@Override
		public void componentShown(ComponentEvent e) {
			maybeRead();
		}

		@Override
		public void componentResized(ComponentEvent e) {
			maybeRead();
		}

		public void ancestorAdded(AncestorEvent event) {
			maybeRead();
		}

		public void ancestorMoved(AncestorEvent event) {
			maybeRead();
		}

		public void ancestorRemoved(AncestorEvent event) {
			maybeRead();
		}

		public void hierarchyChanged(HierarchyEvent e) {
			maybeRead();
		}

		private void maybeRead() {
			// Events that arrive while the component is hidden or not displayable are ignored.
			if (_component.isVisible() && _component.isDisplayable()) {
				if (_component.isValid()) {
					// Listeners are removed before reading so that events fired while settings are
					// applied do not call readSettings again.
					_component.removeComponentListener(this);
					_component.removeAncestorListener(this);
					_component.removeHierarchyListener(this);
					readSettings(_component, _settings);
				} else {
					// An invalid component is pushed through layout so that a later event finds it
					// valid.
					_component.invalidate();
					_component.validate();
					_component.repaint();
				}
			}
		}
	}

	/**
	 * If it was not possible to initialize the component directly in {@link #read(Object, IloSettings)} because it is not displayable, this method can be
	 * called to wait for the component to be displayable. When the component gets displayed, the deferred settings will be applied to it.
	 * 
	 * @param component
	 *            the component
	 * @param settings
	 *            the settings
	 */
	protected void deferReadSettings(T component, IloSettings settings) {
		// The listener registers itself in its constructor; only the component holds a reference
		// to it.
		new DeferredListener(component, settings);
	}

	public final void write(T component, IloSettings settings) {
		checkComponent(component);

		IloSettings componentSettings = settings.getChild(_nodeName, ATTR_ID, component.getName());
		// By default the old node is removed and a new one added, so attributes or children that
		// are no longer written do not linger.
		if (clearExistingSettingsOnWrite() && componentSettings != null) {
			settings.removeChild(componentSettings);
			componentSettings = null;
		}
		if (componentSettings == null)
			componentSettings = settings.addChild(_nodeName);

		writeSettings(component, componentSettings);
		// The id is set after writeSettings, so it overrides any ATTR_ID a subclass wrote on this
		// node.
		componentSettings.setString(ATTR_ID, component.getName());
	}

	/**
	 * This method is called on {@link #write(Object, IloSettings)}.
	 * 
	 * @param component
	 *            the component
	 * @param settings
	 *            The settings to write into (can't be null).
	 */
	protected abstract void writeSettings(T component, IloSettings settings);

	/**
	 * When writing settings, should the default implementation delete all existing settings for the component? By deleting settings, this avoids leaving
	 * obsolete attribute or child values. Default is {@code true}.
	 * 
	 * @return {@code true}.
	 */
	protected boolean clearExistingSettingsOnWrite() {
		return true;
	}

	/**
	 * Checks that the component is not null, and has a valid name.
	 * 
	 * @param component
	 *            the component
	 */
	private void checkComponent(T component) {
		if (component == null)
			throw new IllegalArgumentException("component can't be null");
		String id = component.getName();

		// The name is the lookup key, so a blank name makes both read and write throw
		// IllegalArgumentException.
		if (id == null || id.trim().length() == 0)
			throw new IllegalArgumentException("component name must be set");
	}
}
